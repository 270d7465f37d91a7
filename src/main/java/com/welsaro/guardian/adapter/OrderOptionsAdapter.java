/*
 * Renders a list of mixed option objects as single text rows in a popup list. The label is chosen
 * by each element's runtime type, so one adapter serves hospital, department, doctor-level or
 * plain string lists. updateList swaps the list and redraws.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.vo.Department;
import com.welsaro.guardian.vo.DoctorLevel;
import com.welsaro.guardian.vo.Hospital;

import java.util.List;

public class OrderOptionsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Typed as List<?> because callers pass lists of different element types; getView decides for
     * each element how to label it.
     */
    private List<?> mList;


    public OrderOptionsAdapter(Context context, List<?> mList) {
        this.mContext = context;
        this.mList = mList;
    }


    public void updateList(List<?> mList) {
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
        Holder h;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pop_baselist, null);
            h = new Holder();
            h.text = (TextView) convertView.findViewById(R.id.tv_pop_base);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        // Types are tested in the order Hospital, Department, DoctorLevel, String. An element of
        // any other type, or null, leaves the text unchanged, so a recycled row keeps whatever
        // label it showed before.
        if (mList.get(position) instanceof Hospital) {
            Hospital hos = (Hospital) mList.get(position);
            h.text.setText(hos.getHospitalName());
        }else if(mList.get(position) instanceof Department){
            Department dept = (Department) mList.get(position);
            h.text.setText(dept.getDepartmentName());
        }else if(mList.get(position) instanceof DoctorLevel){
            DoctorLevel level = (DoctorLevel) mList.get(position);
            h.text.setText(level.getDoctorLevelName());
        }else if(mList.get(position) instanceof String){
            h.text.setText((String)mList.get(position));
        }

        return convertView;
    }

    class Holder {
        TextView text;
    }

}
