/*
 * Second registration step: shows the mobile number from the "newUser" record, runs a 60-second
 * countdown on the resend button, and checks the typed verification code with the server. A
 * java.util.Timer ticks once a second off the UI thread and posts each update back through
 * runOnUiThread; it shares the count and mTimer fields with getCoolDown and getAuthCode. A
 * successful verificationCode request opens RegStepThrActivity with the record and the code. The
 * screen closes when step three sends it a "finish" action.
 */
package com.welsaro.guardian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.GuardianVo;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 注册第二步
 * @Description:输入验证码
 */
public class RegStepTwoActivity extends BaseActivity implements RequestListener{
	private ImageView mBackBtn,mRightBtn;
    private TextView mTopTitle,number;
    private EditText mConfirmNum;
    private Button   mConfirmBtn,mNext;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Seconds left on the resend countdown. It is set to 60 before each getCoolDown call and
     * decremented once per tick, ending at -1 after the last tick.
     */
    private int count;
	private GuardianVo newGuardianVo;

	@Override
	public void onActivityListener(Bundle value) {
		// Only the "finish" action is handled, which RegStepThrActivity sends after a successful
		// registration; any other bundle is ignored.
		String action = value.getString("action");
		if ("finish".equals(action)) {
			finish();
		}
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_reg_two);
	}

	@Override
	protected void findViewById() {
		mBackBtn=(ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn=(ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle=(TextView) findViewById(R.id.topbar_title_textView);
		number=(TextView) findViewById(R.id.tv_user_phoneNum);
		mConfirmNum=(EditText) findViewById(R.id.et_reg_confirmNum);
		mConfirmBtn=(Button) findViewById(R.id.btn_getConfirm);
		mNext=(Button) findViewById(R.id.btn_nextStep);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mNext.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mTopTitle.setText("注册");
		mRightBtn.setVisibility(View.GONE);
		
		newGuardianVo=(GuardianVo) getIntent().getSerializableExtra("newUser");
        number.setText(newGuardianVo.getUserMobile());
  
        // The countdown starts as soon as the screen opens, so the resend button is locked for the
        // first minute.
        count = 60;
        getCoolDown();
	}
	//验证码冷却时间
	private void getCoolDown() {
		// Cancelling the old timer first keeps two countdowns from decrementing the same count
		// when the code is requested again.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Timer tasks run on a background thread, so the button is updated through
                // runOnUiThread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // With count at 60, the first tick fires immediately and shows (60). The
                        // tick that sees count 0, about 60 seconds later, restores the resend
                        // text, unlocks the button and stops the timer.
                        if (count > 0) {
                        	mConfirmBtn.setText("(" + count + ")");
                        	mConfirmBtn.setClickable(false);
                        } else {
                        	mConfirmBtn.setText("重新获取");
                        	mConfirmBtn.setClickable(true);
                            mTimer.cancel();
                        }
                        count--;
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getConfirm:
			getAuthCode();
			break;
		case R.id.btn_nextStep:
			// A blank code is rejected locally; any non-empty text is sent to the server for
			// checking, together with the mobile number.
			if(!TextUtils.isEmpty(mConfirmNum.getText().toString())) {
				Map<String, String> params=new HashMap<String, String>();
				params.put("userMobile", newGuardianVo.getUserMobile());
				params.put("verificationCode", mConfirmNum.getText().toString());
				ServerRequest.requestPost(params, UrlType.verificationCode, this, null);
			}else {
				MyToast.showToastShort(this, "验证码不能为空");
			}
			break;
		case R.id.topbar_leftBtn:
			finish();
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void getAuthCode() {
		// The countdown restarts before the request is sent, so the button is locked both while
		// the request is in flight and afterwards.
		count = 60;
		getCoolDown();
		Map<String, String> params=new HashMap<String, String>();
		params.put("mobileNumber", newGuardianVo.getUserMobile());
		// Sent as macAddress, the value here is whatever Utils.getIMEI returns for the application
		// context.
		params.put("macAddress", Utils.getIMEI(MyApp.mContext));
		// The send request uses GET while the code check uses POST; both report to this activity's
		// callbacks.
		ServerRequest.requestGet(params, UrlType.send_authCode, this, null);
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
		// Stops the countdown so its task does not keep posting updates to a destroyed screen.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}


	@Override
	public void onStart(UrlType urlType, Object tag) {
		// The same loading text is shown for both the send request and the verify request.
		MyDialogManager.loadingDialog(this, "校验验证码");
	}

	@Override
	public void onFinish(UrlType urlType, Object tag) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String desc, JSONObject data,
			Object tag) {
		
		// Only the verify response moves on to the next step; a successful send_authCode response
		// is ignored here.
		if(UrlType.verificationCode.equals(urlType)) {
			Intent intent=new Intent(this,RegStepThrActivity.class);
			intent.putExtra("newUser", newGuardianVo);
			// The code is read from the field again when the response arrives, so editing it while
			// the request runs changes what step three receives.
			intent.putExtra("authCode", mConfirmNum.getText().toString());
			startActivity(intent);
			
			

		}
		
	}

	@Override
	public void onServerError(UrlType urlType, int returnCode, String desc,
			Object tag) {
		// Errors here use long toasts and show the server or connection description as given.
		MyToast.showToastLong(this, desc);
	}

	@Override
	public void onConnectError(UrlType urlType, int connectErrorCode,
			String connectErrorDesc, Throwable throwable, Object tag) {
		MyToast.showToastLong(this, connectErrorDesc);
	}

}
