/*
 * A ScrollView that lets a finger drag past either end by up to 60dp and reports each new vertical
 * scroll offset to one listener. The bounce back after release is left to ScrollView. overScrollBy
 * widens the overscroll limit only for touch-driven scrolls, so flings keep the limit passed in.
 */
package com.welsaro.guardian.custom.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以越界回弹的ScrollView，滚动时回调当前的scrollY
 */
public class SpringScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener mListener;
	/**
	 * Drag overscroll limit, 60dp in pixels.
	 */
	private int mMaxOverScroll;

	public SpringScrollView(Context context) {
		this(context, null);
	}

	public SpringScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxOverScroll = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Allows overscroll even when the content is too short to scroll, so the spring works on
		// short pages too.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// 拖动时允许越界，松手后由ScrollView弹回
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				isTouchEvent ? mMaxOverScroll : maxOverScrollY, isTouchEvent);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			// t goes negative or past the scroll range while overscrolled, so listeners see the
			// spring offset as well.
			mListener.onScroll(t);
		}
	}
}
