/*
 * Shows a splash layout for three seconds, then routes to the login screen or the welcome screen
 * and closes itself. The choice rests on the first_login flag, which the login screen sets to
 * true, and the delayed Handler message carries that choice in its what field.
 */
package com.welsaro.guardian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.util.MySharedPrefs;

public class EnterPageUI extends BaseActivity {

	@Override
	public void onActivityListener(Bundle value) {
		
	}

	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_enterpage);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
		overridePendingTransition(R.anim.fade, R.anim.hold);
		boolean launchedBefore = MySharedPrefs.readBoolean(this, "application", "first_login");
		Message msg = new Message();
		// A what of 1 leads to LoginActivity and 2 leads to WelcomActivity; 3000 ms is the splash
		// delay.
		msg.what = launchedBefore?1:2;
		handler.sendMessageDelayed(msg, 3000);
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
		// Dropping all pending messages keeps the delayed message from starting another screen
		// once this hook has run.
		handler.removeCallbacksAndMessages(null);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(EnterPageUI.this, LoginActivity.class);
				startActivity(intent);
				EnterPageUI.this.finish();
				break;
			case 2:
				intent = new Intent(EnterPageUI.this, WelcomActivity.class);
				startActivity(intent);
				EnterPageUI.this.finish();
				break;
			}
		}
	};
	@Override
	public void finish() {
		super.finish();
		// The transition is applied after super.finish, so leaving this screen also uses the fade
		// animation.
		overridePendingTransition(R.anim.fade, R.anim.hold);
		}
}
