package server;

import static server.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Part of the replacement of the product's backend (see BackendServer), for running and testing
 * here: accounts (login, SMS codes, register, passwords, mobile), wards and their binds, banners,
 * version, error reports and the ward's head-image upload.
 */
class BackendAccounts {

	static void register() {
		open("/guardian/login", BackendAccounts::login);
		open("/authCode/send", BackendAccounts::sendCode);
		open("/guardian/validateVerificationCode", r -> codeOk(r, "userMobile") ? ok() : err(BAD_CODE, "验证码错误"));
		open("/guardian/register/mobile/validate",
				r -> guardianByName(r.p("userMobile")) == null ? ok() : err(EXISTS, "该手机号已注册"));
		open("/guardian/register", BackendAccounts::register);
		open("/guardian/retrievePassword", BackendAccounts::retrievePassword);
		open("/guardian/retrievePasswordUpdate", BackendAccounts::retrievePasswordUpdate);
		api("/guardian/retrievePassword/newPassword/set", BackendAccounts::setPassword);
		api("/guardian/updateUserMobile", BackendAccounts::updateMobile);
		open("/sysVersion/versionSelect", BackendAccounts::version);
		api("/information/getInformation", BackendAccounts::information);
		api("/guardianbind/getGuardianBindList", BackendAccounts::bindList);
		api("/guardianbind/getGuardianBindUsers", BackendAccounts::bindUser);
		api("/guardianbind/guardianBind", BackendAccounts::bind);
		api("/guardianbind/guardianUnwrap", BackendAccounts::unwrap);
		api("/guardianbind/updateGuardianBindRemark", BackendAccounts::remark);
		api("/guardianbind/updateGuardianBindEcgAlarm", BackendAccounts::ecgAlarm);
		open("/appError/upload", BackendAccounts::errorReport);
		open("/fileUtils/updateHeadImg.shtml", BackendAccounts::headImage);
	}

	/** The guardian whose account name or mobile this is. */
	private static JsonObject guardianByName(String name) {
		for (JsonObject g : list("guardians")) {
			if (name != null && (name.equals(s(g, "userName")) || name.equals(s(g, "userMobile")))) {
				return g;
			}
		}
		return null;
	}

	private static boolean codeOk(Req r, String mobileKey) {
		String code = SMS.get(r.p(mobileKey));
		return code != null && code.equals(r.p("verificationCode"));
	}

