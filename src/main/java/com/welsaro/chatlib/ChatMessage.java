/*
 * Serializable chat message that adds a title, sender and receiver ids, names and types, operation
 * and business ids, user source, text and duration to the inherited id, push type and send time.
 * Only pushTitle has a setter. The other fields can be filled only by something that writes fields
 * directly, such as Java deserialization; otherwise they keep their defaults.
 */
package com.welsaro.chatlib;

/**
 * 聊天消息
 */
public class ChatMessage extends AbstractBaseMessage {

	private static final long serialVersionUID = 1L;

	private String pushTitle;

	private int fromUserId;

	private String fromUserName;

	private int fromUserType;

	private int toUserId;

	private String toUserName;

	private int toUserType;

	private int operationType;

	private int businessId;

	private int userSource;

	private String textContent;

	private int duration;

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public int getFromUserType() {
		return fromUserType;
	}

	public int getToUserId() {
		return toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public int getToUserType() {
		return toUserType;
	}

	public int getOperationType() {
		return operationType;
	}

	public int getBusinessId() {
		return businessId;
	}

	public int getUserSource() {
		return userSource;
	}

	public String getTextContent() {
		return textContent;
	}

	public int getDuration() {
		return duration;
	}
}
