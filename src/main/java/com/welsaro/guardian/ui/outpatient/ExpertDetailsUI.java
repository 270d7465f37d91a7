/*
 * Shows one doctor's profile and that doctor's outpatient schedule, split into this week and next
 * week. initData reads the DoctorVo from the intent, fills the header views, binds an adapter to
 * an empty this-week list and then sends a GET for the schedule keyed by doctorId. The response
 * reaches onSuccess, which parses both week arrays into the two lists. The radio group then swaps
 * which list the adapter shows. The request callbacks show and hide a loading dialog, and errors
 * appear as short toasts.
 */
package com.welsaro.guardian.ui.outpatient;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.ExpertOutCallTimeAdapter;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.DoctorVo;
import com.welsaro.guardian.vo.ExpertOutCallVo;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertDetailsUI extends BaseActivity implements RequestListener {

	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	
	private ImageView docIcon;
	private TextView docName;
	private TextView docHospital;
	private TextView docDetails;
	
	private RadioGroup pikerGroup;
	private ListView mListView;
	private RadioButton piker1;
	private RadioButton piker2;
	
	/**
	 * Set from the intent's "vo" extra in initData; it supplies the header texts and the doctorId
	 * sent with the schedule request.
	 */
	private DoctorVo curDoctor;
	private ExpertOutCallTimeAdapter mAdaper;
	
	/**
	 * Both week lists are created in initData and only appended to in onSuccess. The adapter is
	 * built on the thisWeek instance, so it shows an empty list until the response is parsed.
	 */
	private List<ExpertOutCallVo> thisWeek;
	private List<ExpertOutCallVo> nextWeek;

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_outpatient_expert_select);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		
		docIcon = (ImageView) findViewById(R.id.iv_docIcon);
		docName = (TextView) findViewById(R.id.tv_docName);
		docHospital = (TextView) findViewById(R.id.tv_docHospital);
		docDetails = (TextView) findViewById(R.id.tv_docDetails);
		
		pikerGroup = (RadioGroup) findViewById(R.id.rg_week);
		mListView = (ListView) findViewById(R.id.gv_opTime);
		piker1 = (RadioButton) findViewById(R.id.rb_piker1);
		piker2 = (RadioButton) findViewById(R.id.rb_piker2);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		
		// Switches the list view between the two weeks by handing the matching list to the
		// adapter. It reads mAdaper, which initData assigns, and shows whatever that list holds at
		// the moment of the switch.
		pikerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_piker1:
					mAdaper.updateList(thisWeek);
					break;
				case R.id.rb_piker2:
					mAdaper.updateList(nextWeek);
					break;
				}
			}
		});
	}

	@Override
	protected void initData() {
		// The DoctorVo stored under key "vo" in the launching intent; the views below are filled
		// directly from it.
		curDoctor = (DoctorVo) getIntent().getSerializableExtra("vo");
		mTopTitle.setText(curDoctor.getDoctorName());
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		
		MyApp.displayRoundImage(docIcon, curDoctor.getDoctorPicUrl());
		docName.setText(curDoctor.getDoctorName());
		docHospital.setText(curDoctor.getHospitalName());
		docDetails.setText(curDoctor.getDoctorSummary());
		
		thisWeek = new ArrayList<ExpertOutCallVo>();
		nextWeek = new ArrayList<ExpertOutCallVo>();
		// The adapter starts on thisWeek, so this week's entries are the first ones shown once
		// they arrive.
		mAdaper = new ExpertOutCallTimeAdapter(this, thisWeek);
		mListView.setAdapter(mAdaper);
		
		initList();
		
	}

	private void initList() {
		Map<String, String> params = new HashMap<String, String>();
		
		// The id becomes a string by concatenation because the params map holds only strings, e.g.
		// a doctorId of 42 is sent as "42".
		params.put("doctorId", "" + curDoctor.getDoctorId());
		
		ServerRequest.requestGet(params, UrlType.expert_outcall_time, this, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			this.finish();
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
	public void onStart(UrlType type, Object customData) {
		MyDialogManager.loadingDialog(ExpertDetailsUI.this, "正在加载出诊时间");
		
	}

	@Override
	public void onFinish(UrlType type, Object customData) {
		MyDialogManager.dismissProgressDialog();
		
	}

	@Override
	public void onSuccess(UrlType type, String message, JSONObject jObj,
			Object customData) {
		if(type.equals(UrlType.expert_outcall_time)){
			// Each element of the this-week array is turned back into JSON text and mapped by Gson
			// onto ExpertOutCallVo, then appended in server order.
			JSONArray jArray1 = jObj.optJSONArray("thisWeekOutCallDoctorDateList");
			Gson gson = new Gson();
			for(int i = 0 ;i < jArray1.length();i++){
				ExpertOutCallVo vo = gson.fromJson(jArray1.optJSONObject(i).toString(), ExpertOutCallVo.class);
				thisWeek.add(vo);
			}
			// Only the this-week list is pushed to the adapter here. The next-week list parsed
			// below is shown only when the second radio button is checked.
			mAdaper.updateList(thisWeek);
			
			JSONArray jArray2 = jObj.optJSONArray("nextWeekOutCallDoctorDateList");
			for(int i = 0 ;i < jArray2.length();i++){
				ExpertOutCallVo vo = gson.fromJson(jArray2.optJSONObject(i).toString(), ExpertOutCallVo.class);
				nextWeek.add(vo);
			}
		}
		
	}

	@Override
	public void onServerError(UrlType type, int stateCode,
			String errorCodeMessage, Object customData) {
		// Server failures show the server's message, and connection failures below show the
		// transport message. Neither path retries the request.
		MyToast.showToastShort(this, errorCodeMessage);
	}

	@Override
	public void onConnectError(UrlType type, int connectErrorCode,
			String errorMessage, Throwable error, Object customData) {
		MyToast.showToastShort(this, errorMessage);
	}

}
