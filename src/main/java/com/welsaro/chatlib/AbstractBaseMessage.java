/*
 * Serializable base holding a message id, a push type code and a send time for every subclass
 * message. Callers fill the values through setters, and this class does not check them.
 */
package com.welsaro.chatlib;

import java.io.Serializable;

/**
 * 客户端上行消息的公共参数
 */
public abstract class AbstractBaseMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msgId;

	private int pushType;

	private long sendTime;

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

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
}
