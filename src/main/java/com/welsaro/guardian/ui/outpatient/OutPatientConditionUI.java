/*
 * Collects a patient's condition description in six text fields and submits it for either a text
 * or a video outpatient booking. The intent action, one of OutPatientOrderUI's OPTIONS_ constants,
 * decides which extras initData reads, which endpoint submit posts to and which prompt the
 * reminder dialog shows. Pressing next either submits at once or, if any field is empty, opens a
 * dialog that can still submit. On a successful response onSuccess opens OutpatientUploadUI with
 * the same action, the bound user and the record id, then closes this screen.
 */
package com.welsaro.guardian.ui.outpatient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.BindUserDetailsVo;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OutPatientConditionUI extends BaseActivity implements RequestListener {

	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	
	private EditText mEt1;
	private EditText mEt2;
	private EditText mEt3;
	private EditText mEt4;
	private EditText mEt5;
	private EditText mEt6;
	
	private TextView nextBtn;
	
	//网络请求参数
	private BindUserDetailsVo curBindUser;
	/**
	 * The intent action from the previous screen. Every branch below compares it against
	 * OutPatientOrderUI.OPTIONS_TEXT or OPTIONS_VEDIO.
	 */
	private String action;
	private String currentDisease;//*当前症状病情描述
	private String medicationHistory;//*用药情况
	private String duration;//*持续时间
	private String pastMedicalHistory;//*既往病史
	private String allergicHistory;//*过敏史
	private String hopeGetHelp;
	private String doctorLevel;//*医生等级
	private String hospitalDepartmentsId;
	private String userId;
	/**
	 * For video bookings this comes from the intent. For text bookings it is filled from the
	 * submit response. Either way it is passed on as "outPatientId".
	 */
	private String recordId;
	
	@Override
	public void onActivityListener(Bundle bundle) {
		// A local variable separate from the action field; only the value "finish" has an effect,
		// and it closes this screen.
		String action = bundle.getString("action");
		if("".equals(action)){
			
		}else if("finish".equals(action)){
			this.finish();
		}
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_outpatient_order_condition);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		
		mEt1 = (EditText) findViewById(R.id.et1);
		mEt2 = (EditText) findViewById(R.id.et2);
		mEt3 = (EditText) findViewById(R.id.et3);
		mEt4 = (EditText) findViewById(R.id.et4);
		mEt5 = (EditText) findViewById(R.id.et5);
		mEt6 = (EditText) findViewById(R.id.et6);
		
		nextBtn = (TextView) findViewById(R.id.tv_next);
	}

	@Override
	protected void setListener() {
		nextBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTopTitle.setText("填写病情");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		
		action = getIntent().getAction();
		curBindUser = (BindUserDetailsVo) getIntent().getSerializableExtra("bindUserDetails");
		// The text path needs the department id and doctor level for its request. The video path
		// instead needs the existing record id and the bound user's id.
		if(action.equals(OutPatientOrderUI.OPTIONS_TEXT)){
			hospitalDepartmentsId = getIntent().getStringExtra("deptId");
			doctorLevel =  getIntent().getStringExtra("doctorLevelCode");
		}else if(action.equals(OutPatientOrderUI.OPTIONS_VEDIO)){
			recordId = getIntent().getStringExtra("recordId");
			// Converted to a string once here because the video request sends userId as a plain
			// string parameter.
			userId = "" + curBindUser.getUserId();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			currentDisease = mEt1.getText().toString();
			medicationHistory = mEt2.getText().toString();
			duration = mEt3.getText().toString();
			pastMedicalHistory = mEt4.getText().toString();
			allergicHistory = mEt5.getText().toString();
			hopeGetHelp = mEt6.getText().toString();
			// If any of the six fields is empty, the reminder dialog opens instead of the request.
			// Text that is only spaces counts as filled, since equals("") is exact.
			if (currentDisease.equals("") || medicationHistory.equals("") ||
					 duration.equals("") || pastMedicalHistory.equals("") || allergicHistory.equals("") || hopeGetHelp.equals("")) {
				showDialog();
			} else {
				submit();
			}
			break;
		case R.id.topbar_leftBtn:
			this.finish();
			break;
		}
	}

	private void submit(){
		Map<String, String> params = new HashMap<String, String>();
		// The text request adds the guardian's id from MyApp.curGuardian, the user's real name,
		// doctorLevel and the department id. The video branch sends the user id and recordId with
		// the same six condition fields.
		if (action.equals(OutPatientOrderUI.OPTIONS_TEXT)){
			params.put("userId", "" + curBindUser.getUserId());
			params.put("guardianUserId", "" + MyApp.curGuardian.getGuardianUserId());
			params.put("userTrueName", curBindUser.getUserTrueName());
			params.put("currentDisease", currentDisease);
			params.put("medicationHistory", medicationHistory);
			params.put("duration", duration);
			params.put("pastMedicalHistory", pastMedicalHistory);
			params.put("allergicHistory", allergicHistory);
			params.put("hopeGetHelp", hopeGetHelp);
			params.put("doctorLevel", doctorLevel);
			params.put("hospitalDepartmentsId", hospitalDepartmentsId);
			
			ServerRequest.requestPost(params, ServerRequest.UrlType.text_disease_submit, this, null);
		}else{
			params.put("userId", userId);
			params.put("currentDisease", currentDisease);
			params.put("medicationHistory", medicationHistory);
			params.put("duration", duration);
			params.put("pastMedicalHistory", pastMedicalHistory);
			params.put("allergicHistory", allergicHistory);
			params.put("hopeGetHelp", hopeGetHelp);
			
			params.put("recordId", recordId);
			
			ServerRequest.requestPost(params, ServerRequest.UrlType.video_submit, this, null);
		}
		
	}
	private void showDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_dialog_customerservice, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		// The dialog is shown before its window content is set because an AlertDialog builds its
		// default layout on first show, which would replace content set earlier.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		
		final TextView mTitle = (TextView) layout.findViewById(R.id.tv_title);
		final TextView mMainText = (TextView) layout.findViewById(R.id.tv_main_text);
		final TextView mSecondText = (TextView) layout.findViewById(R.id.tv_second_text);
		final TextView mCancel = (TextView) layout.findViewById(R.id.tv_cancel);
		final TextView mFirm = (TextView) layout.findViewById(R.id.tv_firm);
		
		mTitle.setText("提示");
		// The main text differs only in naming a text or a video booking record. Any other action
		// leaves the layout's default text.
		if(action.equals(OutPatientOrderUI.OPTIONS_TEXT)){
			mMainText.setText("请详细填写您的病情信息，这有助于医生对您病情的诊断，病情提交后将生成您的文字门诊预约记录");
		}else if(action.equals(OutPatientOrderUI.OPTIONS_VEDIO)){
			mMainText.setText("请详细填写您的病情信息，这有助于医生对您病情的诊断，病情提交后将生成您的视频门诊预约记录");
		}
		mFirm.setText("提交");
		mCancel.setText("继续填写");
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
				// Submits the values captured when next was pressed, empty fields included, and
				// then closes the dialog.
				submit();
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
	public void onStart(UrlType type, Object customData) {
		// Picks the loading message by request type; onFinish below dismisses it for every type.
		if(type.equals(UrlType.text_disease_submit)){
			MyDialogManager.loadingDialog(this, "正在提交文字门诊病情说明");
		}else if(type.equals(UrlType.video_submit)){
			MyDialogManager.loadingDialog(this, "正在提交视频门诊病情说明");
		}
		
		
	}

	@Override
	public void onFinish(UrlType type, Object customData) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType type, String message, JSONObject jObj,
			Object customData) {
		
		// Text submissions return the new record, and its id becomes the record id passed on.
		// Video submissions reuse the id that arrived in the intent.
		if(type.equals(UrlType.text_disease_submit)){
			JSONObject record = jObj.optJSONObject("record");
			// optInt gives 0 when "id" is absent; a response like {"record":{"id":57}} yields
			// "57".
			recordId = "" + record.optInt("id");
			Intent intent = new Intent(this, OutpatientUploadUI.class);
			intent.setAction(action);
			intent.putExtra("bindUserDetails", curBindUser);
			intent.putExtra("outPatientId", recordId);
			this.startActivity(intent);
			// Finishing after startActivity keeps this form out of the back stack, so Back from
			// the upload screen does not return to it.
			this.finish();
		}else if(type.equals(UrlType.video_submit)){
			Intent intent = new Intent(this, OutpatientUploadUI.class);
			intent.setAction(action);
			intent.putExtra("bindUserDetails", curBindUser);
			intent.putExtra("outPatientId", recordId);
			this.startActivity(intent);
			this.finish();
		}
		
	}

	@Override
	public void onServerError(UrlType type, int stateCode,
			String errorCodeMessage, Object customData) {
		MyToast.showToastShort(this, errorCodeMessage);
	}

	@Override
	public void onConnectError(UrlType type, int connectErrorCode,
			String errorMessage, Throwable error, Object customData) {
		// Both error paths only toast the message; the entered fields stay in place, so the user
		// can press next again.
		MyToast.showToastShort(this, errorMessage);
	}

}
