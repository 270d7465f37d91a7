/*
 * Feeds a grid of time slots. Each TimeVo shows its start and end time and a background that
 * depends on isUse, and at most one cell carries a check mark. The selection is stored as a
 * position in clickPosition; setClick sets it, clearClick clears it, and both redraw the grid.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.vo.TimeVo;

import java.util.List;

public class TimeGridAdapter extends BaseAdapter {

    private Context context;
    private List<TimeVo> mList;

    /**
     * -1 means no cell is selected, since no position equals it. The value is a position rather
     * than a TimeVo, so after updateList the same index stays marked until clearClick is called.
     */
    private int clickPosition = -1;

    public TimeGridAdapter(Context context, List<TimeVo> mList) {
        this.context = context;
        this.mList = mList;
    }

    public void updateList(List<TimeVo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setClick(int position) {
        this.clickPosition = position;
        notifyDataSetChanged();
    }

    public void clearClick() {
        this.clickPosition = -1;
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
        TimeVo vo = mList.get(position);
        Holder h;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_optime_grid, null);
            h = new Holder();
            h.checkMark = (ImageView) convertView.findViewById(R.id.iv_position);
            h.timeRange = (TextView) convertView.findViewById(R.id.tv_timeRange);
            h.body = (RelativeLayout) convertView.findViewById(R.id.rl);

            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        // Set on every bind because recycled cells keep their old background; slots with isUse
        // true get the gray selector, all others the white.
        if (vo.isUse()) {
            h.body.setBackgroundResource(R.drawable.selector_gray_item);
        } else {
            h.body.setBackgroundResource(R.drawable.selector_white_item);
        }
        // Only the cell whose position equals clickPosition shows the mark, and every other cell
        // hides it.
        if (clickPosition == position) {
            h.checkMark.setVisibility(View.VISIBLE);
        } else {
            h.checkMark.setVisibility(View.GONE);
        }
        h.timeRange.setText(vo.getStartTime() + " ——— " + vo.getEndTime());

        return convertView;
    }

    class Holder {
        ImageView checkMark;
        TextView timeRange;
        RelativeLayout body;
    }

}
