/*
 * Side menu showing a greeting with the guardian's name, today's date and weekday, and five
 * tappable entries. initData and the "refresh" action both build the greeting and prefer the true
 * name over the user name when both are set. The home and customer-service entries send local
 * broadcasts, the message and settings entries open their own activities, and exit starts the
 * login flow and closes the host activity. Through onActivityListener, the host can also ask for a
 * showcase that highlights the settings entry.
 */
package com.welsaro.guardian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseFragment;
import com.welsaro.guardian.custom.materialshowcaseview.MaterialShowcaseView;
import com.welsaro.guardian.ui.message.MessageActivity;
import com.welsaro.guardian.ui.myself.MyselfMainActivity;
import com.welsaro.guardian.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SlidmenuUI extends BaseFragment {
	
	//showcaseview 通过辨别ID来决定是否显示
	private String SHOWCASE_ID = "fist simple show slidmenu";
	/**
	 * The user name is read once in initData; the "refresh" action reuses this value but reads the
	 * true name again each time.
	 */
	private String guardianName;
	private TextView mName,mDate,mExit;
	private RelativeLayout mHomeItem,mMessageItem,mServiceItem,mSettingItem;
	private ImageView ivSlid2;
	private String action;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_slidmenu);
	}
	@Override
	public void onActivityListener(Bundle value) {
		action = value.getString("action");
		if("refresh".equals(action)){//接收刷新请求
			// The user name is written first and a non-empty true name then overwrites it, so the
			// true name wins whenever it is present.
			if (!TextUtils.isEmpty(guardianName)) {
				mName.setText(guardianName + " , " + "您好");
			}
			if (!TextUtils.isEmpty(MyApp.curGuardian.getUserTrueName())) {
				mName.setText(MyApp.curGuardian.getUserTrueName() + " , " + "您好");
			}
		}else if("showcase".equals(action)){
			// The 500 passed here becomes the builder's delay before the showcase appears.
			presentShowcaseView(500);
		}
		
	}
	@Override
	protected void initView(View contentView) {
		mName = (TextView) super.findViewById(R.id.tv_slid_guardianName);
		mDate = (TextView) super.findViewById(R.id.tv_slid_date);
		//四个功能菜单窗口
		mHomeItem = (RelativeLayout) super.findViewById(R.id.ll_slid_1);
		mMessageItem = (RelativeLayout) super.findViewById(R.id.ll_slid_2);
		mServiceItem = (RelativeLayout) super.findViewById(R.id.ll_slid_3);
		mSettingItem = (RelativeLayout) super.findViewById(R.id.ll_slid_4);
		
		ivSlid2 = (ImageView) findViewById(R.id.iv_slid2);
		mExit = (TextView) super.findViewById(R.id.tv_exit);
	}
	@Override
	protected void setListener() {
		// Passing this works because onClick below overrides BaseFragment's handler; each entry is
		// dispatched there by its view id.
		mHomeItem.setOnClickListener(this);
		mMessageItem.setOnClickListener(this);
		mServiceItem.setOnClickListener(this);
		mSettingItem.setOnClickListener(this);
		mExit.setOnClickListener(this);
	}
	
	/**
	 * Exposes the settings entry, the same view the showcase targets, to code outside this
	 * fragment.
	 */
	public View getRelativeLayout() {
		return mSettingItem;
	}
	
	public View getMessageLayout() {
		return mMessageItem;
	}
	
	@Override
	protected void initData() {
		guardianName = MyApp.curGuardian.getUserName();
		
		if (!TextUtils.isEmpty(guardianName)) {
			mName.setText(guardianName + " , " + "您好");
		}
		if (!TextUtils.isEmpty(MyApp.curGuardian.getUserTrueName())) {
			mName.setText(MyApp.curGuardian.getUserTrueName() + " , " + "您好");
		}
		Date now = new Date(System.currentTimeMillis());
		// Two-digit month and day with Chinese characters, then several spaces and the short
		// weekday name from E, all in the device's default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日     E");
        mDate.setText(dateFormat.format(now));
	}
	
	private void presentShowcaseView(int withDelay) {
		new MaterialShowcaseView.Builder(getActivity())
        .setTarget(mSettingItem)
        .setDismissText("GOT IT")
        .setContentText("This is some amazing feature you should know about")
        .setDelay(withDelay)
        .singleUse(SHOWCASE_ID) // provide a unique ID used to ensure it is only shown once
        .setMaskColour(getResources().getColor(R.color.popup_bg))
        .show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Home and customer service send local broadcasts with these action strings instead of
		// starting screens, so whichever receiver is registered for them decides what to show.
		case R.id.ll_slid_1:
			Intent intent1 = new Intent();
			intent1.setAction("com.welsaro.guardian.show.content");
			Utils.sendLocalReceiver(intent1);
			break;
		case R.id.ll_slid_2:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), MessageActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_slid_3:
			Intent intent3 = new Intent();
			intent3.setAction("com.welsaro.guardian.customerservice");
			Utils.sendLocalReceiver(intent3);
			break;
		case R.id.ll_slid_4:
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), MyselfMainActivity.class);
			startActivity(intent4);
			break;
		case R.id.tv_exit:
			// Exit calls MyApp's reLogin and then finishes the activity that hosts this menu.
			MyApp.instance.reLogin();
			getActivity().finish();
			break;
			
		
		default:
			break;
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
	

}
