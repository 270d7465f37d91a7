/*
 * Robolectric tests cover a ward's blood-pressure and multi-parameter screens. Each test opens a
 * hub screen with Hub.open, taps a row with Hub.tap to reach a record or statistics screen, and
 * checks rows built by Hub.row against the backend's data. EcgJobsTest.list is reused to wait
 * until a list has more than one row. The statistics tests reach the week and month fragments at
 * indexes 0 and 1 of BpStatsUI's fragment manager and call their reply handlers directly.
 * Flow.settle runs after every test.
 */
package com.welsaro.guardian.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.welsaro.guardian.Flow;
import com.welsaro.guardian.R;
import com.welsaro.guardian.custom.listview.PullDownListView;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.ui.bp.BpMainUI;
import com.welsaro.guardian.ui.bp.BpStatsUI;
import com.welsaro.guardian.ui.fragment.stats.BpMonthStatsUI;
import com.welsaro.guardian.ui.fragment.stats.BpWeekStatsUI;
import com.welsaro.guardian.ui.multi.MultiDetailsUI;
import com.welsaro.guardian.ui.multi.MultiMainUI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** J17-J19: blood-pressure records and statistics, multi-parameter records and details. */
@RunWith(RobolectricTestRunner.class)
public class BpMultiJobsTest {

	@After
	public void settle() {
		Flow.settle();
	}

	@Test
	public void j17BpRecordsListed() {
		Activity records = Hub.tap(Hub.open(BpMainUI.class), R.id.rl_bp_log);
		ListView lv = EcgJobsTest.list(records, R.id.lv_bp_record);
		assertEquals("血压检测记录", Flow.text(records, R.id.topbar_title_textView));
		// Thirteen records are listed; the first row shows pressure as systolic/diastolic, 132/84,
		// and its time as HH:mm.
		assertEquals(13, lv.getAdapter().getCount());
		View first = Hub.row(lv.getAdapter(), 0);
		assertEquals("132/84", Flow.text(first, R.id.tv_bpRecord_bp));
		assertEquals("07:00", Flow.text(first, R.id.tv_bpRecord_time));
	}

	@Test
	public void j18BpWeekAndMonthLoadOnOpen() {
		Activity stats = Hub.tap(Hub.open(BpMainUI.class), R.id.rl_bp_statistics);
		assertTrue(stats instanceof BpStatsUI);
		assertEquals("血压统计", Flow.text(stats, R.id.topbar_title_textView));
		// no pull, no prev/next: both pages show their period as soon as they open (today's reading at least)
		String month = String.format("%02d/", Calendar.getInstance().get(Calendar.MONTH) + 1);
		// Page 0 is the week fragment and page 1 the month one. Only the month page's first row is
		// checked against the current month, since a week can span two months.
		for (int page = 0; page < 2; page++) {
			final ListView lv = ((PullDownListView) ((BpStatsUI) stats).getSupportFragmentManager().getFragments().get(page)
					.getView().findViewById(R.id.lv_statis)).getListView();
			assertTrue(Flow.waitFor(() -> lv.getAdapter().getCount() > 0));
			View last = Hub.row(lv.getAdapter(), lv.getAdapter().getCount() - 1);
			assertEquals("132/84", Flow.text(last, R.id.tv_bpRecord_bp)); // oldest first: today's reading is last
			if (page == 1) {
				assertTrue(Flow.text(Hub.row(lv.getAdapter(), 0), R.id.tv_bpRecord_date).startsWith(month));
			}
		}
		// Clicking the second radio button must move the pager to item 1, the month page.
		stats.findViewById(R.id.radioButton2).performClick();
		assertEquals(1, ((android.support.v4.view.ViewPager) stats.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void j18MissingArrayOrFailedPageShowsNoOldReadings() {
		BpStatsUI stats = (BpStatsUI) Hub.tap(Hub.open(BpMainUI.class), R.id.rl_bp_statistics);
		final BpWeekStatsUI week = (BpWeekStatsUI) stats.getSupportFragmentManager().getFragments().get(0);
		final BpMonthStatsUI month = (BpMonthStatsUI) stats.getSupportFragmentManager().getFragments().get(1);
		final ListView weekList = ((PullDownListView) week.getView().findViewById(R.id.lv_statis)).getListView();
		final ListView monthList = ((PullDownListView) month.getView().findViewById(R.id.lv_statis)).getListView();
		// Both pages must show rows first, so the emptying checked below comes from the handler
		// calls and not from a list that never loaded.
		assertTrue(Flow.waitFor(() -> weekList.getCount() > 0 && monthList.getCount() > 0));
		// this week's reply comes without statisticsVO: the list is emptied as for an empty array
		week.onSuccess(UrlType.getBooldPressureStatistics, "", new JSONObject(),
				new SimpleDateFormat("yyyy-MM-dd").format(BpWeekStatsUI.getMondayOfWeek(Calendar.getInstance())));
		assertEquals(0, weekList.getCount());
		assertEquals(View.VISIBLE, week.getView().findViewById(R.id.rl_list_state).getVisibility());
		// the previous month's request fails: this month's readings are not shown under its label
		month.getView().findViewById(R.id.iv_prev).performClick();
		Calendar prev = Calendar.getInstance();
		prev.add(Calendar.MONTH, -1);
		month.onConnectError(UrlType.getBooldPressureStatistics, 0, "", new IOException(),
				new SimpleDateFormat("yyyy-MM").format(prev.getTime()));
		assertEquals(0, monthList.getCount());
		assertEquals(View.VISIBLE, month.getView().findViewById(R.id.rl_list_state).getVisibility());
	}

	@Test
	public void j19MultiRecordOpensDetails() {
		Activity records = Hub.tap(Hub.open(MultiMainUI.class), R.id.rl_multi_log);
		ListView lv = EcgJobsTest.list(records, R.id.lv_record);
		// Row 1 is the one checked and clicked; its start and end times are 08:00 and 08:05.
		assertEquals("08:00", Flow.text(Hub.row(lv.getAdapter(), 1), R.id.tv_multiRecord_time));
		assertEquals("08:05", Flow.text(Hub.row(lv.getAdapter(), 1), R.id.tv_multiRecord_endTime));
		// The click passes the row view and position 1. The next started activity must be the
		// details screen showing that record's number and its heart rate, pressure, temperature
		// and blood oxygen values.
		lv.performItemClick(Hub.row(lv.getAdapter(), 1), 1, 0);
		Activity details = Flow.next();
		assertTrue(details instanceof MultiDetailsUI);
		assertEquals("001", Flow.text(details, R.id.tv_num));
		assertEquals("73", Flow.text(details, R.id.tv_mutidetails_heartRate));
		assertEquals("130", Flow.text(details, R.id.tv_mutidetails_heighVoltagge));
		assertEquals("36.5", Flow.text(details, R.id.tv_mutidetails_temperature));
		assertEquals("97", Flow.text(details, R.id.tv_mutidetails_bloodOxygen));
	}
}
