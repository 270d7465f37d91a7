/*
 * Serializable holder for a sender id and name, an operation type and a business id. It does not
 * extend AbstractBaseMessage, so it has no message id, push type or send time. All four fields
 * have plain getters and setters.
 */
package com.welsaro.chatlib;

import java.io.Serializable;

/**
 * 业务推送消息内容的公共参数
 */
public class BaseBusinessMessageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int fromUserId;

	private String fromUserName;

	private int operationType;

	private int businessId;

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public int getBusinessId() {
		return businessId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}
}
