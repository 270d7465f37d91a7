/*
 * Remote-outpatient menu for one bound patient. initData copies the patient's details from the
 * launching intent and shows the name, the phone number and, when a headImage URL is present, a
 * round avatar. The four option rows and the back button share a single onClick, which builds a
 * new Intent on each tap. Row 1 opens OutPatientOrderUI with a BindUserDetailsVo. Row 2 opens
 * SelectExpertUI. Rows 3 and 4 open OutPatientRecorderUI with a video or text action plus the
 * userId, which that screen uses to choose its title and endpoint.
 */
package com.welsaro.guardian.ui.outpatient;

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
import com.welsaro.guardian.vo.BindUserDetailsVo;

/**
 * 远程门诊主菜单
 *显示用户信息及门诊功能选项
 *
 */
public class OutpatientMainUI extends BaseActivity implements View.OnClickListener{
	private ImageView mBackBtn,mRightBtn,mIcon;
	private TextView mTopTitle,mUserName,mUserPhone;
	
	private RelativeLayout rl1,rl2,rl3,rl4;
	/**
	 * These values are read from intent extras in initData, and onClick uses userId and
	 * userTrueName when it starts other screens.
	 */
	private String userId,guardianBindId,remark,userPhone,userTrueName,iconUri;

	@Override
	public void onActivityListener(Bundle savedInstanceState) {
		
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_outpatient_main);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		
		mIcon = (ImageView) findViewById(R.id.iv_ecg_icon);
		mUserPhone = (TextView) findViewById(R.id.tv_ecg_userPhoneNum);
		mUserName = (TextView) findViewById(R.id.tv_ecg_userName);
		
		rl1 = (RelativeLayout) findViewById(R.id.rl_op_1);
		rl2 = (RelativeLayout) findViewById(R.id.rl_op_2);
		rl3 = (RelativeLayout) findViewById(R.id.rl_op_3);
		rl4 = (RelativeLayout) findViewById(R.id.rl_op_4);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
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
		
		// The avatar is loaded only when the extra holds a non-empty URL, so a missing or empty
		// value leaves the layout's default image in place.
		if(!TextUtils.isEmpty(iconUri))
			MyApp.displayRoundImage(mIcon, iconUri);
		
		mTopTitle.setText("远程门诊");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		
		mUserPhone.setText(userPhone);
		mUserName.setText(userTrueName);
		
		
	}

	@Override
	public void onClick(View v) {
		// A new intent is built on every tap, so no extras or action carry over between taps; the
		// back button case leaves it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_op_1:
			intent.setClass(this, OutPatientOrderUI.class);
			BindUserDetailsVo vo = new BindUserDetailsVo();
			// userId must be a decimal string. For example, "1024" becomes 1024, while a null or
			// non-numeric extra makes parseInt throw NumberFormatException.
			vo.setUserId(Integer.parseInt(userId));
			vo.setUserTrueName(userTrueName);
			// The value object is passed as an intent extra, so BindUserDetailsVo must be
			// Parcelable or Serializable.
			intent.putExtra("bindUserDetails", vo);
			startActivity(intent);
			break;
		case R.id.rl_op_2:
			intent.setClass(this, SelectExpertUI.class);
			startActivity(intent);
			break;
		case R.id.rl_op_3://视频门诊记录
			intent.setClass(this, OutPatientRecorderUI.class);
			// This action string must match the one OutPatientRecorderUI checks exactly; otherwise
			// that screen sends no request.
			intent.setAction("outpatient.action.vedio");
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		case R.id.rl_op_4://文字门诊记录
			intent.setClass(this, OutPatientRecorderUI.class);
			intent.setAction("outpatient.action.text");
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		case R.id.topbar_leftBtn:
			finish();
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
