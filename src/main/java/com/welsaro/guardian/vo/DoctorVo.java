/*
 * Serializable record of one doctor: identity, contact, picture, level, hospital and department
 * ids and names, a consultation fee and a department-type string. The static factory builds an
 * instance from a JSON object by reading each field's key. Every other value is set through the
 * plain setters.
 */
package com.welsaro.guardian.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class DoctorVo implements Serializable{ 	 

	
	/** 
	 *	医生
	 */  
	
	private int doctorId;//医生id
	 
    private String doctorName;    //医生名称

    private String doctorSummary;//医生简介

    private String doctorTel;//医生电话

    private String doctorPicUrl;//医生图片

    private String doctorLevel;//医生级别

	private String hospitalName;    //所属医院

	private int hospitalId;//所属医院id

	private String hospitalDepartmentsName;     //所属科室名称

	private int hospitalDepartmentsId;//所属科室id

	/**
	 * Not filled by optInDetailDoctor, so objects from that factory keep 0 here.
	 */
	private int cost;//医生的咨询收费
	
	/**
	 * Also left unset by the factory, so it stays null there.
	 */
	private String hospitalDeptType;//科室数据权限
	
	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorSummary() {
		return doctorSummary;
	}

	public void setDoctorSummary(String doctorSummary) {
		this.doctorSummary = doctorSummary;
	}

	public String getDoctorTel() {
		return doctorTel;
	}


	public void setDoctorTel(String doctorTel) {
		this.doctorTel = doctorTel;
	}

	public String getDoctorPicUrl() {
		return doctorPicUrl;
	}


	public void setDoctorPicUrl(String doctorPicUrl) {
		this.doctorPicUrl = doctorPicUrl;
	}

	public String getDoctorLevel() {
		return doctorLevel;
	}

	public void setDoctorLevel(String doctorLevel) {
		this.doctorLevel = doctorLevel;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public int getHospitalId() {
		return hospitalId;
	}


	public void setHospitalId(int hospitalId) {
		this.hospitalId = hospitalId;
	}

	public int getHospitalDepartmentsId() {
		return hospitalDepartmentsId;
	}

	public void setHospitalDepartmentsId(int hospitalDepartmentsId) {
		this.hospitalDepartmentsId = hospitalDepartmentsId;
	}

	public String getHospitalDepartmentsName() {
		return hospitalDepartmentsName;
	}

	public void setHospitalDepartmentsName(String hospitalDepartmentsName) {
		this.hospitalDepartmentsName = hospitalDepartmentsName;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public String getHospitalDeptType() {
		return hospitalDeptType;
	}

	public void setHospitalDeptType(String hospitalDeptType) {
		this.hospitalDeptType = hospitalDeptType;
	}

	/**
	 * Reads from org.json with opt methods: a missing or mistyped int key yields 0, and a missing
	 * string key yields an empty string. The json argument must be non-null, since its methods are
	 * called directly.
	 */
	public static DoctorVo optInDetailDoctor(JSONObject json) {
		DoctorVo vo = new DoctorVo();
		vo.setDoctorId(json.optInt("doctorId"));
		vo.setHospitalDepartmentsId(json.optInt("hospitalDepartmentsId"));
		vo.setHospitalId(json.optInt("hospitalId"));
		vo.setDoctorName(json.optString("doctorName"));
		vo.setDoctorPicUrl(json.optString("doctorPicUrl"));
		vo.setDoctorTel(json.optString("doctorTel"));
		vo.setDoctorSummary(json.optString("doctorSummary"));
		vo.setHospitalName(json.optString("hospitalName"));
		vo.setHospitalDepartmentsName(json.optString("hospitalDepartmentsName"));
		// The level is read from the key doctorLevelName, not doctorLevel, and stored in the
		// doctorLevel field.
		vo.setDoctorLevel(json.optString("doctorLevelName"));
		return vo;
	}




}