	private static JsonObject login(Req r) {
		JsonObject g = guardianByName(r.p("userName"));
		if (!r.has("userName") || !r.has("userPassword")) {
			return err(BAD_PARAM, "请输入用户名和密码");
		} else if (g == null) {
			return err(NOT_FOUND, "该用户不存在");
		} else if (!s(g, "userPassword").equals(r.p("userPassword"))) {
			return err(BAD_PASSWORD, "密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(token, i(g, "guardianUserId"));
		JsonObject vo = g.deepCopy();
		for (String k : new String[] { "userPassword", "createDaysAgo", "resetAllowed" }) {
			vo.remove(k);
		}
		vo.addProperty("token", token);
		g.addProperty("lastLoginTime", fmt(now(), "yyyy-MM-dd HH:mm:ss"));
		JsonObject reply = ok();
		reply.add("userVO", vo);
		return reply;
	}

	private static JsonObject sendCode(Req r) {
		String mobile = r.p("mobileNumber"), type = r.p("sendAuthCodeType");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return err(BAD_PARAM, "手机号格式不正确");
		}
		JsonObject g = guardianByName(mobile);
		if ("retrievePassword".equals(type) && g == null) {
			return err(NOT_FOUND, "该手机号未注册");
		} else if (!"retrievePassword".equals(type) && g != null) {
			return err(EXISTS, "updateMobile".equals(type) ? "该手机号已被使用" : "该手机号已注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		SMS.put(mobile, code);
		System.out.println("SMS code for " + mobile + ": " + code);
		return err(OK, "验证码已发送");
	}

	private static JsonObject register(Req r) {
		if (!r.has("userName") || !r.has("userPassword") || !r.has("userMobile")) {
			return err(BAD_PARAM, "注册信息不完整");
		} else if (!codeOk(r, "userMobile")) {
			return err(BAD_CODE, "验证码错误");
		} else if (guardianByName(r.p("userName")) != null || guardianByName(r.p("userMobile")) != null) {
			return err(EXISTS, "该用户已注册");
		}
		JsonObject g = new JsonObject();
		g.addProperty("guardianUserId", nextId("guardians", "guardianUserId", 0));
		for (String k : new String[] { "userName", "userPassword", "userTrueName", "userMobile", "userIdentityCard",
				"userSource", "machineCode" }) {
			g.addProperty(k, r.has(k) ? r.p(k) : "");
		}
		for (String k : new String[] { "userSex", "userAddressProvince", "userAddressCity", "userAddressDetail", "lastLoginTime" }) {
			g.addProperty(k, "");
		}
		g.addProperty("userStatus", "1");
		g.addProperty("organizingDataStatus", "N");
		g.addProperty("createTime", fmt(now(), "yyyy-MM-dd HH:mm:ss"));
		add("guardians", g);
		SMS.remove(r.p("userMobile"));
		JsonObject reply = err(OK, "注册成功");
		reply.addProperty("guardianUserId", i(g, "guardianUserId"));
		return reply;
	}

	private static JsonObject retrievePassword(Req r) {
		JsonObject g = guardianByName(r.p("userMobile"));
		if (g == null) {
			return err(NOT_FOUND, "该手机号未注册");
		} else if (!codeOk(r, "userMobile")) {
			return err(BAD_CODE, "验证码错误");
		}
		SMS.remove(r.p("userMobile"));
		g.addProperty("resetAllowed", true);
		JsonObject reply = ok();
		reply.addProperty("guardianUserId", i(g, "guardianUserId"));
		return reply;
	}

	private static JsonObject retrievePasswordUpdate(Req r) {
		JsonObject g = find("guardians", "guardianUserId", r.i("guardianUserId", -1));
		if (g == null || !g.has("resetAllowed")) {
			return err(BAD_CODE, "请先验证手机号");
		} else if (!r.has("newPassWord")) {
			return err(BAD_PARAM, "请输入新密码");
		}
		g.remove("resetAllowed");
		g.addProperty("userPassword", r.p("newPassWord"));
		return err(OK, "密码重置成功");
	}

	private static JsonObject setPassword(Req r) {
		JsonObject g = find("guardians", "guardianUserId", r.i("userId", r.guardian));
		if (g == null) {
			return err(NOT_FOUND, "该用户不存在");
		} else if (!s(g, "userPassword").equals(r.p("oldPass"))) {
			return err(BAD_PASSWORD, "原密码错误");
		} else if (!r.has("newPass")) {
			return err(BAD_PARAM, "请输入新密码");
		}
		g.addProperty("userPassword", r.p("newPass"));
		return err(OK, "密码修改成功");
	}

	private static JsonObject updateMobile(Req r) {
		JsonObject g = find("guardians", "guardianUserId", r.i("guardianUserId", r.guardian));
		JsonObject other = guardianByName(r.p("userMobile"));
		if (g == null) {
			return err(NOT_FOUND, "该用户不存在");
		} else if (!codeOk(r, "userMobile")) {
			return err(BAD_CODE, "验证码错误");
		} else if (other != null && other != g) {
			return err(EXISTS, "该手机号已被使用");
		}
		SMS.remove(r.p("userMobile"));
		g.addProperty("userMobile", r.p("userMobile"));
		return err(OK, "手机号修改成功");
	}

	private static JsonObject version(Req r) {
		JsonObject v = db.getAsJsonObject("sysVersion"), vo = new JsonObject();
		vo.addProperty("versionCode", i(v, "versionCode"));
		vo.addProperty("versionName", s(v, "versionName"));
		vo.addProperty("content", s(v, "content"));
		vo.addProperty("linkUrl", r.url("/apk/" + s(v, "file")));
		JsonObject reply = ok();
		reply.add("sysVersion", vo);
		return reply;
	}

	private static JsonObject information(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject b : list("banners")) {
			JsonObject vo = new JsonObject();
			vo.addProperty("title", s(b, "title"));
			vo.addProperty("imageUrl", r.url("/images/banner" + i(b, "id") + ".png"));
			vo.addProperty("linkUrl", "/information/detail.shtml?id=" + i(b, "id"));
			a.add(vo);
		}
		JsonObject reply = ok();
		reply.add("informationVO", a);
		return reply;
	}

	// ---------------------------------------------------------------- wards

	private static JsonObject bindVo(JsonObject bind) {
		JsonObject w = ward(i(bind, "userId")), vo = new JsonObject();
		vo.addProperty("guardianBindId", i(bind, "guardianBindId"));
		vo.addProperty("userId", i(bind, "userId"));
		vo.addProperty("remark", s(bind, "remark"));
		vo.addProperty("ecgAlerm", s(bind, "ecgAlerm"));
		for (String k : new String[] { "userMobile", "userTrueName", "address", "headImage" }) {
			vo.addProperty(k, s(w, k));
		}
		return vo;
	}

	private static List<JsonObject> binds(int guardian) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject b : list("binds")) {
			if (i(b, "guardianUserId") == guardian) {
				l.add(b);
			}
		}
		return sort(l, "guardianBindId", 1);
	}

	private static JsonObject bindOf(int guardian, int ward) {
		for (JsonObject b : binds(guardian)) {
			if (i(b, "userId") == ward) {
				return b;
			}
		}
		return null;
	}

