/*
 * Pins a copy of the first visible group's header to the top of the list, drawn over the rows
 * after they are drawn. A listener supplies the header view once. On every scroll the listener is
 * asked to bind that view to the current group. As the next group's row reaches the top, the
 * pinned header slides up so its bottom meets that row. mHeaderGroup ties the parts together:
 * while it is -1 the header is neither drawn nor given touches. The constructors register the list
 * as its own scroll listener, so a later setOnScrollListener call from outside replaces it and the
 * header stops updating.
 */
package com.welsaro.guardian.custom.expendablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组头部悬停的ExpandableListView：顶部固定显示第一个可见分组的头部，下一个分组到达时将其顶出，点击头部展开/收起该分组
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnHeaderUpdateListener {
		/** 返回悬停的头部View，只调用一次 */
		View getPinnedHeader();

		/**
		 * Called from refreshHeader after the header has been laid out, so the listener can rebind
		 * the same view to another group.
		 */
		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	/**
	 * Index of the group the header currently shows. It is -1 when there is none, and draw and
	 * touch handling check it first.
	 */
	private int mHeaderGroup = -1;
	private OnHeaderUpdateListener mHeaderUpdateListener;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		// getPinnedHeader is called only here, so each new listener gets exactly one header view;
		// a null listener clears the header.
		mHeaderView = listener == null ? null : listener.getPinnedHeader();
		mHeaderGroup = -1;
		refreshHeader();
		requestLayout();
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child of the list, so it is measured by hand with the list's own
			// specs and the size is cached for layout and hit-testing.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// Keeps whatever top refreshHeader last gave the header, so a relayout does not undo a
			// push-up already in progress.
			int top = mHeaderView.getTop();
			mHeaderView.layout(0, top, mHeaderWidth, top + mHeaderHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderGroup >= 0) {
			// Drawn after super so the header covers the rows beneath it.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 点在悬停头部上的事件由头部处理：抬起时展开或收起它所代表的分组
		if (mHeaderView != null && mHeaderGroup >= 0 && ev.getY() >= mHeaderView.getTop()
				&& ev.getY() <= mHeaderView.getBottom() && ev.getX() <= mHeaderWidth) {
			// Every event over the header is consumed, including DOWN and MOVE, so the rows below
			// never see it. Only UP toggles the group, and setSelectedGroup then scrolls that
			// group's row to the top.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (isGroupExpanded(mHeaderGroup)) {
					collapseGroup(mHeaderGroup);
				} else {
					expandGroup(mHeaderGroup);
				}
				setSelectedGroup(mHeaderGroup);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 按第一个可见分组更新头部，并在下一个分组靠近时把头部向上顶 */
	protected void refreshHeader() {
		if (mHeaderView == null || mHeaderUpdateListener == null) {
			return;
		}
		int firstVisiblePos = getFirstVisiblePosition();
		int group = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		// With no adapter, or a group index past the adapter's group count, the result is -1 and
		// the header is hidden.
		mHeaderGroup = getExpandableListAdapter() == null || group >= getExpandableListAdapter().getGroupCount() ? -1 : group;
		if (mHeaderGroup < 0) {
			return;
		}
		int offset = 0;
		int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(mHeaderGroup + 1));
		// getChildAt takes an index among the visible children, so the next group's flat position
		// is shifted by the first visible position; off-screen it yields null and no push happens.
		View next = getChildAt(nextGroupPos - firstVisiblePos);
		if (next != null && next.getTop() < mHeaderHeight) {
			// Example: header height 50 and next group row top at 30 give offset -20, so the
			// header spans -20..30 and its bottom touches the next row.
			offset = next.getTop() - mHeaderHeight;
		}
		mHeaderView.layout(0, offset, mHeaderWidth, offset + mHeaderHeight);
		mHeaderUpdateListener.updatePinnedHeader(mHeaderView, mHeaderGroup);
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With an empty list the refresh is skipped and mHeaderGroup keeps its previous value.
		if (totalItemCount > 0) {
			refreshHeader();
		}
	}
}
