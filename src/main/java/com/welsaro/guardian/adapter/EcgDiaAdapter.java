/*
 * Lists ECG diagnosis requests. For each EcgDiagnosisVo it shows when the request was submitted,
 * when it was processed if it has been, the heart rate, and an icon for the processing state. Rows
 * are recycled through a Holder kept in the view's tag, numbered from 1 by position, and colored
 * gray and white in turn.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.EcgDiagnosisVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 心电诊断状态适配器
 */
public class EcgDiaAdapter extends BaseAdapter {
	private Context mContext;
	private List<EcgDiagnosisVo> mList;

	public EcgDiaAdapter(List<EcgDiagnosisVo> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	/**
	 * The new list replaces the old one by reference, and the whole list is redrawn.
	 */
	public void updateList(List<EcgDiagnosisVo> list) {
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
		EcgDiagnosisVo vo = mList.get(position);
		if (convertView == null) {
			h = new Holder();
			convertView = View.inflate(mContext, R.layout.item_ecg_diagnoserecord, null);
			h.mBody = (RelativeLayout) convertView.findViewById(R.id.rl_body);
			h.mNum = (TextView) convertView.findViewById(R.id.tv_ecgdia_number);
			h.mSubDate = (TextView) convertView.findViewById(R.id.tv_ecgsub_date);
			h.mSubTime = (TextView) convertView.findViewById(R.id.tv_ecgsub_time);
			h.mDiaDate = (TextView) convertView.findViewById(R.id.tv_ecgDia_Date);
			h.mDiaTime = (TextView) convertView.findViewById(R.id.tv_ecgDia_Time);
			h.mRate = (TextView) convertView.findViewById(R.id.tv_ecgDia_rate);
			h.mState = (ImageView) convertView.findViewById(R.id.iv_ecg_state);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		
		// Even positions get the gray selector and odd ones the white, so rows 0, 1 and 2 show
		// gray, white and gray.
		if (position % 2 == 0) {
			h.mBody.setBackgroundResource(R.drawable.selector_gray_item);
		} else {
			h.mBody.setBackgroundResource(R.drawable.selector_white_item);
		}
		
		h.mNum.setText(Utils.lpad(3,(position+1)));
		String subTime = vo.getCreateTime();
		String processTime = vo.getProcessTime();
		// This pattern includes seconds, so createTime and processTime must carry them. A string
		// that ends at the minutes fails to parse and lands in the catch below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		try {
			Date date1 = sdf.parse(subTime);
			h.mSubDate.setText(sdf1.format(date1));
			h.mSubTime.setText(sdf2.format(date1));
			// A null processTime blanks both fields, which also clears text left over from a
			// recycled row. A non-null value that fails to parse jumps to the catch after the
			// submission fields have already been set.
			if(processTime!=null){
				Date date2 = sdf.parse(processTime);
				h.mDiaDate.setText(sdf1.format(date2));
				h.mDiaTime.setText(sdf2.format(date2));
			}else{
				h.mDiaDate.setText("");
				h.mDiaTime.setText("");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		h.mRate.setText(vo.getHeartRate()+"");
		// State 1 shows the waiting icon and state 2 the finish icon. Any other value sets no
		// image, so the ImageView keeps whatever it showed before.
		switch (vo.getProcessState()) {
		case 1:
			h.mState.setImageResource(R.drawable.waiting);
			break;
		case 2:
			h.mState.setImageResource(R.drawable.finish);
			break;
		default:
			break;
		}
		return convertView;
	}

	class Holder {
		RelativeLayout mBody;
		TextView mNum;
		TextView mSubDate;
		TextView mSubTime;
		TextView mDiaDate;
		TextView mDiaTime;
		TextView mRate;
		ImageView mState;
	}
}
