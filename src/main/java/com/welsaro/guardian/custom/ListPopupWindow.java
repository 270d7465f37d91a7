/*
 * Shows a full-width popup that lists items through OrderOptionsAdapter. Tapping a row passes the
 * item at that position in mList to the optional listener and then closes the popup. setList
 * replaces the list in the field and in the adapter together, so row positions keep matching
 * mList.
 */
package com.welsaro.guardian.custom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.OrderOptionsAdapter;
import com.welsaro.guardian.util.Logger;

import java.util.List;

/**
 * 
 * @描述 listview选择对话框
 */
public class ListPopupWindow extends PopupWindow {
	private List<?> mList;
	private OrderOptionsAdapter mAdapter;
	private ListView listView;
	private OnOptionsSelectListener optionsSelectListener;
	private View rootView;

	public interface OnOptionsSelectListener {
		void onOptionsSelect(Object value);
	}

	public ListPopupWindow(Context context, List<?> list) {
		super(context);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty background together with outside touch and focus lets a touch outside the popup
		// dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		this.mList = list;
		rootView = LayoutInflater.from(context).inflate(R.layout.popup_base_list, null);
		listView = (ListView) rootView.findViewById(R.id.lv_pop);
		mAdapter = new OrderOptionsAdapter(context,list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onOptionSelected(position);
				Logger.i("popInfo","position");
			}
		});
		setContentView(rootView);
	}
	
	public void setList(List<?> list){
		this.mList=list;
		// mList and the adapter must hold the same list, because the click position shown by the
		// adapter is used to index mList.
		mAdapter.updateList(list);
	}
	public void setAnim(int anim){
		this.setAnimationStyle(anim);
	}
	/**
	 * 
	 * @方法描述 点击某项后回调
	 * @param
	 * @返回值 void
	 */
	public void onOptionSelected(int position) {
		// The listener is optional; the popup is dismissed whether or not one is set.
		if (optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(mList.get(position));
		}
		dismiss();
	}

	/**
	 * 
	 * @方法描述 设置选择监听
	 * @param
	 * @返回值 void
	 */
	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.optionsSelectListener = listener;
	}
}
