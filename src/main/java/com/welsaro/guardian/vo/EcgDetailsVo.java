/*
 * Carries one ECG test's id, start and end times as strings, and heart rate.
 */
package com.welsaro.guardian.vo;

/**
 * 一次心电检测记录
 */
public class EcgDetailsVo {

	/**
	 * testId has a setter but no getter, so this class lets callers write it but never read it
	 * back.
	 */
	private int testId;
	private String startTime;
	private String endTime;
	private int heartRate;

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}
}
