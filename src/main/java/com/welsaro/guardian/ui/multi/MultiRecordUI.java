/*
 * Fetches a user's multi-parameter records from the server and lists them under a header row,
 * opening MultiDetailsUI for a tapped record. initData prepares an empty mList shared with
 * MultiAdapter and calls initList, which posts a searchMultParamers request with this activity as
 * the listener. onStart shows a loading dialog, and onSuccess parses each entry of "voList" into a
 * MultiVo and appends it. onFinish dismisses the dialog, and either error callback toasts the
 * message.
 */
package com.welsaro.guardian.ui.multi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.MultiAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.MultiVo;
import com.evnolor.util.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多参检测记录
 */
public class MultiRecordUI extends BaseActivity implements RequestListener {
	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	private ListView mListView;
	private MultiAdapter mAdapter;
	/**
	 * The same list object is given to MultiAdapter. It is only appended to in onSuccess and then
	 * passed back through updateList.
	 */
	private List<MultiVo> mList;
	private String userId;
	private String searchDate;

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_record);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mListView = (ListView) findViewById(R.id.lv_record);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 位置0是表头，没有对应的记录
				if (position < 1) {
					return;
				}
				Intent intent = new Intent(MultiRecordUI.this,
						MultiDetailsUI.class);
				// Positions are offset by the header: tapping position 3 opens mList item 2, and 3
				// is also sent as the num that MultiDetailsUI displays.
				intent.putExtra("curMulti", mList
						.get(position - 1));
				intent.putExtra("num", position);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void initData() {
		mTopTitle.setText("多参检测记录");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		userId = getIntent().getStringExtra("userId");
		searchDate = sdf.format(date);

		mList = new ArrayList<MultiVo>();
		mAdapter = new MultiAdapter(mList, this);
		// The header is added before setAdapter, which platform versions before Android 4.4
		// require. It also shifts every record down by one position.
		mListView
				.addHeaderView(View.inflate(this, R.layout.layout_multilist_title, null));
		mListView.setAdapter(mAdapter);
		initList();
	}

	private void initList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// Passing this as the listener routes the outcome to the callbacks at the end of this
		// class.
		ServerRequest.requestPost(params, ServerRequest.UrlType.searchMultParamers, this,
				null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			finish();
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

	// ------------------请求结果----------------------------
	@Override
	public void onStart(ServerRequest.UrlType urlType, Object obj) {
		MyDialogManager.loadingDialog(this, "正在获取多参检测记录");
	}

	@Override
	public void onFinish(ServerRequest.UrlType urlType, Object obj) {
		// Closes the loading dialog opened in onStart.
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(ServerRequest.UrlType urlType, String code, JSONObject jsonObj,
			Object obj) {
		// 获取多参检测记录
		JSONArray voList = jsonObj.optJSONArray("voList");
		if (voList != null && voList.length() > 0) {
			for (int i = 0; i < voList.length(); i++) {
				JSONObject jObj = voList.optJSONObject(i);
				MultiVo vo = new MultiVo();
				// The opt getters do not throw on missing keys: absent ints become 0 and absent
				// strings become empty, and MultiDetailsUI then shows both as "--".
				vo.setBreathe(jObj.optInt("breathe"));
				vo.setCreateTime(jObj.optString("createTime"));
				vo.setHeartRate(jObj.optInt("heartRate"));
				vo.setHeighVoltagge(jObj.optInt("heighVoltagge"));
				vo.setLastTime(jObj.optString("lastTime"));
				vo.setLowVoltage(jObj.optInt("lowVoltage"));
				vo.setMultParamersId(jObj.optInt("multParamersId"));
				vo.setTemperature(jObj.optString("temperature"));
				vo.setUserId(jObj.optInt("userId"));
				vo.setBloodOxygen(jObj.optString("bloodOxygen"));
				// Records are appended in server order. initList runs only from initData here, so
				// a single load does not duplicate rows.
				mList.add(vo);
			}
			mAdapter.updateList(mList);
		}
	}

	@Override
	public void onServerError(ServerRequest.UrlType urlType, int statusCode,
			String errorMessage, Object obj) {
		// The server's error text is shown as-is, and the list keeps whatever it already held.
		MyToast.showToastLong(this, errorMessage);
	}

	@Override
	public void onConnectError(ServerRequest.UrlType urlType, int statusCode,
			String errorMessage, Throwable error, Object obj) {
		MyToast.showToastLong(this, errorMessage);
	}
}
