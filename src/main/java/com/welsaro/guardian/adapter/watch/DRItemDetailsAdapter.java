/*
 * Supplies rows for a list of detection record details, one row per RecordDetailListVo in the list
 * given to the constructor. getView reuses a recycled row through its ViewHolder tag and fills the
 * name and real-value text views from the matching record.
 */
package com.welsaro.guardian.adapter.watch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.vo.watch.MeasureDataVo;
import com.welsaro.guardian.vo.watch.RecordDetailListVo;
import com.miletra.icare.ICareMeasureItemDefine;

import java.util.List;

public class DRItemDetailsAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Holds the caller's list by reference; getCount calls size on it with no null check, so the
	 * constructor must receive a non-null list.
	 */
	private List<RecordDetailListVo> datas;

	public DRItemDetailsAdapter(Context mContext, List<RecordDetailListVo> data) {
		super();
		this.mContext = mContext;
		this.datas = data;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they shift whenever items are inserted or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means there is no recycled row, so a fresh layout is inflated and its
		// text views are looked up once and stored in the tag; later calls only read the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_detection_record_details_lv, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
			vh.tvStandard = (TextView) convertView.findViewById(R.id.tv_standard_value);
			vh.tvReal = (TextView) convertView.findViewById(R.id.tv_real_value);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		
		RecordDetailListVo vo = datas.get(position);
		MeasureDataVo mdVo = new MeasureDataVo(vo.getItemNo(), ICareMeasureItemDefine.getItemID(vo.getItemNo()), ICareMeasureItemDefine.getItemValue(vo.getItemNo()), ICareMeasureItemDefine.getItemName(vo.getItemNo()), ICareMeasureItemDefine.getItemFlexible(vo.getItemNo()), ICareMeasureItemDefine.getItemStandardID(vo.getItemNo()));
		mdVo.setMeasureValue(vo.getTestValue());
		if (datas != null) {
			
			// Concatenating with an empty string shows a null name or value as the text "null"
			// instead of throwing.
			vh.tvName.setText(""+vo.getTestName());
			vh.tvReal.setText(""+vo.getTestValue());
		} else {
			vh.tvName.setText("");
			vh.tvStandard.setText("");
			vh.tvReal.setText("");
		}
		return convertView;
	}
	
	/**
	 * Caches a row's text views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvStandard;
		TextView tvReal;
		
	}

}
