/*
 * Read-only product name and usage count of one item in an order; Serializable for standard Java
 * streams.
 */
package com.welsaro.guardian.vo;

import java.io.Serializable;

public class ProductRecordVo implements Serializable {

	/**
	 * 订单中的一项商品
	 */
	private static final long serialVersionUID = 1L;

	private String productName;// 商品名称
	private int totalNumber;// 次数

	public String getProductName() {
		return productName;
	}

	public int getTotalNumber() {
		return totalNumber;
	}
}
