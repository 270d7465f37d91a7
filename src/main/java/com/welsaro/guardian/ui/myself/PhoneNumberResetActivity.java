/*
 * Changes the account's mobile number in two steps. getAuthCode checks the typed number, starts a
 * countdown on the send button and asks the server for a code. doSubmit then checks the number
 * again, needs a non-empty code and posts both with the user ID. Both requests report back to this
 * activity, which shows a loading dialog while each runs and a toast with the server's text
 * afterwards. Only a successful change request copies the number into MyApp.curGuardian, and
 * onDestroy1 cancels the countdown's Timer.
 */
package com.welsaro.guardian.ui.myself;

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
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.Utils;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 更改手机号
 * 
 */
public class PhoneNumberResetActivity extends BaseActivity implements View.OnClickListener, RequestListener {

	private TextView mTopTitle;
	private ImageView mRightBtn;
	private ImageView mBackBtn;

	private EditText mNewPhone;
	private EditText mConfirNum;
	private Button mConfirmBtn;
	private Button mSubmit;

	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Seconds left on the send button. getCoolDown resets it, and each tick decreases it on the UI
	 * thread.
	 */
	private int count = 59;
	private Intent mIntent;

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_myself_changephone);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mNewPhone = (EditText) findViewById(R.id.et_phoneNum);
		mConfirNum = (EditText) findViewById(R.id.et_confirmNum);

		mConfirmBtn = (Button) findViewById(R.id.btn_getConfirm);
		mSubmit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		mTopTitle.setText("资料设置");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.topbar_leftBtn:
			finish();
			break;

		case R.id.btn_getConfirm:

			getAuthCode();
			break;

		case R.id.btn_submit:

			doSubmit();
			break;

		default:
			break;
		}

	}

	private void doSubmit() {
		String phone = mNewPhone.getText().toString();
		// 手机号码规则
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(phone);
		if (!m.matches()) {
			MyToast.showToastShort(this, "请检查填写手机号");
			return;
		}

		// Only emptiness is checked here; whether the code is right is left to the server.
		if (TextUtils.isEmpty(mConfirNum.getText().toString())) {
			MyToast.showToastShort(this, "请填写验证码");
			return;
		}
		
		Map<String, String> params = new HashMap<>();
		// The numeric ID is turned into text by concatenation, because params holds only strings.
		params.put("guardianUserId", "" + MyApp.curGuardian.getGuardianUserId());
		params.put("userMobile", mNewPhone.getText().toString());
		params.put("verificationCode", mConfirNum.getText().toString());
		ServerRequest.requestPost(params, ServerRequest.UrlType.updateUserMobile, this, null);
		
	}

	private void getAuthCode() {
		String phone = mNewPhone.getText().toString();
		// 手机号码规则
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(phone);
		if (!m.matches()) {
			MyToast.showToastShort(this, "请检查填写手机号");
			return;
		}

		// The countdown starts before the request is sent, so the button stays locked whatever the
		// reply is.
		getCoolDown();
		
		Map<String, String> params = new HashMap<>();
		params.put("mobileNumber", mNewPhone.getText().toString());
		// Sends the value from Utils.getIMEI under the macAddress key, together with a fixed
		// sysType and the UPDATEMOBILE code type.
		params.put("macAddress", Utils.getIMEI(MyApp.mContext));
		params.put("sysType", "g");
		params.put("sendAuthCodeType", SendAuthCodeType.UPDATEMOBILE.getCode());
	    ServerRequest.requestGet(params, ServerRequest.UrlType.send_authCode, this, null);	
	}

	/**
	 * Disables the send button for about 59 seconds. Ticks run every 1000 ms starting at once and
	 * show 59, 58 ... 1. At the 60th tick the count is 0, so the retry label returns, the button
	 * becomes clickable and the timer cancels itself.
	 */
	private void getCoolDown() {

		// 每次重新开始倒计时
		count = 59;
		// Cancels any earlier Timer first, so the old one stops ticking before a new one takes
		// over the button.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {

				// TimerTask runs on the Timer's background thread, so the button and count are
				// only touched inside runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (count > 0) {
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
		// Stops the countdown so that no tick tries to change the button after the screen is
		// destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onStart(ServerRequest.UrlType urlType, Object obj) {
		// Shown for both the code request and the change request; onFinish removes it.
		MyDialogManager.loadingDialog(this,"正在提交");
	}

	@Override
	public void onFinish(ServerRequest.UrlType urlType, Object obj) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response, Object obj) {
		MyToast.showToastLong(this, msg);
		// A successful code request only shows the message. A successful change request also
		// updates the cached user with the number currently in the field.
		if (ServerRequest.UrlType.updateUserMobile.equals(urlType)) {
			MyApp.curGuardian.setUserMobile(mNewPhone.getText().toString());
		}
	}

	@Override
	public void onServerError(ServerRequest.UrlType urlType, int serverCode, String errorMsg, Object obj) {
			MyToast.showToastLong(this, errorMsg);
	}

	@Override
	public void onConnectError(ServerRequest.UrlType urlType, int connectCode, String errorMsg, Throwable error, Object obj) {
		MyToast.showToastLong(this, errorMsg);
	}


}
