/*
 * Ring progress view. The setters store the max, the clamped progress and the style tag, then post
 * a redraw from any thread. onDraw paints a faint full ring, then the progress arc starting at the
 * top and running clockwise.
 */
package com.welsaro.guardian.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条: 底环上按 progress/max 画出进度弧。
 * strokeStyleTag 0 为综合评估的圆环(绿色)，1 为分项诊断的圆环(橙色)
 */
public class RoundProgressBar extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mMax = 100;
	private int mProgress;
	private int mStyleTag;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setMax(int max) {
		mMax = max;
		postInvalidate();
	}

	public void setProgress(int progress) {
		// Progress is clamped against the max in force at this call. setMax does not re-clamp a
		// stored value.
		mProgress = Math.max(0, Math.min(progress, mMax));
		postInvalidate();
	}

	public void setStrokeStyleTag(int tag) {
		mStyleTag = tag;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Style 0 strokes 10 dp and any other tag strokes 6 dp, converted to pixels by screen
		// density.
		float width = (mStyleTag == 0 ? 10 : 6) * getResources().getDisplayMetrics().density;
		// The stroke straddles the oval's edge, so the oval shrinks by one stroke width. A 100 px
		// view with a 20 px stroke gets an 80 px oval, and the ring then fills all 100 px.
		float size = Math.min(getWidth(), getHeight()) - width;
		if (size <= 0) {
			return;
		}
		mOval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		mPaint.setStrokeWidth(width);
		mPaint.setColor(0x55FFFFFF);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(mStyleTag == 0 ? 0xFF4DFFA7 : 0xFFFE9540);
		// The sweep is the progress share of 360 degrees, so 25 of 100 draws 90 degrees. A max of
		// 0 or less draws no arc.
		canvas.drawArc(mOval, -90, mMax > 0 ? 360f * mProgress / mMax : 0, false, mPaint);
	}
}
