/*
 * Chat message payload holding sender, receiver, operation and content fields. Its static toVO
 * turns a ChatMessage into an AbstractBaseVO envelope whose detail is a ChatVO copy of that
 * message. The envelope takes msgId, push type, send time and title from the message, and replaces
 * the title for plain text, image and voice messages.
 */
package com.welsaro.chatlib;

import java.io.Serializable;

/**
 * 用户聊天VO
 */
public class ChatVO extends AbstractBaseVO implements Serializable{

	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 3270271101667614412L;
	
	private int fromUserId;
	
	private String fromUserName;
	
	private int fromUserType;
	
	private int toUserId;
	
	private String toUserName;
	
	private int toUserType;
	
	/**
	 * Holds a ChatOperationType id; toVO reads it from the message to choose the push title.
	 */
	private int operationType;
	
	private int businessId;
	
	private int userSource;
	
	/**
	 * Hides the inherited sendTime; the overridden accessors below read and write this field, so
	 * they leave AbstractBaseVO's own field untouched.
	 */
	private long sendTime;
	
	private String textContent;

	private int duration;
	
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

	public int getFromUserType() {
		return fromUserType;
	}

	public void setFromUserType(int fromUserType) {
		this.fromUserType = fromUserType;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public int getToUserType() {
		return toUserType;
	}

	public void setToUserType(int toUserType) {
		this.toUserType = toUserType;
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

	public int getUserSource() {
		return userSource;
	}

	public void setUserSource(int userSource) {
		this.userSource = userSource;
	}

	@Override
	public long getSendTime() {
		return sendTime;
	}

	@Override
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 将ChatMessage转换为推送用的AbstractBaseVO，详情为ChatVO
	 */
	public static AbstractBaseVO toVO(ChatMessage chatMessage) {
		// Throws NullPointerException when chatMessage is null. An id with no constant gives null,
		// which matches none of the branches below, so the message's own title is kept.
		ChatOperationType chatOperationType = ChatOperationType.fromId(chatMessage.getOperationType());

		AbstractBaseVO vo = new AbstractBaseVO();

		vo.setMsgId(chatMessage.getMsgId());
		vo.setPushType(chatMessage.getPushType());
		vo.setSendTime(chatMessage.getSendTime());
		vo.setPushTitle(chatMessage.getPushTitle());

		// For example, operationType 2 maps to AUDIO_MSG and sets the fixed voice-message title,
		// while ids such as 3 or 10 keep the title copied above.
		if (chatOperationType == ChatOperationType.TEXT_MSG) {
			vo.setPushTitle("您有一条文字消息");
		} else if (chatOperationType == ChatOperationType.AUDIO_MSG) {
			vo.setPushTitle("您有一条语音消息");
		} else if (chatOperationType == ChatOperationType.IMG_MSG) {
			vo.setPushTitle("您有一条图片消息");
		}

		// The ChatVO copy sets msgId but leaves its own push type and title at their defaults;
		// those live on the outer envelope.
		ChatVO chatVO = new ChatVO();
		chatVO.setBusinessId(chatMessage.getBusinessId());
		chatVO.setDuration(chatMessage.getDuration());
		chatVO.setFromUserId(chatMessage.getFromUserId());
		chatVO.setFromUserName(chatMessage.getFromUserName());
		chatVO.setFromUserType(chatMessage.getFromUserType());
		chatVO.setMsgId(chatMessage.getMsgId());
		chatVO.setOperationType(chatMessage.getOperationType());
		chatVO.setTextContent(chatMessage.getTextContent());
		chatVO.setToUserId(chatMessage.getToUserId());
		chatVO.setToUserName(chatMessage.getToUserName());
		chatVO.setToUserType(chatMessage.getToUserType());
		// Goes to ChatVO's own sendTime field through the override.
		chatVO.setSendTime(chatMessage.getSendTime());
		chatVO.setUserSource(chatMessage.getUserSource());
		vo.setDetail(chatVO);
		return vo;
	}
}
