/*
 * Shows a doctor list filtered by hospital, department and doctor level, and opens a doctor's
 * details when one is tapped. Tapping a picker sends a server request. onSuccess fills that
 * picker's option list and shows it in the one shared popup. Picking an option stores its id in
 * the matching filter field and refetches the doctor list. Every request goes through the
 * RequestListener callbacks: a loading dialog is shown in onStart and closed in onFinish, and
 * errors are shown as toasts.
 */
package com.welsaro.guardian.ui.outpatient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.guardian.R;
import com.welsaro.guardian.adapter.ExpertSelectedAdapter;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.custom.ListPopupWindow;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.Department;
import com.welsaro.guardian.vo.DoctorLevel;
import com.welsaro.guardian.vo.DoctorVo;
import com.welsaro.guardian.vo.Hospital;
import com.evnolor.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择问诊医生
 */
public class SelectExpertUI extends BaseActivity implements RequestListener{

    private TextView mTopTitle ;
    private ImageView mBackBtn ;
    private ImageView mRightBtn ;

    /**
     * Index 0 is hospital, 1 is department and 2 is level, for the labels, the arrow icons and the
     * picker rows alike.
     */
    private TextView hospital,dept,level;
    private ImageView iv0,iv1,iv2;
    private RelativeLayout piker0,piker1,piker2;
    private ListView docListView;

    /**
     * These lists are cleared and refilled on each picker response, then handed to the popup, so
     * they only hold the most recently fetched options.
     */
    private List<Hospital> hospitalList = new ArrayList<Hospital>();
    private List<Department> departmentList = new ArrayList<Department>();
    private List<DoctorLevel> levelList = new ArrayList<DoctorLevel>();
    /**
     * One popup serves all three pickers. Its list is swapped before each show, so the selection
     * callback tells the option kind apart by instanceof and not by which picker was tapped.
     */
    private ListPopupWindow myPopup;

    private String pageNumber,pageSize;
    /**
     * These start empty, so the first doctor request sends empty strings for all three filters.
     */
    private String hospitalId = "",deptId = "",doctorLevelCode = "";
    /**
     * This is the same list object the adapter was given, so positions in the ListView match
     * indices here for the item click.
     */
    private List<DoctorVo> list;
    private ExpertSelectedAdapter mAdapter;
    @Override
    public void onActivityListener(Bundle bundle) {

    }

