/*
 * Collects an outpatient booking's hospital, department, doctor level and, for video visits, a
 * date, before moving to the next booking screen. The intent action picks which rows are visible
 * and which server endpoint each row uses. Tapping a row sends a request, and onSuccess fills the
 * matching list and opens the shared popup. The popup's listener stores the chosen id in the
 * selection fields that onClick later checks. The Next button then either posts a balance check
 * for the text flow, whose success opens the condition screen, or goes straight to doctor
 * selection for the video flows.
 */
package com.welsaro.guardian.ui.outpatient;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.custom.ListPopupWindow;
import com.welsaro.guardian.custom.wheelview.TimePopupWindow;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.MyDialogManager;
import com.welsaro.guardian.vo.BindUserDetailsVo;
import com.welsaro.guardian.vo.Department;
import com.welsaro.guardian.vo.DoctorLevel;
import com.welsaro.guardian.vo.Hospital;
import com.evnolor.util.MyToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门诊预约选项
 */
public class OutpatientOptionsUI extends BaseActivity implements RequestListener{
	private static String PRIVILEGE_CODE = "PRIVILEGE_CODE";
	/**
	 * Sent as the payType value in the text-flow balance request.
	 */
	public static String ACCOUNT_BALANCE = "ACCOUNT_BALANCE";
	/**
	 * These strings are compared with the intent action in initData and onClick, and each one
	 * hides a different set of rows.
	 */
	public static String VEDIO_NORMAL = "NORMALVIDEOOUTPATIENT";
	public static String VEDIO_RECURECONSULT = "RECURECONSULTOUTPATIENT";
	public static String VEDIO_GISTMINDCONSULT = "GISTMINDCONSULTOUTPATIENT";

	/**
	 * Each selection is held as a string and stays null until the user picks it. Null is what
	 * onClick checks for deptId, doctorLevelCode and vedioDate.
	 */
	private String hospitalId,deptId,doctorLevelCode,vedioDate;
	private RelativeLayout rlHospital,rlDep,rlLevel,rlTime;
	private LinearLayout llTime,llDep,llDocLevel,llHospital;
	private TextView tvHospital,tvDep,tvLevel,tvTime;
	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	private TextView btnNext;

	/**
	 * These lists are cleared and refilled on each matching server response, then handed to the
	 * one shared popup.
	 */
	private List<Hospital> hospitalList = new ArrayList<Hospital>();
	private List<Department> departmentList = new ArrayList<Department>();
	private List<DoctorLevel> levelList = new ArrayList<DoctorLevel>();

	/**
	 * One popup serves hospitals, departments and levels. Its listener tells them apart by the
	 * runtime type of the chosen item.
	 */
	private ListPopupWindow myPopup;
	private TimePopupWindow pwTime;

	/** 界面之间跳转的标示 */
	public String action;
	/** 子账户id */
	private int userId;
	/**传递过来的子账户的VO对象  */
	private BindUserDetailsVo vo;

