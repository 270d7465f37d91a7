/*
 * Holds one delivery address: recipient, phone, province, city, county, detail, postcode, remarks
 * and a default flag. It is Serializable, so it can travel in intent extras or bundles. Only
 * status has a setter, so the default flag is the one field that can be changed after the object
 * is created.
 */
package com.welsaro.guardian.vo;

import java.io.Serializable;

public class ConsigneeAddressVo implements Serializable {

	/**
	 * 收货地址
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An int, so an absent id reads as 0.
	 */
	private int id;
	private String consigneeName;// 收货人
	private String consigneeMobile;// 收货人手机号
	private String consigneeAddressProvince;// 省
	private String consigneeAddressCity;// 市
	private String consigneeAddressCounty;// 区县
	private String consigneeAddressDetail;// 详细地址
	private String consigneePost;// 邮编
	private String remarks;// 备注
	/**
	 * Only the exact string "Y" marks the default address; any other value, including null, means
	 * not default.
	 */
	private String status;// Y为默认地址

	public int getId() {
		return id;
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public String getConsigneeMobile() {
		return consigneeMobile;
	}

	public String getConsigneeAddressProvince() {
		return consigneeAddressProvince;
	}

	public String getConsigneeAddressCity() {
		return consigneeAddressCity;
	}

	public String getConsigneeAddressCounty() {
		return consigneeAddressCounty;
	}

	public String getConsigneeAddressDetail() {
		return consigneeAddressDetail;
	}

	public String getConsigneePost() {
		return consigneePost;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The only mutator, used to switch the default flag on an address already loaded.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
