/*
 * Grid of chosen images that adds one extra "add" cell while fewer than PublicWay.num images are
 * chosen. getCount, getItem and getView treat a position at the list size as that cell: it shows a
 * fixed icon and its item is null.
 */
package com.welsaro.guardian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.util.pickphoto.ImageItem;
import com.welsaro.guardian.util.pickphoto.PublicWay;

import java.util.List;

/**
 * 已选图片的网格, 未选满时最后一格为"添加"
 */
public class GridAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageItem> mList;

	public GridAdapter(Context context, List<ImageItem> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void update(List<ImageItem> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With a limit of 6 and 2 images the grid shows 3 cells. With 6 images it shows exactly 6,
		// and the add cell disappears.
		return mList.size() < PublicWay.num ? mList.size() + 1 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell returns null, so click handlers must check for null before casting.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_grid_image, null);
			h = new Holder();
			h.image = (ImageView) convertView.findViewById(R.id.iv_grid_image);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// A recycled view may have shown a photo or the add icon before, so both branches set the
		// image every time.
		if (position < mList.size()) {
			h.image.setImageBitmap(mList.get(position).getBitmap());
		} else {
			h.image.setImageResource(R.drawable.icon_addpic);
		}
		return convertView;
	}

	class Holder {
		ImageView image;
	}
}
