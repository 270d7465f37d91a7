package com.welsaro.chatlib;

import io.netty.channel.Channel;

/**
 * Each *Listener method receives the whole envelope, not a decoded payload. The receiver picks the
 * matching AbstractBaseVO getter, such as getChatMessage or getECGMessageVO, to read detail.
 * Method names such as toHeartBate are part of the contract, and renaming one breaks every
 * implementation.
 */
public interface ChatListener {

	/**
	 * 异地登录
	 */
	void distanceLogin();

	/**
	 * 返回channel
	 * 
	 * @param channel
	 */
	void channel(Channel channel);

	/**
	 * 登录成功之后发送心跳
	 */
	public void loginSuccess2SendHeartbeat();

	/**
	 * 发送登录
	 * 
	 * @param channel
	 */

	public void toLogin(Channel channel);

	/**
	 * 发送心跳包
	 * 
	 * @param channel
	 */
	public void toHeartBate(Channel channel);

	/**
	 * 数据包里面的数据
	 * 
	 * @param data
	 */
	public void packet(String data);

	/**
	 * 发送消息
	 */
	public void sendMessage(Channel channel, Object object);

	/**
	 * 视频问诊结果回调
	 * 
	 * @param abv
	 */
	public void videoNotifListener(AbstractBaseVO abv);

	/**
	 * 文本问诊结果回调
	 * 
	 * @param abv
	 */
	public void textNotifListener(AbstractBaseVO abv);

	/**
	 * 文字门诊聊天消息回调
	 * 
	 * @param abv
	 */
	public void textChatListener(AbstractBaseVO abv);

	/**
	 * 视频门诊聊天消息回调
	 * 
	 * @param abv
	 */
	public void videoChatListener(AbstractBaseVO abv);

	/**
	 * 心电检测结果回调
	 * 
	 * @param abv
	 */
	public void ecgNotifListener(AbstractBaseVO abv);

	/**
	 * 心电报警消息
	 * 
	 * @param abv
	 */
	public void ecgAlarmListener(AbstractBaseVO abv);

	/**
	 * 客户端消息
	 * 
	 * @param abv
	 */
	public void clientListener(AbstractBaseVO abv);

	/**
	 * 多参数消息
	 * 
	 * @param abv
	 */
	public void multNotifListener(AbstractBaseVO abv);

	/**
	 * 血压消息
	 * 
	 * @param abv
	 */
	public void bloodListener(AbstractBaseVO abv);

	/**
	 * 客户服务消息
	 * 
	 * @param abv
	 */
	public void customerNotifListener(AbstractBaseVO abv);

	/**
	 * 系统推送
	 * 
	 * @param abv
	 */
	public void systemListener(AbstractBaseVO abv);

	/**
	 * 月度心电消息
	 * 
	 * @param abv
	 */
	public void monthECGChatListener(AbstractBaseVO abv);

	/**
	 * 健康管理聊天消息
	 * 
	 * @param abv
	 */
	public void healthManagerChatListener(AbstractBaseVO abv);
	
	/**
	 * 健康管理消息
	 * 
	 * @param abv
	 */
	public void healthManagerListener(AbstractBaseVO abv);
}