    @Override
    protected void setContentView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_expert_list);
    }

    @Override
    protected void findViewById() {

        mBackBtn = (ImageView)findViewById(R.id.topbar_leftBtn);
        mRightBtn = (ImageView)findViewById(R.id.topbar_rightBtn);
        mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);

        hospital = (TextView)findViewById(R.id.tv_hospital);
        dept = (TextView)findViewById(R.id.tv_dept);
        level= (TextView)findViewById(R.id.tv_level);

        piker0 = (RelativeLayout)findViewById(R.id.rl_piker0);
        piker1 = (RelativeLayout)findViewById(R.id.rl_piker1);
        piker2 = (RelativeLayout)findViewById(R.id.rl_piker2);

        iv0 = (ImageView)findViewById(R.id.iv0);
        iv1 = (ImageView)findViewById(R.id.iv1);
        iv2 = (ImageView)findViewById(R.id.iv2);

        docListView = (ListView)findViewById(R.id.lv_expertList);

        // The popup starts with the empty hospitalList. onSuccess replaces its list with setList
        // before every show.
        myPopup = new ListPopupWindow(this,hospitalList);

    }

    @Override
    protected void setListener() {
        mBackBtn.setOnClickListener(this);

        piker0.setOnClickListener(this);
        piker1.setOnClickListener(this);
        piker2.setOnClickListener(this);

        myPopup.setOnoptionsSelectListener(new ListPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(Object vo) {
                // Only the matching filter field and label change, except that a new hospital also
                // clears the department. The doctor list is then refetched with all three.
                if (vo instanceof Hospital){
                    // The int id is turned into a string because the request params map holds only
                    // strings.
                    hospitalId = ""+ ((Hospital)vo).getHospitalId();
                    hospital.setText(((Hospital)vo).getHospitalName());
                    // The department request is keyed by hospitalId, so a department picked under
                    // the old hospital would not belong to the new one.
                    deptId = "";
                    dept.setText("科室");
                }else if(vo instanceof Department){
                    deptId = ""+ ((Department)vo).getDepartmentId();
                    dept.setText(((Department)vo).getDepartmentName());
                }else if(vo instanceof DoctorLevel){
                    doctorLevelCode = ((DoctorLevel)vo).getDoctorLevelCode();
                    level.setText(((DoctorLevel)vo).getDoctorLevelName());
                }

                updateDocList();
            }
        });
        // Only one arrow was flipped up when the popup opened, but resetting all three avoids
        // tracking which one it was.
        myPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv0.setImageResource(R.drawable.arrow_down);
                iv2.setImageResource(R.drawable.arrow_down);
                iv1.setImageResource(R.drawable.arrow_down);
            }
        });

        docListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectExpertUI.this,ExpertDetailsUI.class);
                // The tapped DoctorVo is passed whole under the key "vo" for ExpertDetailsUI to
                // read.
                intent.putExtra("vo",list.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        mTopTitle.setText("专家列表");
        mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
        mRightBtn.setVisibility(View.GONE);

        // The list must exist before updateDocList runs, because the doctor-list response clears
        // and refills it.
        list = new ArrayList<DoctorVo>();
        mAdapter = new ExpertSelectedAdapter(this,list);
        docListView.setAdapter(mAdapter);
        // This is the first load: all filters are empty, so the request is not narrowed by
        // hospital, department or level.
        updateDocList();
    }

    private void updateDocList() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("hospitalId", hospitalId);
        params.put("hospitalDepartmentsId", deptId);
        params.put("doctorLevel", doctorLevelCode);
        // Only the first page of up to 100 doctors is asked for, and there is no paging beyond it.
        params.put("pageNumber", "1");
        params.put("pageSize", "100");
        ServerRequest.requestPost(params, ServerRequest.UrlType.outPatient_doctor_list, this, null);
    }
    @Override
    public void onClick(View v) {
        // The map stays empty for the hospital and level requests. Only the department request
        // adds hospitalId.
        Map<String,String> params = new HashMap<String,String>();
        switch (v.getId()){
            case R.id.topbar_leftBtn:
                finish();
                break;
            case R.id.rl_piker0:
                // Hospitals are fetched with GET. Departments and levels are fetched with POST.
                ServerRequest.requestGet(params, ServerRequest.UrlType.video_hospital, this, null);
                break;
            case R.id.rl_piker1:
                // Departments depend on the chosen hospital, so with hospitalId still empty a
                // toast is shown and no request is sent.
                if (hospitalId != null && hospitalId.length() > 0){
                    params.put("hospitalId", hospitalId);
                    ServerRequest.requestPost(params, ServerRequest.UrlType.video_dept, this, null);
                }else {
                    MyToast.showToastLong(this,"请先选择医院");
                }
                break;
            case R.id.rl_piker2:
                ServerRequest.requestPost(params, ServerRequest.UrlType.video_doctorlevel, this, null);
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
    public void onStart(ServerRequest.UrlType urlType, Object data) {
        // This runs for every request type, including the doctor list, so each picker tap and each
        // refetch shows the dialog.
        MyDialogManager.loadingDialog(this, "正在获取数据");
    }

    @Override
    public void onFinish(ServerRequest.UrlType urlType, Object data) {
        // This pairs with onStart, so the dialog is closed whether the request succeeded or
        // failed.
        MyDialogManager.dismissProgressDialog();
    }

    @Override
    public void onSuccess(ServerRequest.UrlType urlType, String msg, JSONObject response, Object data) {
        // Responses are dispatched by urlType. The text_ and video_ variants are handled alike,
        // though this screen only sends the video_ ones and the doctor list.
        if(urlType.equals(ServerRequest.UrlType.text_hospital)
                || urlType.equals(ServerRequest.UrlType.video_hospital)) {
            //选择医院
            hospitalList.clear();
            // Each entry becomes a Hospital built from its hospitalId and hospitalName.
            JSONArray hospitals = response.optJSONArray("hospitals");
            for (int i = 0; i < hospitals.length(); i++) {
                Hospital hospital = new Hospital(hospitals.optJSONObject(i).optInt("hospitalId"), hospitals.optJSONObject(i).optString("hospitalName"));
                hospitalList.add(hospital);
            }
            myPopup.setList(hospitalList);
            // The popup opens only once data has arrived, so a tap opens it after the round trip.
            // The arrow stays up until onDismiss resets it.
            myPopup.showAsDropDown(piker0);
            iv0.setImageResource(R.drawable.arrow_up);
        }else if (urlType.equals(ServerRequest.UrlType.text_dept)
                || urlType.equals(ServerRequest.UrlType.video_dept)){
            //选择科室
            departmentList.clear();
            JSONArray departments = response.optJSONArray("depts");
            for (int i = 0; i < departments.length(); i++) {
                // Department ids come from hospitalDepartmentsId, which is the same key
                // updateDocList later sends the chosen one back under.
                Department department = new Department(departments.optJSONObject(i).optInt("hospitalDepartmentsId"), departments.optJSONObject(i).optString("hospitalDepartmentsName"));
                departmentList.add(department);
            }
            myPopup.setList(departmentList);
            // The offsets shift the popup 1 pixel left and 2 pixels up from the picker row.
            myPopup.showAsDropDown(piker1,-1,-2);
            iv1.setImageResource(R.drawable.arrow_up);
        }else if(urlType.equals(ServerRequest.UrlType.text_doctorlevel)
                || urlType.equals(ServerRequest.UrlType.video_doctorlevel)){
            //获取级别
            levelList.clear();
            JSONArray doctorLevels = response.optJSONArray("doctorLevelVOs");
            for (int i = 0; i < doctorLevels.length(); i++) {
                // The DoctorLevel constructor takes the name first and the code second.
                // onOptionsSelect later reads the code into doctorLevelCode.
                levelList.add(new DoctorLevel(doctorLevels.optJSONObject(i).optString("doctorLevelName"), doctorLevels.optJSONObject(i).optString("doctorLevelCode")));
            }
            myPopup.setList(levelList);
            myPopup.showAsDropDown(piker2, -1, -2);
            iv2.setImageResource(R.drawable.arrow_up);
        }else if(urlType.equals(ServerRequest.UrlType.outPatient_doctor_list)){
            // The list is cleared in place, not replaced, so the adapter and the item click keep
            // referring to the same object.
            list.clear();
            JSONArray jarray = response.optJSONArray("doctors");

            for (int i = 0; i < jarray.length(); i++) {

                JSONObject jobj = jarray.optJSONObject(i);
                Gson gson = new Gson();
                // Gson fills DoctorVo from each JSON object by matching field names. A new Gson is
                // made for each entry.
                DoctorVo vo = gson.fromJson(jobj.toString(), DoctorVo.class);
                list.add(vo);

            }
            // The adapter is told to redraw from the refilled list.
            mAdapter.updateList(list);
        }
    }

    @Override
    public void onServerError(ServerRequest.UrlType urlType, int errorCode, String errorMsg, Object data) {
        // A server error shows the server's own message. A connection error shows a fixed message
        // instead. Neither case changes the lists or the filters.
        MyToast.showToastShort(this, errorMsg);
    }

    @Override
    public void onConnectError(ServerRequest.UrlType urlType, int errorCode, String errorMsg, Throwable e, Object data) {
        MyToast.showToastShort(this, "网络连接异常");
    }
}
