/*
 * Serializable holder for a bound user's details: an id, mobile number, address text, avatar, real
 * name, an ECG report string, coordinates and an ECG alarm count. It has no parsing logic; values
 * arrive only through the setters.
 */
package com.welsaro.guardian.vo;

import java.io.Serializable;

/**
 * The class declares no serialVersionUID, so the serialized form depends on the class shape as the
 * runtime computes it.
 */
public class BindUserDetailsVo implements Serializable{

	/**
	 * 绑定用户的details
	 */

	private Integer userId;// 用户ID
	private String userMobile;// 用户手机号



	private String remark;
	private String siteInfo;// 地址
	private String headImage;// 头像

	private String userTrueName;// 真实姓名
	private String ecgAlerm;// ecg报文
	/**
	 * Latitude and longitude are kept as strings, so callers must parse them before doing any
	 * numeric use.
	 */
	private String northernLatitude;// 纬度
	private String eastLongitude;// 经度
	/**
	 * Boxed Integer, so an unset count reads as null rather than 0; unboxing it unchecked throws.
	 */
	private Integer ecgAlarmCount;// ecg异常次数
	public Integer getUserId() {
		return userId;
	}
	/**
	 * The userId is a boxed Integer, so null is a possible stored value.
	 */
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSiteInfo() {
		return siteInfo;
	}
	public void setSiteInfo(String siteInfo) {
		this.siteInfo = siteInfo;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}


	public Integer getEcgAlarmCount() {
		return ecgAlarmCount;
	}

	public void setEcgAlarmCount(Integer ecgAlarmCount) {
		this.ecgAlarmCount = ecgAlarmCount;
	}

	public String getEastLongitude() {
		return eastLongitude;
	}
	public void setEastLongitude(String eastLongitude) {
		this.eastLongitude = eastLongitude;
	}

	public String getNorthernLatitude() {
		return northernLatitude;
	}

	public void setNorthernLatitude(String northernLatitude) {
		this.northernLatitude = northernLatitude;
	}

	public String getUserTrueName() {
		return userTrueName;
	}

	public void setUserTrueName(String userTrueName) {
		this.userTrueName = userTrueName;
	}

	public String getEcgAlerm() {
		return ecgAlerm;
	}

	public void setEcgAlerm(String ecgAlerm) {
		this.ecgAlerm = ecgAlerm;
	}
}
