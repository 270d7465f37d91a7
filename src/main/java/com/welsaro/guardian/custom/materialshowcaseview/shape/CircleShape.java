/*
 * Clears a circle centred on the given point, with a radius of half the target's larger side plus
 * padding; reported width and height are the unpadded diameter.
 */
package com.welsaro.guardian.custom.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.welsaro.guardian.custom.materialshowcaseview.target.Target;

/**
 * A circle around the target, centred on (x, y).
 */
public class CircleShape implements Shape {

	private int mRadius;

	public CircleShape(Target target) {
		updateTarget(target);
	}

	@Override
	public void draw(Canvas canvas, Paint paint, int x, int y, int padding) {
		canvas.drawCircle(x, y, mRadius + padding, paint);
	}

	@Override
	public int getWidth() {
		return mRadius * 2;
	}

	@Override
	public int getHeight() {
		return mRadius * 2;
	}

	@Override
	public void updateTarget(Target target) {
		Rect bounds = target.getBounds();
		// A 120x80 target gives radius 60; drawn with padding 10 it clears a circle of radius 70.
		mRadius = Math.max(bounds.width(), bounds.height()) / 2;
	}
}
