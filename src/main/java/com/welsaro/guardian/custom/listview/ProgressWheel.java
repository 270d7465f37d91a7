/*
 * Draws a faint full ring with a coloured arc over it. In spin mode a quarter arc advances a step
 * each frame and redraws itself. Otherwise the arc shows progress from 0 to 1, clockwise from
 * twelve o'clock. Non-linear mode eases the shown value toward the target over several frames,
 * while linear mode shows it at once.
 */
package com.welsaro.guardian.custom.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度: setProgress 画出 0~1 的圆弧，spin 时圆弧一直转动直到 stopSpinning
 */
public class ProgressWheel extends View {

	private Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mBounds = new RectF();
	private boolean mSpinning;
	private boolean mLinear;
	private float mProgress;
	private float mTarget;
	private float mSpinAngle;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both strokes are 3dp wide, converted to pixels through the screen density.
		float width = 3 * context.getResources().getDisplayMetrics().density;
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(width);
		mRimPaint.setColor(0x33000000);
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(width);
		mBarPaint.setColor(0xFF1E88E5);
	}

	public void spin() {
		mSpinning = true;
		invalidate();
	}

	public void stopSpinning() {
		mSpinning = false;
		// Resets both the shown and target values, so the next non-spinning frame draws no bar and
		// does not animate down.
		mProgress = mTarget = 0;
		invalidate();
	}

	/**
	 * 非线性时圆弧逐帧追上目标值，线性时直接画出目标值
	 */
	public void setProgress(float progress) {
		// Clamped to 0..1: 1.5 becomes 1 and -0.2 becomes 0.
		mTarget = Math.max(0, Math.min(1, progress));
		if (mLinear) {
			mProgress = mTarget;
		}
		invalidate();
	}

	public void setLinearProgress(boolean linear) {
		mLinear = linear;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle fits the smaller side, less two stroke widths so the stroke is not clipped; a
		// 100x80 view with a 6px stroke gives size 68, centred at left 16, top 6.
		float size = Math.min(getWidth(), getHeight()) - mRimPaint.getStrokeWidth() * 2;
		if (size <= 0) {
			return;
		}
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		mBounds.set(left, top, left + size, top + size);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
		if (mSpinning) {
			// Advances 8 degrees per frame and schedules the next frame about 16ms later, so
			// spinning keeps redrawing until stopSpinning clears the flag.
			mSpinAngle = (mSpinAngle + 8) % 360;
			canvas.drawArc(mBounds, mSpinAngle - 90, 90, false, mBarPaint);
			postInvalidateDelayed(16);
		} else {
			if (mProgress != mTarget) {
				// Each frame closes a third of the gap: from 0 toward 1 it shows about 0.33, 0.56,
				// 0.70 and so on, snapping to the target once within 0.01, which ends the redraw
				// loop.
				mProgress += (mTarget - mProgress) / 3;
				if (Math.abs(mTarget - mProgress) < 0.01f) {
					mProgress = mTarget;
				}
				postInvalidateDelayed(16);
			}
			canvas.drawArc(mBounds, -90, mProgress * 360, false, mBarPaint);
		}
	}
}
