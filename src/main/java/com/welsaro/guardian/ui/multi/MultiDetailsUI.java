/*
 * Shows one multi-parameter record passed in by MultiRecordUI. The record arrives as the
 * serializable extra "curMulti" and its row position as "num". initData pads the position into a
 * sequence label, fills in the date, and routes each measurement through setText so that empty or
 * zero values appear as "--".
 */
package com.welsaro.guardian.ui.multi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.MultiVo;

/**
 * 多参检测记录详情
 */
public class MultiDetailsUI extends BaseActivity {
	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private TextView mTopTitle;
	private TextView mBO; // 血氧
	private TextView mHeartRate; // 心率
	private TextView mHV;
	private TextView mLV;
	private TextView mBreath;// 呼吸
	private TextView mTemperature;// 体温
	private TextView mNum;// 序号
	private TextView mDate;// 日期
	private String Num;

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_multi_details);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mBO = (TextView) findViewById(R.id.tv_mutidetails_bloodOxygen);
		mHeartRate = (TextView) findViewById(R.id.tv_mutidetails_heartRate);
		mHV = (TextView) findViewById(R.id.tv_mutidetails_heighVoltagge);
		mLV = (TextView) findViewById(R.id.tv_mutidetails_lowVoltage);
		mBreath = (TextView) findViewById(R.id.tv_mutidetails_breathe);
		mTemperature = (TextView) findViewById(R.id.tv_mutidetails_temperature);
		mNum = (TextView) findViewById(R.id.tv_num);
		mDate = (TextView) findViewById(R.id.tv_date);
	}

	@Override
	protected void setListener() {
		// Clicks go to this activity's onClick, which only handles the back button.
		mBackBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTopTitle.setText("多参检测记录");
		mBackBtn.setImageResource(R.drawable.selector_topbar_back_btn);
		mRightBtn.setVisibility(View.GONE);
		// MultiRecordUI sends the list position, which is 1 for the first record because row 0 is
		// the header. -1 is only the fallback when the extra is absent.
		int num = getIntent().getIntExtra("num", -1);
		Num = Utils.lpad(3, num);

		MultiVo curVo = (MultiVo) getIntent()
				.getSerializableExtra("curMulti");
		mNum.setText(Num);
		mDate.setText(curVo.getCreateTime());
		// Each value becomes a string by appending "" before setText checks it, so an int of 0
		// becomes "0" and is caught by the zero test.
		setText(mHV, curVo.getHeighVoltagge() + "");
		setText(mLV, curVo.getLowVoltage() + "");
		setText(mBreath, curVo.getBreathe() + "");
		setText(mHeartRate, curVo.getHeartRate() + "");
		setText(mTemperature, curVo.getTemperature() + "");
		setText(mBO, curVo.getBloodOxygen() + "");
	}

	/**
	 * Null, empty, the text "null" and "0" all count as missing. For example, a heartRate absent
	 * from the server JSON was stored as 0 by optInt and shows as "--" here.
	 */
	private void setText(TextView v, String text) {
		if (text == null || "".equals(text) || "null".equals(text)
				|| "0".equals(text)) {
			v.setText("--");
		} else {
			v.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			finish();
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
