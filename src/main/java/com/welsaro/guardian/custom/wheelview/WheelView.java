/*
 * Draws an adapter's items as a vertical wheel five rows tall, with the current item centred
 * between two lines, and turns vertical drags into item changes. mCurrentItem is the selection and
 * mOffset the sub-item drag shift, which stays within half an item height. Each change of
 * mCurrentItem, whether from code or from a drag, notifies the registered listeners.
 */
package com.welsaro.guardian.custom.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 显示当前项及上下各两项，上下拖动切换当前项，切换时通知 OnWheelChangedListener
 */
public class WheelView extends View {

	/**
	 * Rows shown; the view height is this many item heights.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private float mOffset;
	private float mLastY;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLinePaint = new Paint();
	private float mItemHeight;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mItemHeight = 36 * density;
		mTextPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(0xFF1E88E5);
		mLinePaint.setStrokeWidth(density);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 超出范围的序号取最近的一项
	 */
	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		// Clamps into 0..count-1; with no adapter or no items the result is 0.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			// Iterates over a copy, so a listener that registers others during the callback does
			// not disturb the loop.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (mItemHeight * VISIBLE_ITEMS));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		canvas.drawLine(0, center - mItemHeight / 2, getWidth(), center - mItemHeight / 2, mLinePaint);
		canvas.drawLine(0, center + mItemHeight / 2, getWidth(), center + mItemHeight / 2, mLinePaint);
		if (mAdapter == null) {
			return;
		}
		// With 5 rows, i runs from -3 to 3; the extra row on each side lets items slide in during
		// a drag.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentItem + i;
			if (index >= 0 && index < mAdapter.getItemsCount()) {
				float y = center + i * mItemHeight + mOffset;
				mTextPaint.setColor(i == 0 ? 0xFF212121 : 0xFF9E9E9E);
				// Moving the baseline down by a third of the text size roughly centres the glyphs
				// on y.
				canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, y + mTextPaint.getTextSize() / 3, mTextPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps scrolling parents from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// E.g. with a 72px item height, a 40px downward drag passes 36, so the offset becomes
			// -32 and the previous item is selected.
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// 向下拖动露出前面的项
			while (mOffset > mItemHeight / 2 && mCurrentItem > 0) {
				mOffset -= mItemHeight;
				setCurrentItem(mCurrentItem - 1);
			}
			while (mOffset < -mItemHeight / 2 && mAdapter != null && mCurrentItem < mAdapter.getItemsCount() - 1) {
				mOffset += mItemHeight;
				setCurrentItem(mCurrentItem + 1);
			}
			// At the first or last item the loops stop, so this clamp keeps the drag from running
			// past either end.
			mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing snaps the current item back to the centre.
			mOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
