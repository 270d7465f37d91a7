/*
 * Supplies wheel items: count, text by index and maximum length.
 */
package com.welsaro.guardian.custom.wheelview;

/**
 * wheel items adapter
 */
public interface WheelAdapter {
	int getItemsCount();
	String getItem(int index);
	int getMaximumLength();
}
