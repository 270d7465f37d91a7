/*
 * Shows operation records, one row per OpRecordVo. Each row has an alternating background, a
 * coloured status label, the department, the doctor level, and either a reservation time range or
 * the creation time. updateList swaps in a new list and redraws.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.vo.OpRecordVo;

import java.util.List;

public class OpRecordAdapter extends BaseAdapter {

    private List<OpRecordVo> mList;
    private Context mContext;

    public OpRecordAdapter(Context mContext, List<OpRecordVo> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public void updateList(List<OpRecordVo> mList) {
        this.mList = mList;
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
        OpRecordVo vo = mList.get(position);
        Holder h;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_oprecord_list, null);
            h = new Holder();
            h.body = (RelativeLayout) convertView.findViewById(R.id.rl_body);
            h.timeRange = (TextView) convertView.findViewById(R.id.tv_recordTime);
            h.dept = (TextView) convertView.findViewById(R.id.tv_recordDept);
            h.level = (TextView) convertView.findViewById(R.id.tv_recordLevel);
            h.states = (TextView) convertView.findViewById(R.id.tv_recordState);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }

        // Even positions get the gray selector and odd positions the white, so rows 0, 2 and 4 are
        // gray and rows 1, 3 and 5 are white. The background is set on every bind because recycled
        // views keep their old one.
        if (position % 2 == 0){
            h.body.setBackgroundResource(R.drawable.selector_gray_item);
        }else {
            h.body.setBackgroundResource(R.drawable.selector_white_item);
        }
        // Status 0 and status -1 each get their own label in red; every other value, including
        // unexpected ones, falls through to the completed label in green.
        if (vo.getStatus() == 0) {
            h.states.setText("未付款");
            h.states.setTextColor(Color.parseColor("#f15353"));
        }else if (vo.getStatus() == -1){
            h.states.setText("未填写病情");
            h.states.setTextColor(Color.parseColor("#f15353"));
        }
        else {
            h.states.setText("已完成");
            h.states.setTextColor(Color.parseColor("#22c955"));
        }
        h.dept.setText(vo.getDeptName());
        h.level.setText(vo.getDoctorLevelDesc());
        // TextUtils.isEmpty is true for both null and "", and then only the creation time is
        // shown. Otherwise the row reads the reserve date, a space, then the start and end times
        // joined by a dash.
        if (TextUtils.isEmpty(vo.getReserveDate())){
            h.timeRange.setText(vo.getCreateTime());
        }else {
            h.timeRange.setText(vo.getReserveDate() + " " + vo.getReserveStartTime() + "—" + vo.getReserveEndTime());
        }

        return convertView;
    }

    class Holder {
        RelativeLayout body;
        TextView timeRange;
        TextView dept;
        TextView level;
        TextView states;
    }
}
