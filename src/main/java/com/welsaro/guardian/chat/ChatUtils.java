/*
 * Keeps one shared chat connection to a TCP server, built with Netty, which splits incoming bytes
 * into newline-ended UTF-8 strings and passes each one to PlatformChartHandler together with the
 * listener. Callers set the user identity with init and the listener with setChatListener before
 * connect, because the pipeline reads the listener when the channel is built. connect runs
 * connectServer on a new thread, which blocks that thread for as long as the socket stays open.
 * The outgoing channel comes in through setChannel. login and sendHeartbeat build a PushMessage
 * and pass it to sendMsg, which turns it into JSON and writes it, or starts a reconnect when there
 * is no channel. The public static flags and heartTime hold the connection state.
 */
package com.welsaro.guardian.chat;

import com.google.gson.Gson;
import com.welsaro.chatlib.AbstractBaseMessage;
import com.welsaro.chatlib.ChatListener;
import com.welsaro.chatlib.ChatOperationType;
import com.welsaro.chatlib.ChatPushType;
import com.welsaro.chatlib.ChatUserType;
import com.welsaro.chatlib.PlatformChartHandler;
import com.welsaro.chatlib.PushMessage;
import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.service.ChatService;
import com.welsaro.guardian.util.Logger;
import com.welsaro.guardian.util.Utils;
import com.evnolor.JacenUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.nio.charset.Charset;
import java.util.UUID;

public class ChatUtils {
	private ChatListener listener;
	private Channel mChannel;
	private String resource = "ANDROID";// 资源标识
	private int sendId;
	private int userType;
	private String sendName, sendAvatar;
	/**
	 * Set true only when login's write is handed to the channel; cleared when a connect thread
	 * starts, when it fails, and in distory.
	 */
	public static boolean isConnect = false;
	/**
	 * Guards connectServer so that only one connection attempt runs at a time; it is reset when
	 * the attempt ends, whether it succeeded or failed.
	 */
	public static boolean isConnecting = false;
	private static ChatUtils instance;
	public static final int USERTYPE_USER = 1;
	public static final int USERTYPE_DOC = 2;
	public static final int USERTYPE_GUARDIAN = 7;
	/**
	 * Time in milliseconds of the last write that sendMsg accepted, whatever kind of message it
	 * was, not only heartbeats.
	 */
	public static long heartTime = 0;
	public static final String ACTION_CHAT_LOGIN = "com.welsaro.guadian.chat.action_chat_login",
			ACTION_CHAT_RECEIVER_MSG_NORMAL = "com.welsaro.guadian.chat.action_chat_receiver_msg_normal",
			ACTION_CHAT_SEND_MSG_NORMAL = "com.welsaro.guadian.chat.action_chat_send_msg_normal",
			ACTION_CHAT_RECEIVER_MSG_ADMIN = "com.welsaro.guadian.chat.action_chat_receiver_msg_admin",
			ACTION_CHAT_SEND_MSG_ADMIN = "com.welsaro.guadian.chat.action_chat_send_msg_admin",
			ACTION_CHAT_RECEIVER_MSG_SYSTEM = "com.welsaro.guadian.chat.action_chat_receiver_msg_system",
			ACTION_CHAT_SEND_MSG_SYSTEM = "com.welsaro.guadian.chat.action_chat_send_msg_system",
			ACTION_CHAT_REFREUSH_PERCENT = "com.welsaro.guadian.chat.action_chat_refreush_percent",
			ACTION_CHAT_LOGIN_SUCCESS = "com.welsaro.guadian.chat.action_chat_login_success",
			ACTION_CHAT_LOGIN_ERROR = "com.welsaro.guadian.chat.action_chat_login_error",
			ACTION_IMAGE_PATH = "com.welsaro.guadian.chat.action_image_path";

	public static enum ChatType {
		heartbeat, normal, system, admin, file
	}

	private ChatUtils() {
	}

	/**
	 * Creates the object lazily; after distory clears it, the next call returns a new object with
	 * no user data or listener, so init and setChatListener must be called again.
	 */
	public static ChatUtils getInstance() {
		if (instance == null) {
			instance = new ChatUtils();
		}
		return instance;
	}

	/**
	 * 
	 * @方法描述 关闭socket
	 * @param
	 * @返回值 void
	 */
	public void close() {
		// Drops the channel but leaves the flags and the singleton as they are, so a later sendMsg
		// finds no channel and reconnects.
		if (mChannel != null) {
			mChannel.close();
			mChannel = null;
		}
	}

	/**
	 * 
	 * @方法描述 完全关闭聊天服务
	 * @param
	 * @返回值 void
	 */
	public void distory() {
		isConnect = false;
		isConnecting = false;
		instance = null;
		if (mChannel != null) {
			mChannel.close();
			mChannel = null;
		}
		Logger.e("netty", "chat server is distory");
	}

	/**
	 * 
	 * @方法描述 初始化获取用户信息
	 * @param
	 * @返回值 void
	 */
	public void init(int sendId, String sendName, String sendAvatar, int userType) {
		this.sendId = sendId;
		this.sendName = sendName;
		this.sendAvatar = sendAvatar;
		this.userType = userType;
	}

	/**
	 * 
	 * @param listener
	 * @方法描述 设置消息监听
	 * @返回值 void
	 */
	public void setChatListener(ChatListener listener) {
		this.listener = listener;
	}

	/**
	 * 
	 * @方法描述 设置聊天管道
	 * @param
	 * @返回值 void
	 */
	public void setChannel(Channel channel) {
		mChannel = channel;
	}

