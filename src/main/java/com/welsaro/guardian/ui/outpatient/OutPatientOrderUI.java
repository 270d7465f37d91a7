/*
 * Entry screen for booking an outpatient visit, offering a text and a video option. Tapping either
 * opens OutpatientOptionsUI with the matching OPTIONS_ action and the bound user's details taken
 * from this screen's intent. It also handles a department-type response: onSuccess parses it into
 * mList and, when the list is non-empty, showListDialog lets the user pick a type whose code
 * becomes the next screen's action. The request callbacks show and hide a loading dialog, and
 * errors appear as long toasts.
 */
package com.welsaro.guardian.ui.outpatient;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.VedioTypeAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.BindUserDetailsVo;
import com.welsaro.guardian.vo.HospitalDeptTypeVo;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutPatientOrderUI extends BaseActivity implements RequestListener{
	/**
	 * Intent actions naming the booking kind. OutPatientConditionUI compares its action against
	 * these exact strings, so changing one changes behaviour in both screens.
	 */
	public static final String OPTIONS_TEXT = "outpatient.action.text";
	public static final String OPTIONS_VEDIO = "outpatient.action.vedio";
	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	private RelativeLayout textOP;
	private RelativeLayout vedioOP;
	
	private BindUserDetailsVo vo;
	/**
	 * Created empty in initData and reused across responses; onSuccess clears it before refilling.
	 */
	private List<HospitalDeptTypeVo> mList;
	/**
	 * Kept as a field so the item listener in showListDialog can dismiss it after starting the
	 * next screen.
	 */
	private AlertDialog dialog;

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_outpatient_order);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		
		textOP = (RelativeLayout) findViewById(R.id.rl_textOP);
		vedioOP = (RelativeLayout) findViewById(R.id.rl_vedioOP);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		
		textOP.setOnClickListener(this);
		vedioOP.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTopTitle.setText("预约门诊");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		
		vo = (BindUserDetailsVo) this.getIntent().getSerializableExtra("bindUserDetails");
		mList = new ArrayList<HospitalDeptTypeVo>();
	}

	@Override
	public void onClick(View v) {
		// The intent is built before the switch; the back-button branch just finishes without
		// starting it.
		Intent intent = new Intent();
		intent.setClass(this, OutpatientOptionsUI.class);
		switch (v.getId()) {
		case R.id.rl_textOP:
			intent.setAction(OPTIONS_TEXT);
			// The bound user's details travel on under "bindUserDetails", the same key
			// OutPatientConditionUI reads later in the flow.
			intent.putExtra("bindUserDetails", vo);
			this.startActivity(intent);
			break;

		case R.id.rl_vedioOP:
			intent.setAction(OPTIONS_VEDIO);
			intent.putExtra("bindUserDetails", vo);
			this.startActivity(intent);
			break;
		case R.id.topbar_leftBtn:
			this.finish();
			break;
		}
	}

	/**
	 * Lists department types. A tap opens OutpatientOptionsUI with the item's code as the intent
	 * action, in place of an OPTIONS_ constant. typeList is final so the listener can read it.
	 */
	private void showListDialog(final List<HospitalDeptTypeVo> typeList){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_videotype, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		// Shown before the content is set, because an AlertDialog installs its own layout on first
		// show.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		TextView title = (TextView) layout.findViewById(R.id.tv_dialog_title);
		title.setText("视频门诊类型选择");
		
		final ListView lv = (ListView) layout.findViewById(R.id.lv_dialog);
		
		VedioTypeAdapter adapter = new VedioTypeAdapter(this, typeList);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OutPatientOrderUI.this, OutpatientOptionsUI.class);
				// position indexes typeList directly, which matches the adapter built on the same
				// list.
				intent.setAction(typeList.get(position).getCode());
				intent.putExtra("bindUserDetails", vo);
				OutPatientOrderUI.this.startActivity(intent);
				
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
		// A loading dialog appears only for the department-type request, while onFinish dismisses
		// the progress dialog for any type.
		if(type.equals(UrlType.video_hospitalDeptType)){
			MyDialogManager.loadingDialog(this, "正在获取视频门诊类型");
		}

	}

	@Override
	public void onFinish(UrlType type, Object customData) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType type, String message, JSONObject jObj,
			Object customData) {
		
		if(type.equals(UrlType.video_hospitalDeptType)){
			// Each element is re-serialized and mapped by Gson onto HospitalDeptTypeVo in server
			// order.
			JSONArray jArray = jObj.optJSONArray("hospitalDeptTypeVO");
			mList.clear();
			for(int i =0;i<jArray.length();i++){
				JSONObject jObj2 = jArray.optJSONObject(i);
				Gson gson = new Gson();
				HospitalDeptTypeVo vo = gson.fromJson(jObj2.toString(), HospitalDeptTypeVo.class);
				mList.add(vo);
			}
			// An empty list gives a long toast instead of opening a dialog with no choices.
			if(!mList.isEmpty()){
				showListDialog(mList);
			}else{
				MyToast.showToastLong(this, "未获得视频门诊类型");
			}
		}
	}

	@Override
	public void onServerError(UrlType type, int stateCode,
			String errorCodeMessage, Object customData) {
		// Server and connection errors both show the received message as a long toast, with no
		// retry.
		MyToast.showToastLong(this, errorCodeMessage);
	}

	@Override
	public void onConnectError(UrlType type, int connectErrorCode,
			String errorMessage, Throwable error, Object customData) {
		MyToast.showToastLong(this, errorMessage);
	}

}
