/*
 * Lists a user's ECG test records, fetched from the server and shown through EcgAdapter under a
 * header row. The intent action picks the title and one of two list requests, single test or
 * full-day. Results arrive in onSuccess, where each "voList" entry is parsed by Gson into
 * EcgDetailsVo, appended to mList and handed to the adapter. A loading dialog covers the time
 * between onStart and onFinish.
 */
package com.welsaro.guardian.ui.ecg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.EcgAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.EcgDetailsVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Purpose：心电测试记录
 */
public class EcgDetectingRecordUI extends BaseActivity implements
		RequestListener
{
	private ListView mListView;
	private EcgAdapter mAdapter;
	private List<EcgDetailsVo> mList ;
	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	
	private String userId;
    private String detectionTime;
    
	@Override
	protected void setContentView(Bundle savedInstanceState)
	{
		setContentView(R.layout.layout_ecg_record);
	}

	@Override
	protected void findViewById()
	{
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
	    mListView = (ListView) findViewById(R.id.lv_ecg_record);
	}

	@Override
	protected void setListener()
	{
		mBackBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				
			}
		});
	}

	@Override
	protected void initData()
	{
		// The header is added before the adapter is set in onSuccess. Header rows shift list
		// positions by one.
		mListView.addHeaderView(View.inflate(this, R.layout.layout_ecglist_title, null));
		mList = new ArrayList<EcgDetailsVo>();
		mAdapter = new EcgAdapter(mList, this);
		
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		Intent intent = getIntent();
		String action = intent.getAction();

		userId = intent.getStringExtra("userId");
		// If the action matches neither constant, no request is sent and the title stays as laid
		// out.
		if (action.equals(EcgMainUI.ACTION_ONCE_TEST))
		{
			mTopTitle.setText("心电检测记录");
			initList(UrlType.getOnceEcgTestList);
		}
		else if (action.equals(EcgMainUI.ACTION_FULLDAY_TEST))
		{
			mTopTitle.setText("心电24小时检测记录");
			initList(UrlType.getFullDayEcgTestList);
		}
	}
	
	/**
	 * Requests the first page only, with page size 100.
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
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.topbar_leftBtn:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart1()
	{
		
	}

	@Override
	protected void onStart1()
	{
		
	}
	
	@Override
	protected void onResume1()
	{
		
	}
	
	@Override
	protected void onPause1()
	{
		
	}
	
	@Override
	protected void onStop1()
	{
		
	}
	
	@Override
	protected void onDestroy1()
	{	
	}
	
	@Override
	public void onActivityListener(Bundle bundle)
	{
		
	}

	@Override
	public void onStart(UrlType urlType, Object object) {
		MyDialogManager.loadingDialog(this, "正在加载");
	}

	@Override
	public void onFinish(UrlType urlType, Object object) {
		  MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject response,
			Object object)
	{
		if(ServerRequest.UrlType.getOnceEcgTestList.equals(urlType)) {
			JSONArray jArray = response.optJSONArray("voList");
			// A missing or empty "voList" adds nothing, but the adapter is still attached, so only
			// the header shows.
			for(int i = 0; jArray != null && i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				Gson gson = new Gson();
				EcgDetailsVo vo = gson.fromJson(jObj.toString(), EcgDetailsVo.class);
				// Results are appended without clearing, so a repeated success for the same list
				// would duplicate records.
				mList.add(vo);
			}
			mListView.setAdapter(mAdapter);
			mAdapter.updateList(mList);
		}
		else if(ServerRequest.UrlType.getFullDayEcgTestList.equals(urlType)) {
			JSONArray jArray = response.optJSONArray("voList");
			for(int i = 0; jArray != null && i < jArray.length(); i++) {
				JSONObject jObj = jArray.optJSONObject(i);
				Gson gson = new Gson();
				EcgDetailsVo vo = gson.fromJson(jObj.toString(), EcgDetailsVo.class);
				mList.add(vo);
			}
			mListView.setAdapter(mAdapter);
			mAdapter.updateList(mList);
		}
	}

	/**
	 * Neither error callback shows anything here; the list stays as it was.
	 */
	@Override
	public void onServerError(UrlType urlType, int statusCode, String errorMsg,
			Object object) {
	
	}

	@Override
	public void onConnectError(UrlType urlType, int statusCode,
			String errorMsg, Throwable error, Object object) {
 
	}
}
