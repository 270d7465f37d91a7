/*
 * Holds a department's numeric id and name, set once by the constructor and then only read, since
 * it has no setters.
 */
package com.welsaro.guardian.vo;

/**
 * 科室
 */
public class Department {

	private int departmentId;
	private String departmentName;

	public Department(int departmentId, String departmentName) {
		this.departmentId = departmentId;
		this.departmentName = departmentName;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}
}
