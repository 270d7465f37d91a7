/*
 * Landing screen for a monitored user's multi-parameter data. initData copies the user's details
 * from the launching intent's extras into fields, shows the name, phone and round avatar, and sets
 * up the top bar. Tapping the record row opens MultiRecordUI, forwarding only the userId, and the
 * back button finishes the screen.
 */
package com.welsaro.guardian.ui.multi;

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
 * 多参首页
 */
public class MultiMainUI extends BaseActivity {
	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;

	// 基本信息
	private ImageView mIcon;
	private TextView mUserPhone;
	private TextView mUserName;
	private RelativeLayout rl;

	/**
	 * Kept as a string so it can be forwarded unchanged to MultiRecordUI, which reads it with
	 * getStringExtra.
	 */
	private String userId;
	// 绑定ID
	private String guardianBindId;
	private String remark;
	private String userPhone;
	private String iconUri;
	private String userTrueName;

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_multi_main);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);

		mIcon = (ImageView) findViewById(R.id.iv_ecg_icon);
		mUserPhone = (TextView) findViewById(R.id.tv_ecg_userPhoneNum);
		mUserName = (TextView) findViewById(R.id.tv_ecg_userName);
		rl = (RelativeLayout) findViewById(R.id.rl_multi_log);
	}

	@Override
	protected void setListener() {
		// The back button and the record row share onClick, which switches on the view id.
		mBackBtn.setOnClickListener(this);
		rl.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		guardianBindId = intent.getStringExtra("guardianBindId");
		remark = intent.getStringExtra("remark");

		userPhone = intent.getStringExtra("userPhone");
		userTrueName = intent.getStringExtra("userTrueName");
		iconUri = intent.getStringExtra("headImage");

		// 头像
		if (!TextUtils.isEmpty(iconUri)) {
			MyApp.displayRoundImage(mIcon, iconUri);
		}

		mTopTitle.setText("多参监测");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);

		// Missing phone or name extras come back as null, which TextView shows as empty text.
		mUserPhone.setText(userPhone);
		mUserName.setText(userTrueName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			finish();
			break;
		case R.id.rl_multi_log:
			// 查看记录
			Intent i = new Intent(this, MultiRecordUI.class);
			i.putExtra("userId", userId);
			startActivity(i);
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
