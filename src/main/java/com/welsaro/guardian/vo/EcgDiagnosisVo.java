/*
 * Read-only ECG diagnosis record: test id, processing state, creation and processing times as
 * strings, and heart rate; nothing in this class assigns its fields.
 */
package com.welsaro.guardian.vo;

/**
 * 心电诊断记录: processState 1 病人提交, 2 医生诊断结束
 */
public class EcgDiagnosisVo {

	private int testId;
	/**
	 * Following the class comment, 1 means submitted by the patient and 2 means diagnosis
	 * finished.
	 */
	private int processState;
	private String createTime;
	private String processTime;
	private int heartRate;

	public int getTestId() {
		return testId;
	}

	public int getProcessState() {
		return processState;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getProcessTime() {
		return processTime;
	}

	public int getHeartRate() {
		return heartRate;
	}
}
