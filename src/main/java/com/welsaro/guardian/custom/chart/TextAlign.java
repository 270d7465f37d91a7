/*
 * Alignment bit flags, each a distinct power of two, so they combine with |.
 */
package com.welsaro.guardian.custom.chart;

public interface TextAlign {
    int LEFT = 0x0001;
    int RIGHT = 0x0002;
    int TOP = 0x0004;
    int BOTTOM = 0x0008;
    int HORIZONTAL_CENTER = 0x0010;
    int VERTICAL_CENTER = 0x0020;
}
