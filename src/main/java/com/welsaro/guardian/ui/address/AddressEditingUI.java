/*
 * Form for creating or editing a consignee address; the mode is set by the action extra, and
 * userId is always read from the extras. In edit mode the id, the status and a serialized
 * ConsigneeAddressVo prefill the form, and saving posts to updateConsignee with the id and status.
 * Otherwise saving posts to createConsignee. After a successful save it tells AddressListUI to
 * refresh, shows the server's message and closes.
 */
package com.welsaro.guardian.ui.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.ConsigneeAddressVo;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新增/编辑收货地址
 */
public class AddressEditingUI extends BaseActivity implements RequestListener {

	public static final String ACTION_ADD = "com.welsaro.AddressEditingUI.action.add";
	public static final String ACTION_EDIT = "com.welsaro.AddressEditingUI.action.edit";

	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	private EditText mName, mMobile, mProvince, mCity, mCounty, mDetail, mPost, mRemarks;
	private TextView mSave;

	/**
	 * Decides both the title and which endpoint save uses; any value other than ACTION_EDIT,
	 * including null, is treated as add.
	 */
	private String action;
	private String userId;
	/**
	 * Set only in edit mode, where both are sent back unchanged so that the server updates that
	 * record with its existing status.
	 */
	private String id;
	private String status;

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_address_editing);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mName = (EditText) findViewById(R.id.et_name);
		mMobile = (EditText) findViewById(R.id.et_mobile);
		mProvince = (EditText) findViewById(R.id.et_province);
		mCity = (EditText) findViewById(R.id.et_city);
		mCounty = (EditText) findViewById(R.id.et_county);
		mDetail = (EditText) findViewById(R.id.et_detail);
		mPost = (EditText) findViewById(R.id.et_post);
		mRemarks = (EditText) findViewById(R.id.et_remarks);
		mSave = (TextView) findViewById(R.id.tv_save);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		// Callers must start this screen with extras that carry at least action and userId.
		Bundle params = getIntent().getExtras();
		action = params.getString("action");
		userId = params.getString("userId");
		if (ACTION_EDIT.equals(action)) {
			mTopTitle.setText("编辑收货地址");
			id = params.getString("id");
			status = params.getString("status");
			// Edit mode also needs a curVo extra, read with getSerializable and cast to
			// ConsigneeAddressVo.
			ConsigneeAddressVo vo = (ConsigneeAddressVo) params.getSerializable("curVo");
			mName.setText(vo.getConsigneeName());
			mMobile.setText(vo.getConsigneeMobile());
			mProvince.setText(vo.getConsigneeAddressProvince());
			mCity.setText(vo.getConsigneeAddressCity());
			mCounty.setText(vo.getConsigneeAddressCounty());
			mDetail.setText(vo.getConsigneeAddressDetail());
			mPost.setText(vo.getConsigneePost());
			mRemarks.setText(vo.getRemarks());
		} else {
			mTopTitle.setText("新增收货地址");
		}
	}

	private void save() {
		// Fields are trimmed, so input made only of spaces counts as empty.
		String name = mName.getText().toString().trim();
		String mobile = mMobile.getText().toString().trim();
		String detail = mDetail.getText().toString().trim();
		// Only the name, mobile and detail are required, and the mobile's format is not checked
		// here.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(detail)) {
			MyToast.showToastShort(this, "请填写收货人、手机号和详细地址");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("consigneeName", name);
		params.put("consigneeMobile", mobile);
		// Optional fields are sent as possibly empty strings.
		params.put("consigneeAddressProvince", mProvince.getText().toString().trim());
		params.put("consigneeAddressCity", mCity.getText().toString().trim());
		params.put("consigneeAddressCounty", mCounty.getText().toString().trim());
		params.put("consigneeAddressDetail", detail);
		params.put("consigneePost", mPost.getText().toString().trim());
		params.put("remarks", mRemarks.getText().toString().trim());
		if (ACTION_EDIT.equals(action)) {
			params.put("id", id);
			params.put("status", status);
			ServerRequest.requestPost(params, UrlType.updateConsignee, this, null);
		} else {
			ServerRequest.requestPost(params, UrlType.createConsignee, this, null);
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
		MyDialogManager.loadingDialog(this, "正在保存收货地址");
	}

	@Override
	public void onFinish(UrlType urlType, Object obj) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject response, Object obj) {
		MyToast.showToastShort(this, msg);
		// 通知地址列表刷新
		Bundle bundle = new Bundle();
		bundle.putString("action", AddressListUI.ACTION_UPDATELIST);
		notifActivityListener(AddressListUI.class, bundle);
		// The screen closes only on success; server and connection errors leave the entered data
		// in place.
		finish();
	}

	@Override
	public void onServerError(UrlType urlType, int code, String errorMsg, Object obj) {
		MyToast.showToastShort(this, errorMsg);
	}

	@Override
	public void onConnectError(UrlType urlType, int code, String errorMsg, Throwable throwable, Object obj) {
		MyToast.showToastShort(this, "网络连接失败");
	}
}
