/*
 * Lists a user's ECG diagnosis records, either single tests or full-day tests depending on the
 * launching intent's action, and opens the detail screen for records a doctor has finished.
 * initData picks the request type, stores it in listType and posts it. onSuccess rebuilds mList
 * from the voList array with Gson and hands it to EcgDiaAdapter. The pull-down list drives two
 * ProgressWheel views by pull distance, both pull gestures re-run the same request, and request
 * start and finish spin and stop those wheels.
 */
package com.welsaro.guardian.ui.ecg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.EcgDiaAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.custom.listview.ProgressWheel;
import com.welsaro.guardian.custom.listview.PullDownListView;
import com.welsaro.guardian.custom.listview.PullDownListView.OnPullHeightChangeListener;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.vo.EcgDiagnosisVo;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 心电诊断记录
 */
public class EcgDiagnoseRecordUI extends BaseActivity implements RequestListener, OnPullHeightChangeListener {

	/**
	 * userId comes from the launching intent and is sent with each list request.
	 */
	private String userId, detectionTime;
	// 当前标题
	private TextView mTopTitle;
	// 左返回按钮
	private ImageView mBackBtn;
	// 最右边的按钮
	private ImageView mRightBtn;
	// 列表控件
	private PullDownListView mListView;
	// 列表数据
	private List<EcgDiagnosisVo> mList;
	/**
	 * Holds the same list instance as mList and is refreshed through updateList after each reply.
	 */
	private EcgDiaAdapter mAdapter;
	/**
	 * topView follows the header pull and bottomView the footer pull; both spin while a request
	 * runs.
	 */
	private ProgressWheel topView, bottomView;
	// 当前列表的请求类型，刷新时沿用
	private UrlType listType = UrlType.getOnceEcgDiagnoseList;

	@Override
	public void onActivityListener(Bundle savedInstanceState) {
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_ecgdia_record);

	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mListView = (PullDownListView) findViewById(R.id.lv_ecgdia_record);
		topView = (ProgressWheel) findViewById(R.id.eyeView);
		bottomView = (ProgressWheel) findViewById(R.id.progressView);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mListView.setOnPullHeightChangeListener(this);
		mListView.getListView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes mList directly, and any processState other than 1 or 2
						// is ignored.
						EcgDiagnosisVo vo = mList.get(position);
						switch (vo.getProcessState()) {
						case 1: // 病人提交
							MyToast.showToastShort(EcgDiagnoseRecordUI.this,
									"当前记录未诊断，无法查看详细信息");
							break;
						case 2: // 医生诊断结束
							Intent details = new Intent(
									EcgDiagnoseRecordUI.this,
									EcgDiagnoseDetailsUI.class);
							// The id is turned into a String because the detail screen reads it
							// with getStringExtra, which gives null for an extra of another type.
							details.putExtra("testId", "" + vo.getTestId());
							startActivity(details);
							break;
						default:
							break;
						}

					}

				});

	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		// 初始化数据
		mList = new ArrayList<EcgDiagnosisVo>();
		mAdapter = new EcgDiaAdapter(mList, this);
		mListView.getListView().setAdapter(mAdapter);
		// 初始化列表
		Intent intent = getIntent();
		String action = intent.getAction();
		// 按用户id查询
		userId = intent.getStringExtra("userId");
		// The action is compared with the two constants from EcgMainUI; with any other action no
		// request is made and the title stays as in the layout.
		if (action.equals(EcgMainUI.ACTION_ONCE_TEST)) {
			mTopTitle.setText("诊断记录");
			initList(UrlType.getOnceEcgDiagnoseList);
		} else if (action.equals(EcgMainUI.ACTION_FULLDAY_TEST)) {
			mTopTitle.setText("24小时诊断记录");
			listType = UrlType.getFullDayEcgDiagnoseList;
			initList(UrlType.getFullDayEcgDiagnoseList);
		}

	}

	/**
	 * Always asks for page 1 with up to 100 records, so refreshing and loading more both fetch the
	 * same first page.
	 */
	private void initList(UrlType url) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("detectionTime", detectionTime);
		params.put("pageNumber", "1");
		params.put("pageSize", "100");
		ServerRequest.requestPost(params, url, this, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		topView.spin();
		bottomView.spin();
	}

	@Override
	public void onFinish(UrlType urlType, Object tag) {
		topView.stopSpinning();
		bottomView.stopSpinning();
		mListView.pullUp();
	}

	@Override
	public void onSuccess(UrlType urlType, String resultStr,
			JSONObject resultObj, Object tag) {
		// The list is cleared before parsing, so each reply replaces the previous records rather
		// than adding to them; a missing voList leaves the list empty.
		mList.clear();
		if (UrlType.getOnceEcgDiagnoseList.equals(urlType)) {
			JSONArray jArray = resultObj.optJSONArray("voList");
			for (int i = 0; jArray != null && i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				Gson gson = new Gson();
				EcgDiagnosisVo vo = gson.fromJson(jObj.toString(),
						EcgDiagnosisVo.class);
				mList.add(vo);
			}
			// 刷新数据
			mAdapter.updateList(mList);
		} else if (UrlType.getFullDayEcgDiagnoseList.equals(urlType)) {
			JSONArray jArray = resultObj.optJSONArray("voList");
			for (int i = 0; jArray != null && i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				Gson gson = new Gson();
				EcgDiagnosisVo vo = gson.fromJson(jObj.toString(),
						EcgDiagnosisVo.class);
				mList.add(vo);
			}
			// 刷新数据
			mAdapter.updateList(mList);
		}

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
	public void onTopHeightChange(int headerHeight, int pullHeight) {
		float deltaY_progress;
		// Maps pull distance to wheel progress: the first half of the header height gives 0, the
		// second half rises linearly to 1, and any further pull is clamped. With headerHeight 200,
		// pullHeight 100 gives 0, 150 gives (0.75 - 0.5) / 0.5 = 0.5, and 250 gives 1.5, clamped
		// to 1.
		float progress = pullHeight / (float) headerHeight;

		if (progress < 0.5)
			deltaY_progress = 0;
		else
			deltaY_progress = (progress - 0.5f) / 0.5f;
		if (deltaY_progress > 1)
			deltaY_progress = 1;
		topView.setProgress(deltaY_progress);

	}

	@Override
	public void onBottomHeightChange(int footerHeight, int pullHeight) {
		float deltaY_progress;
		// Same mapping as the header, scaled by the footer height instead.
		float progress = pullHeight / (float) footerHeight;

		if (progress < 0.5)
			deltaY_progress = 0;
		else
			deltaY_progress = (progress - 0.5f) / 0.5f;
		if (deltaY_progress > 1)
			deltaY_progress = 1;
		bottomView.setProgress(deltaY_progress);
	}

	@Override
	public void onRefreshing() {
		// Reuses listType so a refresh repeats the same kind of list that initData chose.
		initList(listType);
	}

	@Override
	public void onLoading() {
		initList(listType);
	}
}
