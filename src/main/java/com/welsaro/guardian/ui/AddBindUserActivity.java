/*
 * Collects the account, password and remark of a person to bind to the current guardian. It checks
 * that none is empty, then posts them as a guardianBind request with this activity as the
 * RequestListener. The BaseActivity hooks fill the view fields in findViewById before setListener
 * and initData use them. initData adapts the top bar to the launching intent action, and keeps
 * that action so onSuccess can decide whether to set a result. A successful bind is pushed to
 * MainFragment through notifActivityListener before the activity closes.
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
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.ui.fragment.MainFragment;
import com.welsaro.guardian.util.MyDialogManager;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddBindUserActivity extends BaseActivity implements
		RequestListener {
	private ImageView mBackBtn, mRightBtn;
	private TextView mTopTitle, mSkip;
	private Button mBindBtn;
	private EditText mBindUserNum, mBindUserPwd, mBindRemark;

	/**
	 * action holds the launching intent's action for the whole lifetime of the screen and is read
	 * again in onSuccess; the other three fields are filled only in the register-then-bind branch.
	 */
	private String action, userName, userPassword, guardianUserId;

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_binduser);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mBindBtn = (Button) findViewById(R.id.btn_binding);
		mSkip = (TextView) findViewById(R.id.tv_skip);

		mBindUserNum = (EditText) findViewById(R.id.et_bind_userNum);
		mBindUserPwd = (EditText) findViewById(R.id.et_bind_userPwd);
		mBindRemark = (EditText) findViewById(R.id.et_bind_remark);
	}

	@Override
	protected void setListener() {
		mBindBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mSkip.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// getAction may be null; the literal-first equals calls below then fall through to the
		// plain add-bind branch.
		action = getIntent().getAction();
		if ("com.welsaro.regthractivity.action.addimmediately".equals(action)) {// 注册立即绑定
			mTopTitle.setText("立即绑定");
			mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
			mRightBtn.setVisibility(View.GONE);

			guardianUserId = getIntent().getStringExtra("guardianUserId");
			userName = getIntent().getStringExtra("userName");
			userPassword = getIntent().getStringExtra("userPassword");
		} else if ("com.welsaro.guardian.guide.adduser".equals(action)) {// 引导添加绑定
			mTopTitle.setText("添加绑定");
			mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
			mRightBtn.setVisibility(View.GONE);
			// Hiding skip here and in the else branch leaves it reachable only from the
			// register-then-bind flow, where it simply finishes the activity.
			mSkip.setVisibility(View.GONE);

			// Preset result for the guide flow: if the user leaves with back, the caller receives
			// 1002, and only a successful bind replaces it with RESULT_OK in onSuccess.
			setResult(1002);
		} else {// 添加绑定
			mTopTitle.setText("添加绑定");
			mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
			mRightBtn.setVisibility(View.GONE);
			mSkip.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_binding:
			bindUser();
			break;
		// Back and skip share one path, so closing without binding leaves whatever result initData
		// set.
		case R.id.topbar_leftBtn:
		case R.id.tv_skip:
			finish();
			break;
		}
	}

	/**
	 * 绑定用户的方法
	 */
	private void bindUser() {
		// Nothing is sent unless confirmInput returns true, so an empty field never reaches the
		// server.
		if (confirmInput()) {// 输入信息检查
			Map<String, String> params = new HashMap<String, String>();
			// The guardian id comes from the app-wide MyApp.curGuardian rather than from the
			// intent extras; appending "" turns it into its string form.
			params.put("guardianUserId", MyApp.curGuardian.getGuardianUserId()
					+ "");
			params.put("userName", mBindUserNum.getText().toString());
			params.put("userPassword", mBindUserPwd.getText().toString());
			params.put("remark", mBindRemark.getText().toString());

			// This call only starts the request; the outcome arrives later through the
			// RequestListener callbacks below.
			ServerRequest.requestPost(params, ServerRequest.UrlType.guardianBind, this, null);
		}
	}

	/**
	 * 输入信息检查
	 */
	private boolean confirmInput() {
		// Fields are checked in screen order and only the first empty one is reported; e.g. an
		// empty account and an empty password produce only the account prompt. The method returns
		// true only when all three fields hold text.
		if (TextUtils.isEmpty(mBindUserNum.getText().toString())) {
			MyToast.showToastLong(this, "请输入被绑定人账号");
		} else if (TextUtils.isEmpty(mBindUserPwd.getText().toString())) {
			MyToast.showToastLong(this, "请输入被绑定人密码");
		} else if (TextUtils.isEmpty(mBindRemark.getText().toString())) {
			MyToast.showToastLong(this, "她/他是您的？");
		} else {
			return true;
		}
		return false;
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
	public void onActivityListener(Bundle values) {
	}

	@Override
	public void onStart(UrlType urlType, Object object) {
		MyDialogManager.loadingDialog(this, "正在绑定");
	}

	@Override
	public void onFinish(UrlType urlType, Object object) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject data,
			Object object) {
		MyToast.showToastShort(this, "绑定成功");

		Bundle values = new Bundle();
		values.putString("action", "addGuardian");
		// optString returns an empty string for a missing key, so MainFragment always receives all
		// six entries plus the action "addGuardian".
		values.putString("userId", data.optString("userId"));
		values.putString("guardianBindId", data.optString("guardianBindId"));
		values.putString("userMobile", data.optString("userMobile"));
		values.putString("userTrueName", data.optString("userTrueName"));
		values.putString("remark", data.optString("remark"));
		values.putString("address", data.optString("address"));
		// 刷新动作
		notifActivityListener(MainFragment.class, values);

		// Only the guide flow replaces the preset 1002 result; the other flows finish without
		// setting a result here.
		if ("com.welsaro.guardian.guide.adduser".equals(action)) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onServerError(UrlType urlType, int code, String msg,
			Object object) {
		MyToast.showToastShort(this, msg);
	}

	@Override
	public void onConnectError(UrlType urlType, int code, String msg,
			Throwable e, Object object) {
		MyToast.showToastShort(this, msg);
	}

}
