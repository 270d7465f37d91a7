/*
 * Runs as a background service that logs the current guardian into the chat server and turns
 * pushed messages into stored records, notifications, alarm dialogs and an in-app red-dot
 * broadcast. A start intent with the chat login action restores the guardian from shared
 * preferences if needed, then initialises ChatUtils, registers this service as the listener whose
 * login, heartbeat, channel and per-type message callbacks are implemented here, and connects. A
 * receiver registered in onCreate checks on each minute tick whether ChatUtils.heartTime is too
 * old and forces a fresh login. onCreate must run before any callback, since it creates the
 * reminder intent and notification manager they use.
 */
package com.welsaro.guardian.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.welsaro.chatlib.AbstractBaseVO;
import com.welsaro.chatlib.BaseBusinessMessageVO;
import com.welsaro.chatlib.ChatListener;
import com.welsaro.chatlib.ChatOperationType;
import com.welsaro.chatlib.ChatPushType;
import com.welsaro.chatlib.ChatUserType;
import com.welsaro.chatlib.PlatformChartHandler;
import com.welsaro.chatlib.PushMessage;
import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.chat.ChatUtils;
import com.welsaro.guardian.db.MessageDatabase;
import com.welsaro.guardian.ui.DialogActUI;
import com.welsaro.guardian.ui.MainUI;
import com.welsaro.guardian.util.Logger;
import com.welsaro.guardian.util.MySharedPrefs;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.vo.GuardianVo;
import com.evnolor.JacenUtils;
import com.evnolor.util.MyToast;

import io.netty.channel.Channel;

import java.util.UUID;

import org.json.JSONObject;

public class ChatService extends Service implements ChatListener {

	private Channel mChannel;

