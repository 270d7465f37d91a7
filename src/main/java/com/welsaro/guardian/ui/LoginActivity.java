/*
 * Signs a guardian in with a phone number and password. The credentials are typed, restored from
 * saved preferences, or handed over in a bundle. Every path goes through login, which checks for
 * empty fields and posts the credentials. On success the user record is stored in MyApp and in
 * preferences, the chat login starts and MainUI opens. The remember checkbox decides whether the
 * encoded credentials are kept for the next launch. The first_login flag written here sends later
 * launches from the splash screen straight to this screen.
 */
package com.welsaro.guardian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.chat.ChatUtils;
import com.welsaro.guardian.custom.AnimCheckBox;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.MySharedPrefs;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.GuardianVo;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements RequestListener, AnimCheckBox.OnCheckedChangeListener {
	private Button mLoginBtn;
	private EditText mNumberEdit, mPwdEdit;
	private TextView mRegisterText, mForgetPwdText;
	private AnimCheckBox mCheckBox;

	/**
	 * userName and userPwd hold the last credentials sent to login, which onSuccess saves. action
	 * holds the value from the most recent bundle.
	 */
	private String userName, userPwd,action;
	private boolean isRemember = true;
	private GuardianVo mGuardian;

	@Override
	public void onActivityListener(Bundle value) {
		action = value.getString("action");
		// A bundle with this action supplies credentials for an immediate login, and the stored
		// action is later passed on to MainUI.
		if("com.welsaro.regthractivity.action.addimmediately".equals(action)){
			userName = value.getString("userName");
			userPwd = value.getString("userPassword");
			login(userName, userPwd);
		}
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_login);
	}

	@Override
	protected void findViewById() {
		mLoginBtn = (Button) findViewById(R.id.btn_login);
		mNumberEdit = (EditText) findViewById(R.id.et_userNum);
		mPwdEdit = (EditText) findViewById(R.id.et_userPwd);
		mRegisterText = (TextView) findViewById(R.id.tv_register);
		mCheckBox = (AnimCheckBox) findViewById(R.id.cb_remeberMe);
		mForgetPwdText = (TextView) findViewById(R.id.tv_forgetPwd);
	}

	@Override
	protected void setListener() {
		mLoginBtn.setOnClickListener(this);
		mRegisterText.setOnClickListener(this);
		mForgetPwdText.setOnClickListener(this);
		mPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					userName = mNumberEdit.getText().toString();
					userPwd = mPwdEdit.getText().toString();
					login(userName, userPwd);
				}
				// Returning false lets the editor's default done handling run as well.
				return false;
			}
		});

		mCheckBox.setOnCheckedChangeListener(this);
		
	}

	@Override
	protected void initData() {
		isRemember = MySharedPrefs.readBoolean(this, "application", "user_remember");
		mCheckBox.setChecked(isRemember);
		// With remember on and both saved values non-empty, login starts without a tap.
		if (isRemember) {
			userName = Utils.stringDecode(MySharedPrefs.readString(this, "application", "user_name"));
			userPwd = Utils.stringDecode(MySharedPrefs.readString(this, "application", "user_password"));
			mNumberEdit.setText(userName);
			mPwdEdit.setText(userPwd);
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
				login(userName, userPwd);
			}
		}
		// Written on every open of this screen; the splash screen reads it to skip the welcome
		// screen.
		MySharedPrefs.writeBoolean(this, "application", "first_login",true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			userName = mNumberEdit.getText().toString();
			userPwd = mPwdEdit.getText().toString();
			login(userName, userPwd);
			break;
		case R.id.tv_register:
			Intent intent = new Intent(this, RegStepOneActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forgetPwd:
			intent = new Intent(this, FindPwdActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void login(String userName, String userPwd) {
		if (TextUtils.isEmpty(userName)) {
			MyToast.showToastShort(this, "请输入您的手机号");
		} else if (TextUtils.isEmpty(userPwd)) {
			MyToast.showToastShort(this, "请输入您的密码");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", userName);
			params.put("userPassword", userPwd);
			// The reply comes back to onStart, onSuccess, onFinish or an error callback of this
			// activity.
			ServerRequest.requestPost(params, UrlType.login, this, null);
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
	protected void onDestroy1() {}

	@Override
	public void onStart(UrlType urlType, Object obj) {
		MyDialogManager.loadingDialog(this, "正在登陆");
	}

	@Override
	public void onFinish(UrlType urlType, Object obj) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject response, Object obj) {
		JSONObject userObject = response.optJSONObject("userVO");
		
		// The parsed user record is kept app-wide in MyApp.curGuardian.
		MyApp.curGuardian = Utils.parseToGuardian(userObject);
		
		// With remember off, the saved name and password are blanked, so the next launch neither
		// fills the fields nor logs in automatically.
		if (isRemember) {
			MySharedPrefs.writeBoolean(this, "application", "user_remember", isRemember);
			MySharedPrefs.write(this, "application", "user_name", Utils.stringEncode(userName));
			MySharedPrefs.write(this, "application", "user_password", Utils.stringEncode(userPwd));
		}else{
			MySharedPrefs.write(this, "application", "user_name", "");
			MySharedPrefs.write(this, "application", "user_password", "");
		}
		
		// The full user JSON is stored encoded whether or not remember is on.
		MySharedPrefs.write(this, "application", "guardian", Utils.stringEncode(userObject.toString()));

		ChatUtils.loginChat();
		
		Intent intent = new Intent(this, MainUI.class);
		// Only the bundle-driven login passes its action on as the intent action.
		if ("com.welsaro.regthractivity.action.addimmediately".equals(action)){
			intent.setAction(action);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onServerError(UrlType urlType, int code, String errorMsg, Object obj) {
		MyToast.showToastLong(this, errorMsg);
	}

	@Override
	public void onConnectError(UrlType urlType, int code, String errorMsg, Throwable throwable, Object obj) {
		// Connection errors prefix the message with a network-error text, unlike server errors.
		MyToast.showToastLong(this, "网络连接异常" + errorMsg);
	}

	@Override
	public void onChange(boolean checked) {
		// The choice is saved at once, so it holds even if the login does not succeed.
		isRemember = checked;
		MySharedPrefs.writeBoolean(this, "application", "user_remember", isRemember);
	}

}
