/*
 * Holds one multi-parameter measurement: breathing, heart rate, high and low voltage, temperature
 * and blood oxygen, with creation and last times. It is Serializable, so it can be written to and
 * read from streams with standard Java serialization. Its setters and getters store and return
 * values as given.
 */
package com.welsaro.guardian.vo;

import java.io.Serializable;

/**
 * 一次多参检测记录
 */
public class MultiVo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored or passed streams readable while fields are
	 * compatible; a changed field layout needs attention here.
	 */
	private static final long serialVersionUID = 1L;

	private int breathe;
	private String createTime;
	private int heartRate;
	/**
	 * The getter and setter names are built from this field's spelling, so renaming the field also
	 * renames the bean property.
	 */
	private int heighVoltagge;
	private String lastTime;
	private int lowVoltage;
	private int multParamersId;
	/**
	 * temperature and bloodOxygen are strings while the other readings are ints, so they may carry
	 * decimals or units that this class does not parse.
	 */
	private String temperature;
	private int userId;
	private String bloodOxygen;

	public int getBreathe() {
		return breathe;
	}

	public void setBreathe(int breathe) {
		this.breathe = breathe;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getHeighVoltagge() {
		return heighVoltagge;
	}

	public void setHeighVoltagge(int heighVoltagge) {
		this.heighVoltagge = heighVoltagge;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public int getLowVoltage() {
		return lowVoltage;
	}

	public void setLowVoltage(int lowVoltage) {
		this.lowVoltage = lowVoltage;
	}

	/**
	 * multParamersId and userId have setters but no getters, so through this class they can only
	 * be written.
	 */
	public void setMultParamersId(int multParamersId) {
		this.multParamersId = multParamersId;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getBloodOxygen() {
		return bloodOxygen;
	}

	public void setBloodOxygen(String bloodOxygen) {
		this.bloodOxygen = bloodOxygen;
	}
}
