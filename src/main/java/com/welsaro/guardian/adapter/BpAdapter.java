/*
 * Lists blood-pressure records. Each row shows a 1-based sequence number, the record's date and
 * time, the systolic/diastolic pair and the heart rate. Row backgrounds alternate between gray and
 * white, and row views are recycled through a Holder.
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
import com.welsaro.guardian.vo.BpDetailsVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BpAdapter extends BaseAdapter {
	
	private List<BpDetailsVo> mList;
	private Context mContext;
	
	public BpAdapter(List<BpDetailsVo> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}
	
	public void updateList(List<BpDetailsVo> list) {
		this.mList = list;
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
		BpDetailsVo vo = mList.get(position);
		
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_bp_record, null);
			h = new Holder();
			
			h.mBody = (RelativeLayout) convertView.findViewById(R.id.rl_body);
			h.mNum = (TextView) convertView.findViewById(R.id.tv_bpRecord_number);
			h.mDate = (TextView) convertView.findViewById(R.id.tv_bpRecord_date);
			h.mTime = (TextView) convertView.findViewById(R.id.tv_bpRecord_time);
			h.mBpm = (TextView) convertView.findViewById(R.id.tv_bpRecord_bp);
			h.mRate = (TextView) convertView.findViewById(R.id.tv_bpRecord_rate);

			convertView.setTag(h);
		} else {
			h = (Holder)convertView.getTag();
		}

		// Even positions get the gray selector and odd positions the white one, so position 0 is
		// gray.
		if(position%2 == 0) {
			h.mBody.setBackgroundResource(R.drawable.selector_gray_item);
		} else {
			h.mBody.setBackgroundResource(R.drawable.selector_white_item);
		}
		
		// Numbering starts at 1: position 0 is passed to Utils.lpad as 1.
		h.mNum.setText(Utils.lpad(3, position+1));
		String sourceTime = vo.getCreateTime(); 
		// createTime must match yyyy-MM-dd HH:mm:ss and is split into an MM/dd date and an HH:mm
		// time. If parsing fails, the two views keep whatever text the recycled view last had.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(sourceTime);
			sdf = new SimpleDateFormat("MM/dd");
			SimpleDateFormat timesdf = new SimpleDateFormat("HH:mm");
			h.mDate.setText(sdf.format(date));
			h.mTime.setText(timesdf.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Systolic 120 and diastolic 80 are shown as "120/80".
		h.mBpm.setText(vo.getSystolicPressure()+"/"+vo.getDiastolicPressure());
		h.mRate.setText(vo.getHeartRate()+"");
		
		return convertView;
	}
	
	class Holder {
		RelativeLayout mBody;
		TextView mNum;
		TextView mDate;
		TextView mTime;
		TextView mBpm;
		TextView mRate;
	}

}
