package com.welsaro.guardian.custom.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * What a showcase highlights: its centre and its bounds, in window coordinates.
 */
public interface Target {

	Point getPoint();

	Rect getBounds();
}
