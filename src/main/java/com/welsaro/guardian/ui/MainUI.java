package com.welsaro.guardian.ui;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;

/**
 * 主界面: 首页列表与侧滑菜单的宿主
 */
public class MainUI extends BaseActivity {
	private ImageView mBackBtn, mRightBtn;
	private TextView mTopTitle;
	private DrawerLayout mDrawer;

	@Override
	public void onActivityListener(Bundle value) {
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_main);
	}

	@Override
	protected void findViewById() {
		mBackBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		mRightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		mTopTitle = (TextView) findViewById(R.id.topbar_title_textView);
		mDrawer = (DrawerLayout) findViewById(R.id.dl_main);
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mBackBtn.setImageResource(R.drawable.selector_topbar_menu_btn);
		mRightBtn.setVisibility(View.GONE);
		mTopTitle.setText("首页");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_leftBtn:
			mDrawer.openDrawer(Gravity.LEFT);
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
