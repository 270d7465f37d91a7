/*
 * List adapter for the products in an order record. Each row shows a product name and its total
 * number as text, and rows are reused through a Holder kept in the view tag. update replaces the
 * backing list reference and triggers a redraw.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.vo.ProductRecordVo;

import java.util.List;

/**
 * 订单详情中的套餐商品列表
 */
public class RecordProductAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductRecordVo> mList;

	public RecordProductAdapter(Context context, List<ProductRecordVo> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void update(List<ProductRecordVo> list) {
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
		// The item is fetched before the reuse check, so position must be within the current list.
		ProductRecordVo vo = mList.get(position);
		if (convertView == null) {
			h = new Holder();
			convertView = View.inflate(mContext, R.layout.item_record_product, null);
			h.name = (TextView) convertView.findViewById(R.id.tv_childName);
			h.times = (TextView) convertView.findViewById(R.id.tv_childTimes);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		h.name.setText(vo.getProductName());
		// Concatenating with an empty string turns the number into text. If the total is an int,
		// passing it straight to setText would select the string-resource-id overload.
		h.times.setText("" + vo.getTotalNumber());
		return convertView;
	}

	class Holder {
		TextView name;
		TextView times;
	}
}
