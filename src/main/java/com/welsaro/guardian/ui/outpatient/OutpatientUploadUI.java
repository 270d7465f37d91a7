/*
 * Collects photos for an outpatient booking, uploads them, then asks the server to charge for the
 * visit and moves on to the completion page. Picked images live in the shared static list
 * Bimp.tempSelectBitmap. The camera result is appended to it here, the album and gallery pages
 * work on the same list, and onResume1 pushes it back into the grid adapter. The next button runs
 * doSubmit, which uploads any images and then, once the user confirms, calls payForRecord. The
 * payment reply lands in this activity's own RequestListener callbacks, which call finishPay so
 * the earlier outpatient pages close too; a failed submit does the same.
 */
package com.welsaro.guardian.ui.outpatient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.GridAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.ui.pickphoto.AlbumActivity;
import com.welsaro.guardian.ui.pickphoto.GalleryActivity;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.util.pickphoto.Bimp;
import com.welsaro.guardian.util.pickphoto.FileUtils;
import com.welsaro.guardian.util.pickphoto.ImageItem;
import com.welsaro.guardian.vo.BindUserDetailsVo;
import com.evnolor.util.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 门诊上传信息、支付界面
 **/
public class OutpatientUploadUI extends BaseActivity implements RequestListener {
    /**
     * GridView
     */
    private GridView mainGrid;
    /**
     * 返回上个页面的按钮
     */
    private ImageView mBackBtn;
    /**
     * 主页面标题
     */
    private TextView mTopTitle;
    /**
     * 主页面右侧按钮
     */
    private ImageView mRightBtn;
    /**
     * gridview之后显示的popupwindow布局
     */
    private LinearLayout ll_popup;
    /**
     * 主页面布局
     */
    private View parentView;
    /**
     * popupwindow对象
     */
    private PopupWindow pop;
    /**
     * 图片适配器
     */
    private GridAdapter adapter;
    /**
     * 拍照常量
     */
    private static final int TAKE_PICTURE = 0x000001;
    /**
     * 回复信息容器
     */
    private LinearLayout replyLayout;
    /**
     * 下一步按钮
     */
    private TextView nextBtn;

    /**
     *来自于 门诊页面 的哪一种门诊
     */
    private String action;
    /**
     * 门诊id
     */
    private String outPatientId;
    /**
     * 图文门诊  outPatientType=0，视频门诊  outPatientType=1
     */
    private int outPatientType;
    /**
     * 当前守护人
     */
    private BindUserDetailsVo curGurdian;
    private PowerManager mPowerManager;
    /**
     * Screen-bright wake lock keeps the display on while this page is in front; it is acquired in
     * onResume1 and released in onPause1, so each acquire has a matching release.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Notifications from other pages are ignored here; this page only sends them, through
     * finishPay.
     */
    @Override
    public void onActivityListener(Bundle bundle) {

    }

