/*
 * Builds the settings hub: four rows each open their own settings screen, and the back button
 * closes this one. findViewById fills the view fields that setListener and initData later use, so
 * both need it to have run first, or those fields are still null. initData also starts a highlight
 * over the profile row. Tapping inside that highlight hides it and replays a click on the row,
 * which onClick routes like a real tap. The RequestListener callbacks and lifecycle hooks are
 * empty, as this screen sends no request.
 */
package com.welsaro.guardian.ui.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.custom.materialshowcaseview.MaterialShowcaseView;
import com.welsaro.guardian.custom.materialshowcaseview.OnShowCaseClickListener;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;

import org.json.JSONObject;

/**
 * 设置界面
 *
 */
public class MyselfMainActivity extends BaseActivity implements RequestListener {

	private TextView mTopTitle;
	private ImageView mRightBtn;
	private ImageView mBackBtn;

	private RelativeLayout mInfo; // 资料设置
	private RelativeLayout mRing; // 铃声设置
	private RelativeLayout mPwd; // 修改密码
	private RelativeLayout mVersion; // 版本管理

	private String versionCode;
	/**
	 * Passed to singleUse in presentRctShowcaseView as the highlight's unique ID.
	 */
	private String SHOWCASE_ID3 = "fist simple setting";
	


	@Override
	public void onActivityListener(Bundle value) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_myself);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);

		mInfo = (RelativeLayout) findViewById(R.id.rl_myself_setInfo);
		mRing = (RelativeLayout) findViewById(R.id.rl_myself_setRing);
		mPwd = (RelativeLayout) findViewById(R.id.rl_myself_setPwd);
		mVersion = (RelativeLayout) findViewById(R.id.rl_myself_version);

	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);

		mInfo.setOnClickListener(this);
		mRing.setOnClickListener(this);
		mPwd.setOnClickListener(this);
		mVersion.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mTopTitle.setText("我的");
		mRightBtn.setVisibility(View.GONE);

		
		// Targets mInfo, so a tap that passes through the highlight reaches the same onClick
		// branch as tapping the profile row directly.
		presentRctShowcaseView(500,mInfo);

	}

	@Override
	public void onClick(View v) {

		Intent intent;
		// Dispatches on the clicked view's ID. Each row starts a new activity on top of this one,
		// so leaving that screen returns here.
		switch (v.getId()) {

		case R.id.topbar_leftBtn:
			finish();
			break;
		case R.id.rl_myself_setInfo: // 设置个人信息
			intent = new Intent(MyselfMainActivity.this,PersonalDataSettingActivituy.class);
			startActivity(intent);
			break;

		case R.id.rl_myself_setRing: // 设置铃声
			 intent = new Intent(MyselfMainActivity.this, RingToneSettingActivity.class);
			 startActivity(intent);
			break;

		case R.id.rl_myself_setPwd: // 修改密码
			 intent = new Intent(MyselfMainActivity.this, PwdResetActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_myself_version: // 版本信息
			 intent = new Intent(MyselfMainActivity.this, VersionsManageActivity.class);
			 startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private void presentRctShowcaseView(final int withDelay, final View view) {
		// The showcase is kept in a final local so that both listener methods below can hide it.
		final MaterialShowcaseView cVIew = new MaterialShowcaseView.Builder(MyselfMainActivity.this)
		.setTarget(view).setContentText("点击 进行修改")
				.setDelay(withDelay) 
				.singleUse(SHOWCASE_ID3) // provide a unique ID used to ensure it is only shown once
				.withRectangleShape(true) // use this method to specify that the taget should have a Rectangular shape
				.setDismissOnTouch(true)
				.setMaskColour(getResources().getColor(R.color.popup_bg))
				.show()
				;
		cVIew.setShowCaseClickListener(new OnShowCaseClickListener() {
			@Override
			public void onClick(int posX, int posY) {
				cVIew.hide();
				// Hides the highlight first, then replays a click on the target view, so the user
				// lands on the screen that row opens.
				view.callOnClick();
			}

			@Override
			public void onClick(View View) {
				// This other callback only hides the highlight and opens nothing.
				cVIew.hide();
			}
		});		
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

	}

	@Override
	public void onFinish(ServerRequest.UrlType urlType, Object obj) {

	}

	@Override
	public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response, Object obj) {

	}

	@Override
	public void onServerError(ServerRequest.UrlType urlType, int serverCode, String errorMsg, Object obj) {

	}

	@Override
	public void onConnectError(ServerRequest.UrlType urlType, int connectCode, String errorMsg, Throwable error, Object obj) {

	}

}
