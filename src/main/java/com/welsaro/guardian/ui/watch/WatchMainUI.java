/*
 * Shows the monitored user passed in by intent extras and opens the detection record or report
 * screen for that user. initData reads all the extras once and fills the header. Only userId is
 * forwarded to the next screens, under the same "userId" key for both.
 */
package com.welsaro.guardian.ui.watch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;

/**
 * 手表监测主页面: 被监护人的头像、电话、姓名，进入检测记录和检测报告
 */
public class WatchMainUI extends BaseActivity {

	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	private ImageView mIcon;
	private TextView mUserPhone;
	private TextView mUserName;
	/**
	 * These rows lead to the record and report screens.
	 */
	private RelativeLayout rl1, rl2;

	/**
	 * All of these values come from the starting intent in initData.
	 */
	private String userId, guardianBindId, remark, userPhone, userTrueName, iconUri;

	@Override
	public void onActivityListener(Bundle bundle) {
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_watch_main);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mIcon = (ImageView) findViewById(R.id.iv_ecg_icon);
		mUserPhone = (TextView) findViewById(R.id.tv_ecg_userPhoneNum);
		mUserName = (TextView) findViewById(R.id.tv_ecg_userName);
		rl1 = (RelativeLayout) findViewById(R.id.rl_watch_record);
		rl2 = (RelativeLayout) findViewById(R.id.rl_watch_report);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		guardianBindId = intent.getStringExtra("guardianBindId");
		remark = intent.getStringExtra("remark");
		userPhone = intent.getStringExtra("userPhone");
		userTrueName = intent.getStringExtra("userTrueName");
		// The avatar URI arrives under the key "headImage", not "iconUri".
		iconUri = intent.getStringExtra("headImage");
		// The round avatar is loaded only for a non-empty URI; otherwise the image set in the
		// layout stays.
		if (!TextUtils.isEmpty(iconUri)) {
			MyApp.displayRoundImage(mIcon, iconUri);
		}
		mTopTitle.setText("手表监测");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		mUserPhone.setText(userPhone);
		mUserName.setText(userTrueName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			finish();
			break;
		case R.id.rl_watch_record:
			// Both destinations get only userId, under the key "userId", and nothing else from
			// this screen.
			Intent record = new Intent(this, DetectionRecordDetailsUI.class);
			record.putExtra("userId", userId);
			startActivity(record);
			break;
		case R.id.rl_watch_report:
			Intent report = new Intent(this, DetectionReportUI.class);
			report.putExtra("userId", userId);
			startActivity(report);
			break;
		default:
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
