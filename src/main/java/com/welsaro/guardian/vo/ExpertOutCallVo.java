/*
 * Serializable holder for one clinic session: its start day, weekday and start and end times, all
 * kept as plain strings with no parsing or validation.
 */
package com.welsaro.guardian.vo;

import java.io.Serializable;

public class ExpertOutCallVo implements Serializable {
	/**
	 * A fixed id keeps earlier serialized instances readable after field changes that
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String outCallDay;// 开始日期
	
	private String outCallWeek;// 开始星期
	
	/**
	 * Start and end times are independent strings; nothing checks that start precedes end.
	 */
	private String outCallStartTime;// 上诊开始时间
	private String outCallEndTime;// 上诊结束时间
	
	
	
	public String getOutCallDay() {
		return outCallDay;
	}
	public void setOutCallDay(String outCallDay) {
		this.outCallDay = outCallDay;
	}
	public String getOutCallWeek() {
		return outCallWeek;
	}
	public void setOutCallWeek(String outCallWeek) {
		this.outCallWeek = outCallWeek;
	}
	public String getOutCallStartTime() {
		return outCallStartTime;
	}
	public void setOutCallStartTime(String outCallStartTime) {
		this.outCallStartTime = outCallStartTime;
	}
	public String getOutCallEndTime() {
		return outCallEndTime;
	}
	public void setOutCallEndTime(String outCallEndTime) {
		this.outCallEndTime = outCallEndTime;
	}
	
	

}
