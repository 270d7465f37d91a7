/*
 * A fragment that sends a recharge card's number and password to the server. Tapping the recharge
 * view runs doRecharge, which checks both fields and shows a toast instead of sending if one is
 * empty. Otherwise it posts the two values with the userId from the fragment's arguments as a
 * cardRecharge request. The fragment is its own RequestListener, so the server's message on
 * success, or its error message on a server error, appears as a long toast.
 */
package com.welsaro.guardian.ui.fragment.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseFragment;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.evnolor.util.MyToast;

import java.util.HashMap;

import org.json.JSONObject;

public class CardRechargeUI extends BaseFragment implements RequestListener {
	/**
	 * Bound in initView and read only when the recharge view is tapped.
	 */
	private EditText mCardNum, mCardPwd;
	private TextView mRecharge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cardpay);
	}

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void initView(View contentView) {
		mCardNum = (EditText) findViewById(R.id.et_cardNum);
		mCardPwd = (EditText) findViewById(R.id.et_cardPwd);
		mRecharge = (TextView) findViewById(R.id.tv_recharge);
	}

	@Override
	protected void setListener() {
		// The fragment itself is the click listener, and onClick picks the action by view id.
		mRecharge.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recharge:
			doRecharge();
			break;

		default:
			break;
		}
	}

	/**
	 * The card number is checked before the password, so with both empty only the card-number
	 * message appears. TextUtils.isEmpty tests only length, so input of just spaces counts as
	 * filled and is sent.
	 */
	private void doRecharge() {
		if (TextUtils.isEmpty(mCardNum.getText().toString())) {
			MyToast.showToastLong(getActivity(), "充值卡号不能为空");
		} else if (TextUtils.isEmpty(mCardPwd.getText().toString())) {
			MyToast.showToastLong(getActivity(), "充值密码不能为空");
		} else {
			HashMap<String, String> textParams = new HashMap<String, String>();
			// The userId comes from the fragment's arguments, so the fragment must be created with
			// a Bundle holding that key.
			textParams.put("userId", getArguments().getString("userId"));
			textParams.put("cardNumber", mCardNum.getText().toString());
			textParams.put("cardPassword", mCardPwd.getText().toString());
			// The reply comes back through the RequestListener methods below.
			ServerRequest.requestPost(textParams, UrlType.cardRecharge, this, null);
		}
	}

	@Override
	protected void _onStart() {

	}

	@Override
	protected void _onResume() {
		
	}

	@Override
	protected void _onPause() {

	}

	@Override
	protected void _onStop() {

	}

	@Override
	protected void _onDestroy() {

	}

	@Override
	public void onStart(UrlType urlType, Object obj) {

	}

	@Override
	public void onFinish(UrlType urlType, Object obj) {

	}

	@Override
	public void onSuccess(UrlType urlType, String msg, JSONObject response, Object obj) {
		MyToast.showToastLong(getActivity(), msg);
	}

	@Override
	public void onServerError(UrlType urlType, int serverErrorCode, String errorMsg, Object obj) {
		// The server's own error text is shown as it arrives, with no local wording.
		MyToast.showToastLong(getActivity(), errorMsg);
	}

	@Override
	public void onConnectError(UrlType urlType, int errorCode, String errorMsg, Throwable errorThrowable, Object obj) {

	}
}
