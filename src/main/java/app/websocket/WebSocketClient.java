/*
 * Opens a Netty WebSocket connection to a "/ws/ps" endpoint and keeps the resulting channel, which
 * WebSocketMessageSender writes on. connect builds a pipeline of optional TLS, an HTTP codec, an
 * aggregator and a WebSocketClientHandler, connects to the resolved IP, then blocks until that
 * handler's handshake future completes. When the handshake succeeds on a first connection (not a
 * reconnect), the auth message is sent, and WebController starts its tick timer. Failures are
 * routed to onConnectFailed, which reports an error event only while WebController is not
 * connected. The autoReconnect flag is reset to true by connect and cleared by stop, and the
 * handler reads it when the channel goes inactive.
 */
package app.websocket;

import app.channel.WebController;
import app.host.HostResolver;
import app.util.LogUtils;
import app.webshare.event.WebScanQRCodeEvent;
import webshare.session.WebShareStateNotifier;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import java.net.URI;

import de.greenrobot.event.EventBus;

/**
 * Description: websocket client
 */

public class WebSocketClient {
    /**
     * Channel of the current connection. It is null before connect succeeds and after close or
     * stop; isConnected and the message sender read it.
     */
    private Channel channel;

    /**
     * 是否需要自动重连
     **/
    private boolean autoReconnect = true;
    /**
     * Bound to this client and reads getChannel at send time, so the same sender keeps working
     * across reconnects.
     */
    private WebSocketMessageSender messageSender;

    public WebSocketClient() {
        messageSender = new WebSocketMessageSender(this);
    }

    /**
     * Leaves autoReconnect as it is, so the handler's channelInactive still treats this closure as
     * a socket error when the flag is true.
     */
    public void close() {
        if (channel != null) {
            channel.close();
            channel = null;
        }
    }

    /**
     * Unlike close, clears autoReconnect before closing, so channelInactive in the handler skips
     * its error and timer handling. With no channel the call does nothing and the flag stays
     * unchanged.
     */
    public void stop() {
        if (channel != null) {
            autoReconnect = false;
            channel.close();
            channel = null;
        }
    }

    /**
     * When WebController reports it is not connected, both timers are stopped and an error event
     * carrying msg is posted. When it is already connected, the call only logs.
     */
    public void onConnectFailed(String msg) {
        LogUtils.logDebugWithTag("WebSocketClient", "current isconnect:" + WebController.getInstance().isConnected());
        if (!WebController.getInstance().isConnected()) { //非已连接状态
            WebController.getInstance().stopConnectTimer();
            WebController.getInstance().stopTickTimer();
            EventBus.getDefault().post(new WebScanQRCodeEvent("OHTER_ERROR", "websocket 连接失败，" + msg));
        }
    }

    /**
     * reconnect true skips the auth message after the handshake, and ssl picks the wss scheme and
     * a TLS handler. host goes into the URI and is the TLS peer name, while the TCP connect
     * targets HostResolver's result for the URI host, on port. The caller is blocked through both
     * the connect and the handshake.
     */
    public void connect(String host, int port, boolean reconnect, boolean ssl) {
        LogUtils.logDebugWithTag("WebSocketClient", "connectPSWs, reconnect:" + reconnect);
        // Re-arms reconnect handling in case an earlier stop cleared it.
        autoReconnect = true;
        // Configure SSL.
        final SslContext sslCtx = createSslContext();

        // Each connect gets its own event loop group, which is shut down when the channel closes
        // or when setup throws.
        EventLoopGroup group = new NioEventLoopGroup();
        // Becomes true once the TCP connect has succeeded, just before the handshake listener is
        // attached. This decides who reports a failure in the catch block.
        boolean handshakeStarted = false;
        try {
            String url = (ssl ? "wss://" : "ws://") + host + "/ws/ps";
            final URI uri = new URI(url);
            // Version 13 handshake with no subprotocol, no extra headers, and extensions not
            // allowed.
            WebSocketClientHandshaker handshaker = WebSocketClientHandshakerFactory.newHandshaker(
                    uri, WebSocketVersion.V13, null, false, new DefaultHttpHeaders());
            final WebSocketClientHandler handler =
                    new WebSocketClientHandler(handshaker, this);
            Bootstrap b = new Bootstrap();
            b.group(group)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            ChannelPipeline pipeline = ch.pipeline();
                            if (sslCtx != null && ssl) {
                                pipeline.addLast(sslCtx.newHandler(ch.alloc(), host, port));
                            }
                            // The aggregator merges the upgrade response into one FullHttpResponse
                            // of at most 8192 bytes, which is what channelRead0 casts the first
                            // message to.
                            pipeline.addLast(new HttpClientCodec())
                                    .addLast(new HttpObjectAggregator(8192))
                                    .addLast("WebSocketClientHandler", handler);
                        }
                    });
            // Only the TCP target is resolved here; the TLS handler and the handshake still use
            // the original host.
            String ip = HostResolver.resolve(uri.getHost());
            // sync waits for the TCP connect and rethrows its failure into the catch block. The
            // channel is stored before the handshake so that close or stop can already reach it.
            channel = b.connect(ip, port).sync().channel();
            handshakeStarted = true;
            // The handler creates this future in handlerAdded and completes it in channelRead0 or
            // exceptionCaught. The sync below waits for it and rethrows a failed handshake's cause
            // into the catch block.
            handler.getHandshakeFuture().addListener(new ChannelFutureListener() {

                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (future.isSuccess()) {
                        LogUtils.logDebugWithTag("WebSocketClient", "ws client connected!");
                        if (!reconnect) {
                            messageSender.sendAuth();
                        }
                        WebShareStateNotifier.notifyProxyConnected(true);
                        WebController.getInstance().startTickTimer();
                    } else {
                        LogUtils.logDebugWithTag("WebSocketClient", "ws 通道创建失败: " + future.cause());
                        WebShareStateNotifier.notifyProxyConnected(false);
                        onConnectFailed(future.cause().getMessage());
                    }

                }
            }).sync();

            // After a successful handshake, the event loop group is released only when this channel closes.
            channel.closeFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    LogUtils.logDebugWithTag("WebSocketClient", "ws NioEventLoopGroup finally close");
                    group.shutdownGracefully();
                }
            });

        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("WebSocketClient", "start ws client failed,", e);
            // Shutting the group down also closes a channel that is still open on it.
            group.shutdownGracefully();
            if (handshakeStarted) {
                // The handshake listener has already reported this failure.
                channel = null;
            } else {
                // Failures before the handshake listener existed, such as a URI parse error or a
                // failed TCP connect, are reported only here.
                onConnectFailed(e.getMessage());
            }
        }
    }

    public Channel getChannel() {
        return channel;
    }

    public WebSocketMessageSender getMessageSender() {
        return messageSender;
    }

    /**
     * Builds a default client-side TLS context on every connect, even when ssl is false. Returns
     * null after logging if building fails.
     */
    public SslContext createSslContext() {
        try {
            return SslContextBuilder.forClient().build();
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("WebSocketClient", "get ssl content", e);
        }
        return null;
    }

    /**
     * True only while a channel is stored and still active. close and stop clear the field at
     * once, before the asynchronous close has finished.
     */
    public boolean isConnected() {
        return channel != null && channel.isActive();
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }
}
