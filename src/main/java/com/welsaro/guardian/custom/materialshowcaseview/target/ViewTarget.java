/*
 * Reads a view's position in its window each time it is asked, so the centre and bounds follow the
 * view if it moves or resizes.
 */
package com.welsaro.guardian.custom.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * A view as showcase target.
 */
public class ViewTarget implements Target {

	private final View mView;

	public ViewTarget(View view) {
		mView = view;
	}

	@Override
	public Point getPoint() {
		Rect bounds = getBounds();
		return new Point(bounds.centerX(), bounds.centerY());
	}

	@Override
	public Rect getBounds() {
		int[] location = new int[2];
		mView.getLocationInWindow(location);
		// getLocationInWindow gives the top-left in window coordinates; a new Rect is built on
		// every call, so callers can change it freely.
		return new Rect(location[0], location[1], location[0] + mView.getWidth(), location[1] + mView.getHeight());
	}
}
