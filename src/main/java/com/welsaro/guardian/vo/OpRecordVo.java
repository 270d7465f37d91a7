/*
 * Read-only record of a text or video clinic booking: status, department, doctor level,
 * reservation date and time range, and creation time.
 */
package com.welsaro.guardian.vo;

/**
 * 文字/视频门诊预约记录
 */
public class OpRecordVo {

	private int status;// 0 未付款, -1 未填写病情, 其他 已完成
	private String deptName;
	private String doctorLevelDesc;
	/**
	 * The reservation date and its start and end times are three separate strings, so a full slot
	 * is rebuilt by joining them.
	 */
	private String reserveDate;
	private String reserveStartTime;
	private String reserveEndTime;
	private String createTime;

	public int getStatus() {
		return status;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getDoctorLevelDesc() {
		return doctorLevelDesc;
	}

	public String getReserveDate() {
		return reserveDate;
	}

	public String getReserveStartTime() {
		return reserveStartTime;
	}

	public String getReserveEndTime() {
		return reserveEndTime;
	}

	public String getCreateTime() {
		return createTime;
	}
}
