/*
 * Screen showing a monitored person's position, from latitude and longitude strings passed as
 * intent extras, with a back button that closes it. The overrides fill BaseActivity's hooks;
 * initData uses the views looked up in findViewById, so it depends on that hook having run first.
 */
package com.welsaro.guardian.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;

/**
 * 被监护人位置: 显示经纬度
 */
public class BindUserMultyLoctionUI extends BaseActivity {
	private ImageView mBackBtn, mRightBtn;
	private TextView mTopTitle, mLat, mLon;

	@Override
	public void onActivityListener(Bundle value) {
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_multy_location);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mLat = (TextView) findViewById(R.id.tv_location_lat);
		mLon = (TextView) findViewById(R.id.tv_location_lon);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		mTopTitle.setText("位置");
		String lat = getIntent().getStringExtra("lat");
		String lon = getIntent().getStringExtra("lon");
		// Both values are needed; if either is missing or empty, only the placeholder message
		// appears, in the latitude field.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
			mLat.setText("暂获取不到当前位置");
		} else {
			// The labels are fixed as north and east; the strings are shown as given, signs
			// included.
			mLat.setText("北纬：" + lat);
			mLon.setText("东经：" + lon);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
