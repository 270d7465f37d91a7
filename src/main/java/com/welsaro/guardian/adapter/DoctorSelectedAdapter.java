/*
 * Lists doctors. Each row shows the doctor's name, a line with the consultation fee and department
 * type, and a round avatar. Rows are recycled through a Holder, and updateList swaps in a new list
 * and refreshes the view.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.vo.DoctorVo;

import java.util.List;

public class DoctorSelectedAdapter extends BaseAdapter {
	
	private List<DoctorVo> mList;
	private Context mContext;
	
	public DoctorSelectedAdapter(Context context, List<DoctorVo> list) {
		mList = list;
		this.mContext = context;
	}
	
	public void updateList(List<DoctorVo> list) {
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
		DoctorVo vo = mList.get(position);
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_doctor_list, null);
			h = new Holder();
			
			h.body = (LinearLayout) convertView.findViewById(R.id.ll);
			h.icon = (ImageView) convertView.findViewById(R.id.iv_docIcon);
			h.name = (TextView) convertView.findViewById(R.id.tv_docName);
			h.cost = (TextView) convertView.findViewById(R.id.tv_docCost);
			
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		
		h.name.setText(vo.getDoctorName());
		// A cost of 50 produces "门诊费用：50元/次  " followed by the department type.
		h.cost.setText("门诊费用：" + vo.getCost() + "元/次  " + vo.getHospitalDeptType());
		// The avatar is requested on every bind, so a recycled row gets the new doctor's picture.
		MyApp.displayRoundImage(h.icon, vo.getDoctorPicUrl());
		return convertView;
	}

	class Holder {
		private LinearLayout body;
		private ImageView icon;
		private TextView name;
		private TextView cost;
		
	}

}
