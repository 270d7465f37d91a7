/*
 * Lists service products, one row per ProductVo, showing the product's name and its cost formatted
 * to two decimals with the yuan sign.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.vo.ProductVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ServiceProductAdapter extends BaseAdapter {

    /**
     * The constructor overwrites this empty list with its argument, which may be null; getCount
     * then reports 0.
     */
    private List<ProductVo> mList = new ArrayList<>();
    private Context mContext;


    public ServiceProductAdapter(List<ProductVo> mList, Context mContext) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Only swaps the reference and, unlike updateList in the other adapters, does not call
     * notifyDataSetChanged, so the list redraws only once that is called.
     */
    public void setChangeList(List<ProductVo> mList) {
        this.mList = mList;
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        ProductVo productVo = mList.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_product_list, null);
            holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_productPrice = (TextView) convertView.findViewById(R.id.tv_product_cost);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_productName.setText(productVo.getProductName());
        // "0.00" pads to two decimals, so a cost of 8 is shown as "8.00".
        holder.tv_productPrice.setText(new DecimalFormat("0.00").format(productVo.getCost()) + "元");

        return convertView;
    }


    static class Holder {
        TextView tv_productName;
        TextView tv_productPrice;
    }
}
