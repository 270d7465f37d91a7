package server;

import com.welsaro.chatlib.AbstractBaseVO;
import com.welsaro.chatlib.ChatMessageSerialiseUtils;
import com.welsaro.chatlib.ChatOperationType;
import com.welsaro.chatlib.ChatPushType;
import com.welsaro.chatlib.DESUtil;
import com.welsaro.chatlib.LoginVO;
import com.welsaro.chatlib.PushMessage;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.GlobalEventExecutor;
import io.netty.util.concurrent.ScheduledFuture;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the product's chat server (chat-server.example:18000), which can't be had here.
 * Listens on 127.0.0.1:18000. Downlink: one line per message, DESUtil.encrypt(JSON of an
 * AbstractBaseVO whose detail is JSON text). Uplink: DES lines (PlatformChartHandler.sendMessage)
 * or plain JSON objects without delimiters (ChatUtils.sendMsg). LOGIN (op -1) gets a SYSTEM_PUSH
 * LOGIN_SUCCESS (op -6); a newer login of the same guardian sends DISTANCE_LOGIN (op -4) to the
 * older link; heartbeats (SYSTEM_PUSH op -2) go out every guardian.chat.heartbeat ms (default
 * 30000) and the replies are recorded. push(...) is called by BackendServer.
 */
public class ChatServer {

	public static final int PORT = 18000;

	private static final Charset UTF8 = Charset.forName("utf-8");
	private static final AttributeKey<Integer> GUARDIAN = AttributeKey.valueOf("guardianUserId");

	private static boolean sStarted;
	private static ChannelGroup sAll;
	private static final Map<Integer, Channel> sLinks = new ConcurrentHashMap<Integer, Channel>();
	private static final Map<Integer, Long> sHeartReplies = new ConcurrentHashMap<Integer, Long>();

