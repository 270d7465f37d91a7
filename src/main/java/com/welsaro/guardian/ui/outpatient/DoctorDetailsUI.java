/*
 * Lets the guardian pick a free time slot with one doctor and create a video outpatient
 * appointment. initData reads the bound user, doctor id, date and hospital id from the intent,
 * wires the slot grid, then initDetails requests the doctor's details. onSuccess fills in the
 * doctor's information and the slot list, and tapping a slot records startTime and endTime unless
 * it is already booked. The Next button requires both times and opens a confirm dialog whose
 * confirm button calls doSubmit. When the create request succeeds, the screen tells the earlier
 * screens to finish, opens the condition screen with the new recordId, and closes itself.
 */
package com.welsaro.guardian.ui.outpatient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.TimeGridAdapter;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.custom.MyGridView;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.BindUserDetailsVo;
import com.welsaro.guardian.vo.DoctorVo;
import com.welsaro.guardian.vo.TimeVo;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认填写预约订单
 */
public class DoctorDetailsUI extends BaseActivity implements RequestListener {
	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;

	private ImageView docIcon;
	private TextView docName;
	private TextView docDetails;
	private TextView docHospital;

	private TextView nextBtn;

	private MyGridView mTimeList;

	private List<TimeVo> mList;

	private TimeGridAdapter mAdapter;

	@Override
	public void onActivityListener(Bundle bundle) {
		// Other screens can close this one by sending a bundle whose action is "finish"; any other
		// action is ignored.
		String action = bundle.getString("action");
		if (!"".equals(action)) {
			if ("finish".equals(action))
				finish();
		}
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_outpatient_doctor_select);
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

		nextBtn = (TextView) findViewById(R.id.tv_next);

