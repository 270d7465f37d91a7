/*
 * Walks wards 101 and 102 through the consultation screens: text and video bookings up to payment,
 * booking records, the expert list with its hospital and department filters, and photo upload. It
 * then checks the refusals for missing choices, a booked slot and a used-up balance. Each screen
 * is built by start from the intent the app queued, and its controller is kept in mOpened, so next
 * can destroy finished screens as the system would and teardown can destroy the rest in reverse.
 * The helpers tap, pick, answer and tapRow drive buttons, popup lists, dialog buttons and list
 * rows, waiting through Flow.waitFor for the UI they need. Each test logs in on a freshly reset
 * backend, so balances and bookings start out the same.
 */
package com.welsaro.guardian.consult;

import static com.welsaro.guardian.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsaro.guardian.Flow;
import com.welsaro.guardian.R;
import com.welsaro.guardian.custom.wheelview.TimePopupWindow;
import com.welsaro.guardian.ui.buy.BuyProductMainUI;
import com.welsaro.guardian.ui.outpatient.*;
import com.welsaro.guardian.ui.pickphoto.AlbumActivity;
import com.welsaro.guardian.ui.pickphoto.GalleryActivity;
import com.welsaro.guardian.util.pickphoto.Bimp;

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
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** J23-J27: consultations, opened as a ward's details open them; then the rules and error paths. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {

	/**
	 * Controllers of every activity this test built, in build order; closeScreens walks the list
	 * from the end.
	 */
	private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();

	@Before
	public void login() {
		// The payment tests use up balances (a first text booking for 101 leaves 2), so the reset
		// must come before each login.
		Flow.startServers();
		server.BackendServer.reset();
		Flow.login();
	}

	@After
	public void closeScreens() {
		Flow.settle();
		// Later screens are destroyed before the screens that opened them; any already destroyed
		// by next are skipped.
		for (int i = mOpened.size() - 1; i >= 0; i--) {
			if (!mOpened.get(i).get().isDestroyed()) {
				mOpened.get(i).pause().stop().destroy();
			}
		}
	}

	private Activity start(Intent i) {
		// Flow.classOf gives the activity class for the intent; the controller is recorded so it
		// can be destroyed later.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Flow.<Activity> classOf(i), i).setup();
		mOpened.add(c);
		return c.get();
	}

	/** Destroys the screens that finished, as Android does, then starts the one the app asked for. */
	private Activity next() {
		// Fails unless the app queues an activity start.
		assertTrue(Flow.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		for (ActivityController<? extends Activity> c : mOpened) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		// getNextStartedActivity removes the intent from the queue, so each started screen is
		// built only once.
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The consultation menu of ward 101 or 102, with the ward's details' six extras. */
	private Activity main(String userId) {
		Intent i = Flow.wardIntent(OutpatientMainUI.class, userId);
		return start(i);
	}

	private Activity tap(Activity a, int id) {
		// Use tap for buttons that start a screen; click alone suits buttons that toast or open a
		// dialog.
		click(a, id);
		return next();
	}

	private static void click(Activity a, int id) {
		// Clearing toasts first means a later toast check can only match a toast raised by this
		// click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	private static void toast(String s) {
		// The wait's result is ignored so that a missing toast is reported by assertEquals, which
		// shows the expected and latest text.
		Flow.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(s, ShadowToast.getTextOfLatestToast());
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The view showing exactly this text under root, or null. */
	private static TextView find(View root, String s) {
		// Depth-first and root before children, returning the first match in child order; buttons
		// match too, since Button extends TextView.
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView t = find(((ViewGroup) root).getChildAt(i), s);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Taps the button of the dialog now showing that reads s. */
	private static void answer(String s) {
		// Dialogs can follow an asynchronous reply, so this waits for a showing dialog that holds
		// the text, then clicks the first view bearing it.
		assertTrue(Flow.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s) != null));
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s).performClick();
	}

	private static void tapRow(AdapterView<?> lv, int pos) {
		// Builds the row view through the adapter and passes pos as both position and id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** Taps a picker row and, once its list pops up, the entry at index. */
	private static void pick(Activity a, int rowId, int index) {
		a.findViewById(rowId).performClick();
		// The picker's entries are the lv_pop list inside the latest popup window.
		assertTrue(Flow.waitFor(() -> popup() != null && popup().isShowing()));
		tapRow((AdapterView<?>) popup().getContentView().findViewById(R.id.lv_pop), index);
	}

	private static int count(Activity a, int id) {
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(id);
		// -1 tells an unset adapter apart from an empty list, so a wait for zero rows cannot pass
		// too early.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	private static void describe(Activity condition) {
		// Filling all six condition fields keeps the empty-field dialog from appearing.
		for (int id : new int[] { R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6 }) {
			((EditText) condition.findViewById(id)).setText("胸闷");
		}
	}

	/** Text booking for the ward up to the upload screen: 心内科, 主任医师, the condition filled in. */
	private Activity textToUpload(String userId) {
		// Order menu (rl_op_1), then the text option, then the first department and the first
		// level.
		Activity options = tap(tap(main(userId), R.id.rl_op_1), R.id.rl_textOP);
		pick(options, R.id.rl_select_department, 0);
		pick(options, R.id.rl_select_level, 0);
		Activity condition = tap(options, R.id.tv_next);
		describe(condition);
		return tap(condition, R.id.tv_next);
	}

	/** Video options for the ward: 北京协和医院, 心内科, 主任医师 and the first date offered. */
	private Activity videoOptions(String userId) {
		return choose(tap(tap(main(userId), R.id.rl_op_1), R.id.rl_vedioOP));
	}

	/** Picks the first entry of each row the options screen shows, then the first date offered. */
	private static Activity choose(Activity options) {
		for (int row : new int[] { R.id.rl_select_hospital, R.id.rl_select_department, R.id.rl_select_level }) {
			// Only rows that are shown get picked, so one helper serves option screens that hide
			// some rows.
			if (options.findViewById(row).isShown()) {
				pick(options, row, 0);
			}
		}
		options.findViewById(R.id.rl_select_time).performClick();
		// The date row opens a TimePopupWindow; confirming it at once accepts the first date
		// offered.
		assertTrue(Flow.waitFor(() -> popup() instanceof TimePopupWindow && popup().isShowing()));
		find(popup().getContentView(), "确定").performClick();
		return options;
	}

	private static String tomorrow() {
		// Adds 86400000 ms (one day) to now and formats the result in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
	}

	/** Video booking for ward 101 up to the doctor's day (王立, tomorrow), its times loaded. */
	private Activity videoToDoctor() {
		Activity options = videoOptions("101");
		// The first date offered must be tomorrow.
		assertEquals(tomorrow(), text(options, R.id.tv_time));
		Activity doctors = tap(options, R.id.tv_next);
		// One doctor matches; once opened, the doctor's time grid fills with five slots.
		assertTrue(Flow.waitFor(() -> count(doctors, R.id.lv_docList) == 1));
		tapRow((AdapterView<?>) doctors.findViewById(R.id.lv_docList), 0);
		Activity doctor = next();
		assertTrue(Flow.waitFor(() -> count(doctor, R.id.gv_opTime) == 5));
		return doctor;
	}

	/** No photos: confirms the booking and pays; returns the screen reached. */
	private Activity pay(Activity upload) {
		// With no photos, the upload screen shows only the confirm dialog before paying.
		click(upload, R.id.tv_next);
		answer("确定");
		return next();
	}

	@Test
	public void j23TextConsultation() {
		// Ward 101 starts with three text bookings, so this one leaves two, as the completion text
		// shows.
		Activity upload = textToUpload("101");
		assertEquals("上传资料", text(upload, R.id.topbar_title_textView));
		Activity done = pay(upload);
		assertTrue(done instanceof AppointmentCompleteUI);
		assertEquals("图文问诊剩余2", text(done, R.id.main_text));
	}

	@Test
	public void j24VideoConsultation() {
		Activity doctor = videoToDoctor();
		assertEquals("王立", text(doctor, R.id.tv_docName));
		assertEquals("北京协和医院", text(doctor, R.id.tv_docHospital));
		assertEquals("1", doctor.getIntent().getStringExtra("hospitalId"));
		AdapterView<?> times = (AdapterView<?>) doctor.findViewById(R.id.gv_opTime);
		// Slot 1 is 09:30-10:00; after it is chosen and confirmed, the condition is described,
		// then upload and payment follow.
		assertEquals("09:30 ——— 10:00", text(times.getAdapter().getView(1, null, times), R.id.tv_timeRange));
		tapRow(times, 1);
		click(doctor, R.id.tv_next);
		answer("确定");
		Activity condition = next();
		assertTrue(condition instanceof OutPatientConditionUI);
		describe(condition);
		Activity done = pay(tap(condition, R.id.tv_next));
		// The video balance drops to one.
		assertEquals("视频门诊剩余1", text(done, R.id.main_text));

		Activity records = tap(main("101"), R.id.rl_op_3);
		// Ward 101's video records now list two rows, with row 0 showing tomorrow's 09:30-10:00
		// slot as completed.
		assertTrue(Flow.waitFor(() -> count(records, R.id.lv_vedioOP_record) == 2));
		View row = ((AdapterView<?>) records.findViewById(R.id.lv_vedioOP_record)).getAdapter().getView(0, null, null);
		assertEquals(tomorrow() + " 09:30—10:00", text(row, R.id.tv_recordTime));
		assertEquals("已完成", text(row, R.id.tv_recordState));
	}

	@Test
	public void j25Records() {
		// rl_op_4 opens text records and rl_op_3 video records in the same list layout; ward 101
		// has one text record, so the empty-state view stays hidden.
		Activity text = tap(main("101"), R.id.rl_op_4);
		assertEquals("文字门诊预约记录", text(text, R.id.topbar_title_textView));
		assertTrue(Flow.waitFor(() -> count(text, R.id.lv_vedioOP_record) == 1));
		View row = ((AdapterView<?>) text.findViewById(R.id.lv_vedioOP_record)).getAdapter().getView(0, null, null);
		assertEquals("心内科", text(row, R.id.tv_recordDept));
		assertEquals("主任医师", text(row, R.id.tv_recordLevel));
		assertEquals("已完成", text(row, R.id.tv_recordState));
		assertEquals(View.GONE, text.findViewById(R.id.rl_list_state).getVisibility());

		Activity video = tap(main("102"), R.id.rl_op_3);
		assertEquals("视频门诊预约记录", text(video, R.id.topbar_title_textView));
		// Ward 102 has no video records, so the empty-state view shows and the list is empty.
		assertTrue(Flow.waitFor(() -> video.findViewById(R.id.rl_list_state).getVisibility() == View.VISIBLE));
		assertEquals(0, count(video, R.id.lv_vedioOP_record));
	}

	@Test
	public void j26Experts() {
		Activity experts = tap(main("101"), R.id.rl_op_2);
		// Unfiltered, four experts are listed, and the department picker refuses until a hospital
		// is chosen.
		assertTrue(Flow.waitFor(() -> count(experts, R.id.lv_expertList) == 4));
		click(experts, R.id.rl_piker1);
		toast("请先选择医院");
		// Hospital index 1 narrows the list to two, and department index 1 narrows it to one.
		pick(experts, R.id.rl_piker0, 1);
		assertTrue(Flow.waitFor(() -> count(experts, R.id.lv_expertList) == 2));
		pick(experts, R.id.rl_piker1, 1);
		assertEquals("内分泌科", text(experts, R.id.tv_dept));
		assertTrue(Flow.waitFor(() -> count(experts, R.id.lv_expertList) == 1));
		AdapterView<?> lv = (AdapterView<?>) experts.findViewById(R.id.lv_expertList);
		assertEquals("主任医师", text(lv.getAdapter().getView(0, null, lv), R.id.tv_docLevel));
		tapRow(lv, 0);
		Activity expert = next();
		assertEquals("孙丽", text(expert, R.id.topbar_title_textView));
		assertTrue(Flow.waitFor(() -> count(expert, R.id.gv_opTime) == 5));
		AdapterView<?> days = (AdapterView<?>) expert.findViewById(R.id.gv_opTime);
		// The first of the five day cells is a Monday; the rb_piker2 toggle keeps five cells but
		// changes the first day shown.
		String monday = text(days.getAdapter().getView(0, null, days), R.id.tv_outCallDay);
		assertTrue(monday.endsWith("星期一"));
		assertEquals("08:00—11:00", text(days.getAdapter().getView(0, null, days), R.id.tv_outCallTime));
		expert.findViewById(R.id.rb_piker2).performClick();
		assertEquals(5, count(expert, R.id.gv_opTime));
		assertNotEquals(monday, text(days.getAdapter().getView(0, null, days), R.id.tv_outCallDay));
	}

	@Test
	public void otherVideoTypesGoOnToTheDoctors() {
		Activity order = tap(main("101"), R.id.rl_op_1);
		// Each of the three other video action types opens OutpatientOptionsUI with the ward
		// details from the order screen's intent, and must lead to SelectDoctorUI with the same
		// action and tomorrow as selectDate.
		for (String type : new String[] { OutpatientOptionsUI.VEDIO_NORMAL, OutpatientOptionsUI.VEDIO_GISTMINDCONSULT,
				OutpatientOptionsUI.VEDIO_RECURECONSULT }) {
			Activity options = choose(start(new Intent(order, OutpatientOptionsUI.class).setAction(type)
					.putExtra("bindUserDetails", order.getIntent().getSerializableExtra("bindUserDetails"))));
			click(options, R.id.tv_next);
			Intent doctors = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The null check turns a missing start into an assertion failure.
			assertEquals(SelectDoctorUI.class.getName(), doctors == null ? null : doctors.getComponent().getClassName());
			assertEquals(type, doctors.getAction());
			assertEquals(tomorrow(), doctors.getStringExtra("selectDate"));
		}
	}

	@Test
	public void anotherHospitalDropsTheDepartment() {
		Activity experts = tap(main("101"), R.id.rl_op_2);
		assertTrue(Flow.waitFor(() -> count(experts, R.id.lv_expertList) == 4));
		// Hospital 1 with department 1 gives one expert; going back to hospital 0 must reset the
		// department label and widen the list to two.
		pick(experts, R.id.rl_piker0, 1);
		pick(experts, R.id.rl_piker1, 1);
		assertTrue(Flow.waitFor(() -> count(experts, R.id.lv_expertList) == 1));
		pick(experts, R.id.rl_piker0, 0);
		// Waiting for any count other than one before checking for two keeps the stale one-row
		// list from passing.
		assertTrue(Flow.waitFor(() -> count(experts, R.id.lv_expertList) != 1));
		assertEquals(2, count(experts, R.id.lv_expertList));
		assertEquals("科室", text(experts, R.id.tv_dept));

		Activity options = videoOptions("101");
		// On the video options, changing the hospital also clears the department, so the doctor
		// search gets hospitalId 2 and no deptId.
		pick(options, R.id.rl_select_hospital, 1);
		assertEquals("", text(options, R.id.tv_Dep));
		click(options, R.id.tv_next);
		Intent doctors = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("2", doctors.getStringExtra("hospitalId"));
		assertEquals(null, doctors.getStringExtra("deptId"));
	}

	/** Device images the album lists (MediaStore). */
	public static class Media extends ContentProvider {
		/**
		 * Paths this provider lists; static, so the test can fill it before Robolectric creates
		 * the provider.
		 */
		static final List<String> IMAGES = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns one row per path in IMAGES, with the path as the row's only
			// value, whatever uri or selection is given.
			MatrixCursor c = new MatrixCursor(projection);
			for (String path : IMAGES) {
				c.addRow(new Object[] { path });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static String photo(String name) throws Exception {
		// Writes a 40x30 JPEG at quality 90 into the app's cache dir and returns its absolute
		// path, so the album has real files to load.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getAbsolutePath();
	}

	private ActivityController<? extends Activity> controller(Activity a) {
		// Matches by identity, and returns null for an activity not started through start.
		for (ActivityController<? extends Activity> c : mOpened) {
			if (c.get() == a) {
				return c;
			}
		}
		return null;
	}

	/** Taps a cell of the upload grid; the add cell opens the popup, whose row s is then tapped. */
	private void cell(Activity upload, int pos, String s) {
		tapRow((AdapterView<?>) upload.findViewById(R.id.gv), pos);
		// Photo cells open the gallery rather than the popup, so s is null for them.
		if (s != null) {
			assertTrue(popup().isShowing());
			find(popup().getContentView(), s).performClick();
		}
	}

	@Test
	public void j27PhotosForAnUpload() throws Exception {
		Media.IMAGES.clear();
		Media.IMAGES.add(photo("a.jpg"));
		Media.IMAGES.add(photo("b.jpg"));
		// Both images are in place before the upload screen is reached, so the album can list
		// them.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Activity upload = textToUpload("101");
		// The grid starts with only the add cell.
		assertEquals(1, count(upload, R.id.gv));
		cell(upload, 0, "从相册选择");
		// Pausing the upload screen here and resuming it after the album closes follows the
		// system's order; the grid is checked after the resume.
		controller(upload).pause();
		Activity album = next();
		assertTrue(album instanceof AlbumActivity);
		tapRow((AdapterView<?>) album.findViewById(R.id.gv_album), 0);
		tapRow((AdapterView<?>) album.findViewById(R.id.gv_album), 1);
		// Two of a maximum of nine are chosen; after finishing, the grid shows both photos plus
		// the add cell.
		assertEquals("完成(2/9)", text(album, R.id.tv_album_ok));
		click(album, R.id.tv_album_ok);
		assertTrue(album.isFinishing());
		controller(upload).resume();
		assertEquals(3, count(upload, R.id.gv));

		// Cell 1 is the second photo; the gallery reads 2/2, and deleting leaves only a.jpg
		// selected.
		cell(upload, 1, null);
		Activity gallery = next();
		assertTrue(gallery instanceof GalleryActivity);
		assertEquals("2/2", text(gallery, R.id.topbar_title_textView));
		click(gallery, R.id.tv_gallery_del);
		assertEquals(Media.IMAGES.get(0), Bimp.tempSelectBitmap.get(0).getImagePath());
		// A pause and resume then brings the grid to one photo plus the add cell.
		controller(upload).pause().resume();
		assertEquals(2, count(upload, R.id.gv));

		// Cell 1 is now the add cell; the camera row sends an image-capture intent, and the
		// returned data bitmap is saved to a file as the second selection.
		cell(upload, 1, "拍照");
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		assertEquals(2, Bimp.tempSelectBitmap.size());
		assertTrue(new File(Bimp.tempSelectBitmap.get(1).getImagePath()).exists());

		// With photos, an upload-success dialog comes before the payment confirmation.
		click(upload, R.id.tv_next);
		answer("资料上传成功,点击确定进行支付");
		answer("确定");
		assertEquals("图文问诊剩余2", text(next(), R.id.main_text));
	}

	@Test
	public void optionsNeedDepartmentLevelDateAndBalance() {
		// Ward 102's text options hide the date row, and next refuses in order: department, then
		// level, then the empty text balance.
		Activity options = tap(tap(main("102"), R.id.rl_op_1), R.id.rl_textOP);
		assertEquals(View.GONE, options.findViewById(R.id.ll_time).getVisibility());
		click(options, R.id.tv_next);
		toast("请选择科室");
		pick(options, R.id.rl_select_department, 0);
		click(options, R.id.tv_next);
		toast("请选择医生级别");
		pick(options, R.id.rl_select_level, 0);
		click(options, R.id.tv_next);
		toast("图文问诊次数不足，请先购买");

		Activity video = tap(tap(main("101"), R.id.rl_op_1), R.id.rl_vedioOP);
		// With nothing picked, video options ask for the date first.
		click(video, R.id.tv_next);
		toast("请选择日期");
	}

	@Test
	public void emptyConditionFieldAsksFirst() {
		Activity options = tap(tap(main("101"), R.id.rl_op_1), R.id.rl_textOP);
		pick(options, R.id.rl_select_department, 0);
		pick(options, R.id.rl_select_level, 0);
		Activity condition = tap(options, R.id.tv_next);
		describe(condition);
		((EditText) condition.findViewById(R.id.et5)).setText("");
		// With one field blank, the dialog offers to keep editing, which closes it, or to submit
		// anyway, which goes on to upload.
		click(condition, R.id.tv_next);
		answer("继续填写");
		assertTrue(Flow.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		click(condition, R.id.tv_next);
		answer("提交");
		assertTrue(next() instanceof OutpatientUploadUI);
	}

	@Test
	public void bookedSlotCannotBeChosen() {
		Activity doctor = videoToDoctor();
		// Without a slot the booking is refused; slot 0 is then taken up to the condition screen.
		click(doctor, R.id.tv_next);
		toast("请选择门诊时间段");
		tapRow((AdapterView<?>) doctor.findViewById(R.id.gv_opTime), 0);
		click(doctor, R.id.tv_next);
		answer("确定");
		assertTrue(next() instanceof OutPatientConditionUI);

		Activity again = videoToDoctor();
		ShadowToast.reset();
		// A second run finds slot 0 booked: tapping it only toasts, and nothing is selected.
		tapRow((AdapterView<?>) again.findViewById(R.id.gv_opTime), 0);
		toast("您所选择的时间已经被预约了");
		click(again, R.id.tv_next);
		toast("请选择门诊时间段");
	}

	@Test
	public void noVideoBalanceOffersTheShop() {
		// Ward 102 has no video balance; tapping the doctor offers the shop, and buying finishes
		// the doctor list and opens the shop for 102.
		Activity doctors = tap(videoOptions("102"), R.id.tv_next);
		assertTrue(Flow.waitFor(() -> count(doctors, R.id.lv_docList) == 1));
		tapRow((AdapterView<?>) doctors.findViewById(R.id.lv_docList), 0);
		answer("视频门诊次数不足，请先购买");
		answer("购买");
		assertTrue(doctors.isFinishing());
		Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BuyProductMainUI.class.getName(), shop.getComponent().getClassName());
		assertEquals("102", shop.getStringExtra("userId"));
	}

	@Test
	public void payWithNoBalanceLeftFails() {
		Activity first = textToUpload("101");
		// Three more bookings pay the text balance down to 2, 1 and 0; the first upload screen,
		// still open, then fails to pay and finishes.
		for (int i = 2; i >= 0; i--) {
			assertEquals("图文问诊剩余" + i, text(pay(textToUpload("101")), R.id.main_text));
		}
		click(first, R.id.tv_next);
		answer("确定");
		toast("图文问诊次数不足，请先购买");
		assertTrue(first.isFinishing());
	}
}
