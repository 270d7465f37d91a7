/*
 * Shows the current guardian's profile from MyApp.curGuardian and opens PhoneNumberResetActivity
 * from the phone row. setListener and onResume1 both use the views bound in findViewById, so that
 * binding must happen first. initData only sets up the top bar, and every profile field is filled
 * in onResume1.
 */
package com.welsaro.guardian.ui.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.vo.GuardianVo;

/**
 * 资料设置: 显示监护人的资料，手机号一行进入更改手机号
 */
public class PersonalDataSettingActivituy extends BaseActivity {

	private TextView mTopTitle;
	private ImageView mRightBtn;
	private ImageView mBackBtn;

	private TextView mName;
	private TextView mPhone;
	private TextView mSex;
	private TextView mIdCard;
	private TextView mAddress;
	private RelativeLayout mPhoneRow; // 更改手机号

	@Override
	public void onActivityListener(Bundle value) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_myself_personal);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);

		mName = (TextView) findViewById(R.id.tv_personal_name);
		mPhone = (TextView) findViewById(R.id.tv_personal_phone);
		mSex = (TextView) findViewById(R.id.tv_personal_sex);
		mIdCard = (TextView) findViewById(R.id.tv_personal_idCard);
		mAddress = (TextView) findViewById(R.id.tv_personal_address);
		// The whole phone row is the click target, not just the number text.
		mPhoneRow = (RelativeLayout) findViewById(R.id.rl_personal_phone);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mPhoneRow.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mTopTitle.setText("资料设置");
		mRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes this screen; the phone row starts the reset screen without finishing this
		// one, so this screen resumes when the user comes back.
		case R.id.topbar_leftBtn:
			finish();
			break;
		case R.id.rl_personal_phone:
			startActivity(new Intent(this, PhoneNumberResetActivity.class));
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

	/**
	 * 每次回到本界面都重新显示，更改手机号后显示新号码
	 */
	@Override
	protected void onResume1() {
		// MyApp.curGuardian must already be set when this screen resumes, because every getter
		// below is called on it directly.
		GuardianVo guardian = MyApp.curGuardian;
		mName.setText(guardian.getUserTrueName());
		mPhone.setText(guardian.getUserMobile());
		mSex.setText(guardian.getUserSex());
		mIdCard.setText(guardian.getUserIdentityCard());
		// The parts are joined with no separator, and a null part appears as the text "null"; for
		// example, province "A", city "B" and detail "C" show as "ABC".
		mAddress.setText(guardian.getUserAddressProvince() + guardian.getUserAddressCity()
				+ guardian.getUserAddressDetail());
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
