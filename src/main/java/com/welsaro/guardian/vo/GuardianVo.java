/*
 * Serializable record of a guardian user: account, identity, status, timestamps, a session token
 * and a three-part address. It is filled from a JSON object by parse, or field by field through
 * the setters. Each parse call overwrites every field from the same-named key.
 */
package com.welsaro.guardian.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class GuardianVo implements Serializable{
	/**
	 * 守护人信息类
	 */

	private static final long serialVersionUID = 1L;
	
	private String userAddressProvince;//省
	
	private String userAddressCity; //市 
	
	private String userAddressDetail;//详细地址
	
	
	public String getUserAddressProvince() {
		return userAddressProvince;
	}
	public void setUserAddressProvince(String userAddressProvince) {
		this.userAddressProvince = userAddressProvince;
	}
	public String getUserAddressCity() {
		return userAddressCity;
	}
	public void setUserAddressCity(String userAddressCity) {
		this.userAddressCity = userAddressCity;
	}
	public String getUserAddressDetail() {
		return userAddressDetail;
	}
	public void setUserAddressDetail(String userAddressDetail) {
		this.userAddressDetail = userAddressDetail;
	}

	/**
	 * Boxed type, yet parse always stores a number here, so it becomes 0 rather than null when the
	 * key is absent.
	 */
	private Integer guardianUserId;// 守护人用户ID
	private String userName;// 用户名
	private String userTrueName;// 真实姓名
	private String userSex;// 用户性别
	private String userMobile;// 手机号
	private String userIdentityCard;// 身份证号码
	private String userSource;// APP用户来源
	private String userStatus;// 用户状态
	private String machineCode;
	private String organizingDataStatus;// 整理数据状态
	/**
	 * Times are kept as the raw strings supplied, without any date parsing.
	 */
	private String createTime;// 创建时间
	private String lastLoginTime;// 上次登录时间
	private String token;
	
	public Integer getGuardianUserId() {
		return guardianUserId;
	}
	public void setGuardianUserId(Integer guardianUserId) {
		this.guardianUserId = guardianUserId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserTrueName() {
		return userTrueName;
	}
	public void setUserTrueName(String userTrueName) {
		this.userTrueName = userTrueName;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getUserIdentityCard() {
		return userIdentityCard;
	}
	public void setUserIdentityCard(String userIdentityCard) {
		this.userIdentityCard = userIdentityCard;
	}
	public String getUserSource() {
		return userSource;
	}
	public void setUserSource(String userSource) {
		this.userSource = userSource;
	}
	public String getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}
	public String getMachineCode() {
		return machineCode;
	}
	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}
	public String getOrganizingDataStatus() {
		return organizingDataStatus;
	}
	public void setOrganizingDataStatus(String organizingDataStatus) {
		this.organizingDataStatus = organizingDataStatus;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	/**
	 * Static accessor for the fixed serialization id; it is not tied to any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Null input leaves the object unchanged. Otherwise all sixteen fields are replaced. Missing
	 * string keys become empty strings, not null, and a missing guardianUserId becomes 0.
	 */
	public void parse(JSONObject obj) {
		if (obj != null) {
			guardianUserId = obj.optInt("guardianUserId");
			userName = obj.optString("userName");
			userTrueName= obj.optString("userTrueName");
			userSex = obj.optString("userSex");
			userMobile = obj.optString("userMobile");
			userIdentityCard = obj.optString("userIdentityCard");
			userSource = obj.optString("userSource");
			userStatus = obj.optString("userStatus");
			machineCode = obj.optString("machineCode");
			organizingDataStatus = obj.optString("organizingDataStatus");
			// Timestamps are copied as text, in whatever format the JSON carries.
			createTime=obj.optString("createTime");
			lastLoginTime=obj.optString("lastLoginTime");
			token=obj.optString("token");
			// The address parts are read last, but order does not matter since each key is
			// independent.
			userAddressProvince=obj.optString("userAddressProvince");
			userAddressCity=obj.optString("userAddressCity");
			userAddressDetail=obj.optString("userAddressDetail");

		}
	}
}
