/*
 * Binds another person to the current guardian from a screen without a back button. It checks that
 * account, password and remark are filled, posts them as a guardianBind request, and closes on
 * success. It uses the same layout_binduser as AddBindUserActivity, but reads no intent data and
 * notifies no other screen. Field lookup in findViewById has to come before setListener and
 * initData, which both use those fields.
 */
package com.welsaro.guardian.ui;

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
import com.welsaro.guardian.util.MyDialogManager;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindUserActivity extends BaseActivity implements RequestListener {
    private ImageView mBackBtn, mRightBtn;
    private TextView mTopTitle, mSkip;
    private Button mBindBtn;
    private EditText mBindUserNum, mBindUserPwd, mBindRemark;

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_binduser);
    }

    @Override
    protected void findViewById() {
        mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
        mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
        mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
        mBindBtn = (Button) findViewById(R.id.btn_binding);
        mSkip = (TextView) findViewById(R.id.tv_skip);

        mBindUserNum = (EditText) findViewById(R.id.et_bind_userNum);
        mBindUserPwd = (EditText) findViewById(R.id.et_bind_userPwd);
        mBindRemark = (EditText) findViewById(R.id.et_bind_remark);
    }

    @Override
    protected void setListener() {
        mBindBtn.setOnClickListener(this);
        mSkip.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTopTitle.setText("立即绑定");
        mBackBtn.setVisibility(View.GONE);
        mRightBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_binding:
                bindUser();
                break;
            case R.id.tv_skip:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定用户的方法
     */
    private void bindUser() {
        // confirmInput shows its own prompt on failure, so a false result needs no further
        // handling here.
        if (confirmInput()) {// 输入信息检查
            Map<String, String> params = new HashMap<String, String>();
            // The guardian id comes from MyApp.curGuardian, so a guardian must be set there before
            // this screen can bind; appending "" gives its string form.
            params.put("guardianUserId", MyApp.curGuardian.getGuardianUserId()
                    + "");
            params.put("userName", mBindUserNum.getText().toString());
            params.put("userPassword", mBindUserPwd.getText().toString());
            params.put("remark", mBindRemark.getText().toString());
            ServerRequest.requestPost(params, ServerRequest.UrlType.guardianBind,this,null);
        }
    }

    /**
     * 输入信息检查
     */
    private boolean confirmInput() {
        // Only the first empty field is reported, checked in the order account, password, remark;
        // e.g. a filled account and password with an empty remark gives only the remark prompt.
        if (TextUtils.isEmpty(mBindUserNum.getText().toString())) {
            MyToast.showToastLong(this, "请输入被绑定人账号");
        } else if (TextUtils.isEmpty(mBindUserPwd.getText().toString())) {
            MyToast.showToastLong(this, "请输入被绑定人密码");
        } else if (TextUtils.isEmpty(mBindRemark.getText().toString())) {
            MyToast.showToastLong(this, "她/他是您的？");
        } else {
            return true;
        }
        return false;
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
    public void onActivityListener(Bundle values) {
    }

    @Override
    public void onStart(ServerRequest.UrlType urlType,Object object) {
        MyDialogManager.loadingDialog(this, "正在绑定");
    }

    @Override
    public void onFinish(ServerRequest.UrlType urlType,Object object) {
        MyDialogManager.dismissProgressDialog();
    }

    @Override
    public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject data,Object object) {
        // The bound person's details in data are not used, and other screens are not told about
        // the new bind.
        MyToast.showToastShort(this, "绑定成功");
        finish();
    }

    @Override
    public void onServerError(ServerRequest.UrlType urlType, int code, String msg,Object object) {
        // The progress dialog is dismissed here as well as in onFinish, so it closes on this error
        // path whether or not onFinish follows.
        MyDialogManager.dismissProgressDialog();
        // The code is appended directly after the literal "code"; e.g. msg "failed" with code 500
        // shows "failedcode500".
        MyToast.showToastShort(this,msg+"code"+code);
    }

    @Override
    public void onConnectError(ServerRequest.UrlType urlType, int code, String msg,Throwable e,Object object) {
        MyDialogManager.dismissProgressDialog();
        // Connection failures are prefixed with "onConnectError :", and the exception e is not
        // shown.
        MyToast.showToastShort(this,"onConnectError :"+msg);
    }
}
