/*
 * Holds one test record's summary counts, state and report text, and turns its createTime into
 * display strings. createTime is treated as epoch milliseconds. Every formatting method builds a
 * fresh SimpleDateFormat in the default locale and time zone, so the output follows the device
 * settings. getDateLong depends on getYMDByCreateTime, parsing that string back with the same
 * pattern.
 */
package com.welsaro.guardian.vo.watch;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class RecordVo {
    private int generalItem;
    private int testId;
    private int normalItem;
    private String reportInfo;
    private int testState;
    /**
     * Epoch milliseconds. SimpleDateFormat.format receives it as a boxed Long, and 0 formats as
     * the epoch start in the local time zone.
     */
    private long createTime;
    private int exceptionItem;
    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGeneralItem() {
        return generalItem;
    }
    public void setGeneralItem(int generalItem) {
        this.generalItem = generalItem;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getExceptionItem() {
        return exceptionItem;
    }

    public void setExceptionItem(int exceptionItem) {
        this.exceptionItem = exceptionItem;
    }

    public String getReportInfo() {
        return reportInfo;
    }
    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

    @Override
    public String toString() {
        return "VoList ["
                + "generalItem = " + generalItem
                + ", testId = " + testId
                + ", normalItem = "+ normalItem
                + ", reportInfo = " + reportInfo
                + ", testState = " + testState
                + ", createTime = " + createTime
                + ", exceptionItem = " + exceptionItem
                + ", reportInfo = " + reportInfo + "]";
    }
    @SuppressLint("SimpleDateFormat")
    public String getDate() {
        // Month, day and the full weekday name; for example, a record from 20 October formats as
        // 10月20日 followed by the weekday in the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 EEEE");
        return sdf.format(createTime);
    }
    @SuppressLint("SimpleDateFormat")
    public long getDateLong() {
        // This pattern must stay identical to the one in getYMDByCreateTime, or the parse below
        // fails and the method returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        long time = 0;
        try {
            // This round-trips through getYMDByCreateTime, so the time of day is dropped and all
            // times on one calendar day give the same value. The division makes the result seconds,
            // and it stays 0 if parsing fails.
            time = sdf.parse(getYMDByCreateTime()).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
    /**
     * 测量时间
     */
    @SuppressLint("SimpleDateFormat")
    public String getTime(){
        // Gives the same output as getHmByCreateTime: 24-hour hours and minutes, for example
        // 13:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(createTime);
    }
    /**
     * 例:10:00
     */
    @SuppressLint("SimpleDateFormat")
    public String getHmByCreateTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(createTime);
    }
    /**
     * 例:14/10/20 13:00
     */
    @SuppressLint("SimpleDateFormat")
    public String getDateStandard(){
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm");
        return sdf.format(createTime);
    }
    @SuppressLint("SimpleDateFormat")
    public String getYYYYMM() {
        // Year and month only, for example 2014-10; the day and time are dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(createTime);
    }

    /**
     * 例:14/10/20 13:30:30
     */
    @SuppressLint("SimpleDateFormat")
    public String getYMDHMSByCreateTime() {
        // Uses a two-digit year, so years a century apart format alike.
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        return sdf.format(createTime);
    }
    /**
     * 例:2014年10月20日
     */
    @SuppressLint("SimpleDateFormat")
    public String getYMDByCreateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(createTime);
    }

}
