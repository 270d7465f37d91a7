/*
 * Netty inbound handler for the chat connection. When the connection opens, it asks the
 * ChatListener to log in. Each inbound message is DES-decrypted, parsed from JSON into an
 * AbstractBaseVO and passed to one listener callback chosen by its push type. System pushes are
 * also parsed as LoginVO so the handler can react to login success, login elsewhere or a heartbeat
 * before the generic system callback runs. sendMessage is the outbound path: it serialises to
 * JSON, then encrypts, then writes.
 */
package com.welsaro.chatlib;

import com.evnolor.util.Logs;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class PlatformChartHandler extends SimpleChannelInboundHandler<String> {
	
	/**
	 * Receives every connection event and decoded packet. It is supplied once at construction and
	 * used on every read.
	 */
	private ChatListener listener;
	
	public PlatformChartHandler(ChatListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		Logs.d("netty", "链接成功，开始登陆。。。。。");
		// Login is handed to the listener as soon as the channel becomes active, so it runs once
		// per connection.
		listener.toLogin(ctx.channel());
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

		if (null != msg) {
			String packet = DESUtil.decrypt((String) msg);
			// The listener gets the channel and the raw decrypted text before any parsing. It
			// therefore still sees a packet even if parsing or dispatch fails afterwards.
			listener.channel(ctx.channel());
			listener.packet(packet);
			Logs.d("netty", "RCV : " + packet);
			AbstractBaseVO abstractBaseVO = ChatMessageSerialiseUtils.fromJsonToAbstractBaseVO(packet);
			if (abstractBaseVO.getPushType() == ChatPushType.SYSTEM_PUSH.getId()) {// 系统推送消息
				// The detail object is turned back into text with toString and parsed again as
				// LoginVO.
				LoginVO loginVO = ChatMessageSerialiseUtils.fromJsonToLoginVO(abstractBaseVO.getDetail().toString());
				
				if (loginVO.getOperationType() == ChatOperationType.LOGIN_SUCCESS.getId()) {// 登录成功
					
					listener.loginSuccess2SendHeartbeat();
					
				} else if (loginVO.getOperationType() == ChatOperationType.DISTANCE_LOGIN.getId()) {// 在其他地方登陆
					
					// The close is requested before the listener is told about the login
					// elsewhere.
					ctx.channel().close();
					listener.distanceLogin();
					
				} else if (loginVO.getOperationType() == ChatOperationType.HEARTBATE.getId()) {// 心跳包
					listener.toHeartBate(ctx.channel());
				}
				
				// Every system push reaches systemListener after the login branch, including
				// pushes whose operation id matches none of the three cases.
				listener.systemListener(abstractBaseVO);
			} else if (abstractBaseVO.getPushType() == ChatPushType.CLIENT_PUSH.getId()) {
				listener.clientListener(abstractBaseVO);
			} else if(abstractBaseVO.getPushType() == ChatPushType.BLOOD_PUSH.getId()){//血压消息推送
				listener.ecgNotifListener(abstractBaseVO);
			} else if(abstractBaseVO.getPushType() == ChatPushType.ECG_PUSH.getId()) {//心电图消息推送
				listener.ecgNotifListener(abstractBaseVO);
			} else if(abstractBaseVO.getPushType() == ChatPushType.ECGALARM_PUSH.getId()) {//报警信息推送
				listener.ecgAlarmListener(abstractBaseVO);
			}  else if (abstractBaseVO.getPushType() == ChatPushType.TEXT_PUSH.getId()) {
				listener.textNotifListener(abstractBaseVO);
			} else if (abstractBaseVO.getPushType() == ChatPushType.VIDEO_PUSH.getId()) {
				listener.videoNotifListener(abstractBaseVO);
			} else if(abstractBaseVO.getPushType() == ChatPushType.MULT_PARAMERS_PUSH.getId()){//多参数心电图消息推送
				listener.multNotifListener(abstractBaseVO);
			} else if(abstractBaseVO.getPushType() == ChatPushType.CUSTOMERSERVICES_PUSH.getId()){//客服
				listener.customerNotifListener(abstractBaseVO);
			} else if(abstractBaseVO.getPushType() == ChatPushType.TEXT_OUTPATIENT_CHAT_PUSH.getId()) {//文字门诊
				listener.textChatListener(abstractBaseVO);
			} else if(abstractBaseVO.getPushType() == ChatPushType.VIDEO_OUTPATIENT_CHCAT_PUSH.getId()) {//视频门诊
				listener.videoChatListener(abstractBaseVO);
			} else if(abstractBaseVO.getPushType() == ChatPushType.MONTHLY_ECG_PUSH.getId()) {//月度心电
				listener.monthECGChatListener(abstractBaseVO);
			} else if(abstractBaseVO.getPushType() == ChatPushType.HEALTH_MANAGEMENT_PUSH.getId()) {//健康管理单(购买)推送
				listener.healthManagerListener(abstractBaseVO);
			} else if(abstractBaseVO.getPushType() == ChatPushType.HEALTH_MANAGEMENT_CHAT_PUSH.getId()) { //健康管理单(聊天)推送
				listener.healthManagerChatListener(abstractBaseVO);
			}
		} else {
			Logs.d("netty", " channelRead is null ");
		}
	}
	
	@Override
	protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
		
		
		
	}

	// 发送消息
    public static void sendMessage(Channel channel, Object obj) throws Exception{
        // The order is serialise, then encrypt, then write, which mirrors the decrypt-then-parse
        // order of channelRead. The log records the plaintext JSON.
        String message = ChatMessageSerialiseUtils.toJson(obj);
        String runMsg = DESUtil.encrypt(message);
        channel.writeAndFlush(runMsg);
        Logs.d("netty", "SEND : " + message);
    }
}
