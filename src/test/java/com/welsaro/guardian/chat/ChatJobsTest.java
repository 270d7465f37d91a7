/*
 * Exercises the chat link to the test ChatServer and what the app does with the pushes that arrive
 * on it: heartbeats and reconnects, the login-success broadcast, reading notices, ECG alarms, and
 * a LOGIN for the same account sent from a second socket. Each test starts logged in with services
 * run, and waits until the server sees user 1 online and ChatUtils has recorded a heartbeat. After
 * each test the chat singleton is destroyed, the server drops its links and the backend is reset.
 * Readings are injected with BackendServer.addReading; the tests then watch the home screen's
 * unread marker, notifications, the message database and the screens started.
 */
package com.welsaro.guardian.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsaro.chatlib.ChatOperationType;
import com.welsaro.chatlib.DESUtil;
import com.welsaro.chatlib.PushMessage;
import com.welsaro.guardian.Flow;
import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.db.MessageDatabase;
import com.welsaro.guardian.service.ReminderService;
import com.welsaro.guardian.ui.DialogActUI;
import com.welsaro.guardian.ui.EcgAlarmUI;
import com.welsaro.guardian.ui.LoginActivity;
import com.welsaro.guardian.ui.MainUI;
import com.welsaro.guardian.ui.ecg.EcgDetectingRecordUI;
import com.welsaro.guardian.ui.message.MessageActivity;
import com.welsaro.guardian.ui.multi.MultiRecordUI;
import com.welsaro.guardian.vo.MessageVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

import server.BackendServer;
import server.ChatServer;

