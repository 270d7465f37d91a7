/*
 * A guardian-relationship settings screen that overrides every BaseActivity hook with an empty
 * body, from layout and view lookup through listeners, data loading and the numbered lifecycle
 * callbacks, so it sets no layout and reacts to nothing.
 */
package com.welsaro.guardian.ui.manage;

import android.os.Bundle;

import com.welsaro.guardian.base.BaseActivity;

/**
 * 监护人关系设置
 */
public class GuardianManageSettingActivity extends BaseActivity {
	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
		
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
