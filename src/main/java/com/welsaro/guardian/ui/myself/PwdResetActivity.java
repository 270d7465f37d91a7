/*
 * Changes the user's password. doSubmit checks the three fields in order and stops at the first
 * failure with a toast; otherwise it posts the old and new passwords with the user ID. The entered
 * values are kept in fields because onSuccess needs newPwd after the reply arrives. On success,
 * the screen updates the saved login password if the user chose to be remembered, then closes. On
 * a server or connection error, it shows the message and stays open so the user can try again.
 */
package com.welsaro.guardian.ui.myself;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.MySharedPrefs;
import com.welsaro.guardian.util.Utils;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @title 修改密码
 *
 */
public class PwdResetActivity extends BaseActivity implements RequestListener{

	private EditText mOldPwd; // 原密码
	private EditText mNewPwd;  // 新密码
	private EditText confirmPwd; // 确认新密码
	private TextView mSubmit;  // 提交

	private TextView mTopTitle;
	private ImageView mRightBtn;
	private ImageView mBackBtn;
	private String oldPwd;
	private String newPwd;
	private String conPwd;

	@Override
	public void onActivityListener(Bundle value) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_myself_setpwd);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);

		mOldPwd = (EditText) findViewById(R.id.et_org_pwd);
		mNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		confirmPwd = (EditText) findViewById(R.id.et_confirm_newpwd);

		mSubmit = (TextView) findViewById(R.id.tv_submit);

	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mSubmit.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mTopTitle.setText("修改密码");
		mRightBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.topbar_leftBtn:
			finish();

			break;
		case R.id.tv_submit:
			doSubmit();
			break;

		default:
			break;

		}
	}

	private void doSubmit() {

		oldPwd = mOldPwd.getText().toString();
		newPwd = mNewPwd.getText().toString();
		conPwd = confirmPwd.getText().toString();

		// The old password is only checked for being empty; the server decides whether it matches.
		if (TextUtils.isEmpty(oldPwd)) {
			MyToast.showToastShort(this, "原密码不能为空");
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			MyToast.showToastShort(this, "新密码不能为空");
			return;
		}

		 // Both bounds are inclusive: 6 and 12 characters pass, while 5 or 13 fail.
		 if (newPwd.length() < 6 || newPwd.length() > 12 ) {
			 MyToast.showToastShort(this, "请输入6-12位新密码");
			return;
		 }

		// Compared exactly. An empty confirmation can never equal the non-empty new password, so
		// it also fails here.
		if (!newPwd.equals(conPwd)) {
			MyToast.showToastShort(this, "确认密码与新密码不一致");
			return;
		}
		
		Map<String, String> params = new HashMap<>();
		params.put("oldPass", oldPwd);
		params.put("newPass", newPwd); 
		params.put("userId", "" + MyApp.curGuardian.getGuardianUserId());
	    ServerRequest.requestPost(params, ServerRequest.UrlType.newPassword_set, this, null);
		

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
	public void onStart(ServerRequest.UrlType urlType, Object obj) {
		// The dialog stays up until onFinish dismisses it.
		MyDialogManager.loadingDialog(this, "正在修改");
	}

	@Override
	public void onFinish(ServerRequest.UrlType urlType, Object obj) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response, Object obj) {
		MyToast.showToastShort(PwdResetActivity.this, "密码修改成功");
		// 记住密码时自动登录用新密码
		if (MySharedPrefs.readBoolean(this, "application", "user_remember")) {
			// Written only when user_remember is true, and encoded with Utils.stringEncode before
			// storing; otherwise no password is saved.
			MySharedPrefs.write(this, "application", "user_password", Utils.stringEncode(newPwd));
		}
		// The screen closes only on success; the error callbacks leave it open.
		finish();
	}

	@Override
	public void onServerError(ServerRequest.UrlType urlType, int serverCode, String errorMsg, Object obj) {
		MyToast.showToastShort(this, errorMsg);
	}

	@Override
	public void onConnectError(ServerRequest.UrlType urlType, int connectCode, String errorMsg, Throwable error, Object obj) {
		MyToast.showToastShort(this, errorMsg);
	}
	
	
	
}
