/*
 * Binds a two-level list of product combos to expandable-list rows. groupList supplies one header
 * per group, and childList, indexed in parallel, supplies that group's children. updateDate swaps
 * both lists together and triggers a redraw. Header rows show the name, the cost and an expand
 * arrow; child rows show either a buy button or the product name and count. Tapping buy posts a
 * ComboUI.ACTION_TESTNETWORK message to the handler given at construction, so the owning screen
 * handles the purchase.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.ui.fragment.product.ComboUI;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.ProductComboListVo;
import com.welsaro.guardian.vo.ProductComboVo;

import java.text.DecimalFormat;
import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private Handler handler;


    private List<ProductComboListVo> groupList;
    /**
     * Entry i holds the children of groupList entry i, so both lists must have the same length and
     * order; getChildrenCount and getChild index into it by group position.
     */
    private List<List<ProductComboVo>> childList;
    private String userId;

    public MyExpandableListAdapter(String userId, List<ProductComboListVo> groupList,
                                   List<List<ProductComboVo>> childList,
                                   Context context, Handler handler) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
        this.handler = handler;
        this.userId = userId;
    }

    /**
     * Replaces both lists in one call so they stay aligned, then notifyDataSetChanged makes the
     * list requery counts and rebind the visible rows.
     */
    public void updateDate(List<ProductComboListVo> groupList, List<List<ProductComboVo>> childList) {
        this.groupList = groupList;
        this.childList = childList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ProductComboListVo curListVo = groupList.get(groupPosition);
        final GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_product_group, null);
            groupHolder.name = (TextView) convertView.findViewById(R.id.tv_comboName);
            groupHolder.cost = (TextView) convertView.findViewById(R.id.tv_comboCost);
            groupHolder.state = (ImageView) convertView.findViewById(R.id.iv_groupState);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.name.setText(curListVo.getProductName());
        // DecimalFormat "0.00" always prints two decimals, so a cost of 12.5 becomes "12.50"
        // followed by the yuan sign.
        groupHolder.cost.setText(new DecimalFormat("0.00").format(curListVo.getCost()) + "元");
        // The arrow follows the expanded state that the list view passes on each bind: up when
        // expanded, down when collapsed.
        if (isExpanded) {
            groupHolder.state.setImageResource(R.drawable.arrow_up);
        } else {
            groupHolder.state.setImageResource(R.drawable.arrow_down);
        }


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ProductComboVo curVo = (ProductComboVo) getChild(groupPosition, childPosition);
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_product_child, null);
            childHolder.name = (TextView) convertView.findViewById(R.id.tv_childName);
            childHolder.times = (TextView) convertView.findViewById(R.id.tv_childTimes);
            childHolder.buy = (TextView) convertView.findViewById(R.id.tv_buy);
            // The listener is attached only when the row is first inflated, so it cannot capture
            // groupPosition and reads the position from the button's tag instead.
            childHolder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A message goes to handler only when Utils.isFastClick() returns false. arg1
                    // carries the group position.
                    if (!Utils.isFastClick()) {
                        Message msg = new Message();
                        msg.what = ComboUI.ACTION_TESTNETWORK;
                        // group position of the row currently bound to this (possibly recycled) view
                        msg.arg1 = (Integer) v.getTag();
                        handler.sendMessage(msg);
                    }
                }
            });
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Runs on every bind, including recycled rows, so the tag always matches the group the row
        // now shows.
        childHolder.buy.setTag(groupPosition);

        // The branches are exclusive: a child with isBuy true shows only the buy button, and any
        // other child shows only its name and count.
        if (curVo.isBuy()) {
            childHolder.buy.setVisibility(View.VISIBLE);
            childHolder.name.setVisibility(View.GONE);
            childHolder.times.setVisibility(View.GONE);
        } else {
            //未购买
            childHolder.buy.setVisibility(View.GONE);
            childHolder.name.setVisibility(View.VISIBLE);
            childHolder.times.setVisibility(View.VISIBLE);
            childHolder.name.setText(curVo.getProductName());
            // Concatenating with an empty string passes a String, because TextView.setText(int)
            // would treat the number as a resource id.
            childHolder.times.setText("" + curVo.getTotalNumber());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView name;
        TextView cost;
        ImageView state;
    }

    class ChildHolder {
        TextView name;
        TextView times;
        TextView buy;

    }


}
