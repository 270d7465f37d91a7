/*
 * Clears a rectangle the target's size plus padding on every side, centred on the given point;
 * reported width and height are the unpadded target size.
 */
package com.welsaro.guardian.custom.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.welsaro.guardian.custom.materialshowcaseview.target.Target;

/**
 * A rectangle the size of the target, centred on (x, y).
 */
public class RectangleShape implements Shape {

	private int mWidth;
	private int mHeight;

	public RectangleShape(Target target) {
		updateTarget(target);
	}

	@Override
	public void draw(Canvas canvas, Paint paint, int x, int y, int padding) {
		// Halves use integer division: width 101 at x 200 with padding 10 gives left 140, right
		// 260, so an odd size loses a pixel.
		canvas.drawRect(x - mWidth / 2 - padding, y - mHeight / 2 - padding, x + mWidth / 2 + padding,
				y + mHeight / 2 + padding, paint);
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public void updateTarget(Target target) {
		Rect bounds = target.getBounds();
		mWidth = bounds.width();
		mHeight = bounds.height();
	}
}
