/*
 * Read-only pair of a clinic type's code and display name.
 */
package com.welsaro.guardian.vo;

/**
 * 视频门诊类型
 */
public class HospitalDeptTypeVo {

	private String code;// 类型代码, 作为下一界面的action
	private String name;// 类型名称

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
