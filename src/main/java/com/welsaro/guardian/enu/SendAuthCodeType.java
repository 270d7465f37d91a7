/*
 * Purposes for sending a verification code, each paired with the string returned by getCode.
 */
package com.welsaro.guardian.enu;

/**
 * 发送验证码的用途
 */
public enum SendAuthCodeType {

	RETRIEVEPASSWORD("retrievePassword"), UPDATEMOBILE("updateMobile");

	private String code;

	private SendAuthCodeType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
