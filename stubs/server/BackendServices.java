package server;

import static server.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement of the product's backend (see BackendServer), for running and testing
 * here: consultations (hospitals, departments, levels, doctors and their times, records, condition,
 * file uploads, pay from the ward's balance), products and packages, orders, delivery addresses
 * and the recharge card.
 */
class BackendServices {

	private static final String[] ADDRESS = { "consigneeName", "consigneeMobile", "consigneeAddressProvince",
			"consigneeAddressCity", "consigneeAddressCounty", "consigneeAddressDetail", "consigneePost", "remarks" };
	private static final String[] CONDITION = { "currentDisease", "medicationHistory", "duration", "pastMedicalHistory",
			"allergicHistory", "hopeGetHelp" };

	static void register() {
		for (String type : new String[] { "/textOutPatient", "/videoOutPatient" }) {
			api(type + "/hospital/select", r -> reply("hospitals", list("hospitals")));
			api(type + "/doctorlevel/select", r -> reply("doctorLevelVOs", list("doctorLevels")));
		}
		api("/textOutPatient/dept/select", r -> reply("depts", depts(null)));
		api("/videoOutPatient/dept/select", r -> reply("depts", depts(r.p("hospitalId"))));
		api("/videoOutPatient/daterange/select", BackendServices::dateRange);
		api("/textOutPatient/balance/select", r -> balance(r, "textBalance"));
		api("/videoOutPatient/balance/select", r -> balance(r, "videoBalance"));
		api("/videoOutPatient/doctor/list", BackendServices::videoDoctors);
		api("/videoOutPatient/doctor/detail", BackendServices::doctorDetail);
		api("/videoOutPatient/record/create", BackendServices::createVideo);
		api("/textOutPatient/disease/submit", BackendServices::submitText);
		api("/videoOutPatient/disease/submit", BackendServices::submitVideo);
		api("/fileUtils/uploadDatumFile.shtml", BackendServices::upload);
		api("/textOutPatient/pay", r -> pay(r, "text"));
		api("/videoOutPatient/pay", r -> pay(r, "video"));
		api("/textOutPatient/record/list", r -> records(r, "text"));
		api("/videoOutPatient/record/list", r -> records(r, "video"));
		api("/outPatient/doctor/list", BackendServices::experts);
		api("/videoOutPatient/outCallDoctor/list", BackendServices::outCalls);
		api("/product/list", BackendServices::products);
		api("/product/package/list", BackendServices::packages);
		api("/guardian/alipay/getConfig", r -> object("aliPayInfo", db.getAsJsonObject("aliPayInfo")));
		api("/guardianhotboom/create", BackendServices::createOrder);
		api("/guardianhotboom/getGuardianHotboomUserList", BackendServices::orders);
		api("/guardianhotboom/deleteGuardianHotboom", BackendServices::deleteOrder);
		api("/guardianhotboom/detail", BackendServices::orderDetail);
		api("/guardianhotboom/selectConsignee", r -> reply("voList", page(addresses(r.i("userId", -1)), r)));
		api("/guardianhotboom/createConsignee", r -> saveAddress(r, new JsonObject()));
		api("/guardianhotboom/updateConsignee", r -> saveAddress(r, find("addresses", "id", r.i("id", -1))));
		api("/guardianhotboom/deleteConsignee", BackendServices::deleteAddress);
		api("/card/recharge", BackendServices::recharge);
	}

	/** Seed consultations and orders carry daysAgo; their times are computed here. */
	static void load() {
		for (JsonObject c : list("consultations")) {
			c.addProperty("createTime", at(i(c, "daysAgo"), "10:00"));
			if (c.has("reserveDaysAgo")) {
				c.addProperty("reserveDate", fmt(at(i(c, "reserveDaysAgo"), "00:00"), "yyyy-MM-dd"));
			}
			c.add("files", new JsonArray());
		}
		for (JsonObject o : list("orders")) {
			o.addProperty("createTime", at(i(o, "daysAgo"), "15:30"));
			o.addProperty("orderNumber", fmt(l(o, "createTime"), "yyyyMMddHHmmss") + String.format("%04d", i(o, "hotboomId")));
		}
	}

	private static JsonObject reply(String key, List<JsonObject> l) {
		JsonObject reply = ok();
		reply.add(key, array(l));
		return reply;
	}

	private static JsonObject object(String key, JsonObject o) {
		JsonObject reply = ok();
		reply.add(key, o);
		return reply;
	}

	private static String name(String list, String key, long id, String nameKey) {
		return s(find(list, key, id), nameKey);
	}

	private static String levelName(String code) {
		for (JsonObject l : list("doctorLevels")) {
			if (s(l, "doctorLevelCode").equals(code)) {
				return s(l, "doctorLevelName");
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- consultations

	private static List<JsonObject> depts(String hospitalId) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject d : list("depts")) {
			if (hospitalId == null || hospitalId.isEmpty() || s(d, "hospitalId").equals(hospitalId)) {
				l.add(d);
			}
		}
		return l;
	}

	/** Video appointments: from tomorrow for two weeks. */
	private static JsonObject dateRange(Req r) {
		JsonObject reply = ok();
		reply.addProperty("startDate", fmt(now() + 86400000L, "yyyy-MM-dd"));
		reply.addProperty("endDate", fmt(now() + 14 * 86400000L, "yyyy-MM-dd"));
		return reply;
	}

	private static JsonObject balance(Req r, String kind) {
		JsonObject w = ward(r.i("userId", -1));
		if (w == null) {
			return err(NOT_FOUND, "该用户不存在");
		} else if (i(w, kind) <= 0) {
			return err(NO_BALANCE, (kind.equals("textBalance") ? "图文问诊" : "视频门诊") + "次数不足，请先购买");
		}
		JsonObject reply = ok();
		reply.addProperty("balance", i(w, kind));
		return reply;
	}

	/** doctorLevel: the level code (sent on by SelectDoctorUI) or, for the experts list, its name (shown). */
	private static JsonObject doctorVo(JsonObject d, Req r, boolean levelName) {
		JsonObject vo = new JsonObject();
		for (String k : new String[] { "doctorId", "doctorName", "doctorSummary", "doctorTel", "hospitalId",
				"hospitalDepartmentsId", "cost", "hospitalDeptType" }) {
			vo.add(k, d.get(k));
		}
		vo.addProperty("doctorPicUrl", r.url("/images/doctor" + i(d, "doctorId") + ".png"));
		vo.addProperty("doctorLevel", levelName ? levelName(s(d, "doctorLevel")) : s(d, "doctorLevel"));
		vo.addProperty("doctorLevelName", levelName(s(d, "doctorLevel")));
		vo.addProperty("hospitalName", name("hospitals", "hospitalId", i(d, "hospitalId"), "hospitalName"));
		vo.addProperty("hospitalDepartmentsName",
				name("depts", "hospitalDepartmentsId", i(d, "hospitalDepartmentsId"), "hospitalDepartmentsName"));
		return vo;
	}

	/** 1 = Monday .. 7 = Sunday. */
	private static int weekday(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	private static boolean works(JsonObject d, long day) {
		for (JsonElement w : d.getAsJsonArray("weekdays")) {
			if (w.getAsInt() == weekday(day)) {
				return true;
			}
		}
		return false;
	}

	/** Doctors matching the filters; an empty value (or "0" for the department) does not filter. */
	private static List<JsonObject> doctors(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject d : list("doctors")) {
			if ((!r.has("hospitalId") || s(d, "hospitalId").equals(r.p("hospitalId")))
					&& (!r.has("hospitalDepartmentsId") || r.p("hospitalDepartmentsId").equals("0")
							|| s(d, "hospitalDepartmentsId").equals(r.p("hospitalDepartmentsId")))
					&& (!r.has("doctorLevel") || s(d, "doctorLevel").equals(r.p("doctorLevel")))) {
				l.add(d);
			}
		}
		return page(l, r);
	}

	private static JsonObject videoDoctors(Req r) {
		long day = parse(r.p("selectDate"), "yyyy-MM-dd");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject d : doctors(r)) {
			if (day < 0 || works(d, day)) {
				l.add(doctorVo(d, r, false));
			}
		}
		return reply("doctorList", l);
	}

	private static JsonObject booking(int doctorId, String date, String start) {
		for (JsonObject c : list("consultations")) {
			if (i(c, "doctorId") == doctorId && s(c, "reserveDate").equals(date) && s(c, "reserveStartTime").equals(start)) {
				return c;
			}
		}
		return null;
	}

	/** The doctor and the day's times (reserveDate); use = already booked. */
	private static JsonObject doctorDetail(Req r) {
		JsonObject d = find("doctors", "doctorId", r.i("doctorId", -1));
		if (d == null) {
			return err(NOT_FOUND, "没有该医生");
		}
		long day = parse(r.p("reserveDate"), "yyyy-MM-dd");
		List<JsonObject> times = new ArrayList<JsonObject>();
		for (JsonElement e : d.getAsJsonArray("slots")) {
			String[] slot = e.getAsString().split("-");
			if (day >= 0 && works(d, day)) {
				JsonObject t = new JsonObject();
				t.addProperty("startTime", slot[0]);
				t.addProperty("endTime", slot[1]);
				t.addProperty("use", booking(i(d, "doctorId"), r.p("reserveDate"), slot[0]) != null);
				times.add(t);
			}
		}
		JsonObject reply = object("doctorVO", doctorVo(d, r, false));
		reply.add("times", array(times));
		return reply;
	}

	private static JsonObject consultation(Req r, String type) {
		JsonObject c = new JsonObject();
		c.addProperty("id", nextId("consultations", "id", 5000));
		c.addProperty("type", type);
		c.addProperty("userId", r.i("userId", -1));
		c.addProperty("guardianUserId", r.i("guardianUserId", r.guardian));
		c.addProperty("userTrueName", r.has("userTrueName") ? r.p("userTrueName") : s(ward(r.i("userId", -1)), "userTrueName"));
		c.addProperty("createTime", now());
		c.add("files", new JsonArray());
		add("consultations", c);
		return c;
	}

	private static void condition(JsonObject c, Req r) {
		for (String k : CONDITION) {
			c.addProperty(k, r.has(k) ? r.p(k) : "");
		}
	}

	private static JsonObject createVideo(Req r) {
		JsonObject d = find("doctors", "doctorId", r.i("doctorId", -1));
		if (d == null || ward(r.i("userId", -1)) == null) {
			return err(NOT_FOUND, d == null ? "没有该医生" : "该用户不存在");
		} else if (!d.getAsJsonArray("slots").toString().contains("\"" + r.p("startTime") + "-" + r.p("endTime") + "\"")
				|| parse(r.p("reserveDate"), "yyyy-MM-dd") < 0 || !works(d, parse(r.p("reserveDate"), "yyyy-MM-dd"))) {
			return err(BAD_PARAM, "该医生此时间不出诊");
		} else if (booking(i(d, "doctorId"), r.p("reserveDate"), r.p("startTime")) != null) {
			return err(EXISTS, "该时间段已被预约");
		}
		JsonObject c = consultation(r, "video");
		c.addProperty("doctorId", i(d, "doctorId"));
		c.addProperty("reserveDate", r.p("reserveDate"));
		c.addProperty("reserveStartTime", r.p("startTime"));
		c.addProperty("reserveEndTime", r.p("endTime"));
		c.addProperty("status", -1);
		JsonObject reply = ok();
		reply.addProperty("recordId", i(c, "id"));
		return reply;
	}

	private static JsonObject submitText(Req r) {
		if (ward(r.i("userId", -1)) == null) {
			return err(NOT_FOUND, "该用户不存在");
		}
		JsonObject c = consultation(r, "text");
		c.addProperty("hospitalDepartmentsId", r.i("hospitalDepartmentsId", 0));
		c.addProperty("doctorLevel", r.has("doctorLevel") ? r.p("doctorLevel") : "");
		condition(c, r);
		c.addProperty("status", 0);
		return object("record", recordVo(c));
	}

	private static JsonObject submitVideo(Req r) {
		JsonObject c = find("consultations", "id", r.i("recordId", -1));
		if (c == null || !s(c, "type").equals("video")) {
			return err(NOT_FOUND, "没有该门诊记录");
		}
		condition(c, r);
		if (i(c, "status") == -1) {
			c.addProperty("status", 0);
		}
		return err(OK, "提交成功");
	}

	/** Multipart: outPatientId, outPatientType (0 text, 1 video), furtherInformation, files file1..fileN. */
	private static JsonObject upload(Req r) {
		JsonObject c = find("consultations", "id", r.i("outPatientId", -1));
		if (c == null) {
			return err(NOT_FOUND, "没有该门诊记录");
		} else if (r.files.isEmpty()) {
			return err(BAD_PARAM, "没有资料文件");
		}
		JsonArray urls = new JsonArray();
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			String path = "/upload/datum/" + i(c, "id") + "-" + (c.getAsJsonArray("files").size() + 1) + ".jpg";
			FILES.put(path, f.getValue());
			c.getAsJsonArray("files").add(path);
			urls.add(r.url(path));
		}
		c.addProperty("furtherInformation", r.has("furtherInformation") ? r.p("furtherInformation") : "");
		JsonObject reply = err(OK, "上传成功");
		reply.add("fileUrls", urls);
		return reply;
	}

	/** Takes one consultation of the kind from the ward's balance; none left: 100503. */
	private static JsonObject pay(Req r, String type) {
		JsonObject c = find("consultations", "id", r.i("recordId", -1));
		JsonObject w = ward(r.i("userId", -1));
		String kind = type + "Balance";
		if (c == null || !s(c, "type").equals(type) || w == null) {
			return err(NOT_FOUND, "没有该门诊记录");
		} else if (i(c, "status") == -1) {
			return err(BAD_PARAM, "请先填写病情");
		} else if (i(c, "status") == 1) {
			return err(EXISTS, "该门诊已支付");
		} else if (i(w, kind) <= 0) {
			return err(NO_BALANCE, (type.equals("text") ? "图文问诊" : "视频门诊") + "次数不足，请先购买");
		}
		w.addProperty(kind, i(w, kind) - 1);
		c.addProperty("status", 1);
		JsonObject reply = err(OK, "支付成功");
		reply.addProperty("productNumber", String.valueOf(i(w, kind)));
		reply.addProperty("productName", type.equals("text") ? "图文问诊" : "视频门诊");
		return reply;
	}

	private static JsonObject recordVo(JsonObject c) {
		JsonObject vo = new JsonObject(), d = find("doctors", "doctorId", i(c, "doctorId"));
		vo.addProperty("id", i(c, "id"));
		vo.addProperty("status", i(c, "status"));
		vo.addProperty("deptName", name("depts", "hospitalDepartmentsId",
				d != null ? i(d, "hospitalDepartmentsId") : i(c, "hospitalDepartmentsId"), "hospitalDepartmentsName"));
		vo.addProperty("doctorLevelDesc", levelName(d != null ? s(d, "doctorLevel") : s(c, "doctorLevel")));
		vo.addProperty("doctorName", s(d, "doctorName"));
		for (String k : new String[] { "reserveDate", "reserveStartTime", "reserveEndTime" }) {
			vo.addProperty(k, s(c, k));
		}
		vo.addProperty("createTime", fmt(l(c, "createTime"), "yyyy-MM-dd HH:mm:ss"));
		return vo;
	}

	private static JsonObject records(Req r, String type) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : sort(list("consultations"), "createTime", -1)) {
			if (s(c, "type").equals(type) && (!r.has("userId") || s(c, "userId").equals(r.p("userId")))
					&& (!r.has("guardianUserId") || s(c, "guardianUserId").equals(r.p("guardianUserId")))
					&& (!r.has("searchDate") || fmt(l(c, "createTime"), "yyyy-MM-dd").equals(r.p("searchDate"))
							|| s(c, "reserveDate").equals(r.p("searchDate")))) {
				l.add(recordVo(c));
			}
		}
		return reply("recordList", page(l, r));
	}

	private static JsonObject experts(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject d : doctors(r)) {
			l.add(doctorVo(d, r, true));
		}
		return reply("doctors", l);
	}

	/** The doctor's out-call days of this week and the next. */
	private static JsonObject outCalls(Req r) {
		JsonObject d = find("doctors", "doctorId", r.i("doctorId", -1));
		if (d == null) {
			return err(NOT_FOUND, "没有该医生");
		}
		String[] names = { "", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
		String[] hours = s(d, "outCall").split("-");
		long monday = dayStart(now()) - (weekday(now()) - 1) * 86400000L;
		JsonObject reply = ok();
		for (int week = 0; week < 2; week++) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonElement w : d.getAsJsonArray("weekdays")) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(monday);
				c.add(Calendar.DAY_OF_MONTH, week * 7 + w.getAsInt() - 1);
				JsonObject vo = new JsonObject();
				vo.addProperty("outCallDay", fmt(c.getTimeInMillis(), "yyyy-MM-dd"));
				vo.addProperty("outCallWeek", names[w.getAsInt()]);
				vo.addProperty("outCallStartTime", hours[0]);
				vo.addProperty("outCallEndTime", hours[1]);
				l.add(vo);
			}
			reply.add(week == 0 ? "thisWeekOutCallDoctorDateList" : "nextWeekOutCallDoctorDateList", array(l));
		}
		return reply;
	}

	// ---------------------------------------------------------------- products and orders

	/** Products grouped by serviceType: [{serviceType, productList: [{productId, productName, cost}]}]. */
	private static JsonObject products(Req r) {
		Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
		for (JsonObject p : list("products")) {
			if (!groups.containsKey(s(p, "serviceType"))) {
				groups.put(s(p, "serviceType"), new JsonArray());
			}
			JsonObject vo = p.deepCopy();
			vo.remove("serviceType");
			groups.get(s(p, "serviceType")).add(vo);
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
			JsonObject vo = new JsonObject();
			vo.addProperty("serviceType", g.getKey());
			vo.add("productList", g.getValue());
			l.add(vo);
		}
		return reply("products", l);
	}

	private static JsonObject packages(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject p : list("packages")) {
			l.add(p);
		}
		return reply("productDetail", l);
	}

	private static JsonObject product(int productId) {
		JsonObject p = find("products", "productId", productId);
		return p != null ? p : find("packages", "productId", productId);
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static JsonObject createOrder(Req r) {
		JsonObject p = product(r.i("productId", -1));
		int count = r.i("totalCount", 0);
		if (p == null) {
			return err(NOT_FOUND, "没有该商品");
		} else if (count < 1) {
			return err(BAD_PARAM, "购买数量应大于0");
		}
		JsonObject o = new JsonObject();
		o.addProperty("hotboomId", nextId("orders", "hotboomId", 0));
		o.addProperty("productId", i(p, "productId"));
		o.addProperty("guardianUserId", r.i("guardianUserId", r.guardian));
		o.addProperty("userId", r.i("userId", 0));
		o.addProperty("totalCount", count);
		o.addProperty("payType", r.has("payType") ? r.p("payType") : "1");
		o.addProperty("createTime", now());
		o.addProperty("orderNumber", fmt(now(), "yyyyMMddHHmmss") + String.format("%04d", i(o, "hotboomId")));
		for (String k : ADDRESS) {
			o.addProperty(k, r.has(k) ? r.p(k) : "");
		}
		add("orders", o);
		JsonObject reply = err(OK, "下单成功");
		reply.addProperty("orderNumber", s(o, "orderNumber"));
		reply.addProperty("hotboomId", i(o, "hotboomId"));
		reply.addProperty("totalPrice", money(l(o, "totalCount") * product(i(o, "productId")).get("cost").getAsDouble()));
		return reply;
	}

	private static JsonObject orderVo(JsonObject o) {
		JsonObject p = product(i(o, "productId")), vo = new JsonObject();
		double price = p.get("cost").getAsDouble();
		vo.addProperty("hotboomId", i(o, "hotboomId"));
		vo.addProperty("userId", i(o, "userId"));
		vo.addProperty("userTrueName", s(ward(i(o, "userId")), "userTrueName"));
		vo.addProperty("productId", i(p, "productId"));
		vo.addProperty("productName", s(p, "productName"));
		vo.addProperty("orderNumber", s(o, "orderNumber"));
		vo.addProperty("payTypeName", "1".equals(s(o, "payType")) ? "支付宝" : "其他");
		vo.addProperty("orderStatusName", o.has("paid") ? "已付款" : "未付款");
		vo.addProperty("totalCount", i(o, "totalCount"));
		vo.addProperty("price", money(price));
		vo.addProperty("totalPrice", money(price * i(o, "totalCount")));
		vo.addProperty("createTime", fmt(l(o, "createTime"), "yyyy-MM-dd HH:mm:ss"));
		return vo;
	}

	/** The guardian's orders, of one ward when userId is a number. */
	private static JsonObject orders(Req r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : sort(list("orders"), "createTime", -1)) {
			if (i(o, "guardianUserId") == r.i("guardianUserId", r.guardian) && (r.i("userId", -1) < 0 || i(o, "userId") == r.i("userId", -1))) {
				l.add(orderVo(o));
			}
		}
		return reply("voList", page(l, r));
	}

	private static JsonObject deleteOrder(Req r) {
		JsonObject o = find("orders", "hotboomId", r.i("hotboomId", -1));
		if (o == null) {
			return err(NOT_FOUND, "没有该订单");
		}
		remove("orders", o);
		return err(OK, "删除成功");
	}

	private static JsonObject order(String number) {
		for (JsonObject o : list("orders")) {
			if (s(o, "orderNumber").equals(number)) {
				return o;
			}
		}
		return null;
	}

	private static JsonObject orderDetail(Req r) {
		JsonObject o = order(r.p("orderNumber"));
		if (o == null) {
			return err(NOT_FOUND, "没有该订单");
		}
		JsonObject p = product(i(o, "productId")), vo = new JsonObject();
		for (String k : new String[] { "consigneeName", "consigneeMobile", "remarks" }) {
			vo.addProperty(k, s(o, k));
		}
		vo.addProperty("consigneeAddress", s(o, "consigneeAddressProvince") + s(o, "consigneeAddressCity")
				+ s(o, "consigneeAddressCounty") + s(o, "consigneeAddressDetail"));
		vo.addProperty("productName", s(p, "productName"));
		vo.addProperty("totalCount", i(o, "totalCount"));
		vo.addProperty("productPrice", p.get("cost").getAsDouble());
		vo.addProperty("realityPrice", p.get("cost").getAsDouble() * i(o, "totalCount"));
		JsonArray items = new JsonArray();
		for (JsonObject item : items(p, i(o, "totalCount"))) {
			items.add(item);
		}
		vo.add("productDetailList", items);
		return object("productDetailVO", vo);
	}

	/** What an order of count buys: a package's items (times count) or the product itself. */
	private static List<JsonObject> items(JsonObject p, int count) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (p.has("productDetailList")) {
			for (JsonElement e : p.getAsJsonArray("productDetailList")) {
				JsonObject item = e.getAsJsonObject().deepCopy();
				item.addProperty("totalNumber", i(item, "totalNumber") * count);
				l.add(item);
			}
		} else {
			JsonObject item = new JsonObject();
			item.addProperty("productName", s(p, "productName"));
			item.addProperty("totalNumber", count);
			l.add(item);
		}
		return l;
	}

	// ---------------------------------------------------------------- addresses and card

	private static List<JsonObject> addresses(int userId) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : list("addresses")) {
			if (i(a, "userId") == userId) {
				l.add(a);
			}
		}
		return sort(l, "id", 1);
	}

	/** One default ("Y") per ward: a new default clears the others; with none left the first becomes it. */
	private static void defaults(int userId, JsonObject chosen) {
		List<JsonObject> l = addresses(userId);
		boolean any = false;
		for (JsonObject a : l) {
			if (chosen != null && a != chosen) {
				a.addProperty("status", "N");
			}
			any |= "Y".equals(s(a, "status"));
		}
		if (!any && !l.isEmpty()) {
			l.get(0).addProperty("status", "Y");
		}
	}

	private static JsonObject saveAddress(Req r, JsonObject a) {
		if (a == null) {
			return err(NOT_FOUND, "没有该地址");
		} else if (!a.has("id") && ward(r.i("userId", -1)) == null) {
			return err(NOT_FOUND, "该用户不存在");
		}
		if (!a.has("id")) {
			a.addProperty("id", nextId("addresses", "id", 0));
			a.addProperty("userId", r.i("userId", -1));
			add("addresses", a);
		}
		for (String k : ADDRESS) {
			if (r.p(k) != null || !a.has(k)) {
				a.addProperty(k, r.p(k) != null ? r.p(k) : "");
			}
		}
		a.addProperty("status", "Y".equals(r.p("status")) ? "Y" : "N");
		defaults(i(a, "userId"), "Y".equals(s(a, "status")) ? a : null);
		JsonObject reply = err(OK, "保存成功");
		reply.addProperty("id", i(a, "id"));
		return reply;
	}

	private static JsonObject deleteAddress(Req r) {
		JsonObject a = find("addresses", "id", r.i("id", -1));
		if (a == null) {
			return err(NOT_FOUND, "没有该地址");
		}
		remove("addresses", a);
		defaults(i(a, "userId"), null);
		return err(OK, "删除成功");
	}

	/** userId, cardNumber, cardPassword: an unused seed card adds its consultations to the ward. */
	private static JsonObject recharge(Req r) {
		JsonObject card = null, w = ward(r.i("userId", -1));
		for (JsonObject c : list("cards")) {
			card = s(c, "cardNumber").equals(r.p("cardNumber")) ? c : card;
		}
		if (card == null || !s(card, "cardPassword").equals(r.p("cardPassword"))) {
			return err(BAD_PASSWORD, "充值卡号或密码错误");
		} else if (card.has("usedBy")) {
			return err(EXISTS, "该充值卡已使用");
		} else if (w == null) {
			return err(NOT_FOUND, "该用户不存在");
		}
		card.addProperty("usedBy", i(w, "userId"));
		w.addProperty("textBalance", i(w, "textBalance") + i(card, "textNumber"));
		w.addProperty("videoBalance", i(w, "videoBalance") + i(card, "videoNumber"));
		JsonObject reply = err(OK, "充值成功：图文问诊" + i(card, "textNumber") + "次，视频门诊" + i(card, "videoNumber") + "次");
		reply.addProperty("textBalance", i(w, "textBalance"));
		reply.addProperty("videoBalance", i(w, "videoBalance"));
		return reply;
	}
}