	/**
	 * 
	 * @方法描述 在子线程中长连接连接服务器
	 * @param
	 * @返回值 void
	 */
	public void connect() {
		new ConnectThread().start();
	}

	private void connectServer(String host, int port) throws Exception {
		// The check and the set happen under the class lock, so when two threads race here only
		// one connects; the other returns at once, with no exception and no error broadcast.
		synchronized (ChatUtils.class) {
			if (!isConnecting) {
				isConnecting = true;
			} else {
				return;
			}
		}
		// A new event loop group is made for each attempt and shut down in finally, so its threads
		// do not outlive the connection.
		EventLoopGroup group = new NioEventLoopGroup();
		try {
			Bootstrap b = new Bootstrap();
			b.group(group).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true).handler(new ChannelInitializer<SocketChannel>() {
				@Override
				protected void initChannel(SocketChannel ch) throws Exception {
					// Each incoming message must end in a newline and may be at most 4096 bytes
					// long; after that the string decoder turns each frame into a String for the
					// handler.
					ch.pipeline().addLast(new LineBasedFrameDecoder(4096));
					ch.pipeline().addLast(new StringDecoder(Charset.forName("utf-8")));
					ch.pipeline().addLast(new StringEncoder(Charset.forName("utf-8")));
					ch.pipeline().addLast(new PlatformChartHandler(listener));
				}
			});

			// Start the client.
			ChannelFuture f = b.connect(host, port).sync();
			// The link is up; channelActive sends the login on it.
			Utils.intentAction(MyApp.mContext, ACTION_CHAT_LOGIN_SUCCESS);

			// Wait until the connection is closed.
			f.channel().closeFuture().sync();
		} finally {
			// Cleared only after the socket has closed, so a new connect can start from then on.
			isConnecting = false;
			group.shutdownGracefully();
		}
	}

	class ConnectThread extends Thread {
		@Override
		public void run() {
			try {
				isConnect = false;
				// Returns when the connection has closed, or at once when another connect was
				// already in progress. The success broadcast is sent by connectServer once connected.
				connectServer(System.getProperty("guardian.chat.host", "chat-server.example"), ServerRequest.PORT_CHAT);
			} catch (Exception e) {
				Logger.e("netty", "connect server error");
				isConnect = false;
				Utils.intentAction(MyApp.mContext, ACTION_CHAT_LOGIN_ERROR);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @方法描述 登录
	 * @param
	 * @返回值 boolean
	 */
	public boolean login() {
		PushMessage info = new PushMessage();
		info.setMacAddress(JacenUtils.getMacAddress(MyApp.mContext));
		info.setFromUserId(sendId);
		info.setFromUserName(sendName);
		info.setPushType(ChatPushType.CLIENT_PUSH.getId());
		info.setSendTime(System.currentTimeMillis());
		info.setFromUserType(ChatUserType.GUARDIAN.getId());
		// A random UUID with its dashes removed, giving a 32-character hex message id.
		info.setMsgId(UUID.randomUUID().toString().replaceAll("-", ""));
		info.setUserSource(1);
		info.setOperationType(ChatOperationType.LOGIN.getId());
		boolean result = sendMsg(info);
		// The flag reports only that the write was handed to Netty, not that the server accepted
		// the login.
		isConnect = result;
		return result;
	}

	/**
	 * 
	 * @方法描述 发送消息
	 * @param
	 * @返回值 boolean
	 */
	public boolean sendMsg(AbstractBaseMessage msg) {
		boolean result = false;
		// With no channel, the method starts a reconnect and returns false; the message is
		// dropped, not queued for later.
		if (mChannel != null) {
			try {
				Gson gson = new Gson();
				String message = gson.toJson(msg);
				Logger.d("netty", "send = " + message);
				// writeAndFlush is asynchronous, so true means the message was queued on the
				// channel, not that it was delivered.
				mChannel.writeAndFlush(message);
				heartTime = System.currentTimeMillis();
				result = true;
			} catch (Exception e) {
				// Any exception while serializing or writing also starts a reconnect, and the
				// method still returns false.
				try {
					connect();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} else {
			try {
				connect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Builds the same fields as login except the operation type, and ignores the result, so a
	 * missing channel only triggers a reconnect.
	 */
	public void sendHeartbeat() {
		PushMessage info = new PushMessage();
		info.setMacAddress(JacenUtils.getMacAddress(MyApp.mContext));
		info.setFromUserId(sendId);
		info.setFromUserName(sendName);
		info.setPushType(ChatPushType.CLIENT_PUSH.getId());
		info.setSendTime(System.currentTimeMillis());
		info.setFromUserType(ChatUserType.GUARDIAN.getId());
		info.setMsgId(UUID.randomUUID().toString().replaceAll("-", ""));
		info.setUserSource(1);
		info.setOperationType(ChatOperationType.HEARTBATE.getId());
		sendMsg(info);
	}

	public static String parseObjectToJsonString(Object info) {
		Gson gson = new Gson();
		return gson.toJson(info);
	}

	/**
	 * 
	 * @方法描述 登录长连接服务
	 * @param
	 * @返回值 void
	 */
	public static void loginChat() {
		// Asks ChatService to log in only while isConnect is false, so repeated calls after a
		// login do nothing.
		if (!isConnect)
			Utils.intentService(MyApp.mContext, ChatService.class, ACTION_CHAT_LOGIN, null, null);
	}
}
