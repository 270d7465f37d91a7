/*
 * Runs account and settings flows end to end under Robolectric against the replacement backend.
 * Each test builds real screens, types into their views and clicks. It then follows the activities
 * the app starts and asserts on toasts, preferences and the shared MyApp state. Before each test
 * the servers start. After it, Flow.settle waits out pending HTTP replies and main-looper work,
 * and the backend is then reset, so every test begins from the seed data. The helpers toast, next
 * and sms poll through Flow.waitFor, which idles the main looper for up to 15 s.
 */
package com.welsaro.guardian.account;

import static com.welsaro.guardian.Flow.text;
import static com.welsaro.guardian.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welsaro.guardian.Flow;
import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.custom.materialshowcaseview.MaterialShowcaseView;
import com.welsaro.guardian.exception.MyCrashHanlder;
import com.welsaro.guardian.service.ChatService;
import com.welsaro.guardian.service.ReminderService;
import com.welsaro.guardian.ui.LoginActivity;
import com.welsaro.guardian.ui.MainUI;
import com.welsaro.guardian.ui.RegStepThrActivity;
import com.welsaro.guardian.ui.WelcomActivity;
import com.welsaro.guardian.ui.myself.MyselfMainActivity;
import com.welsaro.guardian.ui.myself.PersonalDataSettingActivituy;
import com.welsaro.guardian.ui.myself.PhoneNumberResetActivity;
import com.welsaro.guardian.ui.myself.PwdResetActivity;
import com.welsaro.guardian.ui.myself.RingToneSettingActivity;
import com.welsaro.guardian.ui.myself.VersionsManageActivity;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.util.MySharedPrefs;
import com.welsaro.guardian.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** J3-J7 (account) and J38-J43 (settings), each run as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void servers() {
		Flow.startServers();
	}

	@After
	public void seed() {
		// Settling comes before the reset, so that a reply still in flight cannot be handled after
		// the reset or reach the next test.
		Flow.settle();
		// The reset undoes seed changes made by tests such as the password changes in j5 and j41
		// and the phone change in j39.
		server.BackendServer.reset();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static boolean toast(final String text) {
		// Returns false instead of failing on timeout, so each caller wraps it in assertTrue.
		return Flow.waitFor(() -> ShadowToast.showedToast(text));
	}

	static String pref(String key) {
		// Reads the "application" preferences file, where j3 and j6 check the remembered
		// credentials and the stored guardian.
		return MySharedPrefs.readString(MyApp.mContext, "application", key);
	}

	/** Waits for the app to start a screen, then starts it. */
	static Activity next() {
		// peekNextStartedActivity does not consume the intent, so Flow.next then builds exactly
		// the screen that was waited for.
		assertTrue(Flow.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		return Flow.next();
	}

	static String sms(final String mobile) {
		// The code request is asynchronous, so this waits until the server has recorded a code for
		// the number; the second call reads that same code.
		assertTrue(Flow.waitFor(() -> server.BackendServer.lastSmsCode(mobile) != null));
		return server.BackendServer.lastSmsCode(mobile);
	}

	/** Types the account into a new LoginActivity, ticks "remember me" if asked, and logs in. */
	static LoginActivity login(String user, String pwd, boolean remember) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_userNum, user);
		type(login, R.id.et_userPwd, pwd);
		if (remember) {
			// A click toggles the box, so this ticks "remember me" only if the screen starts with
			// it unticked.
			click(login, R.id.cb_remeberMe);
		}
		click(login, R.id.btn_login);
		return login;
	}

	static Activity loggedIn(Activity login) {
		// The login screen finishing shows that the login reply was handled; next() then starts
		// the screen it asked for, which must be MainUI.
		assertTrue(Flow.waitFor(() -> login.isFinishing()));
		Activity main = next();
		assertTrue(main instanceof MainUI);
		return main;
	}

	@Test
	public void j2_guideTurnedOnItsLastPageKeepsBeginToLogin() {
		ActivityController<WelcomActivity> guide = Robolectric.buildActivity(WelcomActivity.class).setup();
		((LinearLayout) guide.get().findViewById(R.id.ll_welcome)).getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		guide.recreate(); // the device turns while the guide is shown
		shadowOf(Looper.getMainLooper()).idle();
		View begin = null;
		// After recreate the pages are restored fragments; the one whose tv_begin is visible is
		// kept, and if none is, begin stays null and the click throws.
		for (Fragment page : guide.get().getSupportFragmentManager().getFragments()) {
			if (page.getView().findViewById(R.id.tv_begin).getVisibility() == View.VISIBLE) {
				begin = page.getView().findViewById(R.id.tv_begin);
			}
		}
		begin.performClick();
		assertTrue(Flow.next() instanceof LoginActivity);
	}

	@Test
	public void j3_rememberMeStoresEncodedAndNextStartLogsInByItself() {
		loggedIn(login("13800138000", "123456", true));
		assertEquals(1, (int) MyApp.curGuardian.getGuardianUserId());
		// The stored password must not contain the plain text, yet Utils.stringDecode must give
		// back exactly what was typed.
		assertFalse(pref("user_password").contains("123456"));
		assertEquals("123456", Utils.stringDecode(pref("user_password")));
		assertEquals("13800138000", Utils.stringDecode(pref("user_name")));

		// Clearing curGuardian makes the relaunch look like a new process; after 3 s of splash the
		// login screen must log in from the remembered credentials without any typing.
		MyApp.curGuardian = null;
		Flow.launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity login = next();
		assertTrue(login instanceof LoginActivity);
		loggedIn(login);
		assertEquals("13800138000", MyApp.curGuardian.getUserName());
	}

	@Test
	public void j4_registerThenLogsInAutomatically() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_register);
		Activity one = next();
		// Registration takes three screens: phone, name and id card; then the SMS code; then the
		// password twice.
		type(one, R.id.et_reg_phoneNum, "13700000001");
		type(one, R.id.et_reg_trueName, "李四");
		type(one, R.id.et_reg_idCard, "110105199001011234");
		click(one, R.id.btn_nextStep);
		Activity two = next();
		assertEquals("13700000001", text(two, R.id.tv_user_phoneNum));
		type(two, R.id.et_reg_confirmNum, sms("13700000001"));
		click(two, R.id.btn_nextStep);
		Activity thr = next();
		type(thr, R.id.et_reg_pwd, "abc123");
		type(thr, R.id.et_reg_conpwd, "abc123");
		click(thr, R.id.btn_regist);
		assertTrue(toast("注册成功，请登陆"));
		// A successful registration finishes all three steps, leaving the original login screen to
		// log in by itself.
		assertTrue(one.isFinishing() && two.isFinishing() && thr.isFinishing());
		Activity main = loggedIn(login);
		// MainUI receives ACTION_ADDIMMEDIATELY, so a newly registered guardian is led straight to
		// adding a ward.
		assertEquals(RegStepThrActivity.ACTION_ADDIMMEDIATELY, main.getIntent().getAction());
		assertEquals("李四", MyApp.curGuardian.getUserTrueName());
	}

	@Test
	public void j5_recoverPasswordThenNewPasswordLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_forgetPwd);
		Activity find = next();
		type(find, R.id.et_find_phoneNum, "13800138000");
		click(find, R.id.btn_getConfirm);
		type(find, R.id.et_find_confirmNum, sms("13800138000"));
		click(find, R.id.btn_find_nextStep);
		Activity reset = next();
		type(reset, R.id.et_reset_newPwd, "654321");
		type(reset, R.id.et_reset_confirmNewPwd, "654321");
		click(reset, R.id.btn_reset_verify);
		// Both recovery screens close, but the login screen must stay open so the new password can
		// be typed there.
		assertTrue(Flow.waitFor(() -> reset.isFinishing() && find.isFinishing()));
		assertFalse(login.isFinishing());
		type(login, R.id.et_userNum, "13800138000");
		type(login, R.id.et_userPwd, "654321");
		click(login, R.id.btn_login);
		loggedIn(login);
	}

	@Test
	public void j6_logOutClearsCredentialsStopsChatAndShowsLogin() {
		loggedIn(login("13800138000", "123456", true));
		MyApp.instance.reLogin(); // what the side menu's exit runs
		// Each of the three preference keys reads back as an empty string after logout.
		assertEquals("", pref("user_name"));
		assertEquals("", pref("user_password"));
		assertEquals("", pref("guardian"));
		assertNull(MyApp.curGuardian);
		// The stop request for ChatService is only queued on the shadow application; this test
		// checks it and does not run it.
		assertEquals(ChatService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		Activity login = next();
		assertTrue(login instanceof LoginActivity);
		assertEquals("", text(login, R.id.et_userPwd));
		assertFalse(login.isFinishing());
	}

	@Test
	public void j7_expiredSessionShowsLoginAndClosesScreens() {
		Activity main = Flow.login();
		// The backend does not know this token, so the next authenticated request gets the
		// expired-session answer.
		MyApp.curGuardian.setToken("no-longer-known");
		Activity pwd = Robolectric.buildActivity(PwdResetActivity.class).setup().get();
		type(pwd, R.id.et_org_pwd, "123456");
		type(pwd, R.id.et_new_pwd, "654321");
		type(pwd, R.id.et_confirm_newpwd, "654321");
		click(pwd, R.id.tv_submit);
		assertTrue(toast("登陆状态失效，请重新登陆。"));
		// The expired session closes both the main screen and the screen that made the request,
		// clears curGuardian, and then opens login.
		assertTrue(main.isFinishing() && pwd.isFinishing());
		assertNull(MyApp.curGuardian);
		assertTrue(next() instanceof LoginActivity);
	}

	static MaterialShowcaseView showcase(Activity a) {
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		// The showcase overlay is attached as a direct child of the decor view; the first match is
		// returned, or null if none is found.
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof MaterialShowcaseView) {
				return (MaterialShowcaseView) decor.getChildAt(i);
			}
		}
		return null;
	}

	static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap; x and y are relative to v,
		// which works here because the overlay fills the window.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static String nextScreen() {
		// Consumes the started intent, so each later check sees only the screen opened by its own
		// click; it throws if no screen was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void j38_settingsRowsAndOneTimeShowcase() {
		Flow.login();
		Activity my = Robolectric.buildActivity(MyselfMainActivity.class).setup().get();
		// The tip is not shown at once; it appears only after the 600 ms idle below.
		assertNull(showcase(my));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		MaterialShowcaseView tip = showcase(my);
		assertNotNull(tip);
		Rect row = new Rect();
		my.findViewById(R.id.rl_myself_setInfo).getGlobalVisibleRect(row);
		tap(tip, row.centerX(), row.centerY()); // tapping the highlighted row opens it
		// Tapping the highlighted row both dismisses the overlay and opens the row's screen.
		assertNull(showcase(my));
		assertEquals(PersonalDataSettingActivituy.class.getName(), nextScreen());

		click(my, R.id.rl_myself_setRing);
		assertEquals(RingToneSettingActivity.class.getName(), nextScreen());
		click(my, R.id.rl_myself_setPwd);
		assertEquals(PwdResetActivity.class.getName(), nextScreen());
		click(my, R.id.rl_myself_version);
		assertEquals(VersionsManageActivity.class.getName(), nextScreen());

		// A second settings screen shows no tip after the same delay, so the showcase appears only
		// once.
		Activity again = Robolectric.buildActivity(MyselfMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertNull(showcase(again));
	}

	@Test
	public void j39_personalDataAndPhoneChange() {
		Flow.login();
		ActivityController<PersonalDataSettingActivituy> data = Robolectric.buildActivity(PersonalDataSettingActivituy.class).setup();
		Activity info = data.get();
		assertEquals("张三", text(info, R.id.tv_personal_name));
		assertEquals("13800138000", text(info, R.id.tv_personal_phone));
		assertEquals("110105198001011234", text(info, R.id.tv_personal_idCard));
		click(info, R.id.rl_personal_phone);
		// Pausing and later resuming imitates leaving the screen, so the resume is the step that
		// must refresh the shown phone number.
		data.pause();
		Activity phone = next();
		assertTrue(phone instanceof PhoneNumberResetActivity);
		type(phone, R.id.et_phoneNum, "13600000009");
		click(phone, R.id.btn_getConfirm);
		type(phone, R.id.et_confirmNum, sms("13600000009"));
		click(phone, R.id.btn_submit);
		assertTrue(toast("手机号修改成功"));
		data.resume();
		assertEquals("13600000009", text(info, R.id.tv_personal_phone));
	}

	@Test
	public void j40_ringtoneSavedAndPlayedByReminder() throws Exception {
		Flow.login();
		Activity ring = Robolectric.buildActivity(RingToneSettingActivity.class).setup().get();
		click(ring, R.id.rl1);
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_pop);
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is the third of the three options, which the next assertions expect to be 钟声.
		list.performItemClick(null, 2, 2);
		assertEquals("钟声", text(ring, R.id.tv_ecgRing));
		assertEquals("钟声", pref("ecg_ring"));

		ReminderService reminder = Robolectric.buildService(ReminderService.class).create().get();
		// ShadowMediaPlayer must have media info (1000 ms duration, no preparation delay)
		// registered for a data source before a player using it can be prepared and started.
		DataSource bell = DataSource.toDataSource(reminder, reminder.getRingUri("钟声"));
		ShadowMediaPlayer.addMediaInfo(bell, new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The reminder is started directly; the test expects it to pick the ringtone saved in
		// ecg_ring.
		reminder.onStartCommand(new Intent(), 0, 1);
		// mPlayer is private, so reflection reads the player the service created.
		Field player = ReminderService.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		android.media.MediaPlayer mp = (android.media.MediaPlayer) player.get(reminder);
		assertEquals(bell, shadowOf(mp).getDataSource());
		assertTrue(mp.isPlaying());
	}

	@Test
	public void j41_changePasswordAndRememberedLoginUsesIt() {
		loggedIn(login("13800138000", "123456", true));
		Activity pwd = Robolectric.buildActivity(PwdResetActivity.class).setup().get();
		type(pwd, R.id.et_org_pwd, "123456");
		type(pwd, R.id.et_new_pwd, "654321");
		type(pwd, R.id.et_confirm_newpwd, "654321");
		click(pwd, R.id.tv_submit);
		assertTrue(toast("密码修改成功"));
		assertTrue(pwd.isFinishing());
		// A new login screen with nothing typed must log in from the remembered credentials, which
		// now have to hold the new password.
		loggedIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}

	@Test
	public void j42_newerVersionDownloadsApkAndOpensInstaller() {
		Flow.login();
		Activity version = Robolectric.buildActivity(VersionsManageActivity.class).setup().get();
		assertEquals("当前版本：V1.0", text(version, R.id.tv_curVersion));
		// The current version is set at once, while the newest version arrives from the server, so
		// the test polls for it.
		assertTrue(Flow.waitFor(() -> text(version, R.id.tv_newVersion).equals("最新版本：1.1.0")));
		click(version, R.id.tv_update);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("最新版本:1.1.0\n"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs in the background, so the test waits for the installer intent, then
		// checks its type and that the saved APK is not empty.
		assertTrue(Flow.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void j43_crashReportKeptThenSentAtNextStart() throws Exception {
		// The uncaught exception in a worker thread goes to the default handler, which the test
		// expects to be the app's crash handler writing one report.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom in a worker");
		});
		crash.start();
		crash.join();
		File[] reports = new File(FileUtils.getMntPath() + "/crash").listFiles();
		// Exactly one report is expected, so the crash directory must start empty in each test
		// run.
		assertEquals(1, reports.length);
		assertTrue(new String(java.nio.file.Files.readAllBytes(reports[0].toPath())).contains("boom in a worker"));

		MyCrashHanlder.getInstance().sendPreviousReportsToServer(); // what MyApp.onCreate runs at start
		// A sent report is deleted, so the file disappearing shows that the upload succeeded.
		assertTrue(Flow.waitFor(() -> !reports[0].exists()));
	}
}
