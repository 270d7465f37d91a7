/*
 * One item of a product package, filled from JSON by parse, plus a buy flag that marks the row
 * holding the purchase button.
 */
package com.welsaro.guardian.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class ProductComboVo implements Serializable {

	/**
	 * 套餐中的一项商品
	 */
	private static final long serialVersionUID = 1L;

	private String productName;// 商品名称
	private int totalNumber;// 次数
	/**
	 * buy is never read from JSON; only setBuy changes it, so parse leaves it untouched.
	 */
	private boolean buy;// 是否为购买按钮行

	public ProductComboVo() {

	}

	public String getProductName() {
		return productName;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public boolean isBuy() {
		return buy;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	/**
	 * A null obj leaves every field as it was; a missing key gives productName "" and totalNumber
	 * 0 through optString and optInt.
	 */
	public void parse(JSONObject obj) {
		if (obj != null) {
			productName = obj.optString("productName");
			totalNumber = obj.optInt("totalNumber");
		}
	}
}
