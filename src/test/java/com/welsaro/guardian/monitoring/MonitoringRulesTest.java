/*
 * Checks rules the monitoring screens rely on, mostly as direct calls with worked inputs: ECG
 * frame decoding, Monday-to-Sunday week bounds, grading bands from the standard table, and the day
 * stamp of watch records. The remaining cases drive screens under Robolectric. Hub.open logs in
 * when needed and opens a hub for ward 101. Flow.next starts the screen that was asked for, and
 * Flow.waitFor polls until the backend's answers are on screen. Flow.settle runs after every case.
 */
package com.welsaro.guardian.monitoring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.miletra.icare.ICareItemStandardDefine;
import com.miletra.icare.MeasrueItemStandardValue;
import com.welsaro.guardian.Flow;
import com.welsaro.guardian.R;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.ui.ecg.EcgMainUI;
import com.welsaro.guardian.ui.fragment.stats.BpWeekStatsUI;
import com.welsaro.guardian.ui.watch.DetectionRecordDetailsUI;
import com.welsaro.guardian.ui.watch.WatchMainUI;
import com.welsaro.guardian.ui.fragment.stats.EcgWeekStatsUI;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.util.Utils;
import com.welsaro.guardian.util.ecg.EcgUtils;
import com.welsaro.guardian.vo.watch.MeasureDataVo;
import com.welsaro.guardian.vo.watch.RecordVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The rules the monitoring jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringRulesTest {

	/** One 4-byte frame carrying leads I and II (12 bits each, offset 2048). */
	static byte[] frame(int leadI, int leadII) {
		// Each lead is shifted by 2048 into an unsigned 12-bit value, so -2048..2047 maps onto
		// 0..4095; for frame(100, -50), a is 2148 and b is 1998.
		int a = leadI + 2048, b = leadII + 2048;
		// The 24 bits of both leads are split into three bytes: d1 holds a's top 8 bits, d2 holds
		// a's low nibble and then b's top nibble, and d3 holds b's low byte; for 2148 and 1998
		// that gives 134, 71 and 206.
		int d1 = a >> 4, d2 = ((a & 0xF) << 4) | (b >> 8), d3 = b & 0xFF;
		// Each data byte keeps only 7 bits, and the first byte gathers the three dropped 8th bits
		// in bits 0..2 under the 0x80 marker, so the example becomes 0x85, 6, 71, 78.
		return new byte[] { (byte) (0x80 | d1 >> 7 | (d2 >> 7) << 1 | (d3 >> 7) << 2), (byte) (d1 & 0x7F), (byte) (d2 & 0x7F), (byte) (d3 & 0x7F) };
	}

	@After
	public void settle() {
		Flow.settle();
	}

	@Test
	public void ecgFrameDecodesSixLeadsAndRejectsBadFrames() {
		// I, II, III = II-I, avR = -(I+II)/2, avL = I-II/2, avF = II-I/2
		assertArrayEquals(new short[] { 100, -50, -150, -25, 125, -100 }, EcgUtils.analysis(frame(100, -50), 0, 4));
		assertArrayEquals(new short[] { 2047, -2048, -4095, 0, 3071, -3071 }, EcgUtils.analysis(frame(2047, -2048), 0, 4)); // 8th bits set
		assertEquals(40, EcgUtils.pointUtils(328)); // 1 mV = 40 px
		byte[] noHeader = frame(100, -50);
		// Clearing bit 7 of the first byte removes the frame marker, so the decoder finds no frame
		// start and returns null.
		noHeader[0] &= 0x7F;
		assertNull(EcgUtils.analysis(noHeader, 0, 4));
		// From offset 1 only three of the four bytes remain, so no whole frame can be read and the
		// result is null.
		assertNull(EcgUtils.analysis(frame(1, 1), 1, 4)); // incomplete frame
	}

	/** Opens the waveform of url as the diagnosis details screen does. */
	static Activity waveform(String url) {
		Activity hub = Hub.open(EcgMainUI.class);
		// The hub only gives a logged-in screen to start from; the waveform is the screen this
		// call asks for, which Flow.next then builds.
		Utils.intentECGImageUI(hub, url, 0, 0);
		return Flow.next();
	}

	@Test
	public void badEcgFileOrFailedDownloadClosesWaveform() throws Exception {
		if (MyApp.curGuardian == null) {
			Flow.login();
		}
		// The file goes in the guardian's folder under the ECG path, with the same name as the
		// last segment of the URL opened below.
		File file = new File(FileUtils.getEcgPath() + MyApp.curGuardian.getGuardianUserId() + "/bad.dat");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The first byte, 0x10, lacks the 0x80 marker bit, so by the frame rules above these four
		// bytes do not decode.
		out.write(new byte[] { 0x10, 1, 2, 3 });
		out.close();
		Activity bad = waveform("http://127.0.0.1:8103/ecg/bad.dat");
		// A file that cannot be parsed closes the waveform screen at once and leaves a
		// parse-failure toast.
		assertTrue(bad.isFinishing());
		assertEquals("心电包解析失败", ShadowToast.getTextOfLatestToast());

		final Activity missing = waveform("http://127.0.0.1:8103/ecg/999999.dat");
		// No file was written for 999999.dat; Flow.runServices lets the started service do its
		// work, and the closing is awaited because it happens later.
		Flow.runServices();
		assertTrue(Flow.waitFor(() -> missing.isFinishing()));
		assertEquals("下载心电包失败，请稍后再试...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weeksRunMondayToSunday() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// 2024-03-04 is a Monday and 2024-03-10 a Sunday. A Monday, a midweek day and a Sunday
		// must all give the same bounds, so Sunday closes its week rather than opening the next
		// one.
		for (String day : new String[] { "2024-03-04", "2024-03-06", "2024-03-10" }) {
			c.setTime(f.parse(day));
			assertEquals("2024-03-04", f.format(EcgWeekStatsUI.getMondayOfWeek(c)));
			assertEquals("2024-03-10", f.format(EcgWeekStatsUI.getSundayOfWeek(c)));
			assertEquals("2024-03-04", f.format(BpWeekStatsUI.getMondayOfWeek(c)));
			assertEquals("2024-03-10", f.format(BpWeekStatsUI.getSundayOfWeek(c)));
		}
		// The day after that Sunday starts a new week and is its own Monday.
		c.setTime(f.parse("2024-03-11"));
		assertEquals("2024-03-11", f.format(EcgWeekStatsUI.getMondayOfWeek(c)));
	}

	@Test
	public void gradingBandsIncludeTheirBoundsAndFollowAge() {
		// standard 4 from 61: best 6..21, normal 3..5, light 1..2, moderate 0..0
		MeasrueItemStandardValue old = MeasrueItemStandardValue.get(ICareItemStandardDefine.getItemStandardValue(4, 61));
		// Expected levels for values 0..7, traced through the bands: 0 is moderate (4), 1..2 light
		// (3), 3..5 normal (2), and 6 and 7 best (1).
		int[] levels = { 4, 3, 3, 2, 2, 2, 1, 1 };
		for (int v = 0; v <= 7; v++) {
			assertEquals("value " + v, levels[v], old.getHealthyLevel(v));
		}
		// 21 is the upper bound of the best band and still counts as best; 22 falls in no band and
		// gives 0.
		assertEquals(1, old.getHealthyLevel(21));
		assertEquals(0, old.getHealthyLevel(22));
		// standard 1: 11 is normal at 60 (best from 12) and best at 61 (best from 10)
		assertEquals(2, MeasrueItemStandardValue.get(ICareItemStandardDefine.getItemStandardValue(1, 60)).getHealthyLevel(11));
		assertEquals(1, MeasrueItemStandardValue.get(ICareItemStandardDefine.getItemStandardValue(1, 61)).getHealthyLevel(11));
	}

	@Test
	public void watchItemNormalValueAndLevelFollowTheStandardTable() {
		// a table row: id, scale, ages from..to, best from..to, normal from..to, ...
		for (int scale = 1; scale <= 5; scale++) {
			for (int age : new int[] { 15, 25, 35, 45, 55, 65 }) {
				// Only the scale changes between rounds; the other constructor arguments are fixed
				// example values.
				MeasureDataVo vo = new MeasureDataVo(1, "A101", "0x35af", "身体疲劳度", 0, scale);
				// Index 6 of a table row is the lower bound of the normal band, coming after id,
				// scale, two age bounds and two best bounds, so getNormalValue must return that
				// bound for every scale and age tried.
				assertEquals("scale " + scale + ", age " + age, ICareItemStandardDefine.getItemStandardValue(scale, age)[6], vo.getNormalValue(age));
			}
		}
		// scale 4 from 61: best 6..21, normal 3..5
		MeasureDataVo old = new MeasureDataVo(1, "A101", "0x35af", "身体疲劳度", 0, 4);
		old.setMeasureValue(5);
		// 5 lies in the normal band and gives 2, while 6 enters the best band and gives 3, so
		// getLevel rises toward best, the opposite of getHealthyLevel, where best is 1.
		assertEquals(2, old.getLevel(65));
		old.setMeasureValue(6);
		assertEquals(3, old.getLevel(65));
	}

	@Test
	public void watchRecordDayKeepsItsYear() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Two years with the same month and day, plus a leap day, make any result that drops or
		// replaces the year fail.
		for (String day : new String[] { "2023-05-04", "2024-05-04", "2024-02-29" }) {
			RecordVo vo = new RecordVo();
			vo.setCreateTime(f.parse(day + " 10:30").getTime());
			// getDateLong is expected to be local midnight of the record's day in seconds since
			// the epoch, so the 10:30 time is cut back to 00:00 and the milliseconds are divided
			// by 1000.
			assertEquals(day, f.parse(day + " 00:00").getTime() / 1000, vo.getDateLong());
		}
	}

	@Test
	public void watchRecordsOpenOnTheLatestDayWithRecords() {
		Hub.open(WatchMainUI.class); // logged in
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DetectionRecordDetailsUI.class).putExtra("userId", "103");
		// The records screen is built directly for ward 103, carrying only the userId extra,
		// instead of through the hub's button.
		final Activity rec = Robolectric.buildActivity(DetectionRecordDetailsUI.class, i).setup().get();
		// The next button becoming visible marks that the records have loaded.
		assertTrue(Flow.waitFor(() -> rec.findViewById(R.id.btn_operate_next).getVisibility() == View.VISIBLE));
		assertEquals(WatchJobsTest.day(-1), Flow.text(rec, R.id.tv_select_current_time)); // ward 103's latest record: yesterday 10:30
	}

	@Test
	public void undiagnosedRowOnlyToasts() {
		// Hub.tap clicks the single-diagnosis entry of the ECG hub and builds the diagnoses list
		// it opened.
		Activity diagnoses = Hub.tap(Hub.open(EcgMainUI.class), R.id.rl_ecgdia_once);
		ListView lv = EcgJobsTest.list(diagnoses, R.id.lv_ecgdia_record);
		// Row 0 of this list is a record that has no diagnosis.
		lv.performItemClick(Hub.row(lv.getAdapter(), 0), 0, 0);
		assertEquals("当前记录未诊断，无法查看详细信息", ShadowToast.getTextOfLatestToast());
		// Besides the toast, no screen has been requested.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
