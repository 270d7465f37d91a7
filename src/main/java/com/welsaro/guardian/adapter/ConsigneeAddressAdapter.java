/*
 * Lists consignee addresses. Each row shows the consignee's name, phone and concatenated address,
 * plus a marker for the address whose status is "Y". The row's clicks do not change data directly.
 * Choosing a default and deleting both post Messages to the owning screen's Handler, which calls
 * setStatusY or deleteById back on this adapter. The edit button opens AddressEditingUI directly
 * with the selected address.
 */
package com.welsaro.guardian.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.ui.address.AddressEditingUI;
import com.welsaro.guardian.ui.address.AddressListUI;
import com.welsaro.guardian.vo.ConsigneeAddressVo;
import com.evnolor.JacenUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsigneeAddressAdapter extends BaseAdapter {
	
	/**
	 * Receives CHANGE_STATUS and DELETE_ITEM messages from row clicks.
	 */
	private Handler handler;
	private String userId;

	/**
	 * Reassigned on every getView from that row's own status, so afterwards it only reflects the
	 * last row drawn.
	 */
	private int defaultPos;
	private StatusChangeListener listener;
	private Context context;
	private List<ConsigneeAddressVo> mList;
	
	public ConsigneeAddressAdapter(Context context,  Handler handler, String userId) {
		this.handler = handler;
		this.userId = userId;
		// Starts with an empty list so getCount is valid before the first updateList.
		this.mList = new ArrayList<>();
		this.context = context;
	}
	
	
	public void updateList(List<ConsigneeAddressVo> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h;
		final ConsigneeAddressVo vo = mList.get(position);
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_address_list, null);
			h = new Holder();
			h.body = (RelativeLayout) convertView.findViewById(R.id.rl_body);
			h.name = (TextView) convertView.findViewById(R.id.tv_name);
			h.phone = (TextView) convertView.findViewById(R.id.tv_phoneNumber);
			h.address = (TextView) convertView.findViewById(R.id.tv_address);
			h.status = (ImageView) convertView.findViewById(R.id.iv_selection);
			h.edit = (TextView) convertView.findViewById(R.id.tv_edit);
			h.selection = (RelativeLayout) convertView.findViewById(R.id.rl_selection);
			h.delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		
		final String status = vo.getStatus();
		h.selection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the current default does nothing. Tapping any other row posts
				// CHANGE_STATUS carrying the row position.
				if(!TextUtils.equals(status, "Y")) {
					Message message = new Message();
					message.what = AddressListUI.CHANGE_STATUS;
					message.arg1 = position;
					handler.sendMessage(message);
				}
				
			}
		});
		if("Y".equals(status)) {
			defaultPos = position;
		}else {
			defaultPos = -1;
		}
		// Because defaultPos was just set from this row, the check amounts to whether this row's
		// status is "Y".
		if(position == defaultPos) {
			
			h.status.setImageResource(R.drawable.address_select);
		} else {
			h.status.setImageResource(R.drawable.address_unselect);
		}
		h.name.setText(vo.getConsigneeName());
		h.phone.setText(vo.getConsigneeMobile());
		// The address parts are joined with no separators between them.
		h.address.setText(vo.getConsigneeAddressProvince() 
				+ vo.getConsigneeAddressCity() 
				+ vo.getConsigneeAddressCounty() 
				+ vo.getConsigneeAddressDetail());
		h.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("curVo", vo);
				b.putString("action", "com.welsaro.AddressEditingUI.action.edit");
				b.putString("id", vo.getId() + "");
				b.putString("userId",userId);
				b.putString("status",vo.getStatus());
				// The context is cast to Activity, so the adapter must be built with an Activity
				// context.
				JacenUtils.intentUI((Activity)context, AddressEditingUI.class, b, false);
			}
		});
		h.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = AddressListUI.DELETE_ITEM;
				// arg1 carries the address id, not the row position, which is the value deleteById
				// expects.
				message.arg1 = vo.getId();
				handler.sendMessage(message);
			} 
		});
		return convertView;
	}
	
	
	class Holder {
		RelativeLayout body;
		TextView name;
		TextView phone;
		TextView address;
		ImageView status;
		TextView edit;
		RelativeLayout selection;
		TextView delete;
	}


	/**
	 * 设置状态Y
	 * @param position
	 */
	public void setStatusY(int position){
		// Marks exactly one row "Y" and every other row "N". A position outside the list leaves
		// all rows "N".
		this.defaultPos = position;
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setStatus(i == position ? "Y" : "N");
		}
		notifyDataSetChanged();
	}


	/**
	 * 刪除地址，刷新UI
	 * @param id
	 */
	public boolean deleteById(int id){
		// Removes only the first address with a matching id and returns true. Returns false, with
		// no refresh, when no address matches.
		for (int i = 0; i < mList.size(); i++) {
			if(id == mList.get(i).getId()){
				mList.remove(i);
				notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	public interface StatusChangeListener {
		void statusChange();
	}
}
