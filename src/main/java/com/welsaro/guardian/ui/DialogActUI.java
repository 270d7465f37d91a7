/*
 * Shows a heart-rate alarm dialog for a message passed as the serializable "alarm" extra, choosing
 * title, image and text from the message's operation type. ReminderService is started in onStart1;
 * onStop1, onDestroy1 and the confirm button each stop it. Confirming opens EcgAlarmUI for the
 * sending user, asks it to refresh through notifActivityListener, and closes the dialog.
 */
package com.welsaro.guardian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.chatlib.AbstractBaseVO;
import com.welsaro.chatlib.ChatOperationType;
import com.welsaro.chatlib.EcgMessageVO;
import com.welsaro.guardian.R;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.service.ReminderService;

public class DialogActUI extends BaseActivity implements View.OnClickListener {
	private TextView title, content, confirm;
	private ImageView imageView;
	private EcgMessageVO ecgvo;
	private AbstractBaseVO msg;
	@Override
	protected void setContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_dialog_ecgalarm);
	}

	@Override
	protected void findViewById() {
		title = (TextView) findViewById(R.id.tv_title);
		content = (TextView) findViewById(R.id.tv_alarmContent);
		confirm = (TextView) findViewById(R.id.tv_dialog_bottom);
		imageView = (ImageView)findViewById(R.id.iv_ecgLevel);
	}

	@Override
	protected void setListener() {
		confirm.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		msg = (AbstractBaseVO)getIntent().getSerializableExtra("alarm");
		ecgvo = msg.getECGMessageVO();
		// The operation type sets the level: ECG_ALARM_FROM_TESTINT gives the first-level texts,
		// ECG_ALARM_FROM_DOCOTR the second-level ones, and any other type leaves the layout's own
		// texts and image.
		int level = ecgvo.getOperationType();
		String userName = ecgvo.getFromUserName();
		if (level == ChatOperationType.ECG_ALARM_FROM_TESTINT.getId()) {
			title.setText("心率警报（一级警报）");
			imageView.setImageResource(R.drawable.e1_1);
			content.setText("您的被监护人" + userName +"检测时心率出现异常，请及时与" +userName +"取得联系");
		} else if (level == ChatOperationType.ECG_ALARM_FROM_DOCOTR.getId()){
			title.setText("心率警报（二级警报）");
			imageView.setImageResource(R.drawable.e1_2);
			content.setText("您的被监护人"+userName+"的心电医生给出了二级警报，请立刻与您的被监护人"+userName +"取得联系，及时就医");
		}
	}

	@Override
	public void onActivityListener(Bundle bundle) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_dialog_bottom:
			// The service is stopped here as well as in onStop1, before EcgAlarmUI is opened.
			Intent intent = new Intent(this, ReminderService.class);
			stopService(intent);
			gotoAlarmList();
			Bundle b = new Bundle();
			b.putString("toList", "refresh");
			notifActivityListener(EcgAlarmUI.class, b);
			finish();
			break;
		}
	}

	private void gotoAlarmList() {
		Intent intent = new Intent(this, EcgAlarmUI.class);
		// EcgAlarmUI receives the sender id as a string and the unwrapped EcgMessageVO, not the
		// AbstractBaseVO that arrived in "alarm".
		intent.putExtra("userId", ecgvo.getFromUserId() + "");
		intent.putExtra("alarm", ecgvo);
		startActivity(intent);
	}

	@Override
	protected void onRestart1() {
	}

	@Override
	protected void onStart1() {
		// Started on each start of the activity and stopped in onStop1, so the service runs only
		// while the dialog is started.
		Intent intent = new Intent(this, ReminderService.class);
		startService(intent);
	}

	@Override
	protected void onResume1() {
	}

	@Override
	protected void onPause1() {
	}

	@Override
	protected void onStop1() {
		Intent intent = new Intent(this, ReminderService.class);
		stopService(intent);
	}

	@Override
	protected void onDestroy1() {
		Intent intent = new Intent(this, ReminderService.class);
		stopService(intent);
	}
}
