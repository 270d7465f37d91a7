/*
 * Lets the user pick a ring name for two alerts from one shared popup list. Clicking a row stores
 * that row's ID in curClik and opens the popup. The selection listener then uses curClik to choose
 * which label and which prefs key, ecg_ring or common_ring, receive the chosen name. initData
 * shows the stored names and fills in the three choices. Only the name is saved; this screen plays
 * no sound.
 */
package com.welsaro.guardian.ui.myself;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.custom.ListPopupWindow;
import com.welsaro.guardian.util.MySharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：铃声设置
 */
public class RingToneSettingActivity extends BaseActivity{

	private TextView mTopTitle;
	private ImageView mRightBtn;
	private ImageView mBackBtn;
	
	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private TextView tvEcgRing;
	private TextView tvCommonRing;
	
    private ListPopupWindow mPop;
    /**
     * This same list object is handed to the popup in findViewById while still empty, then passed
     * again through setList in initData after the three names are added.
     */
    private List<String> musicName = new ArrayList<String>();
    /**
     * ID of the row that last opened the popup. It starts at 0, which matches neither row's ID, so
     * a selection made before any row click changes nothing.
     */
    private int curClik;
    public static final String RING_OPEN = "开场(默认)";
    public static final String RING_SIGNAL = "信号灯";
    public static final String RING_BELL = "钟声";

	@Override
	public void onActivityListener(Bundle value) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_myself_setring);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		
        mPop = new ListPopupWindow(this, musicName);
        
        tvEcgRing = (TextView) findViewById(R.id.tv_ecgRing);
        tvCommonRing = (TextView) findViewById(R.id.tv_commonRing);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		
        mPop.setOnoptionsSelectListener(new ListPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(Object vo) {
            	if (curClik == rl1.getId()) {
            		// The chosen item arrives as an Object and is cast to CharSequence for display
            		// and to String for storage, so the list must hold strings, as musicName does.
            		tvEcgRing.setText((CharSequence) vo);
            		MySharedPrefs.write(RingToneSettingActivity.this, "application",
        					"ecg_ring", (String) vo);
				} else if(curClik == rl2.getId()) {
					tvCommonRing.setText((CharSequence) vo);
					MySharedPrefs.write(RingToneSettingActivity.this, "application",
        					"common_ring", (String) vo);
				}
            }
        });
	}

	@Override
	protected void initData() {
		mTopTitle.setText("铃音设置");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		
		// Shows the names last saved under each key, so earlier picks appear again when the screen
		// reopens.
		tvEcgRing.setText(MySharedPrefs.readString(this, "application", "ecg_ring"));
		tvCommonRing.setText(MySharedPrefs.readString(this, "application", "common_ring"));
		
		mPop.setAnim(R.style.mypopwindow_anim_style2);
		musicName.add(RING_OPEN);
		musicName.add(RING_SIGNAL);
		musicName.add(RING_BELL);
        mPop.setList(musicName);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.topbar_leftBtn:
			finish();
			break;
		case R.id.rl1:
			curClik = rl1.getId();
			// Both rows open the same popup at the bottom with no offset; only curClik tells their
			// selections apart.
			mPop.showAtLocation(rl1,Gravity.BOTTOM, 0, 0);
			break;
		
		case R.id.rl2:
			curClik = rl2.getId();
			mPop.showAtLocation(rl2,Gravity.BOTTOM, 0, 0);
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
}
