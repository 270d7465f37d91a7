/*
 * Shows a list of doctors. Each row gives the doctor's name and level text and a round avatar,
 * which is loaded from the doctor's picture URL through MyApp.displayRoundImage. Rows are inflated
 * from item_expert_list only when no view is passed in to reuse, and their child views are kept in
 * a Holder set as the view's tag.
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

/**
 * @Description: 专家页面适配器
 */
public class ExpertSelectedAdapter extends BaseAdapter {
	private List<DoctorVo> mList;
	private Context mContext;

	public ExpertSelectedAdapter(Context context, List<DoctorVo> list) {
		this.mList = list;
		this.mContext = context;
	}

	/**
	 * The new list replaces the old one by reference, and every visible row is rebound.
	 */
	public void updateList(List<DoctorVo> list) {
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
		DoctorVo vo = mList.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_expert_list, null);
			h = new Holder();
			h.body = (LinearLayout) convertView.findViewById(R.id.ll);
			h.icon = (ImageView) convertView.findViewById(R.id.iv_docIcon);
			h.name = (TextView) convertView.findViewById(R.id.tv_docName);
			h.level = (TextView) convertView.findViewById(R.id.tv_docLevel);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		h.name.setText(vo.getDoctorName());
		h.level.setText(vo.getDoctorLevel());
		// The image call runs on every bind and is given the current row's URL, including when the
		// view is a reused one.
		MyApp.displayRoundImage(h.icon, vo.getDoctorPicUrl());
		return convertView;
	}

	class Holder {
		private LinearLayout body;
		private ImageView icon;
		private TextView name;
		private TextView level;
	}
}
