/*
 * Holds one purchase order line: ids, product and buyer names, order number, payment and status
 * names, count, unit and total price, and creation time. Every field is a plain value set one by
 * one through setters. The class does no checks and no calculations.
 */
package com.welsaro.guardian.vo;

public class HotboomVo {

	/**
	 * 购买订单
	 */
	private int userId;
	private int hotboomId;
	private String productName;
	private String userTrueName;
	private String orderNumber;// 订单号
	private String payTypeName;// 支付方式
	private String orderStatusName;// 订单状态
	private int totalCount;// 数量
	/**
	 * price and totalPrice are strings, so this class never derives totalPrice from price times
	 * totalCount; each value is stored exactly as given.
	 */
	private String price;// 单价
	private String totalPrice;// 总价
	private String createTime;

	/**
	 * userId, userTrueName and payTypeName have setters but no getters, so through this class they
	 * can be written and never read back.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getHotboomId() {
		return hotboomId;
	}

	public void setHotboomId(int hotboomId) {
		this.hotboomId = hotboomId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setUserTrueName(String userTrueName) {
		this.userTrueName = userTrueName;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * createTime is a string like the other times here, so any date parsing or formatting is left
	 * to the caller.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