/** J34 chat link, J35 pushes, J36 ECG alarm, J37 logged in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Main screen returned by Flow.login; its iv_slid2 view is watched as the unread-message
	 * marker.
	 */
	private Activity home;

	@Before
	public void online() {
		// Set before the services run, so the value is in place when the chat client starts.
		System.setProperty("guardian.chat.heartbeat", "300");
		home = Flow.login();
		Flow.runServices();
		// A heartTime above zero means a heartbeat has been recorded, which the reconnect test
		// relies on when it moves that time back a minute.
		assertTrue(Flow.waitFor(() -> ChatServer.isOnline(1) && ChatUtils.heartTime > 0));
	}

	@After
	public void offline() {
		Flow.settle();
		// Tearing down the client and then the server's links keeps one test's connection from
		// receiving the next test's pushes.
		ChatUtils.getInstance().distory();
		ChatServer.dropLinks();
		BackendServer.reset(); // drops the readings a test added
	}

	@Test
	public void linkAnswersHeartbeatsAndReconnectsOnTick() {
		// Waits until the server has answered at least one heartbeat before the link is cut.
		assertTrue(Flow.waitFor(() -> ChatServer.lastHeartbeatReply(1) > 0));
		ChatServer.dropLinks();
		// isConnecting false means the client is not in the middle of a reconnect, so the tick
		// below decides the retry.
		assertTrue(Flow.waitFor(() -> !ChatUtils.isConnecting));
		ChatUtils.heartTime -= 60000; // the next minute tick comes a minute after the last heartbeat
		// The time-tick broadcast should make the app start its chat service again; runServices
		// then runs it until user 1 is back online.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		Flow.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Flow.runServices();
		assertTrue(Flow.waitFor(() -> ChatServer.isOnline(1)));
	}

	@Test
	public void loginSuccessIsBroadcastOnlyWhenALinkIsMade() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The connection made in setUp has already broadcast ACTION_CHAT_LOGIN_SUCCESS; clearing
		// the recorded broadcasts isolates the second connect call.
		assertTrue(Flow.waitFor(() -> loginSuccessSent(app)));
		app.clearBroadcastIntents();
		ChatUtils.getInstance().connect(); // while the link runs
		// A connect while already linked still runs exactly one ConnectThread; after the drop it
		// ends, and no new login-success broadcast may appear.
		assertTrue(Flow.waitFor(() -> connectThreads() == 1));
		ChatServer.dropLinks();
		assertTrue(Flow.waitFor(() -> connectThreads() == 0));
		assertFalse(loginSuccessSent(app));
	}

	private static boolean loginSuccessSent(ShadowApplication app) {
		// Scans every broadcast the shadow application recorded since the last clear.
		return app.getBroadcastIntents().stream().anyMatch(i -> ChatUtils.ACTION_CHAT_LOGIN_SUCCESS.equals(i.getAction()));
	}

	private static long connectThreads() {
		// Counts live ChatUtils.ConnectThread instances across the whole JVM, using the thread set
		// from getAllStackTraces.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof ChatUtils.ConnectThread).count();
	}

	@Test
	public void pushIsStoredNotifiedListedAndOpensItsRecord() {
		// A 101 ecg reading yields one push: the home marker turns visible and exactly one
		// notification is posted.
		BackendServer.addReading(101, "ecg");
		NotificationManager nm = (NotificationManager) MyApp.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Flow.waitFor(() -> home.findViewById(R.id.iv_slid2).getVisibility() == View.VISIBLE));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification's PendingIntent holds a MainUI intent with action notify; MainUI opened
		// with it must forward straight to MessageActivity.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainUI.class.getName(), open.getComponent().getClassName());
		assertEquals("notify", open.getAction());
		MainUI fromNotice = Robolectric.buildActivity(MainUI.class, open).setup().get();
		assertEquals(MessageActivity.class.getName(), shadowOf(fromNotice).getNextStartedActivity().getComponent().getClassName());

		MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_messageList);
		// The list holds the one stored message, still unread (state 0); tapping it opens the ECG
		// record for 101 and sets the stored state to 1.
		assertEquals(1, lv.getAdapter().getCount());
		MessageVo msg = (MessageVo) lv.getAdapter().getItem(0);
		assertEquals(0, msg.getState());
		lv.performItemClick(null, 0, 0);
		Intent record = shadowOf(list).getNextStartedActivity();
		assertEquals(EcgDetectingRecordUI.class.getName(), record.getComponent().getClassName());
		assertEquals("101", record.getStringExtra("userId"));
		assertEquals(1, MessageDatabase.getInstance().getMessageList(1).get(0).getState());
	}

	@Test
	public void multiParameterPushKeepsItsSenderAndOpensMultiRecords() {
		// A 102 multi reading is stored with 102 as sender and the multi-parameter operation type,
		// and its row opens MultiRecordUI rather than the ECG record.
		BackendServer.addReading(102, "multi");
		assertTrue(Flow.waitFor(() -> home.findViewById(R.id.iv_slid2).getVisibility() == View.VISIBLE));
		MessageVo msg = MessageDatabase.getInstance().getMessageList(1).get(0);
		assertEquals(102, msg.getFromUserId());
		assertEquals(ChatOperationType.MULT_PARAMERS_TEST.getId(), msg.getOperationType());
		MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
		((ListView) list.findViewById(R.id.lv_messageList)).performItemClick(null, 0, 0);
		assertEquals(MultiRecordUI.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmRingsUntilConfirmedThenListsAlarms() {
		BackendServer.addReading(101, "alarm1");
		// An alarm push starts DialogActUI with the level-one heart-rate title, and
		// ReminderService is the service that runServices then runs.
		assertTrue(Flow.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		Activity dialog = Flow.next();
		assertTrue(dialog instanceof DialogActUI);
		assertEquals("心率警报（一级警报）", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(Flow.runServices() instanceof ReminderService);
		// The dialog's bottom button opens EcgAlarmUI, whose list holds the one alarm once
		// services have run.
		dialog.findViewById(R.id.tv_dialog_bottom).performClick();
		Activity alarms = Flow.next();
		assertTrue(alarms instanceof EcgAlarmUI);
		Flow.runServices();
		assertEquals(1, ((ListView) alarms.findViewById(R.id.lv_ecgAlarm)).getAdapter().getCount());
		// alarms stay out of the message list
		List<MessageVo> messages = MessageDatabase.getInstance().getMessageList(1);
		assertTrue(messages.isEmpty());
		// an unread message keeps its dot once the alarm is read
		BackendServer.addReading(101, "bp");
		assertTrue(Flow.waitFor(() -> home.findViewById(R.id.iv_slid2).getVisibility() == View.VISIBLE));
		((ListView) alarms.findViewById(R.id.lv_ecgAlarm)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_slid2).getVisibility());
	}

	@Test
	public void loginElsewhereSendsBackToLogin() throws Exception {
		// A LOGIN push for user 1 is built, encrypted with DESUtil and written raw over a second
		// socket to the chat server's port.
		PushMessage login = new PushMessage();
		login.setFromUserId(1);
		login.setPushType(0);
		login.setOperationType(ChatOperationType.LOGIN.getId());
		login.setMsgId("ffffffffffffffffffffffffffffffff");
		Socket other = new Socket("127.0.0.1", ChatServer.PORT);
		OutputStream out = other.getOutputStream();
		out.write(DESUtil.encrypt(new Gson().toJson(login)).getBytes("UTF-8"));
		out.flush();
		// The app must show the logged-in-elsewhere toast, start LoginActivity and clear
		// MyApp.curGuardian.
		assertTrue(Flow.waitFor(() -> "您的账号在其他地方登陆了".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Flow.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MyApp.curGuardian != null);
		// The extra socket is closed only after the checks have passed.
		other.close();
	}
}
