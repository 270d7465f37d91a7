/*
 * Envelope for a pushed message: id, push type, send time and title travel with a detail payload
 * held as a plain Object. The typed getters turn detail's toString into a specific message class
 * through ChatMessageSerialiseUtils. For that to work, detail must be set, and its string form
 * must be JSON of the wanted type, before any getter is called.
 */
package com.welsaro.chatlib;

import java.io.Serializable;

/**
 * 抽象消息结构类型公共参数类
 */
public class AbstractBaseVO implements Serializable
{
	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 6642678086415407398L;

	/**
	 * 消息具体内容
	 */
	private Object detail;
	
	/**
	 * 消息唯一标识
	 */
	private String msgId;
	
	/**
	 * 推送消息类型 
	 */
	private int pushType;
	
	/**
	 * 发送时间
	 */
	private long sendTime;
	
	/**
	 * 推送标题
	 */
	private String pushTitle;
	
	public Object getDetail()
	{
		return detail;
	}
	public void setDetail(Object detail)
	{
		this.detail = detail;
	}
	public String getMsgId()
	{
		return msgId;
	}
	public void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}
	public int getPushType()
	{
		return pushType;
	}
	public void setPushType(int pushType)
	{
		this.pushType = pushType;
	}
	public long getSendTime()
	{
		return sendTime;
	}
	public void setSendTime(long sendTime)
	{
		this.sendTime = sendTime;
	}
	public String getPushTitle()
	{
		return pushTitle;
	}
	public void setPushTitle(String pushTitle)
	{
		this.pushTitle = pushTitle;
	}
	
	public LoginVO getLoginVO()
	{
		
		// Throws NullPointerException when detail is null, as do the other typed getters.
		return ChatMessageSerialiseUtils.fromJsonToLoginVO(getDetail().toString());
		
	}
	
	public ChatMessage getChatMessage()
	{
		ChatMessage msg = ChatMessageSerialiseUtils.fromJsonToChatMessage(getDetail().toString());
		
		// The parser can return null, so the envelope's send time and title are copied only onto a
		// parsed message, replacing whatever the JSON gave it.
		if (msg != null)
		{
			msg.setSendTime(sendTime);
			msg.setPushTitle(pushTitle);
		}
		
		
		return msg;
		
	}
	
	public EcgMessageVO getECGMessageVO()
	{
		
		return ChatMessageSerialiseUtils.fromJsonToEcgMessageVO(getDetail().toString());
		
	}
	
	public BaseBusinessMessageVO getBaseBusinessMessageVO()
	{
		
		return ChatMessageSerialiseUtils.fromJsonToBaseBusinessMessageVO(getDetail().toString());
		
	}
	
	
	
	
}
