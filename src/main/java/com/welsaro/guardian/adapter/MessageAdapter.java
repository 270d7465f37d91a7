/*
 * Lists push notifications. Each row shows the push title, the send time as month/day and
 * hour:minute, a heading taken from the ChatPushType description that matches the message's push
 * type, and a red dot for state 0. Child views are cached in a Holder kept as the view's tag, and
 * updateList swaps the backing list by reference and redraws.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.chatlib.ChatPushType;
import com.welsaro.guardian.R;
import com.welsaro.guardian.vo.MessageVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息通知列表适配器
 */
public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageVo> mList;

	public MessageAdapter(Context context, List<MessageVo> list) {
		mContext=context;
		mList=list;
	}

	public void updateList(List<MessageVo> list) {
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
		MessageVo vo=mList.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_message_list, null);
			h = new Holder();
			h.title = (TextView) convertView.findViewById(R.id.tv_message_messageType);
			h.time = (TextView) convertView.findViewById(R.id.tv_message_messageDate);
			h.content = (TextView) convertView.findViewById(R.id.tv_message_messageTitle);
			h.reminder=(ImageView)convertView.findViewById(R.id.iv_reddot);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}

		h.content.setText(vo.getPushTitle());
		SimpleDateFormat sdf=new SimpleDateFormat("MM/dd HH:mm");
		// The send time is treated as epoch milliseconds.
		Date date=new Date(vo.getSendTime());
		String time=sdf.format(date);
		h.time.setText(time);
		
		String title;
		// The push type id is compared against five ChatPushType constants in turn, and the first
		// one that matches supplies the heading text.
		if(vo.getPushType()==ChatPushType.SYSTEM_PUSH.getId()){
			title = ChatPushType.SYSTEM_PUSH.getDescription();
		}else if(vo.getPushType()==ChatPushType.BLOOD_PUSH.getId()){
			title = ChatPushType.BLOOD_PUSH.getDescription();
		}else if(vo.getPushType()==ChatPushType.ECG_PUSH.getId()){
			title = ChatPushType.ECG_PUSH.getDescription();
		}else if(vo.getPushType()==ChatPushType.ECGALARM_PUSH.getId()){
			title = ChatPushType.ECGALARM_PUSH.getDescription();
		}else if(vo.getPushType()==ChatPushType.MULT_PARAMERS_PUSH.getId()){
			title = ChatPushType.MULT_PARAMERS_PUSH.getDescription();
		}else{
			// 未知类型按系统消息显示
			title = ChatPushType.SYSTEM_PUSH.getDescription();
		}
		
		// Only state 0 shows the dot, and every other value hides it. Visibility is set in both
		// branches, so a recycled row does not keep the dot from an earlier message.
		if(vo.getState()==0){
			h.reminder.setVisibility(View.VISIBLE);
		}else{
			h.reminder.setVisibility(View.GONE);
		}
		h.title.setText(title);
		return convertView;
	}

	class Holder {
		TextView title;
		TextView time;
		TextView content;
		ImageView reminder;
	}
}
