package server;

import static server.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Part of the replacement of the product's backend (see BackendServer), for running and testing
 * here: the wards' readings (ECG tests and diagnoses, blood pressure, multi-parameter, watch tests
 * with their items and reports), their lists and week/month statistics, and new readings from the
 * ward's device (BackendServer.reading).
 */
class BackendHealth {

	private static final long MINUTE = 60000, HOUR = 60 * MINUTE;

	static void register() {
		api("/ecg/getOnceEcgTestList", r -> ecgList(r, false));
		api("/ecg/getFullDayEcgTestList", r -> ecgList(r, true));
		api("/ecg/getOnceEcgDiagnoseList", r -> diagnoseList(r, false));
		api("/ecg/getFullDayEcgDiagnoseList", r -> diagnoseList(r, true));
		api("/ecg/getOneEcgDiagnose", BackendHealth::oneDiagnose);
		api("/ecg/getHeartRateStatistics", BackendHealth::heartRateStatistics);
		api("/bloodPressure/list", BackendHealth::bpList);
		api("/bloodPressure/getBooldPressureStatistics", BackendHealth::bpStatistics);
		api("/multParamers/searchMultParamers", BackendHealth::multiList);
		api("/watchReport/searchTestData", BackendHealth::watchTests);
		api("/watchReport/getTestDataItem", BackendHealth::watchItems);
		api("/watchReport/searchReportData", BackendHealth::watchReports);
		api("/watchReport/getReportInfo", BackendHealth::reportInfo);
	}

	/** readings: {"<userId>": {ecg:[...], bp:[...], multi:[...], watch:[...]}} with daysAgo/time offsets. */
	static void load(JsonObject readings) {
		int doctor = 0;
		for (String uid : readings.keySet()) {
			int userId = Integer.parseInt(uid);
			JsonObject rd = readings.getAsJsonObject(uid);
			for (JsonElement e : rd.getAsJsonArray("ecg")) {
				JsonObject s = e.getAsJsonObject();
				long start = at(i(s, "daysAgo"), s(s, "time")), end = start + l(s, "minutes") * MINUTE;
				if (end > now()) {
					start -= end - now() + MINUTE;
					end = now() - MINUTE;
				}
				JsonObject t = ecgTest(userId, i(s, "heartRate"), start, end, s.has("fullDay"), i(s, "alarm"));
				if (i(s, "diagnosis") > 0) {
					t.addProperty("processState", 1);
					t.addProperty("createTime", past(end + 10 * MINUTE));
				}
				if (i(s, "diagnosis") > 1) {
					diagnose(t, past(end + 2 * HOUR), doctor++);
				}
			}
			for (JsonElement e : rd.getAsJsonArray("bp")) {
				JsonObject s = e.getAsJsonObject();
				bp(userId, at(i(s, "daysAgo"), s(s, "time")), i(s, "systolicPressure"), i(s, "diastolicPressure"), i(s, "heartRate"));
			}
			for (JsonElement e : rd.getAsJsonArray("multi")) {
				JsonObject s = e.getAsJsonObject().deepCopy();
				long t = at(i(s, "daysAgo"), s(s, "time"));
				s.remove("daysAgo");
				multi(userId, t, s);
			}
			for (JsonElement e : rd.getAsJsonArray("watch")) {
				JsonObject s = e.getAsJsonObject(), w = new JsonObject();
				w.addProperty("testId", nextId("watchTests", "testId", 4000));
				w.addProperty("userId", userId);
				w.addProperty("time", at(i(s, "daysAgo"), s(s, "time")));
				w.addProperty("testState", i(s, "testState"));
				w.add("values", s.get("values"));
				add("watchTests", w);
			}
		}
	}

	private static long past(long t) {
		return Math.min(t, now() - 1000);
	}

