/*
 * Runs the first step of password recovery: the user enters a phone number, requests a
 * verification code, then submits the number and code to the server. A successful submission opens
 * the reset screen with the returned guardian user id. Requesting a code starts a 30-second
 * countdown on the code button. The countdown runs on a Timer whose ticks are posted to the UI
 * thread. This activity receives every server reply as the request listener.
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
import com.welsaro.guardian.enu.SendAuthCodeType;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.Utils;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity implements RequestListener {
	private EditText mFindPhone, mConfirNum;
	private Button mConfirmBtn, mNextBtn;
	private ImageView mBackBtn, mRightBtn;
	private TextView mTopTitle;
	
	/**
	 * Seconds left in the code cooldown; reset to 30 on each new request and lowered once per
	 * timer tick.
	 */
	private int count = 30;
	private Timer mTimer;
	private TimerTask mTimerTask;
	
	@Override
	public void onActivityListener(Bundle value) {
		// A bundle whose action is finish closes this screen.
		if(value.getString("action").equals("finish")){
			finish();
		}
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_findpwd);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mFindPhone = (EditText) findViewById(R.id.et_find_phoneNum);
		mConfirNum = (EditText) findViewById(R.id.et_find_confirmNum);
		mConfirmBtn = (Button) findViewById(R.id.btn_getConfirm);
		mNextBtn = (Button) findViewById(R.id.btn_find_nextStep);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		mTopTitle.setText("密码找回");
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getConfirm:
			getAuthCode();
			break;
		case R.id.btn_find_nextStep:
			nextStep();
			break;
		case R.id.topbar_leftBtn:
			finish();
			break;
		}
	}

	private void nextStep() {
		// Only emptiness is checked here; the phone format check applies only to code requests.
		if(TextUtils.isEmpty(mFindPhone.getText().toString())){
			MyToast.showToastShort(this, "请输入手机号");
		}else if(TextUtils.isEmpty(mConfirNum.getText().toString())){
			MyToast.showToastShort(this, "请输验证码");
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userMobile", mFindPhone.getText().toString());
			params.put("verificationCode", mConfirNum.getText().toString());
			ServerRequest.requestPost(params, UrlType.retrievePassword, this, null);
		}
	}

	private void getAuthCode() {
		// The number must be 11 digits starting with 13, 15, 17 or 18, where 15 cannot be followed
		// by 4. So 13812345678 passes and 15412345678 fails.
		if(!mFindPhone.getText().toString().matches("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$")){
			MyToast.showToastShort(this, "请检查填写手机号");
		}else{
			// The cooldown starts before the request is sent, so the button is locked whatever the
			// server answers.
			getCoolDown();
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobileNumber", mFindPhone.getText().toString());
			params.put("macAddress", Utils.getIMEI(MyApp.mContext));
			params.put("sysType", "g");
			params.put("sendAuthCodeType", SendAuthCodeType.RETRIEVEPASSWORD.getCode());
			ServerRequest.requestGet(params, UrlType.send_authCode, this, null);
		}
	}
	private void getCoolDown(){
		count = 30;
		// Cancelling the old timer keeps two countdowns from driving the button at once.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				// The tick runs on a timer thread, so the button changes are posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Trace from a count of 30: the first tick, at once, shows 30 and disables
						// the button. After the tick that shows 1 comes a tick at 0 that restores
						// the button and stops the timer, so the lock lasts about 30 seconds.
						if (count>0) {
							mConfirmBtn.setText("" + count);
							mConfirmBtn.setClickable(false);
						} else {
							mConfirmBtn.setText("重新获取");
							mConfirmBtn.setClickable(true);
							mTimer.cancel();
						}
						count--;
					}
				});
			}
		};
		// Zero delay shows the first number at once, then one tick follows each second.
		mTimer.schedule(mTimerTask, 0, 1000);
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
		// Stops the countdown so no ticks touch the button after destroy.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onStart(UrlType urlType, Object obj) {
		// The same loading dialog appears for code requests as for the reset submission; onFinish
		// dismisses it.
		MyDialogManager.loadingDialog(this, "正在找回密码");
	}

	@Override
	public void onFinish(UrlType urlType, Object obj) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject response, Object obj) {
		// Only the reset submission moves on; a sent code needs no action beyond the countdown
		// already running.
		if(urlType.equals(UrlType.retrievePassword)){
			// 找回密码
			MyDialogManager.dismissProgressDialog();
			String guardianUserId = response.optString("guardianUserId");
			
			Intent intent = new Intent(this, ResetPwdActivity.class);
			intent.putExtra("guardianUserId", guardianUserId);
			startActivity(intent);
		}else if(urlType.equals(UrlType.send_authCode)){
			// 发送验证码
			
		}
	}

	@Override
	public void onServerError(UrlType urlType, int code, String errorMsg, Object obj) {
		MyToast.showToastShort(this, errorMsg);
	}

	@Override
	public void onConnectError(UrlType urlType, int code, String errorMsg, Throwable throwable, Object obj) {
		MyToast.showToastShort(this, errorMsg);
	}

}
