/*
 * Serializable message that adds a device address, sender id, name and type, user source,
 * operation type, business id and heart rate to the inherited id, push type and send time.
 * macAddress, fromUserType and userSource have setters only. businessId and heartRate have getters
 * only, so they keep their defaults unless written directly, for example by Java deserialization.
 */
package com.welsaro.chatlib;

/**
 * 推送消息（登录、心跳及业务推送）
 */
public class PushMessage extends AbstractBaseMessage {

	private static final long serialVersionUID = 1L;

	private String macAddress;

	private int fromUserId;

	private String fromUserName;

	private int fromUserType;

	private int userSource;

	private int operationType;

	private int businessId;

	private int heartRate;

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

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

	public void setFromUserType(int fromUserType) {
		this.fromUserType = fromUserType;
	}

	public void setUserSource(int userSource) {
		this.userSource = userSource;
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

	public int getHeartRate() {
		return heartRate;
	}
}
