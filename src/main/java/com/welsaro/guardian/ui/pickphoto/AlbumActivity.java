/*
 * Lists device images from MediaStore in a grid, newest first, and lets the user toggle a
 * selection capped at PublicWay.num. Changes go to the working list mSelected, which starts as a
 * copy of Bimp.tempSelectBitmap, so pressing back discards them and only "完成" writes back. Items
 * are matched by path through selected(), both when toggling and when AlbumAdapter draws the check
 * marks.
 */
package com.welsaro.guardian.ui.pickphoto;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.util.pickphoto.Bimp;
import com.welsaro.guardian.util.pickphoto.ImageItem;
import com.welsaro.guardian.util.pickphoto.PublicWay;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: 列出手机里的图片, 选择后点"完成"放入Bimp.tempSelectBitmap, 最多PublicWay.num张
 */
public class AlbumActivity extends BaseActivity {

	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	private GridView mGrid;
	private TextView mOkBtn;

	/** 手机里的图片 */
	private List<ImageItem> mImages = new ArrayList<ImageItem>();
	/** 已选的图片, 含之前选好或拍的 */
	private List<ImageItem> mSelected = new ArrayList<ImageItem>();
	private AlbumAdapter mAdapter;

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_album);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mGrid = (GridView) findViewById(R.id.gv_album);
		mOkBtn = (TextView) findViewById(R.id.tv_album_ok);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The lookup is by path, not by object, because items carried over from
				// Bimp.tempSelectBitmap are different objects from the ones built from the cursor.
				ImageItem item = selected(mImages.get(position).getImagePath());
				if (item != null) {
					// Removes the matching object from mSelected, which may be the carried-over
					// one. With PublicWay.num at 9 and nine images chosen, a tenth tap only shows
					// the toast.
					mSelected.remove(item);
				} else if (mSelected.size() >= PublicWay.num) {
					MyToast.showToastShort(AlbumActivity.this, "最多选择" + PublicWay.num + "张图片");
				} else {
					mSelected.add(mImages.get(position));
				}
				// Redraws the grid so the check marks follow mSelected.
				mAdapter.notifyDataSetChanged();
				showCount();
			}
		});
	}

	@Override
	protected void initData() {
		mTopTitle.setText("相册");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);

		// Copied before the query so that images chosen earlier appear checked and count toward
		// the limit.
		mSelected.addAll(Bimp.tempSelectBitmap);
		// The projection holds only the DATA column, so getString(0) below is the file path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves mImages empty and the grid blank.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				item.setImagePath(cursor.getString(0));
				mImages.add(item);
			}
			cursor.close();
		}
		mAdapter = new AlbumAdapter();
		mGrid.setAdapter(mAdapter);
		// With two images carried over and PublicWay.num at 9, the button reads "完成(2/9)".
		showCount();
	}

	/**
	 * Linear scan that returns the matching item or null; path must be non-null because equals is
	 * called on it.
	 */
	private ImageItem selected(String path) {
		for (ImageItem item : mSelected) {
			if (path.equals(item.getImagePath())) {
				return item;
			}
		}
		return null;
	}

	private void showCount() {
		mOkBtn.setText("完成(" + mSelected.size() + "/" + PublicWay.num + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_album_ok:
			// Clearing first and then adding makes the shared list exactly mSelected, in
			// mSelected's order.
			Bimp.tempSelectBitmap.clear();
			Bimp.tempSelectBitmap.addAll(mSelected);
			finish();
			break;
		// Finishes without touching Bimp.tempSelectBitmap, so every toggle made here is dropped.
		case R.id.topbar_leftBtn:
			finish();
			break;
		}
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, and a row is inflated only when there is none to
				// reuse.
				convertView = View.inflate(AlbumActivity.this, R.layout.item_album_image, null);
			}
			ImageItem item = mImages.get(position);
			((ImageView) convertView.findViewById(R.id.iv_album_image)).setImageBitmap(item.getBitmap());
			// Visibility is set both ways because a recycled row still carries the check state of
			// its previous image.
			convertView.findViewById(R.id.iv_album_check).setVisibility(
					selected(item.getImagePath()) != null ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	@Override
	protected void onRestart1() {

	}

	@Override
	protected void onStart1() {

	}

	@Override
	protected void onResume1() {

	}

	@Override
	protected void onPause1() {

	}

	@Override
	protected void onStop1() {

	}

	@Override
	protected void onDestroy1() {

	}
}
