/*
 * Builds a popup with cancel and confirm buttons above three equal-width wheels for year, month
 * and day, and keeps the month and day wheels within the configured limits for the chosen year and
 * month. Wheels hold zero-based positions, so each value is an offset from a base: startYear,
 * minMonth or minDay. Changing the year rebuilds the months, which rebuilds the days. Confirm
 * reads the wheels back into a Date for the listener, and either button dismisses the popup.
 */
package com.welsaro.guardian.custom.wheelview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期的弹出窗口: 年、月、日三个滚轮，可限定起止日期，点“确定”回调选中的日期
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private WheelView wvYear, wvMonth, wvDay;
	private TextView btnSubmit, btnCancel;
	/**
	 * Inclusive limits; the month limits apply only in the boundary years and the day limits only
	 * in the boundary months.
	 */
	private int startYear = 1900, endYear = 2100, startMonth = 1, endMonth = 12, startDay = 1, endDay = 31;
	// 月、日滚轮第0项对应的值
	private int minMonth = 1, minDay = 1;
	private OnTimeSelectListener mListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		LinearLayout bar = new LinearLayout(context);
		btnCancel = button(context, "取消", bar);
		View space = new View(context);
		// Zero width with weight 1 takes all spare width, pushing cancel to the left and confirm
		// to the right.
		bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
		btnSubmit = button(context, "确定", bar);
		root.addView(bar);
		LinearLayout wheels = new LinearLayout(context);
		wvYear = wheel(context, wheels);
		wvMonth = wheel(context, wheels);
		wvDay = wheel(context, wheels);
		root.addView(wheels);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		wvYear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the month before its adapter is replaced, so the same month stays
				// selected; setCurrentItem clamps it if the new year no longer allows that month.
				updateMonths(minMonth + wvMonth.getCurrentItem());
			}
		});
		wvMonth.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps the day number across months, clamped, e.g. the 31st becomes the 30th when
				// moving to April.
				updateDays(minDay + wvDay.getCurrentItem());
			}
		});
		setTime(new Date());
	}

	private TextView button(Context context, String text, LinearLayout parent) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(0xFF1E88E5);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setOnClickListener(this);
		parent.addView(tv);
		return tv;
	}

	private WheelView wheel(Context context, LinearLayout parent) {
		WheelView wv = new WheelView(context);
		parent.addView(wv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wv;
	}

	/**
	 * 可选日期: startYear-startMonth-startDay 至 endYear-endMonth-endDay
	 */
	public void setRange(int startYear, int endYear, int startMonth, int endMonth, int startDay, int endDay) {
		this.startYear = startYear;
		this.endYear = endYear;
		this.startMonth = startMonth;
		this.endMonth = endMonth;
		this.startDay = startDay;
		this.endDay = endDay;
		// Reapplies the shown date so the wheels are rebuilt under the new limits.
		setTime(getTime());
	}

	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		wvYear.setAdapter(new NumericAdapter(startYear, endYear, "年"));
		// E.g. 2024 with startYear 1900 is item 124. If the position changes, the year listener
		// rebuilds the months early; the calls below then set the intended month and day.
		wvYear.setCurrentItem(c.get(Calendar.YEAR) - startYear);
		updateMonths(c.get(Calendar.MONTH) + 1);
		updateDays(c.get(Calendar.DAY_OF_MONTH));
	}

	private int year() {
		return startYear + wvYear.getCurrentItem();
	}

	private int month() {
		return minMonth + wvMonth.getCurrentItem();
	}

	private void updateMonths(int month) {
		// E.g. with limits starting 2020-03: in 2020 minMonth is 3 and month 5 is item 2; in other
		// years months start at 1.
		minMonth = year() == startYear ? startMonth : 1;
		wvMonth.setAdapter(new NumericAdapter(minMonth, year() == endYear ? endMonth : 12, "月"));
		wvMonth.setCurrentItem(month - minMonth);
		updateDays(minDay + wvDay.getCurrentItem());
	}

	private void updateDays(int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// A cleared calendar set to the 1st makes getActualMaximum give this month's length, e.g.
		// 29 for February 2024.
		c.set(year(), month() - 1, 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (year() == endYear && month() == endMonth) {
			max = Math.min(max, endDay);
		}
		minDay = year() == startYear && month() == startMonth ? startDay : 1;
		wvDay.setAdapter(new NumericAdapter(minDay, max, "日"));
		wvDay.setCurrentItem(day - minDay);
	}

	private Date getTime() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The time fields stay cleared, so the Date is midnight local time on the chosen day.
		c.set(year(), month() - 1, minDay + wvDay.getCurrentItem());
		return c.getTime();
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		mListener = listener;
	}

	/**
	 * 显示时选中date
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		setTime(date);
		showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit && mListener != null) {
			mListener.onTimeSelect(getTime());
		}
		dismiss();
	}

	/**
	 * 从min到max的整数，后面加上单位
	 */
	private static class NumericAdapter implements WheelAdapter {
		private int min, max;
		private String label;

		NumericAdapter(int min, int max, String label) {
			this.min = min;
			this.max = max;
			this.label = label;
		}

		@Override
		public int getItemsCount() {
			// An inverted range gives an empty wheel instead of a negative count.
			return Math.max(0, max - min + 1);
		}

		@Override
		public String getItem(int index) {
			return (min + index) + label;
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length() + label.length();
		}
	}
}
