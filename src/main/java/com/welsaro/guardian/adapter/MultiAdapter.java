/*
 * Lists multi-parameter measurement records. Each MultiVo gets a row numbered from 1, a background
 * that is gray or white by index parity, and its first and last times split into month/day and
 * hour:minute. Child views are found once per inflated item_multi_record view and reused through a
 * Holder stored as the tag.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.MultiVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 多参数数据列表适配器
 */
public class MultiAdapter extends BaseAdapter {
	private Context mContext;
	private List<MultiVo> mList;

	public MultiAdapter(List<MultiVo> list, Context context) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * The list is replaced by reference rather than copied, so the caller's list is what the rows
	 * read.
	 */
	public void updateList(List<MultiVo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		MultiVo vo = mList.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_multi_record, null);
			h = new Holder();
			h.mBody = (RelativeLayout) convertView.findViewById(R.id.rl_body);
			h.mNum = (TextView) convertView.findViewById(R.id.tv_multiRecord_number);
			h.mStartDate = (TextView) convertView.findViewById(R.id.tv_multiRecord_date);
			h.mStartTime = (TextView) convertView.findViewById(R.id.tv_multiRecord_time);
			h.mEndDate = (TextView) convertView.findViewById(R.id.tv_multiRecord_endDate);
			h.mEndTime = (TextView) convertView.findViewById(R.id.tv_multiRecord_endTime);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		
		// Each bind sets the background again, so a recycled view matches its new position:
		// position 4 gets gray and position 5 gets white.
		if (position % 2 == 0) {
			h.mBody.setBackgroundResource(R.drawable.selector_gray_item);
		} else {
			h.mBody.setBackgroundResource(R.drawable.selector_white_item);
		}
		
		h.mNum.setText(Utils.lpad(3,(position+1)));
		// The record's creation time serves as the start and its last time as the end.
		String startTime = vo.getCreateTime();
		String endTime = vo.getLastTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		// Both strings must match yyyy-MM-dd HH:mm:ss, and both are parsed before any text is set.
		// If either fails, none of the four date views change.
		try {
			Date date1 = sdf.parse(startTime);
			Date date2 = sdf.parse(endTime);
			h.mStartDate.setText(sdf1.format(date1));
			h.mStartTime.setText(sdf2.format(date1));
			h.mEndDate.setText(sdf1.format(date2));
			h.mEndTime.setText(sdf2.format(date2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	class Holder {
		RelativeLayout mBody;
		TextView mNum;
		TextView mStartDate;
		TextView mStartTime;
		TextView mEndDate;
		TextView mEndTime;
	}
}
