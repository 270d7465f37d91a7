/*
 * Drives the watch screens of ward 101's hub under Robolectric: the records by day with their item
 * tabs (J20), the report list and report details (J21), and the health-item library with its
 * curves (J22). The helpers read state only through views. tab finds the item list inside the
 * pager's fragment, tabs turns the exception and general row counts into "n/m", and tapChart turns
 * a data x into a touch on the chart. Expected dates are derived from today's date by day(offset).
 */
package com.welsaro.guardian.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.miletra.icare.CurveSeries;
import com.miletra.icare.ICareCurveView;
import com.miletra.icare.ICareItemStandardDefine;
import com.miletra.icare.ICareMeasureData;
import com.miletra.icare.ICareMeasureItemDefine;
import com.miletra.icare.MeasrueItemStandardValue;
import com.miletra.icare.SeriesPoint;
import com.welsaro.guardian.Flow;
import com.welsaro.guardian.R;
import com.welsaro.guardian.ui.fragment.watchdetection.ExceptionItemFragment;
import com.welsaro.guardian.ui.fragment.watchdetection.GeneralItemFragment;
import com.welsaro.guardian.ui.fragment.watchdetection.NormalItemFragment;
import com.welsaro.guardian.ui.watch.DetectionRecordDetailsUI;
import com.welsaro.guardian.ui.watch.ReportDetailUI;
import com.welsaro.guardian.ui.watch.WatchMainUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** J20-J22: the watch's records by day with their items, its reports, and the health-item library. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {

	/** The list of the item tab (0 exception, 1 general, 2 normal) the pager has made, or null. */
	static ListView tab(FragmentActivity a, int tab) {
		// Tab 0 is the exception fragment and 1 the general fragment; any other value gives the
		// normal one.
		Class<?> c = tab == 0 ? ExceptionItemFragment.class : tab == 1 ? GeneralItemFragment.class : NormalItemFragment.class;
		List<Fragment> fs = a.getSupportFragmentManager().getFragments();
		for (int i = 0; fs != null && i < fs.size(); i++) {
			// The pager may not have made a fragment yet, and one without a view is not laid out,
			// so both cases fall through to null.
			if (c.isInstance(fs.get(i)) && fs.get(i).getView() != null) {
				return (ListView) fs.get(i).getView().findViewById(R.id.lv_details_item);
			}
		}
		return null;
	}

	/** Item rows in the exception and general tabs, e.g. "1/4". */
	static String tabs(FragmentActivity a) {
		return rows(tab(a, 0)) + "/" + rows(tab(a, 1));
	}

	static int rows(ListView lv) {
		// A missing list counts as zero rows, so polling on tabs works before the pager has made
		// its fragments.
		return lv == null ? 0 : lv.getAdapter().getCount();
	}

	static void tapChart(View chart, float dataX) {
		// The chart shows data x from 10 to 70 across its whole width, so dataX 40 maps to (40 -
		// 10) / 60, which is half the width.
		float px = (dataX - 10) / 60 * chart.getWidth(); // viewport x 10..70 without side margins
		// A DOWN and an UP at the same place make a tap.
		Hub.touch(chart, MotionEvent.ACTION_DOWN, px);
		Hub.touch(chart, MotionEvent.ACTION_UP, px);
	}

	/** The date the day records show for the day offset days from today. */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// The date is formatted as year, month and day with Chinese unit characters, the form
		// tv_select_current_time shows.
		return new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime());
	}

	@After
	public void settle() {
		Flow.settle();
	}

	@Test
	public void j20RecordsByDayWithItems() {
		// The records entry of the watch hub must open DetectionRecordDetailsUI.
		final FragmentActivity rec = (FragmentActivity) Hub.tap(Hub.open(WatchMainUI.class), R.id.rl_watch_record);
		assertTrue(rec instanceof DetectionRecordDetailsUI);
		final View next = rec.findViewById(R.id.btn_operate_next);
		// today: one record (06:30), no report yet
		assertTrue(Flow.waitFor(() -> tabs(rec).equals("1/4")));
		assertEquals(day(0), Flow.text(rec, R.id.tv_select_current_time));
		assertEquals(View.INVISIBLE, next.getVisibility());
		// the day before: its latest record (18:00) with only its own items, then the 08:00 point
		rec.findViewById(R.id.btn_front).performClick();
		// Waiting on the value 33 in the first exception row makes sure the previous day's data,
		// not today's, is on screen before the checks below.
		assertTrue(Flow.waitFor(() -> tab(rec, 0).getAdapter().getCount() > 0
				&& Flow.text(Hub.row(tab(rec, 0).getAdapter(), 0), R.id.tv_real_value).equals("33")));
		assertEquals("1/4", tabs(rec));
		assertEquals("高血压", Flow.text(Hub.row(tab(rec, 0).getAdapter(), 0), R.id.tv_item_name));
		assertEquals("去查看", Flow.text(rec, R.id.btn_operate_next));
		assertEquals(View.VISIBLE, next.getVisibility());
		// Data x 40 picks the 08:00 point, and the tabs are redrawn with that record's items: one
		// exception row and two general rows.
		tapChart(rec.findViewById(R.id.chart), 40);
		assertTrue(Flow.waitFor(() -> tabs(rec).equals("1/2")));
		rec.findViewById(R.id.tv_nor).performClick();
		// The normal tab is made only once it is chosen, so the wait covers both its creation and
		// its seven rows.
		assertTrue(Flow.waitFor(() -> tab(rec, 2) != null && tab(rec, 2).getAdapter().getCount() == 7));
		// With a report present, the button opens ReportDetailUI for the time of the selected
		// record.
		next.performClick();
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReportDetailUI.class.getName(), report.getComponent().getClassName());
		assertTrue(report.getStringExtra("createTime").endsWith(" 08:00"));
		// two days ago has no test: the date shown is that of the records drawn, three days ago
		rec.findViewById(R.id.btn_front).performClick();
		// The wait is on the shown date skipping the empty day and landing on three days ago.
		assertTrue(Flow.waitFor(() -> Flow.text(rec, R.id.tv_select_current_time).equals(day(-3))));
		// the next step goes on from the day asked for
		rec.findViewById(R.id.btn_behind).performClick();
		// Stepping forward goes from two days ago to yesterday, so it counts from the day asked
		// for, not from the day shown.
		assertTrue(Flow.waitFor(() -> Flow.text(rec, R.id.tv_select_current_time).equals(day(-1))));
	}

	@Test
	public void j21ReportsAndDetails() {
		// Hub.tap clicks the report entry and builds the report list.
		final Activity reports = Hub.tap(Hub.open(WatchMainUI.class), R.id.rl_watch_report);
		final ListView lv = (ListView) reports.findViewById(R.id.lv_report_list);
		assertTrue(Flow.waitFor(() -> lv.getAdapter() != null));
		assertEquals(4, lv.getAdapter().getCount());
		View first = Hub.row(lv.getAdapter(), 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_report_info).getVisibility());
		// The summary counts add up: 1 exception, 4 general and 5 normal make the 10 items.
		assertEquals("本次检测共10项，异常1项，一般4项，正常5项。请关注异常项目。", Flow.text(first, R.id.tv_report_info));
		// Clicking position 2 makes it the selected row: the detail button shows only on the
		// selected row, so the first row loses it.
		lv.performItemClick(null, 2, 2);
		// Hub.row builds a fresh view on every call, so the view reflects the adapter's current
		// selection.
		assertEquals(View.GONE, Hub.row(lv.getAdapter(), 0).findViewById(R.id.btn_look_detail).getVisibility());
		View third = Hub.row(lv.getAdapter(), 2);
		assertEquals(View.VISIBLE, third.findViewById(R.id.btn_look_detail).getVisibility());
		// Clicking the first row's button asks for that report's screen, which Flow.next builds.
		Hub.row(lv.getAdapter(), 0).findViewById(R.id.btn_look_detail).performClick();
		final Activity detail = Flow.next();
		assertTrue(detail instanceof ReportDetailUI);
		// The title is the createTime extra followed by the report suffix.
		assertEquals(detail.getIntent().getStringExtra("createTime") + " 检测报告", Flow.text(detail, R.id.topbar_title_textView));
		// Waits until the details arrive and the exception count reads 1, matching the list's
		// summary.
		assertTrue(Flow.waitFor(() -> Flow.text(detail, R.id.tv_exception_item_num).equals("1")));
		assertTrue(Flow.text(detail, R.id.tv_item_content).startsWith("本次检测共10项"));
		detail.findViewById(R.id.rb_item_02).performClick(); // 心脑血管
		assertEquals("心脑血管", Flow.text(detail, R.id.tv_item_title));
		// The diagnosis list numbers each abnormal item and puts its value in brackets; 33 is the
		// same blood-pressure value the records showed.
		assertEquals("诊断：\n1.高血压指标异常（33）\n", Flow.text(detail, R.id.tv_item_diagnose_list));
		assertTrue(Flow.text(detail, R.id.tv_item_evaluation_list).contains("心脏指标一般（55）"));
		detail.findViewById(R.id.rb_item_03).performClick(); // 呼吸系统: nothing found
		// A system with no findings shows the health image instead of lists.
		assertTrue(detail.findViewById(R.id.iv_health).isShown());
		EcgJobsTest.sleep(1200); // the ring's animation runs out
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j21TabsOfAReportThatFailedToLoad() {
		Hub.open(WatchMainUI.class); // logged in
		// Test id 999999 has no record on the backend.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ReportDetailUI.class)
				.putExtra("testId", 999999).putExtra("createTime", "24/05/04 08:00");
		Activity detail = Robolectric.buildActivity(ReportDetailUI.class, i).setup().get();
		// A failed load only toasts, and the screen stays open.
		assertTrue(Flow.waitFor(() -> "没有该检测记录".equals(ShadowToast.getTextOfLatestToast())));
		detail.findViewById(R.id.rb_item_02).performClick();
		detail.findViewById(R.id.rb_item_00).performClick();
		// Switching tabs still works after the failure: going to tab 02 and back leaves tab 00
		// checked.
		assertTrue(((RadioButton) detail.findViewById(R.id.rb_item_00)).isChecked());
	}

	@Test
	public void j22HealthItemLibrary() {
		// Item 1 of the library pairs its code and name with standard 1, the standard checked
		// below.
		assertEquals("A101", ICareMeasureItemDefine.getItemID(1));
		assertEquals("身体疲劳度", ICareMeasureItemDefine.getItemName(1));
		assertEquals(1, ICareMeasureItemDefine.getItemStandardID(1));
		// standard 1 for a 35-year-old: best 16..21, normal 8..15
		MeasrueItemStandardValue s = MeasrueItemStandardValue.get(ICareItemStandardDefine.getItemStandardValue(1, 35));
		// 16 is the lower bound of the best band, and 15 is the upper bound of the normal band.
		assertEquals(1, s.getHealthyLevel(16));
		assertEquals(2, s.getHealthyLevel(15));
		// the curve of an item: one point per pixel column, within the curve's height
		ICareMeasureData data = new ICareMeasureData();
		data.setTag(1);
		// The maximum measure value is used for the curve's item.
		data.setValue(ICareMeasureData.MAX_MEASURE_VALUE);
		CurveSeries curve = new CurveSeries();
		// 200 columns give exactly 200 points once drawn.
		curve.setScaleCalcX(200);
		curve.SetMeasureItem(data);
		// A plain Canvas is enough, since only the computed points are checked.
		curve.draw(new android.graphics.Canvas());
		assertEquals(200, curve.getPoints().size());
		for (SeriesPoint p : curve.getPoints()) {
			// Every y stays within SCALE_CALC_Y in either direction.
			assertTrue(Math.abs(p.getY()) <= CurveSeries.SCALE_CALC_Y);
		}
		// The first point must equal the mean of two sine terms times 150, within 1e-3.
		assertEquals((Math.sin(300 / (900 + 100 * Math.PI)) + Math.sin(1000 / (120 + 150 * Math.PI))) / 2 * 150,
				curve.getPoints().get(0).getY(), 1e-3); // "0x35af": n = 3, 5, 10, 15
	}

	@Test
	public void j22CurveViewDrawsInItsOwnBounds() {
		ICareCurveView view = new ICareCurveView(RuntimeEnvironment.getApplication(), null);
		// The view sits at left 40 and top 300, so parent coordinates would run 40..440 across and
		// 300..700 down.
		view.layout(40, 300, 440, 700); // 400 x 400, below a header
		ICareMeasureData data = new ICareMeasureData();
		data.setTag(1);
		data.setValue(10);
		view.addMeasureItemValue(data);
		// box holds the min x, min y, max x and max y of everything drawn; it starts from the
		// widest opposite extremes so that the first point sets all four.
		final float[] box = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		view.draw(new Canvas() {
			@Override
			public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
				// Lines are reduced to their end points, which is enough for a bounding box.
				drawPoint(x1, y1, paint);
				drawPoint(x2, y2, paint);
			}

			@Override
			public void drawPoint(float x, float y, Paint paint) {
				box[0] = Math.min(box[0], x);
				box[1] = Math.min(box[1], y);
				box[2] = Math.max(box[2], x);
				box[3] = Math.max(box[3], y);
			}
		});
		// the border is 5 px inside the view's own edges, and the curves keep within it
		assertEquals(5, box[0], 0);
		assertEquals(5, box[1], 0);
		assertEquals(395, box[2], 0);
		assertEquals(395, box[3], 0);
	}
}