	/**
	 * Returns null so the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Broadcast sent through Utils.sendLocalReceiver after a message is stored or announced so the
	 * UI can refresh its red dot; built once in onCreate and reused by every listener.
	 */
	private Intent messageRemindIntent;

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i("ztxInfo", "ChatService onCreate");
		messageRemindIntent = new Intent();
		messageRemindIntent
				.setAction("com.welsaro.guardian.updateRedDot");
		mSystemTimerReceiver = new SystemTimerReceiver();
		IntentFilter filter = new IntentFilter();
		// The system sends ACTION_TIME_TICK once a minute and delivers it only to receivers
		// registered in code, so it is registered here and unregistered in onDestroy.
		filter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(mSystemTimerReceiver, filter);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
			// Only the chat login action triggers any work; any other or missing action falls
			// straight through to the default start result.
			if ("com.welsaro.guadian.chat.action_chat_login".equals(intent.getAction())) {

				// If the in-memory guardian is gone, it is rebuilt from the encoded JSON saved
				// under the "guardian" key of the "application" preferences; an empty value or any
				// decode or parse failure leaves it null and skips the login.
				if (MyApp.curGuardian == null) {
					String savedGuardian = MySharedPrefs.readString(this,
							"application",
							"guardian");
					try {
						if (!TextUtils.isEmpty(savedGuardian)){
							MyApp.curGuardian = new GuardianVo();
							MyApp.curGuardian.parse(new JSONObject(
									Utils.stringDecode(savedGuardian)));
						} else {
							MyApp.curGuardian = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyApp.curGuardian = null;
					}
				}
				// isConnecting prevents starting a second connection while one is in progress;
				// without a guardian there is no user id to log in with.
				if (MyApp.curGuardian != null && ! ChatUtils.isConnecting) {
					/** 初始化 **/
					ChatUtils.getInstance().init(MyApp.curGuardian.getGuardianUserId(),
							MyApp.curGuardian.getUserName(), "", ChatUtils.USERTYPE_GUARDIAN);
					/** 设置 **/
					ChatUtils.getInstance().setChatListener(this);
					ChatUtils.getInstance().connect();
				}

			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private SystemTimerReceiver mSystemTimerReceiver;
	
	/** Re-logs into the chat server when no heartbeat has arrived for 45 seconds. */
	class SystemTimerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_TIME_TICK.equals(action)) {
				// Because ticks arrive once a minute, a lost heartbeat is noticed between 45 and
				// about 105 seconds later: with the last heartbeat at t=20 s, the tick at t=60 s
				// sees 40 s and does nothing, and the tick at t=120 s sees 100 s and relogs.
				if (System.currentTimeMillis() - ChatUtils.heartTime > 45000L) {
					Logger.e("netty",
							"heart check time out relogin = "
									+ (System.currentTimeMillis() - ChatUtils.heartTime));
					// Marks the connection as down in ChatUtils before asking it to log in again.
					ChatUtils.isConnect = false;

					ChatUtils.loginChat();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.i("netty", "ChatService is onDestory");
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(mSystemTimerReceiver);
	}

	/**
	 * Wakes and unlocks the screen, then opens DialogActUI with the message as the "alarm" extra;
	 * FLAG_ACTIVITY_NEW_TASK is required because a Service has no activity task to start into.
	 */
	private void alartAlarmDialog(AbstractBaseVO msg) {
		Utils.wakeUpAndUnlock(MyApp.mContext);
		Intent mIntent = new Intent(getApplicationContext(), DialogActUI.class);
		mIntent.putExtra("alarm", msg);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mIntent);
	}

	private NotificationManager mNotificationManager;

	/**
	 * Posts one notification under id 0, cancelling the previous one first, so only the latest
	 * message is shown; tapping it opens MainUI with action "notify" and the message as the "msg"
	 * extra. Any exception, such as a message without business data, is printed and swallowed so
	 * the caller still saves and broadcasts.
	 */
	private void sendNotify(AbstractBaseVO msg) {
		try {
			String type = "";
			BaseBusinessMessageVO base = msg.getBaseBusinessMessageVO();
			String ticker = "您收到了一条来自" + base.getFromUserName() + "的"
					+ type + "消息";
			notifyId = base.getFromUserId();
			String notifyTitle = getResources().getString(R.string.app_name);
			String notifyContent = msg.getPushTitle();
			Intent mResultIntent = new Intent(this, MainUI.class);
			mResultIntent.setAction("notify");
			mResultIntent.putExtra("msg", msg);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so the notification opens the newest message.
			PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
					mResultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// API level 11 and above build through Notification.Builder; older levels fill the
			// legacy Notification fields directly.
			if (Build.VERSION.SDK_INT > 10) {
				Notification.Builder mBuilder = new Notification.Builder(this)
						.setContentIntent(mPendingIntent)
						.setSmallIcon(R.drawable.icon)
						.setLargeIcon(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.icon))
						.setWhen(System.currentTimeMillis()).setTicker(ticker)
						.setContentTitle(notifyTitle)
						.setContentText("点击查看来自" + base.getFromUserName() + "的消息")
						.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
				mNotificationManager.cancel(0);
				mNotificationManager.notify(0, mBuilder.getNotification());
			} else {
				Notification myNoti = new Notification();
				// 点击自动消失
				myNoti.flags = Notification.FLAG_AUTO_CANCEL;
				// 设置通知显示的图标
				myNoti.icon = R.drawable.icon;
				// 设置通知的滚动提示文字
				myNoti.tickerText = ticker;

				myNoti.contentIntent = mPendingIntent;
				// 通知提示
				myNoti.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				// 取消通知
				mNotificationManager.cancel(0);
				mNotificationManager.notify(0, myNoti);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int notifyId;

	@Override
	public void packet(String packet) {

	}

	/**
	 * A null channel, or any failure while handing it to ChatUtils, triggers a new connect
	 * attempt.
	 */
	@Override
	public void channel(Channel channel) {

		try {
			if (channel != null) {
				ChatUtils.getInstance().setChannel(channel);
			} else {
				ChatUtils.getInstance().connect();
			}
		} catch (Exception e) {
			ChatUtils.getInstance().connect();
		}
	}

	@Override
	public void sendMessage(Channel channel, Object request) {

	}

	/**
	 * Sends a login packet with the guardian's id and name, the device MAC address and user source
	 * 1; MyApp.curGuardian must be non-null here or a NullPointerException is thrown before
	 * anything is sent. Send failures are only printed.
	 */
	@Override
	public void toLogin(Channel channel) {
		PushMessage info = new PushMessage();
		info.setMacAddress(JacenUtils.getMacAddress(this));
		info.setFromUserId(MyApp.curGuardian.getGuardianUserId());
		info.setFromUserName(MyApp.curGuardian.getUserName());
		info.setPushType(ChatPushType.CLIENT_PUSH.getId());
		info.setSendTime(System.currentTimeMillis());
		info.setFromUserType(ChatUserType.GUARDIAN.getId());
		// The message id is a random UUID with its four hyphens removed, leaving 32 hex
		// characters.
		info.setMsgId(UUID.randomUUID().toString().replaceAll("-", ""));
		info.setUserSource(1);
		info.setOperationType(ChatOperationType.LOGIN.getId());
		try {
			PlatformChartHandler.sendMessage(channel, info);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the same packet as toLogin with the heartbeat operation type, so each keep-alive
	 * carries the same identity as the login.
	 */
	@Override
	public void toHeartBate(Channel channel) {
		PushMessage info = new PushMessage();
		info.setMacAddress(JacenUtils.getMacAddress(this));// mac
		info.setFromUserId(MyApp.curGuardian.getGuardianUserId());
		info.setFromUserName(MyApp.curGuardian.getUserName());
		info.setPushType(ChatPushType.CLIENT_PUSH.getId());
		info.setSendTime(System.currentTimeMillis());
		info.setFromUserType(ChatUserType.GUARDIAN.getId());
		info.setMsgId(UUID.randomUUID().toString().replaceAll("-", ""));
		info.setUserSource(1);
		info.setOperationType(ChatOperationType.HEARTBATE.getId());
		try {
			PlatformChartHandler.sendMessage(channel, info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Client pushes, blood and ECG notifications share one path: notify, persist, then signal the
	 * red dot, so a receiver that reloads from the database finds the new message.
	 */
	@Override
	public void clientListener(AbstractBaseVO msg) {
		sendNotify(msg);
		MessageDatabase.getInstance().saveMsg(msg);
		Utils.sendLocalReceiver(messageRemindIntent);
	}

	@Override
	public void systemListener(AbstractBaseVO msg) {

	}

	@Override
	public void bloodListener(AbstractBaseVO msg) {
		sendNotify(msg);
		MessageDatabase.getInstance().saveMsg(msg);
		Utils.sendLocalReceiver(messageRemindIntent);
		Logger.i("ztxInfo", "sendLocalReceiver");
	}

	@Override
	public void ecgNotifListener(AbstractBaseVO msg) {
		sendNotify(msg);
		MessageDatabase.getInstance().saveMsg(msg);
		Utils.sendLocalReceiver(messageRemindIntent);
	}

	/**
	 * ECG alarms get no system notification; after saving, the full-screen alarm dialog is opened
	 * instead.
	 */
	@Override
	public void ecgAlarmListener(AbstractBaseVO msg) {
		MessageDatabase.getInstance().saveMsg(msg);
		alartAlarmDialog(msg);
		Utils.sendLocalReceiver(messageRemindIntent);
	}

	/**
	 * Stored and signalled without any system notification.
	 */
	@Override
	public void multNotifListener(AbstractBaseVO msg) {
		MessageDatabase.getInstance().saveMsg(msg);
		Utils.sendLocalReceiver(messageRemindIntent);
	}
	
	/**
	 * Neither stored nor notified; only the red-dot broadcast is sent.
	 */
	@Override
	public void customerNotifListener(AbstractBaseVO msg) {
		Utils.sendLocalReceiver(messageRemindIntent);		
	}

	@Override
	public void videoChatListener(AbstractBaseVO msg) {

	}

	@Override
	public void videoNotifListener(AbstractBaseVO msg) {

	}

	@Override
	public void textChatListener(AbstractBaseVO msg) {

	}

	@Override
	public void textNotifListener(AbstractBaseVO msg) {

	}

	@Override
	public void healthManagerChatListener(AbstractBaseVO msg) {
		
	}

	@Override
	public void healthManagerListener(AbstractBaseVO msg) {
		
	}

	/**
	 * Called when the same account logs in elsewhere: shows a short toast saying so and hands off
	 * to the app's reLogin.
	 */
	@Override
	public void distanceLogin() {
		MyToast.showToastShort(MyApp.mContext, "您的账号在其他地方登陆了");
		MyApp.instance.reLogin();
	}

	/**
	 * Heartbeats start only once login has succeeded.
	 */
	@Override
	public void loginSuccess2SendHeartbeat() {
		ChatUtils.getInstance().sendHeartbeat();
	}

	@Override
	public void monthECGChatListener(AbstractBaseVO msg) {
		
	}
}
