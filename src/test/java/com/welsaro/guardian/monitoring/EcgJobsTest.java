package com.welsaro.guardian.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.welsaro.guardian.Flow;
import com.welsaro.guardian.R;
import com.welsaro.guardian.custom.chart.LineChartView;
import com.welsaro.guardian.custom.chart.LinePoint;
import com.welsaro.guardian.custom.listview.PullDownListView;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.ui.ecg.ECGSurfaceUI;
import com.welsaro.guardian.ui.ecg.EcgDetectingRecordUI;
import com.welsaro.guardian.ui.ecg.EcgDiagnoseDetailsUI;
import com.welsaro.guardian.ui.ecg.EcgDiagnoseRecordUI;
import com.welsaro.guardian.ui.ecg.EcgMainUI;
import com.welsaro.guardian.ui.ecg.EcgStatsUI;
import com.welsaro.guardian.ui.fragment.stats.EcgMonthStatsUI;
import com.welsaro.guardian.ui.fragment.stats.EcgWeekStatsUI;
import com.welsaro.guardian.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** J13-J16: a ward's ECG tests, diagnoses, waveform and heart-rate statistics. */
@RunWith(RobolectricTestRunner.class)
public class EcgJobsTest {

	@After
	public void seed() {
		Flow.settle();
		server.BackendServer.reset(); // drops the readings a test added
	}

	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		final ListView lv = v instanceof PullDownListView ? ((PullDownListView) v).getListView() : (ListView) v;
		assertTrue(Flow.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1));
		return lv;
	}

	@Test
	public void j13TestsListed() {
		Activity hub = Hub.open(EcgMainUI.class);
		assertEquals("张建国", Flow.text(hub, R.id.tv_ecg_userName));
		Activity tests = Hub.tap(hub, R.id.rl_ecg_once);
		ListView lv = list(tests, R.id.lv_ecg_record);
		assertEquals("心电检测记录", Flow.text(tests, R.id.topbar_title_textView));
		assertEquals(15, lv.getAdapter().getCount()); // title row + ward 101's 14 single tests, newest first
		View first = Hub.row(lv.getAdapter(), 1);
		assertEquals("001", Flow.text(first, R.id.tv_ecgRecord_number));
		assertEquals("07:30", Flow.text(first, R.id.tv_ecgRecord_time));
		assertEquals("74", Flow.text(first, R.id.tv_ecgRecord_rate));
	}

	@Test
	public void j13RepliesWithoutRecordArray() {
		// a reply without voList (a ward with no records) is taken as an empty list
		Activity hub = Hub.open(EcgMainUI.class);
		EcgDetectingRecordUI tests = (EcgDetectingRecordUI) Hub.tap(hub, R.id.rl_ecg_once);
		ListView lv = list(tests, R.id.lv_ecg_record);
		tests.onSuccess(UrlType.getOnceEcgTestList, "", new JSONObject(), null);
		assertEquals(15, lv.getAdapter().getCount()); // nothing added to the rows shown
		EcgDiagnoseRecordUI diagnoses = (EcgDiagnoseRecordUI) Hub.tap(hub, R.id.rl_ecgdia_once);
		ListView dl = list(diagnoses, R.id.lv_ecgdia_record);
		diagnoses.onSuccess(UrlType.getOnceEcgDiagnoseList, "", new JSONObject(), null);
		assertEquals(0, dl.getCount()); // the list is replaced by the empty one
	}

	/** Opens the diagnosis list and its first diagnosed row (the newest row is only submitted). */
	static Activity diagnosis() {
		Activity diagnoses = Hub.tap(Hub.open(EcgMainUI.class), R.id.rl_ecgdia_once);
		ListView lv = list(diagnoses, R.id.lv_ecgdia_record);
		lv.performItemClick(Hub.row(lv.getAdapter(), 1), 1, 1);
		return Flow.next();
	}

	@Test
	public void j14DiagnosedRowOpensDetails() {
		final Activity details = diagnosis();
		assertTrue(details instanceof EcgDiagnoseDetailsUI);
		assertTrue(Flow.waitFor(() -> Flow.text(details, R.id.tv_ecgDetails_diaRes).length() > 0));
		assertEquals("78", Flow.text(details, R.id.tv_ecgDetails_diaRate));
		assertTrue(Flow.text(details, R.id.tv_ecgDetails_diaRes).startsWith("窦性心律（心率78次/分）"));
		assertTrue(Flow.text(details, R.id.tv_ecgDetails_diaDoc).length() > 0);
	}

	@Test
	public void j15WaveformDownloadedDrawnAndSeeks() {
		Activity details = diagnosis();
		Flow.waitFor(() -> Flow.text(details, R.id.tv_ecgDetails_diaRes).length() > 0);
		details.findViewById(R.id.rl_watch_ecg).performClick();
		ActivityController<ECGSurfaceUI> c = Robolectric.buildActivity(ECGSurfaceUI.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		final ECGSurfaceUI ecg = c.get();
		Flow.runServices(); // the download service
		final SeekBar bar = (SeekBar) ecg.findViewById(R.id.les_progressbar);
		assertTrue(Flow.waitFor(() -> bar.getMax() > 1000));
		long start = ecg.getIntent().getLongExtra("startTime", 0);
		int width = ecg.findViewById(R.id.sfv).getWidth();
		assertEquals(60 * 200 - width, bar.getMax()); // a one-minute record: 12000 frames of 5 ms
		assertEquals(Utils.formatHmTime(start + bar.getMax() * 5), Flow.text(ecg, R.id.les_endtime));
		// the system creates the surface: frames are drawn at once from the first sample, then from where the bar is dragged
		SurfaceView sfv = (SurfaceView) ecg.findViewById(R.id.sfv);
		for (SurfaceHolder.Callback cb : shadowOf(sfv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sfv.getHolder());
		}
		try {
			assertTrue(drawn("startPoint = 0,"));
			// the app goes to the background and back: the surface's draw thread ends with it, one new one draws
			for (SurfaceHolder.Callback cb : shadowOf(sfv).getFakeSurfaceHolder().getCallbacks()) {
				cb.surfaceDestroyed(sfv.getHolder());
			}
			assertTrue(drawThreads(0));
			for (SurfaceHolder.Callback cb : shadowOf(sfv).getFakeSurfaceHolder().getCallbacks()) {
				cb.surfaceCreated(sfv.getHolder());
			}
			assertTrue(drawThreads(1));
			bar.setProgress(2000);
			assertTrue(drawn("startPoint = 2000,"));
		} finally {
			c.destroy(); // ends the drawing thread
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2000, bar.getProgress());
		assertEquals(Utils.formatHmTime(start + 10000), Flow.text(ecg, R.id.les_currenttime));
	}

	/** Waits (without running the main looper, which the drawing thread floods) for a frame drawn from that sample. */
	static boolean drawn(String start) {
		for (int i = 0; i < 300; i++) {
			if (ShadowLog.getLogsForTag("wsc").stream().anyMatch(l -> l.msg.startsWith(start))) {
				return true;
			}
			sleep(10);
		}
		return false;
	}

	/** Waits, as drawn does, until n drawing threads of the waveform screen run. */
	static boolean drawThreads(long n) {
		for (int i = 0; i < 300; i++) {
			if (Thread.getAllStackTraces().keySet().stream()
					.filter(t -> t.isAlive() && t.getClass().getName().equals(ECGSurfaceUI.class.getName() + "$EcgDrawThread"))
					.count() == n) {
				return true;
			}
			sleep(10);
		}
		return false;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void j16WeekAndMonthStatistics() {
		Activity hub = Hub.open(EcgMainUI.class);
		server.ChatServer.dropLinks(); // the readings added are not pushed
		for (int i = 0; i < 8; i++) {
			server.BackendServer.addReading(101, "ecg"); // this month has more tests than the chart's 7 columns
		}
		Activity stats = Hub.tap(hub, R.id.rl_ecg_rate);
		assertTrue(stats instanceof EcgStatsUI);
		View week = ((EcgStatsUI) stats).getSupportFragmentManager().getFragments().get(0).getView();
		View month = ((EcgStatsUI) stats).getSupportFragmentManager().getFragments().get(1).getView();
		Calendar now = Calendar.getInstance();
		SimpleDateFormat md = new SimpleDateFormat("MM/dd");
		assertEquals(md.format(EcgWeekStatsUI.getMondayOfWeek(now)) + " - " + md.format(EcgWeekStatsUI.getSundayOfWeek(now)),
				Flow.text(week, R.id.tv_piker));
		assertEquals((now.get(Calendar.MONTH) + 1) + "月", Flow.text(month, R.id.tv_piker));
		assertTrue(((android.view.ViewGroup) month.findViewById(R.id.ll_chartContainer)).getChildAt(0) instanceof LineChartView);
		// ward 101 has a test every few days: each month shown lists the tests started in it
		final ListView monthList = ((PullDownListView) month.findViewById(R.id.lv_statis)).getListView();
		assertTrue(Flow.waitFor(() -> monthList.getAdapter().getCount() > 0));
		for (int i = 0; i < monthList.getAdapter().getCount(); i++) {
			assertTrue(Flow.text(Hub.row(monthList.getAdapter(), i), R.id.tv_ecgRecord_date).startsWith(String.format("%02d/", now.get(Calendar.MONTH) + 1)));
		}
		// the chart shows points 1..7; dragging it to the left brings the month's last point under the right edge
		LineChartView chart = (LineChartView) ((ViewGroup) month.findViewById(R.id.ll_chartContainer)).getChildAt(0);
		final LinePoint[] tapped = new LinePoint[1];
		chart.setOnPointClickListener((point, line) -> tapped[0] = point);
		float right = chart.getWidth() - 12 * chart.getResources().getDisplayMetrics().density;
		Hub.touch(chart, MotionEvent.ACTION_DOWN, right);
		Hub.touch(chart, MotionEvent.ACTION_MOVE, -2 * chart.getWidth());
		Hub.touch(chart, MotionEvent.ACTION_UP, -2 * chart.getWidth());
		assertNull(tapped[0]);
		Hub.touch(chart, MotionEvent.ACTION_DOWN, right);
		Hub.touch(chart, MotionEvent.ACTION_UP, right);
		assertEquals(monthList.getAdapter().getCount(), tapped[0].getX(), 0);
		month.findViewById(R.id.iv_prev).performClick();
		now.add(Calendar.MONTH, -1);
		assertEquals((now.get(Calendar.MONTH) + 1) + "月", Flow.text(month, R.id.tv_piker));
		final String prefix = String.format("%02d/", now.get(Calendar.MONTH) + 1);
		assertTrue(Flow.waitFor(() -> monthList.getAdapter().getCount() > 0
				&& Flow.text(Hub.row(monthList.getAdapter(), 0), R.id.tv_ecgRecord_date).startsWith(prefix)));
	}

	@Test
	public void j16MissingArrayOrFailedPageShowsNoOldRates() {
		Activity hub = Hub.open(EcgMainUI.class);
		server.ChatServer.dropLinks(); // the reading added is not pushed
		server.BackendServer.addReading(101, "ecg"); // this week has a test
		EcgStatsUI stats = (EcgStatsUI) Hub.tap(hub, R.id.rl_ecg_rate);
		final EcgWeekStatsUI week = (EcgWeekStatsUI) stats.getSupportFragmentManager().getFragments().get(0);
		final EcgMonthStatsUI month = (EcgMonthStatsUI) stats.getSupportFragmentManager().getFragments().get(1);
		final ListView weekList = ((PullDownListView) week.getView().findViewById(R.id.lv_statis)).getListView();
		final ListView monthList = ((PullDownListView) month.getView().findViewById(R.id.lv_statis)).getListView();
		assertTrue(Flow.waitFor(() -> weekList.getCount() > 0 && monthList.getCount() > 0));
		// this month's reply comes without statisticsVO: the list is emptied as for an empty array
		month.onSuccess(UrlType.getHeartRateStatistics, "", new JSONObject(), new SimpleDateFormat("yyyy-MM").format(new Date()));
		assertEquals(0, monthList.getCount());
		assertEquals(View.VISIBLE, month.getView().findViewById(R.id.rl_list_state).getVisibility());
		// the next week's request fails: this week's rates are not shown under its header
		week.getView().findViewById(R.id.iv_next).performClick();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DATE, 7);
		week.onServerError(UrlType.getHeartRateStatistics, 404, "服务器内部错误",
				new SimpleDateFormat("yyyy-MM-dd").format(EcgWeekStatsUI.getMondayOfWeek(next)));
		assertEquals(0, weekList.getCount());
		assertEquals(View.VISIBLE, week.getView().findViewById(R.id.rl_list_state).getVisibility());
	}
}