    //初始化开始都从这个方法
    @Override
    protected void setContentView(Bundle savedInstanceState) {
        // The inflated root is kept in parentView, which later anchors the photo popup at the
        // bottom of the screen.
        parentView = getLayoutInflater().inflate(
                R.layout.layout_outpatient_order_upload, null);
        setContentView(parentView);
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is tagged with the class name and is held only between onResume1 and onPause1.
        mWakeLock = this.mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getName());
    }

    @Override
    protected void findViewById() {
        mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
        mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
        mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
        mainGrid = (GridView) findViewById(R.id.gv);
        replyLayout = (LinearLayout) findViewById(R.id.ll_reply);
        nextBtn = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void setListener() {
        mBackBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    /**
     * The shared image list is cleared first, so picks left from an earlier visit neither reappear
     * in the grid nor get uploaded.
     */
    @Override
    protected void initData() {
        //初始化图片数据
        Bimp.tempSelectBitmap.clear();
        //右侧的btn隐藏
        mRightBtn.setVisibility(View.GONE);
        //设置左侧返回数据键
        mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
        //设置页面名称
        mTopTitle.setText("上传资料");

        // The launching intent is expected to carry one of two action strings. A text outpatient
        // hides the reply section and sets type 0, and a video outpatient shows it and sets type
        // 1. Any other action leaves outPatientType at 0 and the reply section as laid out. The
        // action is also kept for payForRecord, which picks the pay endpoint from it.
        action = getIntent().getAction();
        outPatientId = getIntent().getStringExtra("outPatientId");
        curGurdian = (BindUserDetailsVo) getIntent().getSerializableExtra("bindUserDetails");
        if(action.equals("outpatient.action.text")){
            replyLayout.setVisibility(View.GONE);
            outPatientType=0;//图文门诊
        } else if (action.equals("outpatient.action.vedio")){
            replyLayout.setVisibility(View.VISIBLE);
            outPatientType=1;//视频门诊
        }
        initPopup();

        mainGrid.setSelector(R.color.list_whiteitem);
        //配置adapter适配器
        adapter = new GridAdapter(this, Bimp.tempSelectBitmap);
        // The adapter is built over the shared list itself, and later changes are pushed to it
        // through adapter.update in onResume1.
        mainGrid.setAdapter(adapter);
        mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //点击yie事件
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the number of picked images is the cell after the last
                // picture, which opens the add-photo popup. For example, with two images,
                // positions 0 and 1 open the gallery and position 2 shows the popup.
                if ( position== Bimp.tempSelectBitmap.size()) {
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(OutpatientUploadUI.this, R.anim.activity_translate_in));
                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                } else {
                    // Other cells open GalleryActivity at that index, passing "position" as "1"
                    // and the index as "ID"; the grid picks up any change to the shared list in
                    // onResume1.
                    Intent intent = new Intent(OutpatientUploadUI.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID",  position);
                    startActivityForResult(intent, 5);
                }
            }
        });
    }
    //初始化popup
    private void initPopup(){

        //创建弹出菜单
        pop = new PopupWindow(this);
        View view = this.getLayoutInflater().inflate(R.layout.popup_set_icon, null);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // With a background drawable set and the popup focusable and outside-touchable, a touch
        // outside it dismisses the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll);
        TextView mTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView mPhoto = (TextView) view.findViewById(R.id.tv_sysphoto);
        TextView mCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Tapping the popup's root area closes it and clears the slide-in animation started on
        // ll_popup.
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        mTakePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // The album is started without a result; its picks reach this page through the shared
        // image list, which onResume1 reloads when the user comes back.
        mPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(OutpatientUploadUI.this, AlbumActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /* 拍照直接保存到本地 */
    public void photo() {
        // Without an output URI the camera app returns only a small bitmap in the result's "data"
        // extra, which onActivityResult then writes to a file.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // A shot is kept only when the camera returned RESULT_OK and fewer than 9 images
                // are held, so this path never takes the list past 9. A cancelled capture or a
                // tenth photo is dropped.
                if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
                    // The file is named after the current time in milliseconds. The saved path is
                    // what doSubmit later uploads, while the bitmap feeds the grid.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    String filePath = FileUtils.saveBitmap(bm, fileName);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    takePhoto.setImagePath(filePath);
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key press, including Back, so this page is left only
        // through the top-bar back button or the flow's own finish calls.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Any exception thrown while building or sending the upload makes finishPay close
                // the earlier outpatient pages, while this page stays open.
                try {
                    doSubmit();
                } catch (Exception e) {
                    finishPay();
                }
                break;
            case R.id.topbar_leftBtn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 发生在支付之前
     */
    private void doSubmit() {
        // Paths are copied in list order, so the n-th picked image becomes file n in the upload.
        List<String> imagePathList = new ArrayList<>();
        ImageItem imageItem;
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            imageItem = Bimp.tempSelectBitmap.get(i);
            imagePathList.add(imageItem.getImagePath());
        }
        //获取文件数量
        executeCount = imagePathList.size();
        //配置参数
        if (executeCount > 0) {//资料条数
            // With images, the upload carries the booking id, the type (0 text, 1 video),
            // furtherInformation fixed at 2, and one File per image keyed file1, file2 and so on;
            // three images give file1 to file3.
            Map<String, Object> params = new HashMap<>();
            params.put("outPatientId",outPatientId);
            params.put("outPatientType", outPatientType);
            params.put("furtherInformation", 2);

            for (int i = 0; i < executeCount; i++) {
                params.put("file" + (i + 1), new File(imagePathList.get(i)));
            }
            // The upload has its own listener. It shows and hides a loading dialog and toasts
            // errors without leaving the page. Only on success does it offer a dialog whose
            // confirm button starts payment.
            ServerRequest.requestUpload(params, ServerRequest.UrlType.uploadDatumFile, new RequestListener() {
                @Override
                public void onStart(ServerRequest.UrlType urlType, Object obj) {
                    MyDialogManager.loadingDialog(OutpatientUploadUI.this, "正在上传资料，请稍后");
                }

                @Override
                public void onFinish(ServerRequest.UrlType urlType, Object obj) {
                    MyDialogManager.dismissProgressDialog();
                }

                @Override
                public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response, Object obj) {
                    MyDialogManager.showDialog(OutpatientUploadUI.this, "资料上传成功,点击确定进行支付", new MyDialogManager.DialogBtnListener() {
                        @Override
                        public void onConfirm() {
                            payForRecord(action);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }

                @Override
                public void onServerError(ServerRequest.UrlType urlType, int code, String errorMsg, Object obj) {
                    MyToast.showToastShort(OutpatientUploadUI.this, errorMsg);
                }

                @Override
                public void onConnectError(ServerRequest.UrlType urlType, int code, String errorMsg, Throwable throwable, Object obj) {
                    MyToast.showToastShort(OutpatientUploadUI.this, errorMsg);
                }
            }, outPatientId);

        } else {
            // With no images the upload is skipped, and confirming this dialog goes straight to
            // payment.
            MyDialogManager.showDialog(this, "门诊预约完成，将扣除您视频门诊余额一次", new MyDialogManager.DialogBtnListener() {
                @Override
                public void onConfirm() {
                    payForRecord(action);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 按门诊类型请求支付
     * @param action 门诊类型
     */
    private void payForRecord(String action){
        // Text bookings pay with a GET to text_pay and video bookings with a POST to video_pay,
        // both sending the guardian's user id and the booking id as strings; any other action
        // sends nothing. Replies come back to this activity's onSuccess and error callbacks.
        Map<String,String> params = new HashMap<>();

        params.put("userId",""+curGurdian.getUserId());
        params.put("recordId",""+outPatientId);
        if(action.equals("outpatient.action.text")) {
            ServerRequest.requestGet(params, ServerRequest.UrlType.text_pay, this, null);
        }else if(action.equals("outpatient.action.vedio")){
            ServerRequest.requestPost(params, ServerRequest.UrlType.video_pay, this, null);
        }
    }
    /**
     * Number of images counted by the latest doSubmit; it is set there before the upload
     * parameters are built.
     */
    private int executeCount;

    /**
     * 通知前面的门诊页面关闭
     */
    private void finishPay(){
        // Both earlier pages get the same bundle, whose "finish" action is the value a receiver
        // such as SelectDoctorUI's onActivityListener closes on.
        Bundle b = new Bundle();
        b.putString("action","finish");
        notifActivityListener(OutPatientConditionUI.class, b);
        notifActivityListener(OutpatientOptionsUI.class,b);
    }

    @Override
    protected void onRestart1() {

    }

    @Override
    protected void onStart1() {

    }

    @Override
    protected void onResume1() {
        try {
            mWakeLock.acquire();
            // Refreshes the grid on each return to the page, which is how photos picked in the
            // album or gallery appear.
            if (adapter != null && Bimp.tempSelectBitmap.size() >= 0) {
                adapter.update(Bimp.tempSelectBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause1() {
        try {
            // Release is wrapped like acquire, so an exception about the lock state is only logged
            // and does not stop the pause.
            mWakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop1() {

    }

    @Override
    protected void onDestroy1() {

    }

    @Override
    public void onStart(ServerRequest.UrlType urlType, Object obj) {

    }

    @Override
    public void onFinish(ServerRequest.UrlType urlType, Object obj) {

    }

    @Override
    public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response, Object obj) {
        // Only the two payment replies are handled here, because the upload has its own listener.
        // On payment success the earlier pages close, and the completion page opens with
        // productNumber and productName, which are empty strings if the reply lacks them. This
        // page then finishes.
        if(ServerRequest.UrlType.text_pay.equals(urlType) ||ServerRequest.UrlType.video_pay.equals(urlType) ){
            finishPay();

            String productNumber = response.optString("productNumber");
            String productName = response.optString("productName");
            Intent intent =new Intent(this,AppointmentCompleteUI.class);
            intent.putExtra("productNumber",productNumber);
            intent.putExtra("productName",productName);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onServerError(ServerRequest.UrlType urlType, int code, String errorMsg, Object obj) {
        // A payment error is shown for a longer time, then the whole booking flow is closed,
        // earlier pages included.
        MyToast.showToastLong(this,errorMsg);
        finishPay();
        finish();
    }

    /**
     * Same cleanup as a server error, but no message is shown.
     */
    @Override
    public void onConnectError(ServerRequest.UrlType urlType, int code, String errorMsg, Throwable throwable, Object obj) {
        //连接不到服务器，则直接finish
        finishPay();
        finish();
    }
}
