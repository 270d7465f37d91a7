/*
 * Version information for the app, filled from JSON by parse: code, name, change notes and
 * download link.
 */
package com.welsaro.guardian.vo;

import org.json.JSONObject;

/**
 * 系统版本信息
 */
public class UpdateVo {

	private int versionCode;
	private String versionName;
	private String content;// 更新内容
	private String linkUrl;// apk下载地址

	/**
	 * A null obj leaves all fields unchanged; a missing key yields 0 for versionCode and "" for
	 * each string.
	 */
	public void parse(JSONObject obj) {
		if (obj != null) {
			versionCode = obj.optInt("versionCode");
			versionName = obj.optString("versionName");
			content = obj.optString("content");
			linkUrl = obj.optString("linkUrl");
		}
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getContent() {
		return content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
