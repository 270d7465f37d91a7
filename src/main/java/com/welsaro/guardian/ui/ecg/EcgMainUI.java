/*
 * Entry screen for one monitored user's ECG data. It shows the user's name, phone and round avatar
 * from the intent extras, and it routes taps on its rows to the record, diagnosis and heart-rate
 * screens. Each row passes only userId on. The record and diagnosis rows also set ACTION_ONCE_TEST
 * or ACTION_FULLDAY_TEST, which the receiving screen uses to choose its list. The request and
 * scroll listener methods are all empty.
 */
package com.welsaro.guardian.ui.ecg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.custom.scrollview.SpringScrollView;
import com.welsaro.guardian.custom.scrollview.SpringScrollView.OnScrollListener;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest.UrlType;

import org.json.JSONObject;

/**
 * 心电主页面
 */
public class EcgMainUI extends BaseActivity implements RequestListener, OnScrollListener {

	/**
	 * Filled from the launching intent in initData; only userId is forwarded to the next screens,
	 * while the phone, name and avatar fill the header.
	 */
	private String userId, guardianBindId, remark, userPhone, userTrueName, iconUri;
	// 动作
	public static String ACTION_ONCE_TEST = "com.welsaro.guardian.test.ecgonce";
	/**
	 * Together with ACTION_ONCE_TEST above, these are the actions EcgDiagnoseRecordUI compares
	 * against to pick the single-test or full-day request.
	 */
	public static String ACTION_FULLDAY_TEST = "com.welsaro.guardian.test.ecgfullday";

	// 当前标题
	private TextView mTopTitle;
	// 左返回按钮
	private ImageView mBackBtn;
	// 最右边的按钮
	private ImageView mRightBtn;
	// 用户名
	private TextView mUserName;
	// 头像
	private ImageView mIcon;
	// 用户电话
	private TextView mUserPhone;
	private SpringScrollView sc;

	/**
	 * rl1 and rl2 open detection records, rl3 and rl4 open diagnosis records, and rl5 opens
	 * heart-rate stats; the once and full-day split follows their ids.
	 */
	private RelativeLayout rl1, rl2,rl3,rl4,rl5;

	@Override
	public void onActivityListener(Bundle savedInstanceState) {
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_ecg_main);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mIcon = (ImageView) findViewById(R.id.iv_ecg_icon);
		mUserPhone = (TextView) findViewById(R.id.tv_ecg_userPhoneNum);
		mUserName = (TextView) findViewById(R.id.tv_ecg_userName);
		sc = (SpringScrollView) findViewById(R.id.myScroll);

		rl1 = (RelativeLayout) findViewById(R.id.rl_ecg_once);
		rl2 = (RelativeLayout) findViewById(R.id.rl_ecg_24);
		
		rl3 = (RelativeLayout) findViewById(R.id.rl_ecgdia_once);
		rl4 = (RelativeLayout) findViewById(R.id.rl_ecgdia_24);
		
		rl5 = (RelativeLayout) findViewById(R.id.rl_ecg_rate);
		
		// 隐藏24小时相关入口
		rl2.setVisibility(View.GONE);
		// The full-day rows for records and diagnoses are hidden. Their listeners are still set,
		// but a GONE view receives no taps, so those onClick branches run only if the rows are
		// shown again.
		rl4.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
		sc.setOnScrollListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		guardianBindId = intent.getStringExtra("guardianBindId");
		remark = intent.getStringExtra("remark");
		userPhone = intent.getStringExtra("userPhone");
		userTrueName = intent.getStringExtra("userTrueName");
		iconUri = intent.getStringExtra("headImage");
		// The avatar is loaded only for a non-empty headImage extra; otherwise the layout's image
		// stays.
		if (!TextUtils.isEmpty(iconUri)) {
			MyApp.displayRoundImage(mIcon, iconUri);
		}
		mTopTitle.setText("心电监测");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		mUserPhone.setText(userPhone);
		mUserName.setText(userTrueName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			finish();
			break;
		case R.id.rl_ecg_once:
			// The same action constants lead to EcgDetectingRecordUI here and to
			// EcgDiagnoseRecordUI below, so the action alone tells each record screen which kind
			// of test to list.
			Intent once = new Intent(this, EcgDetectingRecordUI.class);
			once.setAction(ACTION_ONCE_TEST);
			once.putExtra("userId", userId);
			startActivity(once);
			break;
		case R.id.rl_ecg_24:
			Intent fullday = new Intent(this, EcgDetectingRecordUI.class);
			fullday.setAction(ACTION_FULLDAY_TEST);
			fullday.putExtra("userId", userId);
			startActivity(fullday);
			break;
		case R.id.rl_ecgdia_once:
			Intent once_dia = new Intent(this, EcgDiagnoseRecordUI.class);
			once_dia.setAction(ACTION_ONCE_TEST);
			once_dia.putExtra("userId", userId);
			startActivity(once_dia);
			break;
		case R.id.rl_ecgdia_24:
			Intent fullday_dia = new Intent(this, EcgDiagnoseRecordUI.class);
			fullday_dia.setAction(ACTION_FULLDAY_TEST);
			fullday_dia.putExtra("userId", userId);
			startActivity(fullday_dia);
			break;
		case R.id.rl_ecg_rate: // 心率统计
			// The stats screen gets no action, only userId.
			Intent rate = new Intent(this, EcgStatsUI.class);
			rate.putExtra("userId", userId);
			startActivity(rate);
			break;
		default:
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
	public void onStart(UrlType urlType, Object tag) {
	}

	@Override
	public void onFinish(UrlType urlType, Object tag) {
	}

	@Override
	public void onSuccess(UrlType urlType, String resultStr,
			JSONObject resultObj, Object tag) {
	}

	@Override
	public void onServerError(UrlType urlType, int SerRepCode,
			String SerRepMsg, Object tag) {
	}

	@Override
	public void onConnectError(UrlType urlType, int disCode,
			String disCodeMsg, Throwable error, Object tag) {
	}

	@Override
	public void onScroll(int scrollY) {
	}
}
