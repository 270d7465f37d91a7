/*
 * Shows a user's list of detection reports: initData reads the userId extra and posts one request
 * for page 1 (up to 100 reports, empty searchTime). The shared listener callbacks show a loading
 * dialog from onStart to onFinish, and toast errors. onSuccess stores the parsed list in rv and
 * shows either the empty layout or the list. A filled list is prepared with a click flag and
 * per-day flags before the adapter is built. Tapping a row moves the single clicked flag to that
 * row and refreshes the adapter.
 */
package com.welsaro.guardian.ui.watch;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.watch.DetectionReportAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.custom.wheelview.TimePopupWindow;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.watch.ReportListVo;
import com.welsaro.guardian.vo.watch.ReportVo;
import com.evnolor.custom.JacenDialogUtils;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DetectionReportUI extends BaseActivity implements RequestListener{
	private ImageView mBackBtn,mFilter;
	private TextView mTopTitle;
	private ListView lv;
	private LinearLayout mEmptyLayout;
	
	private TimePopupWindow time;
	private DetectionReportAdapter adapter;
	/**
	 * Replaced on every successful response; the item click handler mutates these same objects and
	 * hands the list back to the adapter.
	 */
	private List<ReportVo> rv;
	private String userId;
	
	/**
	 * Sent as the page index; nothing in this class changes it, so every load asks for page 1.
	 */
	private int pageNumber = 1;
	
	@Override
	public void onActivityListener(Bundle paramBundle) {}
	
	@Override
	protected void setContentView(Bundle saveInstanceState) {
		setContentView(R.layout.layout_detection_report_datas);
	}

	@Override
	protected void findViewById() {
		lv = (ListView) findViewById(R.id.lv_report_list);
		
		mFilter = (ImageView) findViewById(R.id.topbar_rightBtn);
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		
		mEmptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mFilter.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {}});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing every flag first leaves exactly one report marked as clicked, the
				// tapped one.
				for (ReportVo vo : rv) {
					vo.setClicked(false);
				}
				rv.get(position).setClicked(true);
				adapter.updateList(rv);
			}
		});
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
	protected void initData() {
		// May be null if the starting intent did not put a "userId" extra; it is sent as-is in the
		// request.
		userId = getIntent().getStringExtra("userId");
		
		mTopTitle.setText("检测报告");
		
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mFilter.setVisibility(View.GONE);
		loadReprotlistDatas();
		
	}



	private void loadReprotlistDatas() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("searchTime", "");
		// The params map only holds strings, so the page number is concatenated into text.
		params.put("pageNumber", ""+pageNumber);
		params.put("pageSize", "100");
		
		ServerRequest.requestPost(params, ServerRequest.UrlType.watchReportReport, this, null);
	}
	
	@Override
	protected void onRestart1() {}
	@Override
	protected void onStart1() {
		setTitle("检测报告");
	}
	@Override
	protected void onResume1() {}
	@Override
	protected void onPause1() {}
	@Override
	protected void onStop1() {}
	@Override
	protected void onDestroy1() {}

	@Override
	public void onStart(UrlType type, Object tag) {
		JacenDialogUtils.showDialog(this, "正在加载...");
	}

	@Override
	public void onFinish(UrlType type, Object tag) {
		JacenDialogUtils.dismissDialog();
	}

	@Override
	public void onSuccess(UrlType type, String msg, JSONObject response, Object tag) {
		ReportListVo mVo = Utils.parseJson2ReportListVo(response.toString());
		rv = mVo.getVoList();
		// An empty result returns before any adapter is created, so the list keeps no stale rows
		// visible because it is hidden.
		if(rv == null || rv.isEmpty()){
			mEmptyLayout.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			return;
		}else{
			mEmptyLayout.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		
		if(rv.size() >= 0){
			rv.get(0).setClicked(true);
		}
		// Must run before the adapter is built so the adapter sees the per-day flags on the
		// reports it receives.
		filterFirstOfDay(rv);
		adapter = new DetectionReportAdapter(DetectionReportUI.this, rv);
		lv.setAdapter(adapter);
	}

	// Marks one report per day (the last index seen for each date) as the day's first entry
	private void filterFirstOfDay(List<ReportVo> reports) {
		// Later indexes overwrite earlier ones for the same date, e.g. dates [D1, D1, D2] give
		// {D1:1, D2:2}, so reports 1 and 2 are flagged.
		Map<String,Integer> tMap = new HashMap<String, Integer>();
		for ( int i = 0; i < reports.size(); i++) {
			ReportVo r = reports.get(i);
			String time = r.getYMDByCreateTime();
			tMap.put(time,i);
		}
			
		Iterator<Integer> it = tMap.values().iterator();
		while(it.hasNext()){
			int position = it.next();
			Log.i("Tag", position+"");
			reports.get(position).setFirstTimeOfDay(true);
		}
	}

	@Override
	public void onServerError(UrlType type, int statusCode, String result, Object tag) {
		// Shows the raw server result text to the user.
		MyToast.showToastShort(this, result);
	}

	@Override
	public void onConnectError(UrlType type, int errorCode, String msg, Throwable arg3, Object tag) {
		MyToast.showToastShort(this, msg);
	}
}
