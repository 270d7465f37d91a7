/*
 * Shows the installed app version, fetches the latest Android version record from the server, and
 * lets the user download and install a newer APK. initData displays the current version and calls
 * getNewVersion; ServerRequest then drives the RequestListener callbacks, where onStart and
 * onFinish show and hide a loading dialog and onSuccess parses the result into vo. vo is shared
 * state: it stays null until that request succeeds, and update and showDialog read it. Confirming
 * the upgrade passes handler and a progress dialog to ServerRequest.downloadApk, and handler
 * starts the system installer when it receives an install message carrying the APK path.
 */
package com.welsaro.guardian.ui.myself;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.UpdateVo;
import com.evnolor.util.MyToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 系统版本管理
 */
public class VersionsManageActivity extends BaseActivity implements RequestListener {
    /**
     * handler compares incoming message codes with this value, which is taken from ServerRequest
     * so that both sides use the same code.
     */
    public static final int MSG_TYPE_INSTALL_APK = ServerRequest.MSG_TYPE_INSTALL_APK;

    private ImageView mBackBtn;
    private ImageView mRightBtn;
    private TextView mTopTitle;

    private TextView mCurVersion;
    private TextView mNewVersion;

    private TextView mUpdate;

    /**
     * Created anew each time the user confirms an upgrade and handed to downloadApk; it is made
     * non-cancellable so the user cannot dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Null until the version request succeeds; update() uses that null to tell the user no version
     * information has been fetched yet.
     */
    private UpdateVo vo;

    @Override
    public void onActivityListener(Bundle value) {

    }

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_myself_sysversion);
    }

    @Override
    protected void findViewById() {
        mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
        mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
        mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
        mCurVersion = (TextView) findViewById(R.id.tv_curVersion);
        mNewVersion = (TextView) findViewById(R.id.tv_newVersion);
        mUpdate = (TextView) findViewById(R.id.tv_update);

    }

    @Override
    protected void setListener() {
        mBackBtn.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
        mRightBtn.setVisibility(View.GONE);
        mTopTitle.setText("版本信息");

        mCurVersion.setText("当前版本：V"+ Utils.getVersionName(this));
        getNewVersion();
    }

    private void getNewVersion(){
        Map<String, String> params = new HashMap<>();
        // The installed version code is sent as a string, e.g. 12 becomes "12".
        params.put("versionCode", Utils.getVersionCode(this) + "");
        params.put("sysType", "ANDROID");
        ServerRequest.requestGet(params, ServerRequest.UrlType.sysVersion_select, this, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                update();
                break;
            case R.id.topbar_leftBtn:
                finish();
                break;
        }
    }

    private void update(){
        // Three outcomes: no server data, then a toast. Installed code 12 and server code 12 gives
        // the "already latest" toast. Server code 13 opens the upgrade dialog.
        if(vo==null){
            MyToast.showToastShort(this, "未获取到版本信息");
        }else if(Utils.getVersionCode(this) >= vo.getVersionCode()){
            MyToast.showToastShort(this, "已经是最新版本了");
        }else{
            showDialog(vo);
        }
    }

    private void showDialog(UpdateVo entity){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("最新版本:"+entity.getVersionName()+"\n"+entity.getContent());
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog = new ProgressDialog(VersionsManageActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
                // showDialog is only called from update with vo, so vo here is the same object as
                // entity.
                ServerRequest.downloadApk(handler, vo.getLinkUrl(), progressDialog);
            }
        });
        dialog.show();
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

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage may start an activity directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Bundle bundle = msg.getData();

            switch (what) {
                case MSG_TYPE_INSTALL_APK:
                    // The downloaded file's path arrives in the message bundle under the key
                    // "newApk".
                    String apkPathName = bundle.getString("newApk");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file URI with the APK MIME type lets the system package installer handle
                    // the intent.
                    intent.setDataAndType(Uri.fromFile(new File(apkPathName)), "application/vnd.android.package-archive");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onStart(ServerRequest.UrlType req, Object loadExtra) {

        // This activity issues only the version request, so the loading text is not chosen per
        // request.
        MyDialogManager.loadingDialog(this, "获取最新版本信息");
    }

    @Override
    public void onFinish(ServerRequest.UrlType req, Object loadExtra) {
        MyDialogManager.dismissProgressDialog();
    }

    @Override
    public void onSuccess(ServerRequest.UrlType req, String msg, JSONObject response, Object loadExtra) {
        if (ServerRequest.UrlType.sysVersion_select.equals(req)) {
            JSONObject newVersion = response.optJSONObject("sysVersion");
            vo = new UpdateVo();
            vo.parse(newVersion);
            mNewVersion.setText("最新版本："+vo.getVersionName());
            // The button is only greyed out, not disabled; a click still goes through update(),
            // which shows the "already latest" toast.
            if (Utils.getVersionCode(this) >= vo.getVersionCode()) {
                mUpdate.setBackgroundResource(R.drawable.selector_btn_gray);
            }
        }
    }

    @Override
    public void onServerError(ServerRequest.UrlType req, int code, String errorMsg, Object loadExtra) {
        // After a failed request vo stays null, so a later click on the update button reports that
        // no version information was fetched.
        MyToast.showToastShort(this, errorMsg);
    }

    @Override
    public void onConnectError(ServerRequest.UrlType req, int code, String errorMsg, Throwable excp, Object loadExtra) {
        MyToast.showToastShort(this, "网络连接异常");
    }
}
