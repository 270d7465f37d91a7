/*
 * List adapter with one text row per department type, showing its name. It has no update method,
 * so the list given to the constructor is used for the adapter's whole life.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.vo.HospitalDeptTypeVo;

import java.util.List;

/**
 * 视频门诊类型列表
 */
public class VedioTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<HospitalDeptTypeVo> mList;

	public VedioTypeAdapter(Context context, List<HospitalDeptTypeVo> list) {
		this.mContext = context;
		this.mList = list;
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
		// A layout is inflated only when no recycled view is passed. Because no holder is cached,
		// the text view is looked up again on every call.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_pop_baselist, null);
		}
		((TextView) convertView.findViewById(R.id.tv_pop_base)).setText(mList.get(position).getName());
		return convertView;
	}
}
