/*
 * Serializable pair of a doctor level's display name and its code, created empty or with both
 * values at once.
 */
package com.welsaro.guardian.vo;

import java.io.Serializable;

public class DoctorLevel implements Serializable{
	
	private String doctorLevelName;//医生级别名称
	
	private String doctorLevelCode;//医生级别代码
	
	public DoctorLevel() {
		
	}
	
	/**
	 * Arguments are taken in name-then-code order; swapping them stores the code as the name.
	 */
	public DoctorLevel(String doctorLevelName, String doctorLevelCode) {
		this.doctorLevelName = doctorLevelName;
		this.doctorLevelCode = doctorLevelCode;
	}
	
	public String getDoctorLevelName() {
		return doctorLevelName;
	}
	public void setDoctorLevelName(String doctorLevelName) {
		this.doctorLevelName = doctorLevelName;
	}
	public String getDoctorLevelCode() {
		return doctorLevelCode;
	}
	public void setDoctorLevelCode(String doctorLevelCode) {
		this.doctorLevelCode = doctorLevelCode;
	}
	

}
