/*
 * Shows one patient's text or video outpatient appointment records, depending on the action of the
 * intent that opened it. initData reads that action to set the title, binds an adapter to the
 * shared mList, then calls initList, which posts userId, searchDate and the current guardian's id
 * to the endpoint that matches the action. The reply arrives through the RequestListener
 * callbacks: onStart shows a loading dialog and onFinish dismisses it. onSuccess turns each
 * "recordList" entry into an OpRecordVo with Gson, appends it to mList, refreshes the adapter and
 * shows the empty-state layout when mList has no rows.
 */
package com.welsaro.guardian.ui.outpatient;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.OpRecordAdapter;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.OpRecordVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门诊——文字/视频门诊预约记录
 * 
 *
 */
public class OutPatientRecorderUI extends BaseActivity implements RequestListener{
	private ImageView mBackBtn,mRightBtn;
	private TextView mTopTitle;
	private ListView recordList;
	/**
	 * The adapter and onSuccess share this one list: records are appended to it rather than
	 * replacing it.
	 */
	private List<OpRecordVo> mList;
	private RelativeLayout listState;
	/**
	 * action holds either "outpatient.action.text" or "outpatient.action.vedio", and this choice
	 * sets both the title and the request endpoint.
	 */
	private String searchDate,userId,action;
	private OpRecordAdapter mAdapter;

	@Override
	public void onActivityListener(Bundle savedInstanceState) {
		
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_outpatient_record);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		
		recordList = (ListView) findViewById(R.id.lv_vedioOP_record);
		
		listState = (RelativeLayout) findViewById(R.id.rl_list_state);
		
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos is used directly as an index into mList, which the adapter was built on.
				if(mList.get(pos).getStatus()==1){
					
				}
			}
		});
	}

	@Override
	protected void initData() {
		// initData uses views assigned in findViewById, so those views must be bound before it
		// runs.
		action = getIntent().getAction();
		if("outpatient.action.text".equals(action)){
			mTopTitle.setText("文字门诊预约记录");
		}else if("outpatient.action.vedio".equals(action)){
			mTopTitle.setText("视频门诊预约记录");
		}
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		userId = getIntent().getStringExtra("userId");
		// The adapter is built on the empty list before the request is sent, so onSuccess only
		// needs to append rows and call updateList.
		mList = new ArrayList<OpRecordVo>();
		mAdapter = new OpRecordAdapter(this,mList);
		recordList.setAdapter(mAdapter);
		initList();
	}

	private void initList(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", userId);
		params.put("searchDate", searchDate);
		// The guardian id is converted to a string by concatenation, and this line needs
		// MyApp.curGuardian to be already set.
		params.put("guardianUserId", MyApp.curGuardian.getGuardianUserId()+"");
		
		//初始化列表（历史就诊记录）
		if("outpatient.action.text".equals(action)){
			ServerRequest.requestPost(params, ServerRequest.UrlType.text_record, this, null);
		}else if("outpatient.action.vedio".equals(action)){
			ServerRequest.requestPost(params, ServerRequest.UrlType.video_record_list, this, null);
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
	public void onStart(ServerRequest.UrlType type, Object obj) {
		MyDialogManager.loadingDialog(this, "");
	}

	@Override
	public void onFinish(ServerRequest.UrlType type, Object obj) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(ServerRequest.UrlType type, String msg, JSONObject jObject,Object obj) {
		// The two branches parse the reply the same way and differ only in which request they
		// answer.
		if (type.equals(ServerRequest.UrlType.video_record_list)) {
			JSONArray jArray = jObject.optJSONArray("recordList");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				Gson gson = new Gson();
				// Each entry is turned back into a string and mapped onto OpRecordVo by field
				// name.
				OpRecordVo vo = gson.fromJson(jObj.toString(), OpRecordVo.class);
				mList.add(vo);
			}
			mAdapter.updateList(mList);
		}else if(type.equals(ServerRequest.UrlType.text_record)){
			JSONArray jArray = jObject.optJSONArray("recordList");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				Gson gson = new Gson();
				OpRecordVo vo = gson.fromJson(jObj.toString(), OpRecordVo.class);
				mList.add(vo);
			}
			mAdapter.updateList(mList);
		}
		// Runs after either branch, so a reply whose "recordList" has length 0 leaves mList empty
		// and shows the empty-state layout.
		if(mList.isEmpty()){
			listState.setVisibility(View.VISIBLE);
		}else{
			listState.setVisibility(View.GONE);
		}
	}

	@Override
	public void onServerError(ServerRequest.UrlType type, int statusCode, String error,Object obj) {

	}

	@Override
	public void onConnectError(ServerRequest.UrlType type, int connCode, String msg,Throwable arg, Object obj) {
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button is given this listener in setListener; it closes the screen.
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			finish();
			break;
		case R.id.topbar_rightBtn:
			queryAccodingToDate();
			break;
		default:
			break;
		}
		
	}

	private void queryAccodingToDate() {
		
	}

	
}
