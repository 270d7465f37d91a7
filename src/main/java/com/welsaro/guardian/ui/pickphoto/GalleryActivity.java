/*
 * Shows one entry of Bimp.tempSelectBitmap, picked by the intent extra "ID", and lets the user
 * delete it from the shared list. The title is one-based, so ID 1 of three images reads "2/3".
 */
package com.welsaro.guardian.ui.pickphoto;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.util.pickphoto.Bimp;

/**
 * 查看一张已选的图片("ID"为其位置), 可删除
 */
public class GalleryActivity extends BaseActivity {

	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	private ImageView mImage;
	private TextView mDelBtn;

	/**
	 * Index into Bimp.tempSelectBitmap. It is 0 when the extra is missing, and the caller must
	 * pass an index within the list.
	 */
	private int mPosition;

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_gallery);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mImage = (ImageView) findViewById(R.id.iv_gallery);
		mDelBtn = (TextView) findViewById(R.id.tv_gallery_del);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mDelBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		mPosition = getIntent().getIntExtra("ID", 0);
		mTopTitle.setText((mPosition + 1) + "/" + Bimp.tempSelectBitmap.size());
		// Showing the entry may decode its thumbnail on first access.
		mImage.setImageBitmap(Bimp.tempSelectBitmap.get(mPosition).getBitmap());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gallery_del:
			// Removes by index, which shifts later entries down one place. The screen finishes at
			// once, so the old index is never used again.
			Bimp.tempSelectBitmap.remove(mPosition);
			finish();
			break;
		case R.id.topbar_leftBtn:
			finish();
			break;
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
