/*
 * Robolectric tests drive the guardian's home screen and the ward screens behind it against local
 * test servers. Before each test the servers are started, the backend is reset and a fresh login
 * leaves the MainUI in home. Tests click views, wait with Flow.waitFor for replies to reach the
 * UI, and check text, adapters, started intents and toasts. The helper wards waits until the home
 * list holds a real ward, and openWard uses it to open a ward's details screen and wait until it
 * is filled. Flow.settle runs after every test, and the chat test also shuts down the links it
 * opened.
 */
package com.welsaro.guardian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsaro.guardian.Flow;
import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.chat.ChatUtils;
import com.welsaro.guardian.custom.SlideShowView;
import com.welsaro.guardian.db.MessageDatabase;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.ui.AddBindUserActivity;
import com.welsaro.guardian.ui.BindDetailsSettingActivity;
import com.welsaro.guardian.ui.BindUserActivity;
import com.welsaro.guardian.ui.BindUserDetailsActivity;
import com.welsaro.guardian.ui.BindUserMultyLoctionUI;
import com.welsaro.guardian.ui.MainUI;
import com.welsaro.guardian.ui.WebUI;
import com.welsaro.guardian.ui.message.MessageActivity;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.vo.GuardianBindVo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;

import server.BackendServer;
import server.ChatServer;

