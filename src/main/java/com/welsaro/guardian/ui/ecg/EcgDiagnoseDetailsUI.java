/*
 * Shows one ECG diagnosis: initData reads the testId extra and posts it as getOneEcgDiagnose, and
 * the RequestListener callbacks fill the screen from the reply. A loading dialog is shown in
 * onStart and dismissed in onFinish. onSuccess stores dataPath, startTime and endTime in fields,
 * and the ECG row's click handler later passes them to the image viewer. Until a reply with a
 * non-empty dataPath arrives, that click only shows a toast.
 */
package com.welsaro.guardian.ui.ecg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.Utils;
import com.evnolor.util.MyToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 诊断记录详情
 */
public class EcgDiagnoseDetailsUI extends BaseActivity implements RequestListener {

	/**
	 * testId comes from the launching intent; dataPath, startTime and endTime are filled only by
	 * onSuccess and read by onClick.
	 */
	private String testId, dataPath;
	private long startTime, endTime;

	// 当前标题
	private TextView mTopTitle;
	// 左返回按钮
	private ImageView mBackBtn;
	// 最右边的按钮
	private ImageView mRightBtn;
	// 提交日期
	private TextView mSubDate;
	// 提交时间
	private TextView mSubTime;
	// 诊断日期
	private TextView mDiaDate;
	// 诊断时间
	private TextView mDiaTime;
	// 查看心电
	private RelativeLayout mEcg;
	// 心率
	private TextView mEcgRate;
	// 诊断结果
	private TextView mEcgResult;
	// 主治医生
	private TextView mEcgDoc;
	private String createTime;

	@Override
	public void onActivityListener(Bundle savedInstanceState) {
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_ecgdia_details);
	}

	/**
	 * Binds the top bar and detail views; setListener, initData and the reply handlers dereference
	 * these fields, so this must have run before them.
	 */
	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mSubDate = (TextView) findViewById(R.id.tv_ecgDetails_subDate);
		mSubTime = (TextView) findViewById(R.id.tv_ecgDetails_subTime);
		mDiaDate = (TextView) findViewById(R.id.tv_ecgDetails_diaDate);
		mDiaTime = (TextView) findViewById(R.id.tv_ecgDetails_diaTime);
		mEcg = (RelativeLayout) findViewById(R.id.rl_watch_ecg);
		mEcgRate = (TextView) findViewById(R.id.tv_ecgDetails_diaRate);
		mEcgResult = (TextView) findViewById(R.id.tv_ecgDetails_diaRes);
		mEcgDoc = (TextView) findViewById(R.id.tv_ecgDetails_diaDoc);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mEcg.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		mTopTitle.setText("诊断详情");
		// getStringExtra returns null when the extra is missing or is not a String, which is why
		// the record list passes the id as a String.
		Intent intent = getIntent();
		testId = intent.getStringExtra("testId");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		initResult();

	}

	/**
	 * Posts the id alone with no tag; the reply comes back to this activity through onSuccess,
	 * onServerError or onConnectError.
	 */
	private void initResult() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("testId", testId);
		ServerRequest.requestPost(params, UrlType.getOneEcgDiagnose, this, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_watch_ecg:
			// dataPath is empty both before the reply arrives and when the reply lacks the key,
			// since optString returns an empty string for a missing key.
			if (!TextUtils.isEmpty(dataPath)) {
				Utils.intentECGImageUI(this, dataPath, startTime, endTime);
			} else {
				MyToast.showToastLong(this, "获取心电地址失败");
			}

			break;
		case R.id.topbar_leftBtn:
			finish();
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
		MyDialogManager.loadingDialog(this, "正在加载");

	}

	@Override
	public void onFinish(UrlType urlType, Object tag) {
		MyDialogManager.dismissProgressDialog();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onSuccess(UrlType urlType, String resultStr,
			JSONObject resultObj, Object tag) {
		// A reply without an ecgDiagnoseVo object makes every field show the load-failure text
		// instead.
		JSONObject jObj = resultObj.optJSONObject("ecgDiagnoseVo");
		if (jObj != null) {
			String createTime = jObj.optString("createTime");
			String processTime = jObj.optString("processTime");
			String doc = jObj.optString("doctorName");
			String rate = jObj.optString("heartRate");
			String doctorSuggest = jObj.optString("doctorSuggest");
			// These three are stored before the dates are parsed, so the ECG link works even if
			// the parsing below fails; optLong yields 0 for a missing key.
			dataPath = jObj.optString("dataPath");
			startTime = jObj.optLong("startTime");
			endTime = jObj.optLong("endTime");
			// 解析日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			// Both times must match the yyyy-MM-dd HH:mm:ss pattern. If either fails, including an
			// empty string from a missing key, the exception skips every setText call, so doctor,
			// result and heart rate also keep their layout text. Each parsed time is shown split
			// into an MM/dd date and an HH:mm time.
			try {
				Date date1 = sdf.parse(createTime);
				Date date2 = sdf.parse(processTime);
				mSubDate.setText(sdf1.format(date1));
				mSubTime.setText(sdf2.format(date1));
				mDiaDate.setText(sdf1.format(date2));
				mDiaTime.setText(sdf2.format(date2));
				mEcgDoc.setText(doc);
				mEcgResult.setText(doctorSuggest);
				mEcgRate.setText(rate);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			mSubDate.setText("加载数据失败");
			mSubTime.setText("加载数据失败");
			mDiaDate.setText("加载数据失败");
			mDiaTime.setText("加载数据失败");
			mEcgDoc.setText("加载数据失败");
			mEcgResult.setText("加载数据失败");
			mEcgRate.setText("加载数据失败");
		}
	}

	@Override
	public void onServerError(UrlType urlType, int SerRepCode,
			String SerRepMsg, Object tag) {
		// A server-side error shows its message and closes the screen, whereas a connection error
		// below only shows the message and leaves the screen open.
		MyToast.showToastShort(this, SerRepMsg);
		finish();
	}

	@Override
	public void onConnectError(UrlType urlType, int disCode,
			String disCodeMsg, Throwable error, Object tag) {
		MyToast.showToastShort(this, disCodeMsg);
	}
}
