/*
 * Holds one test report's counts of abnormal, general and normal items, its state, summary text
 * and creation time. It formats createTime, read as milliseconds since the epoch, through
 * SimpleDateFormat patterns in the default time zone and locale. Each formatter builds a new
 * format object per call, and getDateLong reuses the output of getYMDByCreateTime.
 */
package com.welsaro.guardian.vo.watch;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

/**
 * 报告
 *
 */
public class ReportVo {
	
	/**
	 * 是否是第一次在当前的日期
	 */
	private boolean isFirstTimeOfDay;
	
	public boolean isFirstTimeOfDay() {
		return isFirstTimeOfDay;
	}

	public void setFirstTimeOfDay(boolean isFirstTimeOfDay) {
		this.isFirstTimeOfDay = isFirstTimeOfDay;
	}

	public boolean getClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean clicked;

	/** 测试结果id* */
	private int testId;
	
	/** 异常项目* */
	private int exceptionItem;
	
	/** 一般项目 * */
	private int generalItem;
	
	/** 正常项目* */
	private int normalItem;
	
	/** 测试结果状态* */
	private int testState;
	
	/** 报告概要* */
	private String reportInfo;
	
	/** 创建日期 * */
	private long createTime;

	
	public int getTestId() {
		return testId;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public int getExceptionItem() {
		return exceptionItem;
	}

	public void setExceptionItem(int exceptionItem) {
		this.exceptionItem = exceptionItem;
	}
	
	public int getGeneralItem() {
		return generalItem;
	}

	public void setGeneralItem(int generalItem) {
		this.generalItem = generalItem;
	}
	
	public int getNormalItem() {
		return normalItem;
	}

	public void setNormalItem(int normalItem) {
		this.normalItem = normalItem;
	}
	
	public int getTestState() {
		return testState;
	}

	public void setTestState(int testState) {
		this.testState = testState;
	}
	
	public String getReportInfo() {
		return reportInfo;
	}

	public void setReportInfo(String reportInfo) {
		this.reportInfo = reportInfo;
	}
	
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	
	/**
	 * Month, day and the full weekday name; the weekday text follows the default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDate(){
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
				"MM月dd日 EEEE");
		return format.format(createTime);
	}
	
	/**
	 * Parses getYMDByCreateTime() back to drop the time of day. The result is in seconds, not
	 * milliseconds, and is 0 if parsing fails.
	 */
	@SuppressLint("SimpleDateFormat")
	public long getDateLong(){
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
				"yyyyMMdd");
		
		    long date = 0;  
	        try {  
	        	// Parsing the yyyyMMdd text in the same default zone yields that day's local
	        	// midnight, so two reports from the same day give equal values.
	        	date=format.parse(getYMDByCreateTime()).getTime()/1000;  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        } 
		return date;
	}

	/**
	 * 24-hour clock, with minutes padded to two digits.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getTime() {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
				"HH:mm");
		return format.format(createTime);
	}

	/**
	 * Two-digit year, then the 24-hour time.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDateStandard() {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
				"yy/MM/dd HH:mm");
		return format.format(createTime);
	}
	
	/**
	 * Four-digit year and two-digit month joined by a dash.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getYYYYMM() {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
				"yyyy-MM");
		return format.format(createTime);
	}

	
	
	/**
	 * Same month and day as getDate, but followed by the 24-hour time instead of the weekday.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getMMddHHmmByCreateTime() {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
				"MM月dd日  HH:mm");
		return format.format(createTime);
	}
	
	/**
	 * Must keep the yyyyMMdd pattern that getDateLong parses with; any other output makes that
	 * parse fail and return 0.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getYMDByCreateTime() {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
				"yyyyMMdd");
		return format.format(createTime);
	}

	
}
