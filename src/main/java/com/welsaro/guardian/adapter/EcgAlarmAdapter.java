/*
 * Lists ECG alarm messages and binds each MessageVo's send time, heart rate and alarm level into a
 * recycled item_ecg_alarm row. changeLevelByID swaps an updated message into the place of the
 * entry with the same message id, so the list order stays the same while that row's level and
 * colors change.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsaro.chatlib.ChatOperationType;
import com.welsaro.guardian.R;
import com.welsaro.guardian.vo.MessageVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 心电警报列表适配器
 */
public class EcgAlarmAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageVo> mList;

	public EcgAlarmAdapter(Context context, List<MessageVo> list) {
		mContext=context;
		mList=list;
	}

	public void updateList(List<MessageVo> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns at once on a null or empty list; otherwise it calls equals on msg's id against every
	 * entry, so msg.getMsgId() must not be null. Each match is removed and msg is inserted at the
	 * same index, which keeps the size and order unchanged.
	 */
	public void changeLevelByID(MessageVo msg){
		if(mList==null||mList.isEmpty()){
			return;
		}
		for(int i=0;i<mList.size();i++){
			if(msg.getMsgId().equals(mList.get(i).getMsgId())){
				mList.remove(i);
				mList.add(i, msg);
				notifyDataSetChanged();
			}
		}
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
		MessageVo vo=mList.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_ecg_alarm, null);
			h = new Holder();
			h.date = (TextView) convertView.findViewById(R.id.tv_date);
			h.time = (TextView) convertView.findViewById(R.id.tv_time);
			h.rate = (TextView) convertView.findViewById(R.id.tv_rate);
			h.level = (TextView) convertView.findViewById(R.id.tv_level);
			
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		// The send time is read as epoch milliseconds, and both the date and the time text come
		// from the same Date.
		Date d=new Date(vo.getSendTime());
		String date = sdf1.format(d);
		String time = sdf2.format(d);
		
		String rate = vo.getHeartRate()+"";
		if(TextUtils.isEmpty(rate)){
			h.rate.setText("0");
		}else{
			h.rate.setText(rate);
		}
		
		h.date.setText(date);
		h.time.setText(time);
		
		// Doctor-raised alarms show the second level in a darker red, and testing-raised alarms
		// show the first level in a lighter orange. For any other operation type the level text
		// and colors are not set, so a recycled row keeps the ones it had.
		if (vo.getOperationType()==ChatOperationType.ECG_ALARM_FROM_DOCOTR.getId()) {
			h.rate.setTextColor(Color.parseColor("#d56353"));
			h.level.setText("二级警报");
			h.level.setTextColor(Color.parseColor("#d56353"));
		} else if (vo.getOperationType()==ChatOperationType.ECG_ALARM_FROM_TESTINT.getId()) {
			h.rate.setTextColor(Color.parseColor("#fdbc96"));
			h.level.setText("一级警报");
			h.level.setTextColor(Color.parseColor("#fdbc96"));
		}
		
		return convertView;
	}
	
	class Holder {
		TextView date;
		TextView time;
		TextView rate;
		TextView level;
	}
}
