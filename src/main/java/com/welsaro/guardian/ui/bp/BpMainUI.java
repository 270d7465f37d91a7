/*
 * Landing screen for one monitored user's blood pressure features. initData copies the user's
 * details from the launching intent extras into fields, shows the phone number and name, and loads
 * the round avatar only when a non-empty headImage extra is present. Tapping the log row opens
 * BpDetectingRecordUI and the statistics row opens BpStatsUI; each is given only this user's
 * userId, and the back button closes the screen. Every RequestListener callback is empty, and the
 * class sends no request itself.
 */
package com.welsaro.guardian.ui.bp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;

import org.json.JSONObject;

public class BpMainUI extends BaseActivity implements RequestListener {

    private ImageView mBackBtn;
    private ImageView mRightBtn;
    private TextView mTopTitle;

    private ImageView mIcon;
    private TextView mUserPhone;
    private TextView mUserName;

    private RelativeLayout rl1;
    private RelativeLayout rl2;

    /**
     * Filled from intent extras in initData; of these, only userId is passed on to the next
     * screens.
     */
    private String userId;
    private String guardianBindId;
    private String remark;
    private String userPhone;
    private String userTrueName;
    private String iconUri;

    @Override
    public void onActivityListener(Bundle bundle) {

    }

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        super.setContentView(R.layout.layout_bp_main);
    }

    @Override
    protected void findViewById() {
        mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
        mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
        mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);

        mIcon = (ImageView) findViewById(R.id.iv_ecg_icon);
        mUserPhone = (TextView) findViewById(R.id.tv_ecg_userPhoneNum);
        mUserName = (TextView) findViewById(R.id.tv_ecg_userName);

        rl1 = (RelativeLayout) findViewById(R.id.rl_bp_log);
        rl2 = (RelativeLayout) findViewById(R.id.rl_bp_statistics);
    }

    @Override
    protected void setListener() {
        mBackBtn.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        guardianBindId = intent.getStringExtra("guardianBindId");
        remark = intent.getStringExtra("remark");
        userPhone = intent.getStringExtra("userPhone");
        userTrueName = intent.getStringExtra("userTrueName");
        iconUri =  intent.getStringExtra("headImage");

        // Skips displayRoundImage for a null or empty URI; in that case the icon keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(iconUri))
            MyApp.displayRoundImage(mIcon, iconUri);
        mTopTitle.setText("血压监测");

        mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
        // The right-hand top bar button is hidden here and gets no click listener in setListener.
        mRightBtn.setVisibility(View.GONE);
        // A missing extra gives null, which TextView shows as empty text.
        mUserPhone.setText(userPhone);
        mUserName.setText(userTrueName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_leftBtn:
                finish();
                break;
            // Both rows forward the same "userId" extra key that the target screens read back in
            // their own initData.
            case R.id.rl_bp_log:
                Intent i1 = new Intent(this, BpDetectingRecordUI.class);
                i1.putExtra("userId", this.userId);
                startActivity(i1);
                break;
            case R.id.rl_bp_statistics:
                Intent i2 = new Intent(this, BpStatsUI.class);
                i2.putExtra("userId", this.userId);
                startActivity(i2);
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
    public void onStart(ServerRequest.UrlType type, Object object) {

    }

    @Override
    public void onFinish(ServerRequest.UrlType type, Object object) {

    }

    @Override
    public void onSuccess(ServerRequest.UrlType type, String msg, JSONObject result, Object object) {

    }

    @Override
    public void onServerError(ServerRequest.UrlType type, int errorCode, String errorMsg, Object object) {

    }

    @Override
    public void onConnectError(ServerRequest.UrlType type, int statusCode, String errorMsg, Throwable throwable, Object object) {

    }
}
