/*
 * Backs the guardian's detection report list, one row per ReportVo held by reference. getView
 * recycles rows through a ViewHolder tag and styles each row from the item's clicked flag. A
 * clicked row shows the pressed mark, a darker background, the report text and a look button.
 * Other rows hide both and show either the first-of-day mark or the normal mark. The button passes
 * the row's test id and standard date to ReportDetailUI in a Bundle, and updateList swaps in a new
 * list and triggers a redraw.
 */
package com.welsaro.guardian.adapter.watch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.ui.watch.ReportDetailUI;
import com.welsaro.guardian.vo.watch.ReportVo;
import com.evnolor.JacenUtils;

import java.util.List;

//监护者处的检测报告记录adapter
public class DetectionReportAdapter extends BaseAdapter{
	private Context mContext;
	private List<ReportVo> datas;

	public DetectionReportAdapter(Context mContext, List<ReportVo> data) {
		super();
		this.mContext = mContext;
		this.datas = data;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list shows nothing instead of failing.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read into final locals so the click listener set below captures this row's values; it is
		// replaced on every call, so a recycled view never keeps an older row's id.
		final int testId = datas.get(position).getTestId();  
		final String createTime = datas.get(position).getDateStandard();
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_report_list, null);
			h.mMark = (ImageView) convertView.findViewById(R.id.iv_select_mark);
			h.mTime = (TextView) convertView.findViewById(R.id.tv_report_time);
			h.mContent = (TextView) convertView.findViewById(R.id.tv_report_info);
			h.mLook = (TextView) convertView.findViewById(R.id.btn_look_detail);
			h.mBg = (LinearLayout) convertView.findViewById(R.id.layout_bg);
			
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		
		//查看详情。
		h.mLook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Packs the captured id and date under the keys "testId" and "createTime".
				// mContext is cast to Activity, so the adapter must be built with an Activity
				// context or the click throws ClassCastException.
				Bundle bundle = new Bundle();
				//把记录id的值传送到ReportDetailUI中
				bundle.putInt("testId", testId);
				bundle.putString("createTime", createTime);
				JacenUtils.intentUI((Activity)mContext, ReportDetailUI.class, bundle,false);
			}
		});
		
		if (datas != null || datas.size() > 0) {
			h.mTime.setText(""+datas.get(position).getMMddHHmmByCreateTime());
			// Both branches set the mark, background and visibilities, so a recycled row never
			// keeps the expanded look of the item it showed before.
			if (datas.get(position).getClicked()) {
				h.mMark.setImageResource(R.drawable.report_item_mark_pr);
				h.mBg.setBackgroundColor(0xFF0482B2);
				h.mContent.setVisibility(View.VISIBLE);
				h.mLook.setVisibility(View.VISIBLE);
				//显示报告内容详情
				h.mContent.setText(datas.get(position).getReportInfo());
			} else {
				//当天第一次检测显示特殊标记。
				if (datas.get(position).isFirstTimeOfDay()) {
					h.mMark.setImageResource(R.drawable.report_list_first_day);
				} else {
					h.mMark.setImageResource(R.drawable.report_item_mark_nm);
				}
				h.mBg.setBackgroundColor(0xFF0592C7);
				h.mContent.setVisibility(View.GONE);
				h.mLook.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView mMark;//标记
		TextView mTime;//时间
		TextView mContent;//提示内容
		TextView mLook;//查看按钮
		LinearLayout mBg;
	}
	
	/**
	 * Replaces the list reference without copying items, so rv must be non-null; the loop only
	 * logs each clicked flag, and notifyDataSetChanged makes the list call getView again.
	 */
	public void updateList(List<ReportVo> rv) {
		this.datas = rv;
		for (int i = 0; i < datas.size(); i++) {
			Log.i("Tag", rv.get(i).getClicked()+"");
		}
		notifyDataSetChanged();
	}

}
