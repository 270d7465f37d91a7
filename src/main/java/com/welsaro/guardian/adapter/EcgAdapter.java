/*
 * Supplies ECG record rows to a list, one per EcgDetailsVo, and caches each row's child views in a
 * Holder stored as the view's tag so recycled rows skip the lookups. One row can be highlighted:
 * setClick and clearClick change clickPosition and redraw, and getView gives that row the selected
 * color while the other rows alternate gray and white. Start and end strings are parsed on every
 * bind and split into date and time parts.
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
import com.welsaro.guardian.vo.EcgDetailsVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 心电数据列表适配器
 */
public class EcgAdapter extends BaseAdapter {
	private Context mContext;
	private List<EcgDetailsVo> mList;
	/**
	 * A value of -1 matches no row index, so no row is highlighted until setClick is called.
	 */
	private int clickPosition=-1;

	public EcgAdapter(List<EcgDetailsVo> list, Context context) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * The list is stored by reference, not copied; getCount and getView read whichever list was
	 * passed last.
	 */
	public void updateList(List<EcgDetailsVo> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	public void setClick(int num){
		clickPosition = num;
		notifyDataSetChanged();
	}
	
	public void clearClick(){
		clickPosition = -1;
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
		EcgDetailsVo vo = mList.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_ecg_record, null);
			h = new Holder();
			h.mBody = (RelativeLayout) convertView.findViewById(R.id.rl_body);
			h.mNum = (TextView) convertView.findViewById(R.id.tv_ecgRecord_number);
			h.mStartDate = (TextView) convertView.findViewById(R.id.tv_ecgRecord_date);
			h.mStartTime = (TextView) convertView.findViewById(R.id.tv_ecgRecord_time);
			h.mEndDate = (TextView) convertView.findViewById(R.id.tv_ecgRecord_endDate);
			h.mEndTime = (TextView) convertView.findViewById(R.id.tv_ecgRecord_endTime);
			h.mRate = (TextView) convertView.findViewById(R.id.tv_ecgRecord_rate);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		
		// The background is set on every bind, selected or not, because a recycled view still
		// carries the background of the row it showed before.
		if(clickPosition==position){
			h.mBody.setBackgroundColor(mContext.getResources().getColor(R.color.item_selected));
		}else{
			if (position % 2 == 0) {
				h.mBody.setBackgroundResource(R.drawable.selector_gray_item);
			} else {
				h.mBody.setBackgroundResource(R.drawable.selector_white_item);
			}
		}
		
		// Row numbers count from 1 by list position, so they follow display order rather than any
		// field of the record.
		h.mNum.setText(Utils.lpad(3,(position+1)));
		String startTime = vo.getStartTime();
		String endTime = vo.getEndTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		// Both strings must match yyyy-MM-dd HH:mm, and the end time is parsed before any text is
		// set, so if either fails, all four date views keep whatever text they held before.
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
		h.mRate.setText(vo.getHeartRate()+"");
		return convertView;
	}

	class Holder {
		RelativeLayout mBody;
		TextView mNum;
		TextView mStartDate;
		TextView mStartTime;
		TextView mEndDate;
		TextView mEndTime;
		TextView mRate;
	}
}
