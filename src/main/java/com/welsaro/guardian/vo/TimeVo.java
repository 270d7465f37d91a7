/*
 * Read-only clinic time slot of a doctor's day: start and end time strings and whether the slot is
 * already booked.
 */
package com.welsaro.guardian.vo;

import java.io.Serializable;

/**
 * 医生某天的一个门诊时间段
 */
public class TimeVo implements Serializable {

	private String startTime;// 开始时间
	private String endTime;// 结束时间
	private boolean use;// 是否已被预约

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public boolean isUse() {
		return use;
	}
}