		mTimeList = (MyGridView) findViewById(R.id.gv_opTime);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTopTitle.setText("医生列表");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);

		// The launching intent must carry "bindUserDetails". The same object is passed on to the
		// condition screen after the appointment is created.
		vo = (BindUserDetailsVo) getIntent().getSerializableExtra("bindUserDetails");
		userId = vo.getUserId();
		userTrueName = vo.getUserTrueName();

		// A missing doctorId defaults to -1, which would then be sent to the server as "-1".
		doctorId = getIntent().getIntExtra("doctorId", -1);
		reserveDate = getIntent().getStringExtra("reserveDate");
		hospitalId = getIntent().getStringExtra("hospitalId");

		mList = new ArrayList<TimeVo>();
		mAdapter = new TimeGridAdapter(this, mList);
		mTimeList.setAdapter(mAdapter);
		mTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Picking a booked slot clears the highlight and both times, so Next refuses until
				// a free slot is chosen.
				if (mList.get(position).isUse()) {
					mAdapter.clearClick();
					startTime = null;
					endTime = null;
					MyToast.showToastLong(DoctorDetailsUI.this, "您所选择的时间已经被预约了");
				} else {
					// Highlights the chosen slot and stores its time range for doSubmit.
					mAdapter.setClick(position);
					startTime = mList.get(position).getStartTime();
					endTime = mList.get(position).getEndTime();
				}
			}
		});

		initDetails();
	}

	private BindUserDetailsVo vo;

	/**
	 * startTime and endTime are always set together and cleared together. Both stay null until a
	 * free slot is picked.
	 */
	private String startTime;
	private String endTime;
	private int doctorId;
	private int userId;
	private String reserveDate;
	private String userTrueName;
	private String hospitalId;

	private DoctorVo curDoctor;
	private void initDetails() {

		Map<String, String> params = new HashMap<>();
		// The details request asks for this doctor's slots on reserveDate at hospitalId.
		params.put("doctorId", doctorId + "");
		params.put("reserveDate", reserveDate);
		params.put("hospitalId", hospitalId);

		ServerRequest.requestGet(params, ServerRequest.UrlType.video_doctor_details, this, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			if (startTime != null && endTime != null) {
				showDialog("确认后将创建门诊预约订单，你所选择的时间不能修改");
			} else {
				MyToast.showToastLong(this, "请选择门诊时间段");
			}
			break;
		case R.id.topbar_leftBtn:
			finish();
			break;
		}
	}

	public void doSubmit(){
		Map<String, String> params = new HashMap<>();
		params.put("startTime", startTime);
		params.put("endTime",endTime);
		params.put("doctorId", doctorId+"");
		params.put("userId", userId+"");
		// MyApp.curGuardian must already be set when the user confirms, because its guardian user
		// id is read here.
		params.put("guardianUserId", MyApp.curGuardian.getGuardianUserId()+"");
		params.put("reserveDate",reserveDate);
		params.put("userTrueName",userTrueName);
		// The hospital id from the intent is sent under the key hospitalDeptType.
		params.put("hospitalDeptType",hospitalId);


		ServerRequest.requestPost(params,ServerRequest.UrlType.video_record_create,this,null);
	}
	private void showDialog(String text) {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.layout_dialog_customerservice, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);

		// show() comes before setContentView because an AlertDialog builds its window content when
		// shown. Setting the custom layout afterwards replaces that content.
		dialog.show();
		dialog.getWindow().setContentView(v);

		TextView mTitle = (TextView) v.findViewById(R.id.tv_title);
		TextView mMainText = (TextView) v.findViewById(R.id.tv_main_text);
		TextView mSecondText = (TextView) v.findViewById(R.id.tv_second_text);
		final TextView mCancel = (TextView) v.findViewById(R.id.tv_cancel);

		final TextView mFirm = (TextView) v.findViewById(R.id.tv_firm);

		mTitle.setText("创建视频预约订单");
		mMainText.setText(text);
		mFirm.setText("确定");
		mCancel.setText("取消");

		mSecondText.setVisibility(View.GONE);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mFirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result of the submit arrives later through onSuccess or an error callback;
				// the dialog closes right away.
				doSubmit();
				dialog.dismiss();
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
	public void onStart(ServerRequest.UrlType req, Object loadExtra) {
		// Two separate checks pick the loading text that matches the request in progress.
		if (req.equals(ServerRequest.UrlType.video_doctor_details)) {
			MyDialogManager.loadingDialog(this, "正在获取医生详情");
		}

		if (req.equals(ServerRequest.UrlType.video_record_create)) {
			MyDialogManager.loadingDialog(this, "正在提交视频门诊请求");
		}
	}

	@Override
	public void onFinish(ServerRequest.UrlType req, Object loadExtra) {
		// Runs after either request type, so whichever loading dialog onStart opened is closed.
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(ServerRequest.UrlType req, String msg, JSONObject response, Object loadExtra) {
		if (req.equals(ServerRequest.UrlType.video_doctor_details)) {
			JSONObject jObj = response.optJSONObject("doctorVO");
			curDoctor = DoctorVo.optInDetailDoctor(jObj);

			docName.setText(curDoctor.getDoctorName());
			MyApp.displayRoundImage(docIcon, curDoctor.getDoctorPicUrl());
			docDetails.setText(curDoctor.getDoctorSummary());
			docHospital.setText(curDoctor.getHospitalName());

			JSONArray jsonArray = response.optJSONArray("times");
			// Each slot object is converted to a TimeVo with Gson and added to mList, then the
			// adapter is handed the whole list.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject time = jsonArray.optJSONObject(i);
				Gson gson = new Gson();
				TimeVo vo =gson.fromJson(time.toString(),TimeVo.class);
				mList.add(vo);
			}
			mAdapter.updateList(mList);
		}else if(req.equals(ServerRequest.UrlType.video_record_create)){
			String recordId = response.optString("recordId");

			Bundle b = new Bundle();
			b.putString("action", "finish");

			// The two earlier screens in the booking flow are told to finish, so they are closed
			// along with this one.
			notifActivityListener(SelectDoctorUI.class, b);
			notifActivityListener(OutpatientOptionsUI.class, b);

			Intent intent = new Intent(this,OutPatientConditionUI.class);
			// The action string is passed as it stands to OutPatientConditionUI, together with the
			// user details and the new recordId.
			intent.setAction("outpatient.action.vedio");
			intent.putExtra("bindUserDetails",vo);
			intent.putExtra("recordId",recordId);
			startActivity(intent);

			finish();
		}
	}

	@Override
	public void onServerError(ServerRequest.UrlType req, int code, String errorMsg, Object loadExtra) {
		MyToast.showToastShort(this, errorMsg);
	}

	@Override
	public void onConnectError(ServerRequest.UrlType req, int code, String errorMsg, Throwable excp, Object loadExtra) {
		// The server's error text is shown here as well, unlike the fixed message used on the
		// version screen.
		MyToast.showToastShort(this, errorMsg);
	}
}
