/*
 * Holds one blood-pressure reading: creation time text, systolic and diastolic pressure, and heart
 * rate. The numbers are boxed Integers, so a missing value is null rather than 0, and callers must
 * check before unboxing.
 */
package com.welsaro.guardian.vo;

/**
 * 一次血压检测记录
 */
public class BpDetailsVo {

	private String createTime;
	private Integer systolicPressure;
	private Integer diastolicPressure;
	private Integer heartRate;

	public String getCreateTime() {
		return createTime;
	}

	public Integer getSystolicPressure() {
		return systolicPressure;
	}

	public Integer getDiastolicPressure() {
		return diastolicPressure;
	}

	public Integer getHeartRate() {
		return heartRate;
	}
}
