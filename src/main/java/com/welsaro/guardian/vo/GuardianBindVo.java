/*
 * Describes one bound ward for a guardian: bind id, user id, remark, mobile, address and head
 * image, plus an isAdd flag.
 */
package com.welsaro.guardian.vo;

/**
 * 绑定的被监护人
 */
public class GuardianBindVo {

	/**
	 * isAdd is the only field with a setter, so it is the one value callers change after the
	 * object is built.
	 */
	private boolean isAdd;
	/**
	 * userId is an Integer, not an int, so it can be null and callers must check before unboxing.
	 */
	private Integer userId;
	private int guardianBindId;
	private String remark;
	private String userMobile;
	private String address;
	private String headImage;

	public boolean getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public Integer getUserId() {
		return userId;
	}

	public int getGuardianBindId() {
		return guardianBindId;
	}

	public String getRemark() {
		return remark;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public String getAddress() {
		return address;
	}

	public String getHeadImage() {
		return headImage;
	}
}
