/*
 * Shows the settings for one bound person, identified by the userId, guardianBindId, remark and
 * ecgAlerm extras. It sends three kinds of change to the server: a new remark through a dialog,
 * the ECG alarm switch, and unbinding. Each change is a ServerRequest with this activity as
 * listener, and onSuccess tells them apart by UrlType. Successful changes are passed on with
 * notifActivityListener so BindUserDetailsActivity, and for remarks also MainFragment, can
 * refresh. The alarm state lives in the static ALARM_SWITCH, which initData sets and setEcgSwitch
 * flips before its request goes out.
 */
package com.welsaro.guardian.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class BindDetailsSettingActivity extends BaseActivity implements
		RequestListener, android.view.View.OnClickListener {
	private ImageView mBackBtn, mRightBtn, mAlarmSwitch;
	private RelativeLayout mWho, mAlarm, mEcg;
	private TextView mTopTitle, mUnwrap, mWhoText;

	/**
	 * Static, so the value is shared by every instance and outlives the activity; initData
	 * overwrites it each time the screen opens.
	 */
	public static boolean ALARM_SWITCH = true;

	private String userId, remark, guardianBindId;

	/**
	 * Kept so the remark dialog can be dismissed from onSuccess once the server accepts the new
	 * name.
	 */
	private AlertDialog dialog;
	private TextView dialogTitle;

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_details_setting);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mWhoText = (TextView) findViewById(R.id.tv_detailsSetting_who);
		mWho = (RelativeLayout) findViewById(R.id.rl_detailsSetting_who);
		mAlarm = (RelativeLayout) findViewById(R.id.rl_detailsSetting_alarm);
		mAlarmSwitch = (ImageView) findViewById(R.id.iv_alarm_switch);
		mEcg = (RelativeLayout) findViewById(R.id.rl_detailsSetting_ecg);
		mUnwrap = (TextView) findViewById(R.id.tv_unwrap);
		// Hidden rows cannot receive clicks, so the listeners set on mAlarm and mEcg only take
		// effect if these rows are shown again.
		mEcg.setVisibility(View.GONE);//隐藏报警是否开启
		mAlarm.setVisibility(View.GONE);//隐藏实时心电设置界面
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mWho.setOnClickListener(this);
		mAlarm.setOnClickListener(this);
		mEcg.setOnClickListener(this);
		mUnwrap.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		mTopTitle.setText("设置");

		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		guardianBindId = intent.getStringExtra("guardianBindId");
		remark = intent.getStringExtra("remark");
		mWhoText.setText(remark);
		//设置是否开启报警
		if ("Y".equalsIgnoreCase(intent.getStringExtra("ecgAlerm"))) {
			ALARM_SWITCH = true;
			mAlarmSwitch.setImageResource(R.drawable.switch_on);
		} else {
			// Any value other than "Y" in any letter case, including a missing extra, turns the
			// alarm off, and the switch image is then left as the layout defines it.
			ALARM_SWITCH = false;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_detailsSetting_who://设置被监护人备注名
			// The dialog receives userId and this listener; its request comes back to onSuccess as
			// updateGuardianBindRemark, with the new name as the tag object.
			dialog = MyDialogManager.setRemarkDialog(BindDetailsSettingActivity.this, userId, this);// 设置备注名
			break;
		case R.id.rl_detailsSetting_ecg://设置开启报警
			setEcgSwitch();
			break;
		case R.id.tv_unwrap:
			unwrapUser();
			break;
		case R.id.topbar_leftBtn:
			finish();
			break;
		}
	}

	/**
	 * 设置报警是否开启
	 */
	private void setEcgSwitch() {
		// The flag is flipped before the request is sent, and onSuccess draws the switch image
		// from the flipped value; e.g. starting at true, the request carries "N" and a success
		// shows switch_off.
		if (ALARM_SWITCH) {//报警开启时
			ALARM_SWITCH = false;
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("guardianUserId", MyApp.curGuardian.getGuardianUserId()
					+ "");
			params.put("ecgAlerm", "N");

			ServerRequest.requestPost(params, ServerRequest.UrlType.updateGuardianBindEcgAlarm, this, null);
		} else {//报警关闭时
			ALARM_SWITCH = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("guardianUserId", MyApp.curGuardian.getGuardianUserId()
					+ "");
			params.put("ecgAlerm", "Y");

			ServerRequest.requestPost(params, ServerRequest.UrlType.updateGuardianBindEcgAlarm, this, null);
		}

	}

	/**
	 * 解除绑定
	 */
	private void unwrapUser() {
		Map<String, String> params = new HashMap<String, String>();
		// Unbinding needs only guardianBindId, which came from the intent extras.
		params.put("guardianBindId", guardianBindId);

		ServerRequest.requestPost(params, ServerRequest.UrlType.guardianUnwrap, this, null);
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
		// The same loading text is shown for all three request kinds, including unbinding.
		MyDialogManager.loadingDialog(this, "正在修改");
	}

	@Override
	public void onFinish(UrlType urlType, Object object) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject data,
			Object object) {

		// The three request kinds share these callbacks, so the UrlType decides which branch runs;
		// any other type is ignored.
		if (ServerRequest.UrlType.guardianUnwrap.equals(urlType)) {// 解除绑定成功
			MyToast.showToastShort(this, "解除绑定成功");

			Bundle values = new Bundle();
			values.putString("action", "unwrap");
			values.putString("guardianBindId", guardianBindId);
			notifActivityListener(BindUserDetailsActivity.class, values);
			finish();
		} else if (ServerRequest.UrlType.updateGuardianBindRemark
				.equals(urlType)) {
			// The new remark comes back as the request's tag.
			remark = object.toString();
			mWhoText.setText(remark + "");

			// The null check covers a result arriving when no dialog was opened from this
			// instance.
			if (dialog != null) {
				dialog.dismiss();
			}
			// The same bundle goes to both listeners, so each receives only the action
			// "updateGuardian" and has to reload its own data.
			Bundle b = new Bundle();
			b.putString("action", "updateGuardian");
			// 刷新动作
			notifActivityListener(BindUserDetailsActivity.class, b);
			notifActivityListener(MainFragment.class, b);
			MyToast.showToastShort(this, msg);
		} else if (ServerRequest.UrlType.updateGuardianBindEcgAlarm
				.equals(urlType)) {
			if (ALARM_SWITCH) {
				mAlarmSwitch.setImageResource(R.drawable.switch_on);
			} else {
				mAlarmSwitch.setImageResource(R.drawable.switch_off);
			}

			// Unlike a remark change, an alarm change is reported only to BindUserDetailsActivity.
			Bundle b = new Bundle();
			b.putString("action", "updateGuardian");
			// 刷新动作
			notifActivityListener(BindUserDetailsActivity.class, b);
		}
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
