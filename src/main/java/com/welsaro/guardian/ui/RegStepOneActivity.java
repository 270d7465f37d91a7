/*
 * First registration step: checks the phone number and the name, builds a GuardianVo from the
 * form, and requests a verification code for the phone. The request callbacks show a loading
 * dialog, dismiss it, and on success open step two with the GuardianVo as the newUser extra.
 * Errors show a toast and keep the user here. Another screen can close this one by sending
 * onActivityListener a bundle whose action is finish.
 */
package com.welsaro.guardian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.GuardianVo;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册第一步
 * @Description:输入手机号、姓名、身份证号，发送验证码
 */
public class RegStepOneActivity extends BaseActivity implements RequestListener {
	private ImageView mBackBtn, mRightBtn;
	private TextView mTopTitle;
	private EditText mPhoneNum, mTrueName, mIdCard;
	private Button mNext;
	/**
	 * Rebuilt on each valid tap on next and read in onSuccess, so it holds the latest submitted
	 * form.
	 */
	private GuardianVo newGuardianVo;

	@Override
	public void onActivityListener(Bundle value) {
		// Other actions are ignored.
		String action = value.getString("action");
		if ("finish".equals(action)) {
			finish();
		}
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_reg_one);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mPhoneNum = (EditText) findViewById(R.id.et_reg_phoneNum);
		mTrueName = (EditText) findViewById(R.id.et_reg_trueName);
		mIdCard = (EditText) findViewById(R.id.et_reg_idCard);
		mNext = (Button) findViewById(R.id.btn_nextStep);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mNext.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mTopTitle.setText("注册");
		mRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nextStep:
			String phone = mPhoneNum.getText().toString();
			// Accepts 11 digits starting with 13, 15 (third digit not 4), 17 or 18; e.g.
			// 13812345678 passes and 15412345678 fails.
			if (!phone.matches("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$")) {
				MyToast.showToastShort(this, "请检查填写手机号");
			} else if (TextUtils.isEmpty(mTrueName.getText().toString())) {
				MyToast.showToastShort(this, "请输入您的姓名");
			} else {
				newGuardianVo = new GuardianVo();
				newGuardianVo.setUserMobile(phone);
				// The phone number doubles as the user name.
				newGuardianVo.setUserName(phone);
				newGuardianVo.setUserTrueName(mTrueName.getText().toString());
				// Only the name is required; the ID card number is sent as typed, even when empty.
				newGuardianVo.setUserIdentityCard(mIdCard.getText().toString());
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobileNumber", phone);
				// The device IMEI, read through the app context, is sent under the key macAddress.
				params.put("macAddress", Utils.getIMEI(MyApp.mContext));
				// No tag object is passed, so the callbacks receive null as obj.
				ServerRequest.requestGet(params, UrlType.send_authCode, this, null);
			}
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

	@Override
	public void onStart(UrlType urlType, Object obj) {
		MyDialogManager.loadingDialog(this, "正在发送验证码");
	}

	@Override
	public void onFinish(UrlType urlType, Object obj) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject response, Object obj) {
		// Step two receives the form data; this screen is not finished and stays underneath.
		Intent intent = new Intent(this, RegStepTwoActivity.class);
		intent.putExtra("newUser", newGuardianVo);
		startActivity(intent);
	}

	@Override
	public void onServerError(UrlType urlType, int code, String errorMsg, Object obj) {
		MyToast.showToastShort(this, errorMsg);
	}

	@Override
	public void onConnectError(UrlType urlType, int code, String errorMsg, Throwable throwable, Object obj) {
		MyToast.showToastShort(this, "网络连接异常");
	}
}
