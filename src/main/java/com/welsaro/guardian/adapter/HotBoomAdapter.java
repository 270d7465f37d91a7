/*
 * Binds order records (HotboomVo) into item_buy_record rows that show the order number, creation
 * time, product name, price and count, and the status name. A row's status text is red when its
 * status name equals one fixed label and uses the normal text color otherwise.
 */
package com.welsaro.guardian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.vo.HotboomVo;

import java.util.List;

/**
 * @Description: 热点，订单页面适配
 */
@SuppressLint("ResourceAsColor")
public class HotBoomAdapter extends BaseAdapter {
	private List<HotboomVo> mList;
	private Context mContext;
	public HotBoomAdapter(List<HotboomVo> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	/**
	 * The list is swapped by reference, and the adapter then asks the list to redraw.
	 */
	public void updateList(List<HotboomVo> list) {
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		HotboomVo vo = mList.get(position);
		if (convertView == null) {
			h = new Holder();
			convertView = View.inflate(mContext, R.layout.item_buy_record, null);
			h.orderNum = (TextView) convertView.findViewById(R.id.tv_buyItem_orderNum);
			h.time = (TextView) convertView.findViewById(R.id.tv_buyItem_time);
			h.orderName = (TextView) convertView.findViewById(R.id.tv_buyItem_product);
			h.priceAndNum = (TextView) convertView.findViewById(R.id.tv_PriceAndNum);
			h.orderState = (TextView) convertView.findViewById(R.id.tv_buy_state);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		h.orderNum.setText(vo.getOrderNumber());
		h.time.setText(vo.getCreateTime());
		h.orderName.setText(vo.getProductName());
		// Price and count are joined by a slash in that order, as two values converted to text by
		// string concatenation.
		h.priceAndNum.setText(vo.getTotalPrice()+"/"+vo.getTotalCount());
		h.orderState.setText(vo.getOrderStatusName());
		// With the literal placed first, a null status name compares false and gets the normal
		// color instead of throwing. Because both branches set a color, a recycled row that was
		// red is reset.
		if("未付款".equals(vo.getOrderStatusName())){
			h.orderState.setTextColor(mContext.getResources().getColorStateList(R.color.red_text));
		}else{
			h.orderState.setTextColor(mContext.getResources().getColorStateList(R.color.text));
		}
		return convertView;
	}

	class Holder {
		TextView orderNum;
		TextView time;
		TextView orderName;
		TextView priceAndNum;
		TextView orderState;
	}
}