	public static synchronized void start() {
		if (sStarted) {
			return;
		}
		sAll = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
		EventLoopGroup boss = new NioEventLoopGroup(1, new DefaultThreadFactory("chat-server-boss", true));
		EventLoopGroup worker = new NioEventLoopGroup(2, new DefaultThreadFactory("chat-server-worker", true));
		ServerBootstrap b = new ServerBootstrap();
		b.group(boss, worker).channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel ch) throws Exception {
				sAll.add(ch);
				ch.pipeline().addLast(new FrameDecoder());
				ch.pipeline().addLast(new StringEncoder(UTF8));
				ch.pipeline().addLast(new Handler());
			}
		});
		try {
			b.bind("127.0.0.1", PORT).sync();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		sStarted = true;
	}

	/** Sends one push to the guardian's live link; nothing is sent when the guardian has none. */
	public static void push(int guardianUserId, int pushType, String pushTitle, String detailJson) {
		Channel ch = sLinks.get(guardianUserId);
		if (ch != null && ch.isActive()) {
			send(ch, pushType, pushTitle, detailJson);
		}
	}

	public static boolean isOnline(int guardianUserId) {
		Channel ch = sLinks.get(guardianUserId);
		return ch != null && ch.isActive();
	}

	/** Time (ms) of the last heartbeat reply from this guardian, 0 if none. */
	public static long lastHeartbeatReply(int guardianUserId) {
		Long t = sHeartReplies.get(guardianUserId);
		return t == null ? 0 : t;
	}

	/** Closes every client link, so the clients have to reconnect. */
	public static void dropLinks() {
		sLinks.clear();
		if (sAll != null) {
			sAll.close().awaitUninterruptibly();
		}
	}

	private static ChannelFuture send(Channel ch, int pushType, String pushTitle, String detailJson) {
		AbstractBaseVO vo = new AbstractBaseVO();
		vo.setMsgId(UUID.randomUUID().toString().replaceAll("-", ""));
		vo.setPushType(pushType);
		vo.setSendTime(System.currentTimeMillis());
		vo.setPushTitle(pushTitle);
		vo.setDetail(detailJson);
		try {
			return ch.writeAndFlush(DESUtil.encrypt(ChatMessageSerialiseUtils.toJson(vo)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static ChannelFuture sendSystem(Channel ch, int guardianUserId, String macAddress, ChatOperationType op) {
		LoginVO login = new LoginVO();
		login.setFromUserId(guardianUserId);
		login.setMacAddress(macAddress);
		login.setOperationType(op.getId());
		return send(ch, ChatPushType.SYSTEM_PUSH.getId(), op.getDescription(), ChatMessageSerialiseUtils.toJson(login));
	}

	private static void login(final Channel ch, final int guardianUserId, String macAddress) {
		ch.attr(GUARDIAN).set(guardianUserId);
		Channel old = sLinks.put(guardianUserId, ch);
		if (old != null && old != ch && old.isActive()) {
			sendSystem(old, guardianUserId, null, ChatOperationType.DISTANCE_LOGIN);
		}
		sendSystem(ch, guardianUserId, macAddress, ChatOperationType.LOGIN_SUCCESS);
		long every = Long.getLong("guardian.chat.heartbeat", 30000L);
		final ScheduledFuture<?> beat = ch.eventLoop().scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (ch.isActive() && sLinks.get(guardianUserId) == ch) {
					sendSystem(ch, guardianUserId, null, ChatOperationType.HEARTBATE);
				}
			}
		}, every, every, TimeUnit.MILLISECONDS);
		ch.closeFuture().addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) {
				beat.cancel(false);
			}
		});
	}

	private static class Handler extends SimpleChannelInboundHandler<String> {

		@Override
		protected void channelRead0(ChannelHandlerContext ctx, String frame) throws Exception {
			String json = frame.startsWith("{") ? frame : DESUtil.decrypt(frame);
			PushMessage msg = ChatMessageSerialiseUtils.fromJsonToPushMessage(json);
			if (msg == null) {
				return;
			}
			if (msg.getOperationType() == ChatOperationType.LOGIN.getId()) {
				login(ctx.channel(), msg.getFromUserId(), macAddress(json));
			} else if (msg.getOperationType() == ChatOperationType.HEARTBATE.getId()) {
				Integer id = ctx.channel().attr(GUARDIAN).get();
				sHeartReplies.put(id != null ? id : msg.getFromUserId(), System.currentTimeMillis());
			}
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception {
			Integer id = ctx.channel().attr(GUARDIAN).get();
			if (id != null) {
				sLinks.remove(id, ctx.channel());
			}
			super.channelInactive(ctx);
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
			// A frame that is neither DES text nor JSON is dropped; the link stays open.
		}

		private static String macAddress(String json) {
			LoginVO vo = ChatMessageSerialiseUtils.fromJsonToLoginVO(json);
			return vo == null ? null : vo.getMacAddress();
		}
	}

	/**
	 * Splits the uplink into frames: a balanced {...} object (plain JSON, may come without any
	 * delimiter) or a line ended by '\n' (DES text). Scans bytes: the markers are ASCII, which
	 * never occurs inside a UTF-8 multi-byte sequence.
	 */
	private static class FrameDecoder extends ByteToMessageDecoder {

		@Override
		protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
			while (true) {
				while (in.isReadable() && Character.isWhitespace(in.getByte(in.readerIndex()))) {
					in.skipBytes(1);
				}
				if (!in.isReadable()) {
					return;
				}
				int end = in.getByte(in.readerIndex()) == '{' ? objectEnd(in) : in.indexOf(in.readerIndex(), in.writerIndex(), (byte) '\n');
				if (end < 0) {
					return;
				}
				int len = end - in.readerIndex() + 1;
				out.add(in.toString(in.readerIndex(), len, UTF8).trim());
				in.skipBytes(len);
			}
		}

		private static int objectEnd(ByteBuf in) {
			int depth = 0;
			boolean inString = false;
			for (int i = in.readerIndex(); i < in.writerIndex(); i++) {
				byte c = in.getByte(i);
				if (inString) {
					if (c == '\\') {
						i++;
					} else if (c == '"') {
						inString = false;
					}
				} else if (c == '"') {
					inString = true;
				} else if (c == '{') {
					depth++;
				} else if (c == '}' && --depth == 0) {
					return i;
				}
			}
			return -1;
		}
	}
}