	private static List<JsonObject> of(String name, int userId) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : list(name)) {
			if (i(o, "userId") == userId) {
				l.add(o);
			}
		}
		return l;
	}

	private static JsonObject reply(String key, List<JsonObject> l) {
		JsonObject reply = ok();
		reply.add(key, array(l));
		return reply;
	}

	// ---------------------------------------------------------------- ECG

	private static JsonObject ecgTest(int userId, int heartRate, long start, long end, boolean fullDay, int alarm) {
		JsonObject t = new JsonObject();
		t.addProperty("testId", nextId("ecgTests", "testId", 1000));
		t.addProperty("userId", userId);
		t.addProperty("startTime", start);
		t.addProperty("endTime", end);
		t.addProperty("heartRate", heartRate);
		t.addProperty("fullDay", fullDay);
		t.addProperty("alarm", alarm);
		t.addProperty("processState", 0);
		add("ecgTests", t);
		return t;
	}

	private static void diagnose(JsonObject t, long time, int doctor) {
		JsonArray doctors = db.getAsJsonArray("diagnosisDoctors");
		int hr = i(t, "heartRate");
		t.addProperty("processState", 2);
		t.addProperty("processTime", Math.max(time, l(t, "createTime")));
		t.addProperty("doctorName", doctors.get(doctor % doctors.size()).getAsString());
		t.addProperty("doctorSuggest", (i(t, "alarm") == 2 ? "心电异常：" : "")
				+ (hr > 100 ? "窦性心动过速（心率" + hr + "次/分），建议减少剧烈活动，必要时就医复查。"
						: hr < 60 ? "窦性心动过缓（心率" + hr + "次/分），" + (i(t, "alarm") == 2 ? "请尽快就医。" : "注意休息，定期复查。")
								: "窦性心律（心率" + hr + "次/分），心电图未见明显异常。"));
	}

	private static JsonObject ecgVo(JsonObject t) {
		JsonObject vo = new JsonObject();
		vo.addProperty("testId", i(t, "testId"));
		vo.addProperty("userId", i(t, "userId"));
		vo.addProperty("startTime", fmt(l(t, "startTime"), "yyyy-MM-dd HH:mm"));
		vo.addProperty("endTime", fmt(l(t, "endTime"), "yyyy-MM-dd HH:mm"));
		vo.addProperty("heartRate", i(t, "heartRate"));
		return vo;
	}

	private static JsonObject ecgList(Req r, boolean fullDay) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : page(sort(tests(r.i("userId", -1), fullDay), "startTime", -1), r)) {
			l.add(ecgVo(t));
		}
		return reply("voList", l);
	}

	private static List<JsonObject> tests(int userId, boolean fullDay) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : of("ecgTests", userId)) {
			if (t.get("fullDay").getAsBoolean() == fullDay) {
				l.add(t);
			}
		}
		return l;
	}

	private static JsonObject diagnoseList(Req r, boolean fullDay) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : tests(r.i("userId", -1), fullDay)) {
			if (i(t, "processState") > 0) {
				l.add(t);
			}
		}
		List<JsonObject> vos = new ArrayList<JsonObject>();
		for (JsonObject t : page(sort(l, "createTime", -1), r)) {
			JsonObject vo = new JsonObject();
			vo.addProperty("testId", i(t, "testId"));
			vo.addProperty("userId", i(t, "userId"));
			vo.addProperty("processState", i(t, "processState"));
			vo.addProperty("createTime", fmt(l(t, "createTime"), "yyyy-MM-dd HH:mm:ss"));
			if (i(t, "processState") == 2) {
				vo.addProperty("processTime", fmt(l(t, "processTime"), "yyyy-MM-dd HH:mm:ss"));
				vo.addProperty("doctorName", s(t, "doctorName"));
			}
			vo.addProperty("heartRate", i(t, "heartRate"));
			vos.add(vo);
		}
		return reply("voList", vos);
	}

	/** The test with its diagnosis (doctor fields only once diagnosed) and where its ECG data is. */
	private static JsonObject oneDiagnose(Req r) {
		JsonObject t = find("ecgTests", "testId", r.i("testId", -1));
		if (t == null) {
			return err(NOT_FOUND, "没有该心电记录");
		}
		JsonObject vo = new JsonObject();
		vo.addProperty("testId", i(t, "testId"));
		vo.addProperty("userId", i(t, "userId"));
		vo.addProperty("processState", i(t, "processState"));
		vo.addProperty("createTime", fmt(t.has("createTime") ? l(t, "createTime") : l(t, "startTime"), "yyyy-MM-dd HH:mm:ss"));
		if (i(t, "processState") == 2) {
			vo.addProperty("processTime", fmt(l(t, "processTime"), "yyyy-MM-dd HH:mm:ss"));
			vo.addProperty("doctorName", s(t, "doctorName"));
			vo.addProperty("doctorSuggest", s(t, "doctorSuggest"));
		}
		vo.addProperty("heartRate", i(t, "heartRate"));
		vo.addProperty("dataPath", r.url("/ecg/" + i(t, "testId") + ".dat"));
		vo.addProperty("startTime", l(t, "startTime"));
		vo.addProperty("endTime", l(t, "endTime"));
		JsonObject reply = ok();
		reply.add("ecgDiagnoseVo", vo);
		return reply;
	}

	/** [start, end) of the week (searchDate = its Monday, yyyy-MM-dd) or month (yyyy-MM) asked, or null. */
	private static long[] period(Req r) {
		boolean week = "WEEK".equals(r.p("ecgStatisicsType"));
		if (!week && !"MONTH".equals(r.p("ecgStatisicsType"))) {
			return null;
		}
		long start = parse(r.p("searchDate"), week ? "yyyy-MM-dd" : "yyyy-MM");
		if (start < 0) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start);
		c.add(week ? Calendar.DAY_OF_MONTH : Calendar.MONTH, week ? 7 : 1);
		return new long[] { start, c.getTimeInMillis() };
	}

	private static List<JsonObject> within(List<JsonObject> l, String key, long[] period) {
		List<JsonObject> in = new ArrayList<JsonObject>();
		for (JsonObject o : l) {
			if (l(o, key) >= period[0] && l(o, key) < period[1]) {
				in.add(o);
			}
		}
		return sort(in, key, 1);
	}

	private static JsonObject heartRateStatistics(Req r) {
		long[] period = period(r);
		if (period == null) {
			return err(BAD_PARAM, "统计类型或日期有误");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : within(of("ecgTests", r.i("userId", -1)), "startTime", period)) {
			l.add(ecgVo(t));
		}
		return reply("statisticsVO", l);
	}

	static int alarmsThisMonth(int userId) {
		long month = parse(fmt(now(), "yyyy-MM"), "yyyy-MM");
		int n = 0;
		for (JsonObject t : of("ecgTests", userId)) {
			n += i(t, "alarm") > 0 && l(t, "startTime") >= month ? 1 : 0;
		}
		return n;
	}

	// ---------------------------------------------------------------- blood pressure, multi-parameter

	private static JsonObject bp(int userId, long time, int systolic, int diastolic, int heartRate) {
		JsonObject b = new JsonObject();
		b.addProperty("bloodPressureId", nextId("bloodPressures", "bloodPressureId", 2000));
		b.addProperty("userId", userId);
		b.addProperty("time", time);
		b.addProperty("systolicPressure", systolic);
		b.addProperty("diastolicPressure", diastolic);
		b.addProperty("heartRate", heartRate);
		add("bloodPressures", b);
		return b;
	}

	private static List<JsonObject> bpVos(List<JsonObject> l) {
		List<JsonObject> vos = new ArrayList<JsonObject>();
		for (JsonObject b : l) {
			JsonObject vo = b.deepCopy();
			vo.remove("time");
			vo.addProperty("createTime", fmt(l(b, "time"), "yyyy-MM-dd HH:mm:ss"));
			vos.add(vo);
		}
		return vos;
	}

	private static JsonObject bpList(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject b : of("bloodPressures", r.i("userId", -1))) {
			if (!r.has("createTime") || fmt(l(b, "time"), "yyyy-MM-dd").equals(r.p("createTime").substring(0, Math.min(10, r.p("createTime").length())))) {
				l.add(b);
			}
		}
		return reply("bloodPressures", bpVos(page(sort(l, "time", -1), r)));
	}

	private static JsonObject bpStatistics(Req r) {
		long[] period = period(r);
		return period == null ? err(BAD_PARAM, "统计类型或日期有误")
				: reply("statisticsVO", bpVos(within(of("bloodPressures", r.i("userId", -1)), "time", period)));
	}

	/** m: heartRate, breathe, heighVoltagge, lowVoltage, temperature, bloodOxygen, seconds (how long it took). */
	private static JsonObject multi(int userId, long time, JsonObject m) {
		m.addProperty("multParamersId", nextId("multParamers", "multParamersId", 3000));
		m.addProperty("userId", userId);
		m.addProperty("time", time);
		add("multParamers", m);
		return m;
	}

	private static JsonObject multiList(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject m : page(sort(of("multParamers", r.i("userId", -1)), "time", -1), r)) {
			JsonObject vo = m.deepCopy();
			vo.remove("time");
			vo.remove("seconds");
			vo.addProperty("createTime", fmt(l(m, "time"), "yyyy-MM-dd HH:mm:ss"));
			vo.addProperty("lastTime", fmt(l(m, "time") + l(m, "seconds") * 1000, "yyyy-MM-dd HH:mm:ss"));
			l.add(vo);
		}
		return reply("voList", l);
	}

	// ---------------------------------------------------------------- watch

	/** A watch test's items: values (0..100) in the order of db watchItems; under 40 exception (1), under 70 general (2), else normal (3). */
	private static List<JsonObject> items(JsonObject w) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonArray values = w.getAsJsonArray("values");
		List<JsonObject> pool = list("watchItems");
		for (int n = 0; n < values.size() && n < pool.size(); n++) {
			int v = values.get(n).getAsInt();
			JsonObject item = pool.get(n).deepCopy();
			item.addProperty("itemType", v < 40 ? 1 : v < 70 ? 2 : 3);
			item.addProperty("testValue", v);
			l.add(item);
		}
		return l;
	}

	private static int count(JsonObject w, int type) {
		int n = 0;
		for (JsonObject item : items(w)) {
			n += i(item, "itemType") == type ? 1 : 0;
		}
		return n;
	}

	private static String summary(JsonObject w) {
		int bad = count(w, 1);
		return "本次检测共" + items(w).size() + "项，异常" + bad + "项，一般" + count(w, 2) + "项，正常" + count(w, 3) + "项。"
				+ (bad > 0 ? "请关注异常项目。" : "整体状况良好。");
	}

	private static JsonObject recordVo(JsonObject w) {
		JsonObject vo = new JsonObject();
		vo.addProperty("testId", i(w, "testId"));
		vo.addProperty("testState", i(w, "testState"));
		vo.addProperty("createTime", l(w, "time"));
		vo.addProperty("exceptionItem", count(w, 1));
		vo.addProperty("generalItem", count(w, 2));
		vo.addProperty("normalItem", count(w, 3));
		vo.addProperty("age", i(ward(i(w, "userId")), "age"));
		vo.addProperty("reportInfo", i(w, "testState") == 2 ? summary(w) : "");
		return vo;
	}

	/** The tests of the day asked (searchTime yyyy-MM-dd), or of the latest earlier day with tests; no voList when none. */
	private static JsonObject watchTests(Req r) {
		long day = r.has("searchTime") ? parse(r.p("searchTime"), "yyyy-MM-dd") : dayStart(now());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(day < 0 ? dayStart(now()) : day);
		c.add(Calendar.DAY_OF_MONTH, 1);
		long latest = -1;
		for (JsonObject w : of("watchTests", r.i("userId", -1))) {
			if (l(w, "time") < c.getTimeInMillis()) {
				latest = Math.max(latest, l(w, "time"));
			}
		}
		if (latest < 0) {
			return ok();
		}
		long start = dayStart(latest);
		c.setTimeInMillis(start);
		c.add(Calendar.DAY_OF_MONTH, 1);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject w : page(within(of("watchTests", r.i("userId", -1)), "time", new long[] { start, c.getTimeInMillis() }), r)) {
			l.add(recordVo(w));
		}
		return reply("voList", l);
	}

	private static JsonObject watchItems(Req r) {
		JsonObject w = find("watchTests", "testId", r.i("testId", -1));
		return w == null ? err(NOT_FOUND, "没有该检测记录") : reply("voList", items(w));
	}

	private static JsonObject watchReports(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject w : of("watchTests", r.i("userId", -1))) {
			if (i(w, "testState") == 2 && (!r.has("searchTime") || fmt(l(w, "time"), "yyyy-MM-dd").equals(r.p("searchTime")))) {
				l.add(w);
			}
		}
		List<JsonObject> vos = new ArrayList<JsonObject>();
		for (JsonObject w : page(sort(l, "time", -1), r)) {
			vos.add(recordVo(w));
		}
		return reply("voList", vos);
	}

	/** The report: per section (db watchItems' section) diagnose = exception items, evaluation = general ones. */
	private static JsonObject reportInfo(Req r) {
		JsonObject w = find("watchTests", "testId", r.i("testId", -1));
		if (w == null || i(w, "testState") != 2) {
			return err(NOT_FOUND, w == null ? "没有该检测记录" : "报告尚未生成");
		}
		JsonObject vo = new JsonObject();
		vo.addProperty("exceptionItemsNumber", count(w, 1));
		vo.addProperty("normalItemNumber", count(w, 3));
		vo.addProperty("summarize", summary(w));
		for (String section : new String[] { "generalItems", "bloodPresure", "respiratorySystem", "digestiveSystem",
				"urinarySystem", "endocrine", "vitamin", "microelement" }) {
			JsonArray diagnose = new JsonArray(), evaluation = new JsonArray(), suggest = new JsonArray();
			for (JsonObject item : items(w)) {
				if (section.equals(s(item, "section")) && i(item, "itemType") == 1) {
					diagnose.add(s(item, "testName") + "指标异常（" + i(item, "testValue") + "）");
					suggest.add("建议关注" + s(item, "testName") + "，必要时到医院进一步检查。");
				} else if (section.equals(s(item, "section")) && i(item, "itemType") == 2) {
					evaluation.add(s(item, "testName") + "指标一般（" + i(item, "testValue") + "）");
				}
			}
			JsonObject describes = new JsonObject();
			describes.add("diagnose", diagnose);
			describes.add("evaluation", evaluation);
			describes.add("suggest", suggest);
			vo.add(section + "Describes", describes);
		}
		JsonObject reply = ok();
		reply.add("reportInfoVO", vo);
		return reply;
	}

	// ---------------------------------------------------------------- the ward's device

	/** Average of the last readings' field (newest first), or def. */
	private static int usual(List<JsonObject> newestFirst, String key, int def) {
		int sum = 0, n = 0;
		for (JsonObject o : newestFirst) {
			if (n < 5 && i(o, "alarm") == 0) {
				sum += i(o, key);
				n++;
			}
		}
		return n == 0 ? def : sum / n;
	}

	/** Adds a reading; {pushType, operationType, businessId, heartRate, title after the ward's name}, or null for an unknown kind. */
	static Object[] addReading(JsonObject ward, String kind) {
		int userId = i(ward, "userId"), n = list("ecgTests").size() + list("bloodPressures").size();
		long now = now();
		List<JsonObject> ecg = sort(of("ecgTests", userId), "startTime", -1);
		int hr = usual(ecg, "heartRate", 72) + n % 9 - 4;
		if (kind.equals("ecg")) {
			JsonObject t = ecgTest(userId, hr, now - 2 * MINUTE, now - 1000, false, 0);
			return new Object[] { 2, 10, i(t, "testId"), hr, "完成了一次心电检测" };
		} else if (kind.equals("alarm1") || kind.equals("alarm2")) {
			int level = kind.equals("alarm1") ? 1 : 2;
			JsonObject t = ecgTest(userId, level == 1 ? 130 + n % 20 : 40 + n % 8, now - 2 * MINUTE, now - 1000, false, level);
			if (level == 2) {
				t.addProperty("processState", 1);
				t.addProperty("createTime", now - 1000);
				diagnose(t, now, n);
			}
			return new Object[] { 3, level == 1 ? 17 : 16, i(t, "testId"), i(t, "heartRate"),
					level == 1 ? "心率异常（一级警报）" : "心电异常（二级警报）" };
		} else if (kind.equals("diagnosis")) {
			JsonObject t = null;
			for (JsonObject o : ecg) {
				t = t == null && i(o, "processState") == 1 ? o : t;
			}
			if (t == null) {
				t = ecgTest(userId, hr, now - 30 * MINUTE, now - 28 * MINUTE, false, 0);
				t.addProperty("processState", 1);
				t.addProperty("createTime", now - 20 * MINUTE);
			}
			diagnose(t, now, n);
			return new Object[] { 2, 12, i(t, "testId"), i(t, "heartRate"), "的心电诊断报告已出" };
		} else if (kind.equals("bp")) {
			List<JsonObject> bps = sort(of("bloodPressures", userId), "time", -1);
			JsonObject b = bp(userId, now - 1000, usual(bps, "systolicPressure", 120) + n % 7 - 3,
					usual(bps, "diastolicPressure", 80) + n % 5 - 2, hr);
			return new Object[] { 1, 19, i(b, "bloodPressureId"), hr, "完成了一次血压检测" };
		} else if (kind.equals("multi")) {
			List<JsonObject> ms = sort(of("multParamers", userId), "time", -1);
			JsonObject m = new JsonObject();
			m.addProperty("heartRate", hr);
			m.addProperty("breathe", usual(ms, "breathe", 18));
			m.addProperty("heighVoltagge", usual(ms, "heighVoltagge", 120) + n % 7 - 3);
			m.addProperty("lowVoltage", usual(ms, "lowVoltage", 80) + n % 5 - 2);
			m.addProperty("temperature", ms.isEmpty() ? "36.5" : s(ms.get(0), "temperature"));
			m.addProperty("bloodOxygen", ms.isEmpty() ? "97" : s(ms.get(0), "bloodOxygen"));
			m.addProperty("seconds", 300);
			multi(userId, now - 1000, m);
			return new Object[] { 6, 20, i(m, "multParamersId"), hr, "完成了一次多参数检测" };
		}
		return null;
	}
}
