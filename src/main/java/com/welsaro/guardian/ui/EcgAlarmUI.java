/*
 * Lists the ECG alarm messages for one user, read from the local message database, and lets the
 * user open each one. The user id comes from the launching intent. The same list object feeds both
 * the adapter and the click handler, so list positions line up with the rows shown. Tapping an
 * alarm marks it read and broadcasts a red-dot refresh. It then either opens the diagnosis details
 * screen or posts a diagnosis request, and that request's reply opens the ECG image screen.
 */
package com.welsaro.guardian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.chatlib.ChatOperationType;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.EcgAlarmAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.db.MessageDatabase;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.ui.ecg.EcgDiagnoseDetailsUI;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.MessageVo;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EcgAlarmUI extends BaseActivity implements View.OnClickListener, RequestListener {
	private ImageView mBackBtn, mRightBtn;
	private TextView mTopTitle;
	private ListView mListView;
	
	private EcgAlarmAdapter mAdapter;
	private ArrayList<MessageVo> mList;
	private String userId;
	
	@Override
	public void onActivityListener(Bundle value) {
		// Only the value refresh acts; any other value, or a missing key, leaves the list as it
		// is.
		String action = value.getString("toList");
		if("refresh".equals(action)){
			// mList is replaced together with the adapter data, so later clicks still index the
			// rows on screen.
			mList = MessageDatabase.getInstance().getAlarmList( userId);
			mAdapter.updateList(mList);
		}
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_ecg_alarm);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mListView = (ListView) findViewById(R.id.lv_ecgAlarm);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mList directly, which holds because mList is the list last
				// handed to the adapter.
				MessageVo msg = mList.get(position);
				MessageDatabase.getInstance().markMessageRead(msg.getMsgId(), true);
				
				Intent remindintent = new Intent();
				
				remindintent.setAction("com.welsaro.guardian.updateRedDot");
				Utils.sendLocalReceiver(remindintent);
				
				// A null business id cannot name a test, so no screen opens and a toast reports
				// it, though the message is already marked read.
				if(msg.getBusinessId()!=null){
					String testId = ""+msg.getBusinessId();
					// Doctor alarms open the details screen with the test id. Testing alarms fetch
					// the diagnosis first. Any other operation type does nothing further.
					if(msg.getOperationType() == ChatOperationType.ECG_ALARM_FROM_DOCOTR.getId()){
						Intent intent = new Intent(EcgAlarmUI.this, EcgDiagnoseDetailsUI.class);
						intent.putExtra("testId", testId);
						startActivity(intent);
					}else if(msg.getOperationType() == ChatOperationType.ECG_ALARM_FROM_TESTINT.getId()){
						initResult(testId);
					}
				}else{
					MyToast.showToastLong(EcgAlarmUI.this, "获取报警信息异常");
				}
			}
			
		});
	}
	private void initResult(String testId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("testId", testId);
		ServerRequest.requestPost(params, UrlType.getOneEcgDiagnose, this, null);		
	}
	@Override
	protected void initData() {
		mTopTitle.setText("心电警报");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);

		// userId must be set before initList, because the database query uses it.
		userId = getIntent().getStringExtra("userId");

		mRightBtn.setVisibility(View.GONE);

		initList();
	}

	private void initList() {
		mList = MessageDatabase.getInstance().getAlarmList( userId);
		mAdapter = new EcgAlarmAdapter(this, mList);
		mListView.setAdapter(mAdapter);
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

	@Override
	public void onStart(UrlType urlType, Object obj) {
		
	}

	@Override
	public void onFinish(UrlType urlType, Object obj) {
		
	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject response, Object obj) {
		// The only request sent from here is the diagnosis lookup, so the URL type is not checked.
		// A missing ecgDiagnoseVo object ends the handler silently.
		JSONObject jObj = response.optJSONObject("ecgDiagnoseVo");
		if(jObj!=null){
			String processTime = jObj.optString("processTime");
			String doctorName = jObj.optString("doctorName");
			String heartRate = jObj.optString("heartRate");
			String doctorSuggest = jObj.optString("doctorSuggest");
			
			String dataPath = jObj.optString("dataPath");
			// optLong yields 0 when a time field is absent, and the image screen then receives 0
			// for that bound.
			long startTime = jObj.optLong("startTime");
			long endTime = jObj.optLong("endTime");
			
			// Only a non-empty data path opens the image screen; an empty or missing one shows a
			// toast.
			if(!TextUtils.isEmpty(dataPath)){
				Utils.intentECGImageUI(EcgAlarmUI.this, dataPath, startTime, endTime);
			}else{
				MyToast.showToastLong(this, "获取心电地址失败");
			}
			
		}
	}

	@Override
	public void onServerError(UrlType urlType, int code, String errorMsg, Object obj) {
		MyToast.showToastLong(this, errorMsg);
	}

	@Override
	public void onConnectError(UrlType urlType, int code, String errorMsg, Throwable throwable, Object obj) {
		MyToast.showToastLong(this, errorMsg);
	}
	
}
