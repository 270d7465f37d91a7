/*
 * A FrameLayout that stacks its own ListView over two inflated hint views, the first for the top
 * and the second for the bottom. It moves the list down or up as the user drags past its top or
 * bottom. Drag handling steals the gesture in onInterceptTouchEvent only when the list is already
 * at that edge. onTouchEvent then turns finger movement into a half-speed offset, and setPull
 * applies it. Releasing beyond the threshold holds the list at the threshold and reports
 * refreshing (top) or loading (bottom) until pullUp.
 */
package com.welsaro.guardian.custom.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的列表。布局中的第一个子View是顶部的下拉提示，第二个是底部的上拉提示，
 * 列表盖在它们上面；拉过提示的高度后松手开始刷新(加载)，直到 pullUp 收起。
 */
public class PullDownListView extends FrameLayout {

	public interface OnPullHeightChangeListener {
		void onTopHeightChange(int maxHeight, int curHeight);

		void onBottomHeightChange(int maxHeight, int curHeight);

		void onRefreshing();

		void onLoading();
	}

	private ListView mListView;
	private View mTopView, mBottomView;
	private OnPullHeightChangeListener mListener;
	/**
	 * The threshold for starting a refresh, and the height the list is held at while refreshing;
	 * 60dp in pixels.
	 */
	private int mMaxHeight;
	private int mTouchSlop;
	private float mLastY;
	/**
	 * Current list offset: positive when pulled down from the top, negative when pulled up from
	 * the bottom.
	 */
	private float mPull;
	private boolean mRefreshing;

	public PullDownListView(Context context) {
		this(context, null);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		mListView.setCacheColorHint(0);
		mMaxHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTopView = getChildAt(0);
		mBottomView = getChildAt(1);
		// Added after the inflated hint views so it is drawn above them and covers them when not
		// pulled.
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Starts with no offset, which also hides both hint views.
		setPull(0);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setOnPullHeightChangeListener(OnPullHeightChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 收起下拉(上拉)部分，结束刷新(加载)
	 */
	public void pullUp() {
		mRefreshing = false;
		setPull(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			// Takes over only for a drag past the touch slop downward at the top or upward at the
			// bottom. Resetting mLastY makes the pull start from this point, not from the DOWN.
			if ((dy > mTouchSlop && atTop()) || (dy < -mTouchSlop && atBottom())) {
				mLastY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Half-speed resistance: a 40px finger move changes the offset by 20px.
			float pull = mPull + (ev.getY() - mLastY) / 2;
			mLastY = ev.getY();
			// 拉动方向不能越过原位
			if (mPull > 0 && pull < 0 || mPull < 0 && pull > 0) {
				// Example: with mPull 10, a 30px upward move gives -5, which is clamped to 0
				// instead of flipping to the bottom side.
				pull = 0;
			}
			setPull(pull);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past the threshold the list is held at plus or minus mMaxHeight and one callback
			// fires. Short of it, the list springs back. During a refresh a release leaves the
			// offset where the drag left it, and only pullUp clears it.
			if (!mRefreshing && Math.abs(mPull) >= mMaxHeight) {
				mRefreshing = true;
				boolean top = mPull > 0;
				setPull(top ? mMaxHeight : -mMaxHeight);
				if (mListener != null) {
					if (top) {
						mListener.onRefreshing();
					} else {
						mListener.onLoading();
					}
				}
			} else if (!mRefreshing) {
				setPull(0);
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}

	private void setPull(float pull) {
		mPull = pull;
		mListView.setTranslationY(pull);
		if (mTopView != null) {
			mTopView.setVisibility(pull > 0 ? VISIBLE : INVISIBLE);
		}
		if (mBottomView != null) {
			mBottomView.setVisibility(pull < 0 ? VISIBLE : INVISIBLE);
		}
		if (mListener != null) {
			// Each side gets a non-negative height, so the side not being pulled always reports 0.
			mListener.onTopHeightChange(mMaxHeight, (int) Math.max(0, pull));
			mListener.onBottomHeightChange(mMaxHeight, (int) Math.max(0, -pull));
		}
	}

	private boolean atTop() {
		// An empty list counts as at the top; otherwise the first row must be position 0 with its
		// top at or below the top padding.
		return mListView.getChildCount() == 0
				|| mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	private boolean atBottom() {
		int count = mListView.getChildCount();
		// Mirrors atTop: an empty list counts as at the bottom, or the last row is showing with
		// its bottom inside the bottom padding.
		return count == 0 || mListView.getLastVisiblePosition() == mListView.getCount() - 1
				&& mListView.getChildAt(count - 1).getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}
}
