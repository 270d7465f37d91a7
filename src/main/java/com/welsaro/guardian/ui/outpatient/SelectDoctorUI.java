/*
 * Shows the doctors matching the chosen hospital, department, level and date, and checks the
 * user's video-outpatient balance before opening a doctor's details. initData reads the filters
 * from the intent and sends one video_doctor request, whose reply fills list for the adapter. A
 * tap sends video_balance_select with the tapped position as the request tag, so onSuccess can
 * find that doctor and start DoctorDetailsUI. A balance error with code 100503 offers a purchase
 * dialog instead, and a "finish" notification closes the page.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.DoctorSelectedAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.ui.buy.BuyProductMainUI;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.BindUserDetailsVo;
import com.welsaro.guardian.vo.DoctorVo;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectDoctorUI extends BaseActivity implements RequestListener {
    public static final String TYPE_EXPERT="com.welsaro.guardian.selectdoctor.type.expert";
    /**
     * Values of the "type" extra; only TYPE_VEDIO makes initData read the hospital, date, level
     * and department filters.
     */
    public static final String TYPE_VEDIO="com.welsaro.guardian.selectdoctor.type.vedio";
    /**
     * 返回按钮
     */
    private ImageView mBackBtn;

    /**
     * 主页面标题容器
     */
    private TextView mTopTitle;
    /**
     * 主页面右侧按钮
     */
    private ImageView mRightBtn;
    /**
     * 选中的日期
     */
    private String selectDate;
    /**
     * 医院ID
     */
    private String hospitalId;

    /**
     * 科室ID
     */
    private String hospitalDepartmentsId;


    /**
     * 用户选择的哪种类型医生
     */
    private String type;
    /**
     * 就诊级别
     */
    private String doctorLevel;

    /**
     * list is the adapter's data, and item clicks and the balance reply index into it by row
     * position, so its order must match the rows shown.
     */
    private ListView docList;
    private List<DoctorVo> list;
    private DoctorSelectedAdapter mAdapter;

    private String hospitalDeptType;

    private String action;

    private BindUserDetailsVo vo;

    @Override
    public void onActivityListener(Bundle bundle) {
        // An empty or missing action does nothing; only "finish" closes this page.
        String action = bundle.getString("action");
        if(
                "".equals(action)
        ){

        }else{
            if("finish".equals(action)){
                finish();
            }
        }
    }

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_outpatient_doctor_list);
    }

    @Override
    protected void findViewById() {
        mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
        mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
        mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
        docList = (ListView) findViewById(R.id.lv_docList);
    }

    @Override
    protected void setListener() {
        mBackBtn.setOnClickListener(this);

        docList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Balance-check parameters come from the tapped doctor plus the bound user, and
                // the position is passed as the request tag so onSuccess can find the same doctor.
                DoctorVo curVo = list.get(position);
                Map<String,String> confirm = new HashMap<>();

                confirm.put("userId",""+vo.getUserId());

                confirm.put("doctorLevel", curVo.getDoctorLevel());
                confirm.put("hospitalId", curVo.getHospitalId() + "");
                confirm.put("hospitalDepartmentsId", curVo.getHospitalDepartmentsId() + "");
                ServerRequest.requestGet(confirm,ServerRequest.UrlType.video_balance_select,SelectDoctorUI.this, position);
            }
        });
    }

    @Override
    protected void initData() {
        mTopTitle.setText("医生列表");
        mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
        mRightBtn.setVisibility(View.GONE);
        //从上一个页面传递过来的数据
        type = getIntent().getStringExtra("type");

        // The "type" extra must be present, since equals is called on it; for any type but
        // TYPE_VEDIO the filter fields stay null.
        vo = (BindUserDetailsVo) this.getIntent().getSerializableExtra("bindUserDetails");
        if(type.equals(TYPE_VEDIO)){
            //门诊的类型
            action = getIntent().getAction();
            hospitalDeptType = action;

            hospitalId = getIntent().getStringExtra("hospitalId");
            selectDate = getIntent().getStringExtra("selectDate");
            doctorLevel = getIntent().getStringExtra("doctorLevelCode");
            hospitalDepartmentsId = getIntent().getStringExtra("deptId");
        }

        list = new ArrayList<>();
        mAdapter = new DoctorSelectedAdapter(this,list);
        docList.setAdapter(mAdapter);
        initDoctorList();
    }
    // 初始化 医生列表
    private void initDoctorList(){
        // A missing department id becomes "0" before the request, while the other filters are sent
        // as read, null included.
        if (hospitalDepartmentsId == null) {
            hospitalDepartmentsId = "0";
        }
        Map<String, String> params = new HashMap<>();

        params.put("selectDate", selectDate);
        params.put("hospitalId", hospitalId);
        params.put("hospitalDepartmentsId", hospitalDepartmentsId);
        params.put("doctorLevel", doctorLevel);
        //第几页
        params.put("pageNumber", "1");
        //每页显示大小
        params.put("pageSize", "100");
        // Only page 1, with up to 100 doctors, is requested, and initData calls this once, so the
        // list holds at most what that one page returns.
        ServerRequest.requestPost(params, ServerRequest.UrlType.video_doctor, this, null);

    }

    private void showDialog(String text){
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_customerservice, null);
        // The dialog is shown before its window content is replaced with the custom layout,
        // because the window is set up during show().
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView mTitle = (TextView) layout.findViewById(R.id.tv_title);
        TextView mMainText = (TextView) layout.findViewById(R.id.tv_main_text);
        TextView mSecondText = (TextView) layout.findViewById(R.id.tv_second_text);
        TextView mCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView mFirm = (TextView) layout.findViewById(R.id.tv_firm);
        mTitle.setText("替他购买");
        mMainText.setText(text);
        mFirm.setText("购买");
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
                // Buying passes the bound user's id as a string to the purchase page and then
                // closes this list.
                Intent intent =new Intent(SelectDoctorUI.this,BuyProductMainUI.class);
                intent.putExtra("userId", "" + vo.getUserId());
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_leftBtn:
                finish();
                break;
            default:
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
    public void onStart(ServerRequest.UrlType urlType, Object obj) {
        // The same loading text appears for both the doctor list and the balance check, since
        // every request shares these callbacks.
        MyDialogManager.loadingDialog(this,"正在获取医生列表");
    }

    @Override
    public void onFinish(ServerRequest.UrlType urlType, Object obj) {
        MyDialogManager.dismissProgressDialog();
    }

    @Override
    public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response, Object obj) {
        if(urlType.equals(ServerRequest.UrlType.video_balance_select)){
            Intent intent=new Intent(SelectDoctorUI.this,DoctorDetailsUI.class);
            // The tag set on the click is unboxed to get the doctor's row. The date from the
            // intent and the bound user travel on to the details page.
            int position = (int)obj;
            intent.putExtra("userId",vo.getUserId());
            intent.putExtra("doctorId", list.get(position).getDoctorId());
            intent.putExtra("reserveDate",selectDate);
            intent.putExtra("hospitalId",list.get(position).getHospitalId() + "");
            intent.putExtra("bindUserDetails", vo);
            startActivity(intent);
        }else if(urlType.equals(ServerRequest.UrlType.video_doctor)){
            // Each element of doctorList is mapped to a DoctorVo with Gson and appended, then the
            // adapter is refreshed; inside the loop, vo is a local DoctorVo, not the bound-user
            // field.
            JSONArray jarray = response.optJSONArray("doctorList");
            for (int i=0;i<jarray.length();i++){
                JSONObject jobj = jarray.optJSONObject(i);

                Gson gson = new Gson();
                DoctorVo vo = gson.fromJson(jobj.toString(), DoctorVo.class);
                list.add(vo);
            }
            mAdapter.updateList(list);
        }
    }

    @Override
    public void onServerError(ServerRequest.UrlType urlType, int code, String errorMsg, Object obj) {
        // Code 100503 on the balance check opens the purchase dialog with the server's message.
        // Other balance errors and list errors only show a toast, and errors for other request
        // types are ignored.
        if(urlType.equals(ServerRequest.UrlType.video_balance_select)){
            // 余额不足，提示购买
            if (code == 100503) {
                showDialog(errorMsg);
            }else{
                MyToast.showToastShort(this, errorMsg);
            }
        }else if(urlType.equals(ServerRequest.UrlType.video_doctor)){
            MyToast.showToastShort(this, errorMsg);
        }
    }

    @Override
    public void onConnectError(ServerRequest.UrlType urlType, int code, String errorMsg, Throwable throwable, Object obj) {
        // Connection failures on either request only show a toast; the list stays as it was.
        MyToast.showToastShort(this,errorMsg);
    }
}
