/*
 * Home activity hosting the main fragment and the side menu fragment inside a drawer. A local
 * receiver, registered in initData and unregistered in onDestroy1, handles three actions: refresh
 * the unread dot, close the drawer, or close the drawer and open the dialer. Intents arriving at
 * creation and through onNewIntent go through handleIntent, which forwards to adding a monitored
 * person or to the message list. The top-left button opens the drawer.
 */
package com.welsaro.guardian.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.db.MessageDatabase;
import com.welsaro.guardian.ui.fragment.MainFragment;
import com.welsaro.guardian.ui.fragment.SlidmenuUI;
import com.welsaro.guardian.ui.message.MessageActivity;
import com.welsaro.guardian.util.Utils;

/**
 * 主界面: 首页列表与侧滑菜单的宿主，接收菜单和消息的本地广播
 */
public class MainUI extends BaseActivity {
	private ImageView mBackBtn, mRightBtn;
	private TextView mTopTitle;
	private DrawerLayout mDrawer;
	/**
	 * Kept so that updateRedDot can reach the menu's message row.
	 */
	private SlidmenuUI mSlidmenu;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.welsaro.guardian.updateRedDot".equals(intent.getAction())) {
				updateRedDot();
			} else if ("com.welsaro.guardian.show.content".equals(intent.getAction())) {
				mDrawer.closeDrawers();
			} else if ("com.welsaro.guardian.customerservice".equals(intent.getAction())) {
				mDrawer.closeDrawers();
				// ACTION_DIAL without data opens the dialer with no number filled in.
				startActivity(new Intent(Intent.ACTION_DIAL));
			}
		}
	};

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
		mSlidmenu = new SlidmenuUI();
		// Both fragments are placed in one transaction; the menu's views may not exist yet when
		// updateRedDot first runs, hence its null check.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_content, new MainFragment())
				.replace(R.id.fl_main_menu, mSlidmenu).commit();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.welsaro.guardian.updateRedDot");
		filter.addAction("com.welsaro.guardian.show.content");
		filter.addAction("com.welsaro.guardian.customerservice");
		Utils.registerLocalReceiver(mReceiver, filter);
		// Handles the launch intent; later intents to this same instance arrive in onNewIntent.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * 注册后立即添加被监护人；点击通知打开消息列表
	 */
	private void handleIntent(Intent intent) {
		if ("com.welsaro.regthractivity.action.addimmediately".equals(intent.getAction())) {
			Intent add = new Intent(this, AddBindUserActivity.class);
			// The action is passed on so the add screen can tell it was opened straight after
			// registration.
			add.setAction(intent.getAction());
			startActivity(add);
		} else if ("notify".equals(intent.getAction())) {
			startActivity(new Intent(this, MessageActivity.class));
		}
	}

	/**
	 * 侧滑菜单消息项的未读红点
	 */
	private void updateRedDot() {
		if (mSlidmenu.getMessageLayout() != null) {
			// Shown when numOfMarkRead counts at least one message, hidden otherwise.
			mSlidmenu.getMessageLayout().findViewById(R.id.iv_slid2)
					.setVisibility(MessageDatabase.getInstance().numOfMarkRead() > 0 ? View.VISIBLE : View.GONE);
		}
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
		// Refreshes on each resume, in case messages changed while another screen was in front.
		updateRedDot();
	}

	@Override
	protected void onPause1() {
	}

	@Override
	protected void onStop1() {
	}

	@Override
	protected void onDestroy1() {
		Utils.unregisterLocalReceiver(mReceiver);
	}
}
