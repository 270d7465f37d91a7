/*
 * Background view that takes over a ViewPager's page listener. While scrolling, it blends its
 * color between the palette entries for the current page and the next page. It forwards every page
 * event to the listener set with setOnPageChangeListener. setmViewPager must be called with the
 * page count before scrolling, because color clamps positions by that count.
 */
package com.welsaro.guardian.custom;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页背景: 随ViewPager滑动渐变背景色，并把翻页事件转交给设置的监听
 */
public class ColorAnimationView extends View implements ViewPager.OnPageChangeListener {

	private static final int[] COLORS = { 0xFF01579B, 0xFF1B5E20, 0xFFE65100, 0xFF4A148C };

	private ViewPager.OnPageChangeListener mListener;
	private ArgbEvaluator mEvaluator = new ArgbEvaluator();
	private int mCount;

	public ColorAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(COLORS[0]);
	}

	public void setmViewPager(ViewPager viewPager, int count) {
		mCount = count;
		// Any listener already set on the pager is replaced. To keep receiving page events,
		// register that listener through setOnPageChangeListener instead.
		viewPager.setOnPageChangeListener(this);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * The position is clamped to the last page and then wraps through the four colors. With 6
	 * pages, position 5 and the past-the-end position 6 both map to index 1.
	 */
	private int color(int position) {
		return COLORS[Math.min(position, mCount - 1) % COLORS.length];
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// ArgbEvaluator mixes the two colors by the scroll fraction. An offset of 0.5 gives the
		// color halfway between them.
		setBackgroundColor((Integer) mEvaluator.evaluate(positionOffset, color(position), color(position + 1)));
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