	@Override
	public void onActivityListener(Bundle bundle) {
		// This local variable shadows the action field. A null action passes the first test but
		// never equals "finish", so nothing happens.
		String action = bundle.getString("action");
		if(!"".equals(action)){
			if("finish".equals(action)){
				this.finish();
			}
		}
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_outpatient_order_options);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		llHospital = (LinearLayout)findViewById(R.id.ll);
		rlHospital = (RelativeLayout)findViewById(R.id.rl_select_hospital);
		rlDep = (RelativeLayout)findViewById(R.id.rl_select_department);
		rlLevel = (RelativeLayout)findViewById(R.id.rl_select_level);
		rlTime = (RelativeLayout)findViewById(R.id.rl_select_time);
		llTime = (LinearLayout)findViewById(R.id.ll_time);
		llDep = (LinearLayout)findViewById(R.id.ll_dept);
		llDocLevel = (LinearLayout)findViewById(R.id.ll_docLevel);
		tvHospital = (TextView)findViewById(R.id.tv_hospital);
		tvDep = (TextView)findViewById(R.id.tv_Dep);
		tvLevel = (TextView)findViewById(R.id.tv_level);
		tvTime = (TextView)findViewById(R.id.tv_time);
		btnNext = (TextView)findViewById(R.id.tv_next);
		// The popup is built here because setListener, which runs afterwards, registers its
		// selection listener.
		myPopup = new ListPopupWindow(this, hospitalList);
		myPopup.setAnim(R.style.mypopwindow_anim_style2);
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		rlHospital.setOnClickListener(this);
		rlDep.setOnClickListener(this);
		rlLevel.setOnClickListener(this);
		rlTime.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		// Each branch stores the id as a string and shows the display name in the matching row.
		myPopup.setOnoptionsSelectListener(new  ListPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(Object vo) {
				if(vo instanceof Hospital){
					hospitalId = ""+((Hospital) vo).getHospitalId();
					tvHospital.setText(((Hospital) vo).getHospitalName());
					// The department is cleared on a hospital change because video department
					// requests are scoped by hospitalId. A department kept from another hospital
					// would otherwise be passed on.
					deptId = null;
					tvDep.setText("");
				}else if(vo instanceof Department){
					deptId = ""+((Department) vo).getDepartmentId();
					tvDep.setText(((Department) vo).getDepartmentName());
				}else if(vo instanceof DoctorLevel){
					doctorLevelCode = ((DoctorLevel) vo).getDoctorLevelCode();
					tvLevel.setText(((DoctorLevel)vo).getDoctorLevelName());
				}
			}
		});
	}

	@Override
	protected void initData() {
		mTopTitle.setText("预约门诊");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		// The action must be non-null, because initData and onClick call action.equals on it
		// directly.
		action = intent.getAction();

		// The "bindUserDetails" extra must be present, since getUserId is called on it without a
		// check.
		vo = (BindUserDetailsVo)intent.getSerializableExtra("bindUserDetails");
		userId = vo.getUserId();
		
		// In the text flow, hospital and date are hidden. In the plain video flows, only the date
		// row is added. In the gist-mind flow, department is also hidden. In the recure flow, both
		// department and doctor level are hidden.
		if(action.equals("outpatient.action.text")){
			llHospital.setVisibility(View.GONE);
			llTime.setVisibility(View.GONE);
		}else if(action.equals("outpatient.action.vedio")){
			llTime.setVisibility(View.VISIBLE);
		}else if(action.equals(OutpatientOptionsUI.VEDIO_NORMAL)){
			llTime.setVisibility(View.VISIBLE);
		}else if(action.equals(OutpatientOptionsUI.VEDIO_GISTMINDCONSULT)){
			llTime.setVisibility(View.VISIBLE);
			llDep.setVisibility(View.GONE);
		}else if(action.equals(OutpatientOptionsUI.VEDIO_RECURECONSULT)){
			llTime.setVisibility(View.VISIBLE);
			llDep.setVisibility(View.GONE);
			llDocLevel.setVisibility(View.GONE);
		}

	}
	
	@Override
	public void onClick(View v) {
		// This map stays empty for every request except the video-flow department request, which
		// adds hospitalId.
		Map<String, String> params = new HashMap<String, String>();
		switch (v.getId()){
		case R.id.tv_next:		
			// The text flow needs both department and level, but it does not check hospital
			// because that row is hidden.
			if(action.equals("outpatient.action.text")){
				if(deptId==null){
					MyToast.showToastShort(this, "请选择科室");
					return;
				}
				if(doctorLevelCode==null){
					MyToast.showToastShort(this, "请选择医生级别");
					return;
				}
				ServerRequest.UrlType urlType = ServerRequest.UrlType.text_balance_select;
				Map<String,String> confirm = new HashMap<String, String>();
				confirm.put("hospitalDepartmentsId",deptId);
				confirm.put("userId",""+userId);
				confirm.put("doctorLevel",doctorLevelCode);
				confirm.put("payType",ACCOUNT_BALANCE);
				// No screen is opened here. A successful text_balance_select response in onSuccess
				// opens the condition screen.
				ServerRequest.requestPost(confirm, urlType,this,null);
				
			}else if(action.equals("outpatient.action.vedio") || action.equals(OutpatientOptionsUI.VEDIO_NORMAL)
					|| action.equals(OutpatientOptionsUI.VEDIO_GISTMINDCONSULT) || action.equals(OutpatientOptionsUI.VEDIO_RECURECONSULT)){
				// Video flows only require a date. Hospital, department and level are passed as
				// extras even when they are still null.
				if(vedioDate==null){
					MyToast.showToastShort(this, "请选择日期");
					return;
				}
				Intent intent = new Intent(this,SelectDoctorUI.class);
				intent.setAction(action);
				intent.putExtra("type", "com.welsaro.guardian.selectdoctor.type.vedio");
				intent.putExtra("bindUserDetails", vo);
				intent.putExtra("hospitalId", hospitalId);
				intent.putExtra("deptId", deptId);
				intent.putExtra("doctorLevelCode", doctorLevelCode);
				intent.putExtra("selectDate", vedioDate);
				startActivity(intent);			
			}
			
			break;
		case R.id.rl_select_hospital:
			UrlType url;
			// The text and video flows read hospitals, departments and levels from separate
			// endpoints, chosen by the action.
			if(action.equals("outpatient.action.text")){
	    		url = UrlType.text_hospital;
	    	}else{
	    		url = UrlType.video_hospital;
	        }
			ServerRequest.requestGet(params, url,this,null);			
			break;	
		case R.id.rl_select_time:
			// Only the bookable date range is fetched here. The date picker is opened from
			// onSuccess once the range arrives.
			ServerRequest.requestGet(params, UrlType.video_daterange_select,this,null);			
			break;						
		case R.id.rl_select_department:
			if(!action.equals("outpatient.action.text")){
				// This can put a null value if no hospital has been picked yet.
				params.put("hospitalId", hospitalId);
			}
			UrlType url_dep;
			if(action.equals("outpatient.action.text")){
				url_dep = UrlType.text_dept;
	    	}else{
	    		url_dep = UrlType.video_dept;
	        }
			ServerRequest.requestPost(params, url_dep,this,null);			
			break;
		case R.id.rl_select_level:
			UrlType url_level;
			if(action.equals("outpatient.action.text")){
				url_level = UrlType.text_doctorlevel;
	    	}else{
	    		url_level = UrlType.video_doctorlevel;
	        }
			ServerRequest.requestPost(params, url_level,this,null);			
			break;
		case R.id.topbar_leftBtn:
			// 返回
			finish();
			break;
		}
	}
	
	/**
	 * Formats the date as a zero-padded year-month-day string, the same pattern the server's range
	 * dates are parsed with.
	 */
	public static String getTime(Date date) {
	     SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");         
	     return format.format(date);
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
	public void onStart(UrlType urlType, Object id) {
		// onStart and onFinish bracket every request from this screen with a loading dialog,
		// whatever its urlType.
		MyDialogManager.loadingDialog(this,"正在获取数据");
	}

	@Override
	public void onFinish(UrlType urlType, Object id) {
		MyDialogManager.dismissProgressDialog();
	}

	@Override
	public void onSuccess(UrlType urlType, String msg,JSONObject response, Object id) {
		// The response is dispatched on urlType, and text and video endpoints of the same kind
		// share one branch.
		if(urlType.equals(ServerRequest.UrlType.text_hospital) || urlType.equals(ServerRequest.UrlType.video_hospital)){
			//医院
			hospitalList.clear();
			// The server's hospitalId and hospitalName fields are read per element into Hospital
			// objects.
			JSONArray hospitals = response.optJSONArray("hospitals");
			for(int i = 0;i<hospitals.length();i++){
				Hospital hospital = new Hospital(hospitals.optJSONObject(i).optInt("hospitalId"),
						hospitals.optJSONObject(i).optString("hospitalName"));
				hospitalList.add(hospital);
			}
			myPopup.setList(hospitalList);
			// Every list popup is anchored on tvHospital at the bottom, whichever row was tapped.
			myPopup.showAtLocation(tvHospital, Gravity.BOTTOM, 0, 0);
		}else if (urlType.equals(ServerRequest.UrlType.text_dept) || urlType.equals(ServerRequest.UrlType.video_dept)){
			departmentList.clear();
			JSONArray departments = response.optJSONArray("depts");
			for(int i = 0;i<departments.length();i++){
				// The department id comes from hospitalDepartmentsId, which is the same value
				// later sent under that key in the balance request.
				Department department = new Department(departments.optJSONObject(i).optInt("hospitalDepartmentsId"),
						departments.optJSONObject(i).optString("hospitalDepartmentsName"));
				departmentList.add(department);
			}
			myPopup.setList(departmentList);
			myPopup.showAtLocation(tvHospital, Gravity.BOTTOM, 0, 0);
		}else if (urlType.equals(ServerRequest.UrlType.text_doctorlevel) || urlType.equals(ServerRequest.UrlType.video_doctorlevel)){
			levelList.clear();
			JSONArray doctorLevels = response.optJSONArray("doctorLevelVOs");
			for(int i = 0;i<doctorLevels.length();i++){
				// DoctorLevel is built with the name first and the code second. The code is what
				// the selection listener stores.
				DoctorLevel level = new DoctorLevel(doctorLevels.optJSONObject(i).optString("doctorLevelName"),
						doctorLevels.optJSONObject(i).optString("doctorLevelCode"));
				levelList.add(level);
			}
			myPopup.setList(levelList);
			myPopup.showAtLocation(tvHospital, Gravity.BOTTOM, 0, 0);
		}else if(urlType.equals(ServerRequest.UrlType.video_daterange_select)){
			String startDate = response.optString("startDate");
			String endDate = response.optString("endDate");
			// Each date is split on "-" into year, month and day parts. setRange takes them in
			// pairs: start and end year, then start and end month, then start and end day.
			String[] start = startDate.split("-");
			String[] end = endDate.split("-");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			try {
				pwTime.setRange(Integer.parseInt(start[0]), Integer.parseInt(end[0]), Integer.parseInt(start[1]), Integer.parseInt(end[1]),
						Integer.parseInt(start[2]), Integer.parseInt(end[2]));
				// The picker opens on the first bookable day.
				pwTime.setTime(sdf.parse(startDate));
				pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date) {
						// The picked date is turned back into yyyy-MM-dd and kept in vedioDate,
						// which is the only check the video Next step makes.
						vedioDate = getTime(date);
						tvTime.setText(vedioDate);
					}
				});
				pwTime.showAtLocation(tvTime, Gravity.BOTTOM,0,0,sdf.parse(startDate));
			} catch (ParseException e) {
				// If either date fails to parse, only the stack trace is printed and the picker is
				// not shown.
				e.printStackTrace();
			}

		}else if (urlType.equals(ServerRequest.UrlType.text_balance_select)){
			// The balance check passed, so the chosen department and level move on to the
			// condition screen under the same action.
			Intent intent = new Intent(this,OutPatientConditionUI.class);
			intent.setAction(action);
			intent.putExtra("bindUserDetails", vo);
			intent.putExtra("hospitalId", hospitalId);
			intent.putExtra("deptId", deptId);
			intent.putExtra("doctorLevelCode", doctorLevelCode);
			startActivity(intent);
		}else if (urlType.equals(ServerRequest.UrlType.video_balance_select)){
		}


	}

	@Override
	public void onServerError(UrlType urlType, int failCode, String failMsg,Object id) {
		// Server-side failures are shown as a short toast with the server's message, and the
		// selections are left unchanged.
		MyToast.showToastShort(this, failMsg);
	}

	@Override
	public void onConnectError(UrlType urlType, int code, String desc, Throwable throwable,
							   Object id) {
		// Connection failures also only show a toast, here with the error description.
		MyToast.showToastShort(this, desc);
	}
}
