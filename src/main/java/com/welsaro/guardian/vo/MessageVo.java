/*
 * Stores one push message kept on the device: who it belongs to and who sent it, its id, type,
 * title, send time, operation type, an optional business id, heart rate and a state. Each field
 * has a getter and a setter that store and return values unchanged, with no validation.
 */
package com.welsaro.guardian.vo;

/**
 * 本地保存的推送消息
 */
public class MessageVo {

	private int userId;
	private String msgId;
	private int pushType;
	private String pushTitle;
	/**
	 * sendTime is a long rather than a formatted string, unlike the time fields of the other
	 * records in this package.
	 */
	private long sendTime;
	private int fromUserId;
	private String fromUserName;
	private int operationType;
	/**
	 * businessId stays null until setBusinessId is called, so getBusinessId can return null and
	 * callers must check before unboxing.
	 */
	private Integer businessId;
	private int heartRate;
	/**
	 * The values of state and operationType are not defined in this class; it only stores them.
	 */
	private int state;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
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

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public Integer getBusinessId() {
		return businessId;
	}

	/**
	 * This setter takes an int, so once it has been called businessId is boxed and is never null
	 * again through this method.
	 */
	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
