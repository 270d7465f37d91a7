/*
 * Hand-drawn check box that is its own click listener. Each click flips the state, redraws, and
 * then reports the new state to the optional listener. setChecked changes the state and redraws
 * without notifying, so code can set the initial state silently.
 */
package com.welsaro.guardian.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 勾选框: 点击切换选中状态并通知监听
 */
public class AnimCheckBox extends View implements View.OnClickListener {

	public interface OnCheckedChangeListener {
		void onChange(boolean checked);
	}

	private boolean mChecked;
	private OnCheckedChangeListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AnimCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		setChecked(!mChecked);
		if (mListener != null) {
			mListener.onChange(mChecked);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The stroke is one tenth of the width, but never less than 2 px. A 48 px box strokes at 4
		// px.
		mPaint.setStrokeWidth(Math.max(2, w / 10));
		mPaint.setColor(0xFF2196F3);
		// When checked, it draws a filled blue square with a white tick. When unchecked, it draws
		// only the blue outline, inset by 2 px.
		mPaint.setStyle(mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawRect(2, 2, w - 2, h - 2, mPaint);
		if (mChecked) {
			mPaint.setColor(0xFFFFFFFF);
			// The tick's corners are fractions of the view size, so the tick scales with the view.
			canvas.drawLine(w * 0.2f, h * 0.5f, w * 0.42f, h * 0.72f, mPaint);
			canvas.drawLine(w * 0.42f, h * 0.72f, w * 0.8f, h * 0.28f, mPaint);
		}
	}
}
