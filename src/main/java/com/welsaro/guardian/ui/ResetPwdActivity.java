/*
 * Password-reset screen: takes the guardianUserId extra, validates the new password and its
 * confirmation, and posts the change to the server. A loading dialog is shown between onStart and
 * onFinish. On success the screen finishes and sends a "finish" action to FindPwdActivity, while
 * errors are shown as toasts.
 */
package com.welsaro.guardian.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:填写新密码
 */
public class ResetPwdActivity extends BaseActivity implements RequestListener{
	private ImageView mBackBtn,mRightBtn;
    private TextView mTopTitle;
    private Button mVerifyBtn;
    private EditText mNewPwd,mConfirmNewPwd;
    /**
     * newPwd and confirmPwd are refreshed from the fields on every tap, while guardianUserId is
     * set once in initData.
     */
    private String newPwd,confirmPwd,guardianUserId;

	@Override
	public void onActivityListener(Bundle value) {
		
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_findpwd_reset);
	}

	@Override
	protected void findViewById() {
		mBackBtn=(ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn=(ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle=(TextView) findViewById(R.id.topbar_title_textView);
		mVerifyBtn=(Button) findViewById(R.id.btn_reset_verify);
		mNewPwd=(EditText) findViewById(R.id.et_reset_newPwd);
		mConfirmNewPwd=(EditText) findViewById(R.id.et_reset_confirmNewPwd);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mVerifyBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		
		// The user id comes from the caller's intent extra and is sent unchanged with the new
		// password.
		guardianUserId=getIntent().getStringExtra("guardianUserId");
		mTopTitle.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_verify:
			resetPwd();
			break;
		case R.id.topbar_leftBtn:
			finish();
			break;
		}
	}

	/**
	 * 发送 修改密码请求
	 */
	private void resetPwd() {
		newPwd=mNewPwd.getText().toString();
		confirmPwd=mConfirmNewPwd.getText().toString();
		// Checks run in this order: empty new password, empty confirmation, length 6 to 12, then
		// equality. For example, "abc" entered twice fails the length check, while "abcdef" and
		// "abcdeg" pass the length check but fail the match.
		if(TextUtils.isEmpty(newPwd)) {
			MyToast.showToastShort(this, "请输入6~12位新密码密码");
		}else if(TextUtils.isEmpty(confirmPwd)) {
			MyToast.showToastShort(this, "请确认新密码");
		}else if((newPwd.length()<6)||(mNewPwd.getText().toString().length()>12)) {
			MyToast.showToastShort(this, "请输入6~12位密码");
		}else if(!newPwd.equals(confirmPwd)) {
			MyToast.showToastShort(this, "两次输入的密码不一致");
		}else {
			Map<String, String> params=new HashMap<String, String>();
			// Only the new password and the user id are sent; the confirmation is checked locally
			// and never transmitted.
			params.put("newPassWord", newPwd);
			params.put("guardianUserId", guardianUserId);
			ServerRequest.requestPost(params, UrlType.retrievePasswordUpdate, this, null);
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
	public void onStart(UrlType urlType, Object tag) {
		MyDialogManager.loadingDialog(this, "正在修改密码");
	}

	@Override
	public void onFinish(UrlType urlType, Object tag) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String desc, JSONObject data,
			Object tag) {
		
		// After closing itself, the screen passes FindPwdActivity the same "finish" action that
		// the registration screens use to close themselves.
		finish();
		Bundle bundle=new Bundle();
		bundle.putString("action", "finish");
		notifActivityListener(FindPwdActivity.class, bundle);
		
	}

	@Override
	public void onServerError(UrlType urlType, int returnCode, String desc,
			Object tag) {
		// Server failures show the server's description, while connection failures show a fixed
		// message.
		MyToast.showToastShort(this, desc);
	}

	@Override
	public void onConnectError(UrlType urlType, int connectErrorCode,
			String connectErrorDesc, Throwable throwable, Object tag) {
		MyToast.showToastShort(this, "网络连接异常");
	}

}