/** J8 home, J9 bind a ward, J10 ward details, J11 avatar, J12 remark and unbind. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * The MainUI reached by logging in before each test; several tests read its ward list after
	 * acting on other screens, to check that the change reached home.
	 */
	private MainUI home;

	@Before
	public void login() {
		Flow.startServers();
		// Resetting before login means the home list is built from the backend's starting data,
		// which the tests expect to hold two wards.
		BackendServer.reset();
		home = (MainUI) Flow.login();
	}

	/**
	 * Waits until the adapter exists, is non-empty and its first row is not the add entry
	 * (getIsAdd), so callers see real wards rather than a placeholder row. The wait's boolean
	 * result is ignored here, so a failed wait surfaces later in the caller's own assertions.
	 */
	private ListView wards(Activity main) {
		final ListView list = (ListView) main.findViewById(R.id.lv_mainList);
		Flow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& !((GuardianBindVo) list.getAdapter().getItem(0)).getIsAdd());
		return list;
	}

	/**
	 * Clicks a row of the home list and takes the next started activity as the details screen. It
	 * then waits until the user name text is non-empty, which shows the details reply has been
	 * applied. The row view passed is null and the id is 0, so only the position identifies the
	 * ward.
	 */
	private Activity openWard(int position) {
		wards(home).performItemClick(null, position, 0);
		final BindUserDetailsActivity details = (BindUserDetailsActivity) Flow.next();
		Flow.waitFor(() -> ((TextView) details.findViewById(R.id.tv_bindDetails_userName)).length() > 0);
		return details;
	}

	@After
	public void settle() {
		Flow.settle();
	}

	/**
	 * Checks that the server's two wards are listed with remark and greeting, and that a second
	 * MainUI built after a reading was added still shows two rows. It also checks that a refresh
	 * ends and that a banner page opens WebUI.
	 */
	@Test
	public void homeListsWardsFromServerAndCacheRefreshesAndBannerOpensPage() throws Exception {
		ListView list = wards(home);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("爸爸", ((GuardianBindVo) list.getAdapter().getItem(0)).getRemark());
		assertEquals("张三 , 您好", ((TextView) home.findViewById(R.id.tv_slid_guardianName)).getText().toString());

		// The added reading changes backend data, yet the new MainUI must still list the same two
		// wards.
		BackendServer.addReading(101, "ecg");
		MainUI again = Robolectric.buildActivity(MainUI.class).setup().get();
		assertEquals(2, ((ListView) again.findViewById(R.id.lv_mainList)).getAdapter().getCount());

		SwipeRefreshLayout refresh = (SwipeRefreshLayout) home.findViewById(R.id.list_refresh);
		// SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
		// reflection lets the test run the refresh callback directly instead of simulating a pull
		// gesture.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
		// The refresh counts as finished once the indicator is off, which the app must do after
		// handling the reply.
		assertTrue(Flow.waitFor(() -> !refresh.isRefreshing()));

		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
		// Banner pages arrive asynchronously; the wait needs both an adapter and at least one
		// child page before a page can be clicked.
		assertTrue(Flow.waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0));
		banner.getChildAt(0).performClick();
		// The WebUI intent is read from the application's shadow, not from home's.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebUI.class.getName(), web.getComponent().getClassName());
		// The url extra begins with a slash, a path rather than a full address.
		assertTrue(web.getStringExtra("url").startsWith("/"));
	}

	/**
	 * Reads SlideShowView's private scheduledExecutorService field, so tests can check whether a
	 * banner's turning timer has been shut down.
	 */
	private static ScheduledExecutorService timer(View banner) throws Exception {
		Field f = SlideShowView.class.getDeclaredField("scheduledExecutorService");
		f.setAccessible(true);
		return (ScheduledExecutorService) f.get(banner);
	}

	@Test
	public void bannerShowsCacheTurnsAfterSlowReplyAndStopsWithItsScreen() throws Exception {
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
		assertTrue(Flow.waitFor(() -> banner.getAdapter() != null)); // the list is now cached
		// A banner built after the first load fills from the cache before its own reply, so its
		// page count equals the live banner's.
		SlideShowView cached = new SlideShowView(home);
		ViewPager shown = (ViewPager) cached.findViewById(R.id.viewPager);
		assertEquals(banner.getAdapter().getCount(), shown.getAdapter().getCount()); // before any reply
		Flow.settle();
		assertEquals(2, cached.getChildCount()); // the reply's pages replace the cached ones

		// Deleting the cached list forces the next banner to start with no pages and wait for the
		// server's reply.
		new File(FileUtils.CACHEPATH, "cacheInfomationList").delete();
		FrameLayout content = (FrameLayout) home.findViewById(android.R.id.content);
		SlideShowView slow = new SlideShowView(home);
		// Attaching the view starts its timer. Detaching it must shut the timer down, and
		// attaching it again must give a running one.
		content.addView(slow);
		Thread.sleep(1500); // the first tick comes before the reply is handled
		// The view pager may not exist until the reply is handled, so the condition checks for it
		// before reading the current item.
		assertTrue(Flow.waitFor(() -> slow.findViewById(R.id.viewPager) != null
				&& ((ViewPager) slow.findViewById(R.id.viewPager)).getCurrentItem() == 1));
		content.removeView(slow);
		assertTrue(timer(slow).isShutdown());
		content.addView(slow);
		assertFalse(timer(slow).isShutdown());
		content.removeView(slow);

		// A MainUI is taken through pause, stop and destroy; its advertisement banner's timer must
		// then be shut down, so a closed screen leaves no timer running.
		ActivityController<MainUI> closed = Robolectric.buildActivity(MainUI.class).setup();
		View other = closed.get().findViewById(R.id.vp_advertisement);
		closed.pause().stop().destroy();
		assertTrue(timer(other).isShutdown());
	}

	@Test
	public void sideMenuRowsOpenTheirScreens() {
		home.findViewById(R.id.ll_slid_2).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.ll_slid_3).performClick();
		Flow.waitFor(() -> true);
		// Unlike the message row, the dial intent is read from the application's started-activity
		// queue rather than from home's.
		assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	/**
	 * Binds a ward from AddBindUserActivity, opened with the after-registration action. A wrong
	 * password keeps the screen open with an error toast, while the right one finishes it and
	 * grows home's list from two rows to three. The same bind is then repeated from
	 * BindUserActivity after a backend reset, and skip closes either screen.
	 */
	@Test
	public void bindAfterRegistrationAddsWardToHome() {
		Intent intent = new Intent(home, AddBindUserActivity.class).setAction("com.welsaro.regthractivity.action.addimmediately");
		AddBindUserActivity add = Robolectric.buildActivity(AddBindUserActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.et_bind_userNum)).setText("13900000103");
		((EditText) add.findViewById(R.id.et_bind_userPwd)).setText("000000");
		((EditText) add.findViewById(R.id.et_bind_remark)).setText("爷爷");
		// Toasts are reset before each click, so getTextOfLatestToast can only match a toast shown
		// by this attempt.
		ShadowToast.reset();
		add.findViewById(R.id.btn_binding).performClick();
		assertTrue(Flow.waitFor(() -> "被监护人密码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A failed bind must leave the screen open so the password can be corrected.
		assertTrue(!add.isFinishing());
		((EditText) add.findViewById(R.id.et_bind_userPwd)).setText("333333");
		ShadowToast.reset();
		add.findViewById(R.id.btn_binding).performClick();
		assertTrue(Flow.waitFor(() -> add.isFinishing() && "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
		// Home's list was built at login; reaching three rows shows that a successful bind also
		// refreshes home.
		assertTrue(Flow.waitFor(() -> ((ListView) home.findViewById(R.id.lv_mainList)).getAdapter().getCount() == 3));

		AddBindUserActivity skip = Robolectric.buildActivity(AddBindUserActivity.class, intent).setup().get();
		skip.findViewById(R.id.tv_skip).performClick();
		assertTrue(skip.isFinishing());
		// The reset undoes the bind just made, so the same number can be bound again from
		// BindUserActivity.
		BackendServer.reset();
		BindUserActivity other = Robolectric.buildActivity(BindUserActivity.class).setup().get();
		((EditText) other.findViewById(R.id.et_bind_userNum)).setText("13900000103");
		((EditText) other.findViewById(R.id.et_bind_userPwd)).setText("333333");
		((EditText) other.findViewById(R.id.et_bind_remark)).setText("爷爷");
		ShadowToast.reset();
		other.findViewById(R.id.btn_binding).performClick();
		assertTrue(Flow.waitFor(() -> other.isFinishing() && "绑定成功".equals(ShadowToast.getTextOfLatestToast())));
		BindUserActivity skipped = Robolectric.buildActivity(BindUserActivity.class).setup().get();
		skipped.findViewById(R.id.tv_skip).performClick();
		assertTrue(skipped.isFinishing());
	}

	/**
	 * Opens the first ward and checks its name, phone and monthly ECG alarm text. Tapping the
	 * phone must start a tel: intent for that number, and the position row must open a location
	 * screen with latitude text. Finally a reply with code 100000 but no usersVO must put a
	 * failure text in the name field.
	 */
	@Test
	public void wardDetailsShowDataCallAndPosition() throws Exception {
		Activity details = openWard(0);
		assertEquals("张建国", ((TextView) details.findViewById(R.id.tv_bindDetails_userName)).getText().toString());
		assertEquals("13900000101", ((TextView) details.findViewById(R.id.tv_bindDetails_userPhoneNum)).getText().toString());
		assertTrue(((TextView) details.findViewById(R.id.tv_bindDetails_alarm)).getText().toString().startsWith("本月心电报警 "));
		details.findViewById(R.id.tv_bindDetails_userPhoneNum).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Uri.parse("tel:13900000101"), dial.getData());
		details.findViewById(R.id.rl_bindDetails_position).performClick();
		Activity where = Flow.next();
		assertTrue(where instanceof BindUserMultyLoctionUI);
		assertTrue(((TextView) where.findViewById(R.id.tv_location_lat)).getText().toString().startsWith("北纬："));
		JSONObject noUser = new JSONObject().put("code", 100000).put("message", "");
		((BindUserDetailsActivity) details).onSuccess(UrlType.getGuardianBindUser, "", noUser, null); // a reply without usersVO
		assertEquals("数据获取失败", ((TextView) details.findViewById(R.id.tv_bindDetails_userName)).getText().toString());
	}

	/**
	 * The popup's album row starts a picker, whose result starts a crop with its output in
	 * FileUtils.getImagePath(). The crop result carries a 96x96 bitmap in data. The path must end
	 * with a success toast and an http head image on home's first ward.
	 */
	@Test
	public void avatarFromAlbumIsCroppedUploadedAndShown() {
		Activity details = openWard(0);
		details.findViewById(R.id.iv_bindUser_icon).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_sysphoto).performClick();
		// Each getNextStartedActivityForResult call takes the next pending request, so the second
		// call returns the crop request started in reply to the picked image.
		Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(details).getNextStartedActivityForResult().intent;
		Uri out = crop.getParcelableExtra("output");
		assertEquals(new File(FileUtils.getImagePath()), new File(out.getPath()).getParentFile()); // not the picked photo
		Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		shadowOf(details).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		Flow.runServices();
		assertTrue(Flow.waitFor(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast())));
		ListView list = (ListView) home.findViewById(R.id.lv_mainList);
		assertTrue(Flow.waitFor(() -> ((GuardianBindVo) list.getAdapter().getItem(0)).getHeadImage().startsWith("http")));
	}

	/**
	 * Renames the second ward through the settings popup's first row and checks the new remark on
	 * the details title and on home's row 1. With the chat link online, a reading for ward 102
	 * must store one message in getMessageList(1) and show the side-menu dot. Unbinding through
	 * the popup's third row must then finish the screen, leave home one row and clear those
	 * messages. The chat client and server links are torn down at the end.
	 */
	@Test
	public void remarkAndUnbindFromSettingsPopup() {
		Activity details = openWard(1);
		details.findViewById(R.id.topbar_rightBtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl1).performClick();
		// The rename dialog's custom view is the EditText itself, so shadowOf(dialog).getView() is
		// cast directly.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("老妈");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Flow.waitFor(() -> "老妈".equals(((TextView) details.findViewById(R.id.topbar_title_textView)).getText().toString())));
		ListView list = (ListView) home.findViewById(R.id.lv_mainList);
		assertTrue(Flow.waitFor(() -> "老妈".equals(((GuardianBindVo) list.getAdapter().getItem(1)).getRemark())));

		Flow.runServices();
		// User 1 must be online on the chat server before the reading is added, so the reading can
		// reach the app as a message.
		assertTrue(Flow.waitFor(() -> ChatServer.isOnline(1)));
		BackendServer.addReading(102, "bp");
		assertTrue(Flow.waitFor(() -> home.findViewById(R.id.iv_slid2).getVisibility() == View.VISIBLE));
		assertEquals(1, MessageDatabase.getInstance().getMessageList(1).size());
		details.findViewById(R.id.topbar_rightBtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl3).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Flow.waitFor(() -> details.isFinishing()));
		// The count is read right after the screen finishes, so home's list must already have
		// dropped the ward by then.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(MessageDatabase.getInstance().getMessageList(1).isEmpty());
		ChatUtils.getInstance().distory();
		ChatServer.dropLinks();
	}

	/**
	 * Opens the settings screen directly with extras for ward 101, remark 爸爸 and ECG alarm Y. It
	 * renames the ward, switches the alarm off and unbinds; a MainUI built afterwards must list
	 * one ward.
	 */
	@Test
	public void settingsScreenChangesRemarkAlarmAndUnbinds() {
		Intent intent = new Intent(home, BindDetailsSettingActivity.class).putExtra("userId", "101")
				.putExtra("guardianBindId", "1").putExtra("remark", "爸爸").putExtra("ecgAlerm", "Y");
		BindDetailsSettingActivity settings = Robolectric.buildActivity(BindDetailsSettingActivity.class, intent).setup().get();
		settings.findViewById(R.id.rl_detailsSetting_who).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("老爸");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView who = (TextView) settings.findViewById(R.id.tv_detailsSetting_who);
		assertTrue(Flow.waitFor(() -> "老爸".equals(who.getText().toString())));
		ImageView alarm = (ImageView) settings.findViewById(R.id.iv_alarm_switch);
		settings.findViewById(R.id.rl_detailsSetting_ecg).performClick(); // the row is hidden; its handler stays
		// The switch state is checked through the drawable resource the ImageView was given,
		// switch_off after the toggle from Y.
		assertTrue(Flow.waitFor(() -> shadowOf(alarm.getDrawable()).getCreatedFromResId() == R.drawable.switch_off));
		settings.findViewById(R.id.tv_unwrap).performClick();
		assertTrue(Flow.waitFor(() -> settings.isFinishing()));
		// A new MainUI is built rather than reading home, so the count comes from a screen created
		// after the unbind.
		ListView again = (ListView) Robolectric.buildActivity(MainUI.class).setup().get().findViewById(R.id.lv_mainList);
		assertTrue(Flow.waitFor(() -> again.getAdapter().getCount() == 1));
	}
}
