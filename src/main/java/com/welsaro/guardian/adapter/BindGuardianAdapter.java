/*
 * Backs the list of bound guardians. A row flagged isAdd stands for an "add guardian" entry rather
 * than a real binding. The list methods keep that placeholder in step with the data: it is
 * inserted when the list becomes empty and removed when a real entry is added. Updates match
 * entries by user id, and deletes match by binding id. getView reuses recycled row views through a
 * Holder and shows either the add icon or the guardian's remark, phone, address and avatar.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.util.Logger;
import com.welsaro.guardian.vo.GuardianBindVo;

import java.util.ArrayList;
import java.util.List;

public class BindGuardianAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<GuardianBindVo> voList;
	
	public BindGuardianAdapter(Context context, List<GuardianBindVo> list) {
		this.mContext = context;
		this.voList = list;
	}
	/** 更新消息列表并展示*/
	public void updateList(List<GuardianBindVo> list){
		// The caller's list is kept by reference, so adding the placeholder below also changes the
		// list the caller passed in.
		this.voList = list;
		if(list.isEmpty()){
			GuardianBindVo vo = new GuardianBindVo();
			vo.setIsAdd(true);
			list.add(vo);
		}
		notifyDataSetChanged();
	}
	
	public void addMessage(GuardianBindVo vo){
		if(voList == null) {
			voList = new ArrayList<>();
		}
		// The new entry is appended first, then the first isAdd placeholder is removed. Example:
		// [add] becomes [add, vo] and then [vo].
		voList.add(vo);
		for(int i=0; i<voList.size(); i++) {
			if(voList.get(i).getIsAdd()) {
				voList.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	// 更新备注
	public void updateMessage(GuardianBindVo msg) {
		if(voList == null || voList.isEmpty()) {
			return;
		}
		for(int i=0; i<voList.size(); i++) {
			// The entry is replaced at the same index, so the row keeps its place in the list.
			// Only the first entry with a matching user id is replaced.
			if(msg.getUserId().equals(voList.get(i).getUserId())) {
				voList.remove(i);
				voList.add(i, msg);
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	public void deleteByBindId(int guardianBindId) {
		if(voList != null && !voList.isEmpty()) {
			for(int i=0; i<voList.size(); i++) {
				if(guardianBindId == voList.get(i).getGuardianBindId()) {
					voList.remove(i);
					notifyDataSetChanged();
					break;
				}
			}
		}
		// Removing the last real binding brings back a single placeholder, so the list never shows
		// as empty.
		if(voList.isEmpty()) {
			GuardianBindVo vo = new GuardianBindVo();
			vo.setIsAdd(true);
			voList.add(vo);
			notifyDataSetChanged();
		}
	}
	

	@Override
	public int getCount() {
		return voList.size();
	}

	@Override
	public Object getItem(int position) {
		return voList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h = null;
		final GuardianBindVo vo = voList.get(position);

		Logger.i("ztxInfo", "is null ? 1");
		
		
		if(convertView == null) {
			h = new Holder();
			convertView = View.inflate(mContext, R.layout.item_main_list, null);
			h.userIcon = (ImageView) convertView.findViewById(R.id.iv_guardianIcon);
			h.who = (TextView) convertView.findViewById(R.id.tv_userName);
			h.phoneNum = (TextView) convertView.findViewById(R.id.tv_userPhoneNum);
			h.addressDetails = (TextView) convertView.findViewById(R.id.tv_adressDetails);
			convertView.setTag(h);
			
		} else {
			h = (Holder) convertView.getTag();
		}
		Logger.i("ztxInfo", "is null ? 2");
		// Placeholder rows show only the add icon. Their text views are hidden because a recycled
		// view may still hold a guardian's details.
		if(vo.getIsAdd()) {
			
			h.userIcon.setImageResource(R.drawable.adduser_icon);
			
			h.phoneNum.setVisibility(View.GONE);
			h.who.setVisibility(View.GONE);
			h.addressDetails.setVisibility(View.GONE);
			
		} else {
			
			// Visibility is reset on every bind because a recycled view may come from a
			// placeholder row where these views were hidden.
			h.phoneNum.setVisibility(View.VISIBLE);
			h.who.setVisibility(View.VISIBLE);
			h.addressDetails.setVisibility(View.VISIBLE);
			
			if(TextUtils.isEmpty(vo.getUserMobile())){
				h.phoneNum.setVisibility(View.GONE);
			}else{
				h.phoneNum.setVisibility(View.VISIBLE);
				h.phoneNum.setText(vo.getUserMobile());
			}

			h.who.setText(vo.getRemark());
			
			// An address containing the text "null" is shown as "无" instead of the raw value.
			if(vo.getAddress().contains("null")){
				h.addressDetails.setText("无");
			}else{
				h.addressDetails.setText(vo.getAddress());
			}

			String url = vo.getHeadImage();
			Logger.i("ztxInfo", "is null ? 3");
			if(!TextUtils.isEmpty(url)) {
				url = url.startsWith("http") ? url : "file://" + url;
				Logger.i("ztxInfo", "is null ? 4");
				MyApp.displayRoundImage(h.userIcon, url);
				Logger.i("ztxInfo", "is null ? 5");
			}else{
				h.userIcon.setImageResource(R.drawable.usericon_bg);
				Logger.i("ztxInfo", "is null ? 6");
			}
			
		}
		
		
		return convertView;
	}
	
	
	
	class Holder {
		ImageView userIcon;
		TextView who;
		TextView phoneNum;
		TextView addressDetails;
	}
}