	private static JsonObject bindList(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject b : page(binds(r.i("guardianUserId", r.guardian)), r)) {
			a.add(bindVo(b));
		}
		JsonObject reply = ok();
		reply.add("voList", a);
		return reply;
	}

	private static JsonObject bindUser(Req r) {
		JsonObject bind = find("binds", "guardianBindId", r.i("guardianBindId", -1));
		if (bind == null) {
			return err(NOT_FOUND, "没有该绑定关系");
		}
		JsonObject vo = bindVo(bind), w = ward(i(bind, "userId"));
		for (String k : new String[] { "siteInfo", "northernLatitude", "eastLongitude" }) {
			vo.addProperty(k, s(w, k));
		}
		vo.addProperty("ecgAlarmCount", BackendHealth.alarmsThisMonth(i(bind, "userId")));
		JsonObject reply = ok();
		reply.add("usersVO", vo);
		return reply;
	}

	private static JsonObject bind(Req r) {
		int guardian = r.i("guardianUserId", r.guardian);
		JsonObject w = null;
		for (JsonObject o : list("wards")) {
			if (s(o, "userName").equals(r.p("userName")) || s(o, "userMobile").equals(r.p("userName"))) {
				w = o;
			}
		}
		if (w == null) {
			return err(NOT_FOUND, "该用户不存在");
		} else if (!s(w, "userPassword").equals(r.p("userPassword"))) {
			return err(BAD_PASSWORD, "被监护人密码错误");
		} else if (bindOf(guardian, i(w, "userId")) != null) {
			return err(EXISTS, "您已绑定该用户");
		}
		JsonObject bind = new JsonObject();
		bind.addProperty("guardianBindId", nextId("binds", "guardianBindId", 0));
		bind.addProperty("guardianUserId", guardian);
		bind.addProperty("userId", i(w, "userId"));
		bind.addProperty("remark", r.has("remark") ? r.p("remark") : s(w, "userTrueName"));
		bind.addProperty("ecgAlerm", "Y");
		add("binds", bind);
		JsonObject reply = err(OK, "绑定成功");
		JsonObject vo = bindVo(bind);
		for (String k : vo.keySet()) {
			reply.add(k, vo.get(k));
		}
		return reply;
	}

	private static JsonObject unwrap(Req r) {
		JsonObject bind = find("binds", "guardianBindId", r.i("guardianBindId", -1));
		if (bind == null) {
			return err(NOT_FOUND, "没有该绑定关系");
		}
		remove("binds", bind);
		return err(OK, "解除绑定成功");
	}

	private static JsonObject remark(Req r) {
		JsonObject bind = r.has("guardianBindId") ? find("binds", "guardianBindId", r.i("guardianBindId", -1))
				: bindOf(r.i("guardianUserId", r.guardian), r.i("userId", -1));
		if (bind == null) {
			return err(NOT_FOUND, "没有该绑定关系");
		} else if (!r.has("remark")) {
			return err(BAD_PARAM, "请输入备注名");
		}
		bind.addProperty("remark", r.p("remark").trim());
		JsonObject reply = err(OK, "修改备注成功");
		reply.addProperty("remark", s(bind, "remark"));
		return reply;
	}

	private static JsonObject ecgAlarm(Req r) {
		JsonObject bind = bindOf(r.i("guardianUserId", r.guardian), r.i("userId", -1));
		if (bind == null) {
			return err(NOT_FOUND, "没有该绑定关系");
		} else if (!"Y".equals(r.p("ecgAlerm")) && !"N".equals(r.p("ecgAlerm"))) {
			return err(BAD_PARAM, "ecgAlerm 应为 Y 或 N");
		}
		bind.addProperty("ecgAlerm", r.p("ecgAlerm"));
		return err(OK, "设置成功");
	}

	private static JsonObject errorReport(Req r) {
		JsonObject report = new JsonObject();
		report.addProperty("time", fmt(now(), "yyyy-MM-dd HH:mm:ss"));
		for (String k : r.p.keySet()) {
			if (!k.equals("token")) {
				report.addProperty(k, r.p(k));
			}
		}
		for (String k : r.files.keySet()) {
			report.addProperty(k, new String(r.files.get(k), java.nio.charset.StandardCharsets.UTF_8));
		}
		add("errors", report);
		return err(OK, "上传成功");
	}

	/** Multipart: part file (the image) and part body, JSON {userId, guardianUserId}. */
	private static JsonObject headImage(Req r) {
		if (r.has("body")) {
			json(r.p, r.p("body"));
		}
		JsonObject w = ward(r.i("userId", -1));
		byte[] image = r.files.get("file");
		if (w == null || image == null || image.length == 0) {
			r.status = 400;
			return err(BAD_PARAM, w == null ? "该用户不存在" : "没有图片");
		}
		String path = "/upload/head/" + i(w, "userId") + "-" + (FILES.size() + 1) + ".jpg";
		FILES.put(path, image);
		w.addProperty("headImage", r.url(path));
		JsonObject reply = err(OK, "上传成功");
		reply.addProperty("fileUrl", s(w, "headImage"));
		return reply;
	}
}
