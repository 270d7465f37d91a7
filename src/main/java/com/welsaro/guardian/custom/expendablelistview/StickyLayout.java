/*
 * A LinearLayout subclass built only through its XML attribute constructor, declaring a callback
 * through which content reports, for each touch event, whether it gives up the touch.
 */
package com.welsaro.guardian.custom.expendablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 头部可随内容滑动收起的布局；内容（如列表）通过OnGiveUpTouchEventListener告诉它何时交出触摸事件
 */
public class StickyLayout extends LinearLayout {

	public interface OnGiveUpTouchEventListener {
		/** 内容位于顶部、可以把触摸事件交给StickyLayout时返回true */
		boolean giveUpTouchEvent(MotionEvent ev);
	}

	/**
	 * This is the only constructor, so instances come from layout inflation or an explicit null
	 * attribute set.
	 */
	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
