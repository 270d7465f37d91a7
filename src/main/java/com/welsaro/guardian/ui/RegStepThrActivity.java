/*
 * Final registration screen: takes the user record and verification code passed from step two,
 * checks the new password locally, and posts the full registration to the server. ServerRequest
 * reports back through the RequestListener callbacks, and onStart and onFinish bracket the request
 * with a loading dialog. On success it tells both earlier steps to close, hands the login screen
 * the new user name and password, and then finishes itself.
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
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.GuardianVo;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册第三步
 * @Description:设置密码
 */
public class RegStepThrActivity extends BaseActivity implements RequestListener{
	private ImageView mBackBtn,mRightBtn;
    private TextView mTopTitle;
	private EditText mPwd,mConPwd;
	private Button mRegBtn;
	/**
	 * Verification code typed in step two, read from the "authCode" extra and sent again as
	 * verificationCode in the registration request.
	 */
	private String authCode;
	/**
	 * User name, mobile, real name and identity card collected earlier, read from the serializable
	 * "newUser" extra; regist and onSuccess read it without a null check, so this screen must be
	 * started with that extra.
	 */
	private GuardianVo newGuardianVo;
	
	
	/**
	 * Action value placed in the bundle sent to LoginActivity after a successful registration,
	 * alongside the new user name and password.
	 */
	public static final String ACTION_ADDIMMEDIATELY="com.welsaro.regthractivity.action.addimmediately";

	@Override
	public void onActivityListener(Bundle value) {
		
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_reg_thr);
	}

	@Override
	protected void findViewById() {
		mBackBtn=(ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn=(ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle=(TextView) findViewById(R.id.topbar_title_textView);
		mPwd=(EditText) findViewById(R.id.et_reg_pwd);
		mConPwd=(EditText) findViewById(R.id.et_reg_conpwd);
		mRegBtn=(Button) findViewById(R.id.btn_regist);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mRegBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mTopTitle.setText("注册");
		mRightBtn.setVisibility(View.GONE);
		
		newGuardianVo=(GuardianVo) getIntent().getSerializableExtra("newUser");
		authCode=getIntent().getStringExtra("authCode");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			regist();
			break;
		case R.id.topbar_leftBtn:
			finish();
			break;
		}
	}


	
	/**
	 * 注册 功能
	 */
	private void regist() {
		// Length is checked first: a 5-character password stops here, while a 6- to 12-character
		// one moves on to the confirmation checks.
		if(mPwd.getText().toString().length()<6||mPwd.getText().toString().length()>12) {
			MyToast.showToastShort(this, "请输入6到12为用户密码");
		}else {
			// An empty confirmation gets its own prompt before the equality test, so the mismatch
			// message appears only when both fields hold text.
			if(TextUtils.isEmpty(mConPwd.getText().toString()))
				MyToast.showToastShort(this, "请验证密码");
			else if(!mPwd.getText().toString().equals(mConPwd.getText().toString())) {
				MyToast.showToastShort(this, "两次输入的密码不一致");
			}else {
			// The password is taken from the main field, which by this point is known to equal the
			// confirmation.
			Map<String, String> params=new HashMap<String, String>();
			params.put("userName", newGuardianVo.getUserName());
			params.put("userPassword", mPwd.getText().toString());
			params.put("userMobile", newGuardianVo.getUserMobile());
			// The device identifier comes from Utils.getMacAddress, and the source is fixed to
			// ANDROID for every request from this screen.
			params.put("machineCode", Utils.getMacAddress());
			params.put("userSource", "ANDROID");
			params.put("verificationCode", authCode);
			params.put("userTrueName", newGuardianVo.getUserTrueName());
			params.put("userIdentityCard", newGuardianVo.getUserIdentityCard());
			
			// No tag is passed, so the callbacks can tell requests apart only by urlType; this
			// screen sends only the register type.
			ServerRequest.requestPost(params, UrlType.register, this, null);
			}
			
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
		MyDialogManager.loadingDialog(this, "正在注册");
	}

	@Override
	public void onFinish(UrlType urlType, Object tag) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String desc, JSONObject data,
			Object tag) {
		data.optString("guardianUserId");
		
		// The success toast asks the user to log in.
		MyToast.showToastShort(this, "注册成功，请登陆");
		 //通知前两步注册界面，自己寿命到头了
		Bundle bundle = new Bundle();
		// The same bundle goes to both earlier steps; its "finish" action is what
		// RegStepTwoActivity.onActivityListener checks before closing itself.
		bundle.putString("userName", newGuardianVo.getUserName());
		bundle.putString("userPassword", mPwd.getText().toString());
        bundle.putString("action", "finish");
        notifActivityListener(RegStepTwoActivity.class, bundle);
        notifActivityListener(RegStepOneActivity.class, bundle);
       
        
        
        //通知登录界面
		Bundle bundle2 = new Bundle();
		// The login screen gets a separate bundle carrying ACTION_ADDIMMEDIATELY, which sets this
		// message apart from the "finish" message sent to the earlier steps.
		bundle2.putString("userName", newGuardianVo.getUserName());
		bundle2.putString("userPassword", mPwd.getText().toString());
        bundle2.putString("action", ACTION_ADDIMMEDIATELY);
        notifActivityListener(LoginActivity.class, bundle2);
        
        // This screen finishes only after the password has been copied into both bundles.
        finish();

	}

	@Override
	public void onServerError(UrlType urlType, int returnCode, String desc,
			Object tag) {
		// Server-side rejections show the server's own description text.
		MyToast.showToastShort(this, desc);
	}

	@Override
	public void onConnectError(UrlType urlType, int connectErrorCode,
			String connectErrorDesc, Throwable throwable, Object tag) {
		// Connection failures show a fixed network-error message instead of the error detail.
		MyToast.showToastShort(this, "网络连接异常");
	}

}
