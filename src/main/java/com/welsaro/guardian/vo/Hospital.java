/*
 * Holds a hospital's numeric id and name, set once by the constructor and then only read.
 */
package com.welsaro.guardian.vo;

/**
 * 医院
 */
public class Hospital {

	private int hospitalId;
	private String hospitalName;

	public Hospital(int hospitalId, String hospitalName) {
		this.hospitalId = hospitalId;
		this.hospitalName = hospitalName;
	}

	public int getHospitalId() {
		return hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}
}
