/*
 * List adapter with one row per out-call slot: the day and weekday on one line, the start and end
 * time on another. Rows reuse inflated views through a Holder kept in the view tag. updateList
 * swaps the backing list and asks the attached list to redraw.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.vo.ExpertOutCallVo;

import java.util.List;

/**
 * 专家出诊时间
 */
public class ExpertOutCallTimeAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExpertOutCallVo> mList;

	public ExpertOutCallTimeAdapter(Context context, List<ExpertOutCallVo> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * The list is stored by reference. Later changes to the passed list show up on the next
	 * redraw.
	 */
	public void updateList(List<ExpertOutCallVo> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The constructor and updateList need a non-null list, because size is called on it
		// directly.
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
		ExpertOutCallVo vo = mList.get(position);
		Holder h;
		// The two text views are looked up only for a fresh row. A recycled row gets its Holder
		// back from the tag, so every convertView must come from this adapter's layout.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_expert_outcall, null);
			h = new Holder();
			h.day = (TextView) convertView.findViewById(R.id.tv_outCallDay);
			h.time = (TextView) convertView.findViewById(R.id.tv_outCallTime);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		h.day.setText(vo.getOutCallDay() + " " + vo.getOutCallWeek());
		h.time.setText(vo.getOutCallStartTime() + "—" + vo.getOutCallEndTime());
		return convertView;
	}

	class Holder {
		TextView day;
		TextView time;
	}
}
