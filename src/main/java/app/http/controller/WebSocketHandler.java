/*
 * Runs the server side of a WebSocket connection once Netty's protocol handler has upgraded the
 * channel. When the handshake completes, userEventTriggered checks the peer against TaskManager's
 * allowed address, adds the channel to WebSocketHolder.channels, resets any earlier session and
 * binds a new WebSocketServer to both the channel's SESSION attribute and the static
 * WebSocketHolder.webSocket. channelRead0 then forwards text frames only to that bound session,
 * and channelInactive removes the channel and tears the session down. WebSocketHolder.webSocket is
 * one static field for every channel, so the SESSION attribute is what ties it to a single
 * connection.
 */
package app.http.controller;

import android.text.TextUtils;

import com.vivo.share.device.ShareDevice;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.StatusManager;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;

import app.log.AppLog;
import websocket.WebSocketHolder;
import app.sharelink2.DeviceManager;
import app.sharelink2.ShareLinkManager;
import app.sharelink2.TransmitController;
import websocket.WebSocketBase;
import websocket.WebSocketServer;

public class WebSocketHandler extends SimpleChannelInboundHandler<WebSocketFrame> {
    private static final String TAG = "WebSocketController";
    /**
     * Per-channel attribute holding the session created at handshake; it is compared by identity
     * with WebSocketHolder.webSocket to tell whether this channel still owns the shared session.
     */
    private static final AttributeKey<WebSocketBase> SESSION = AttributeKey.valueOf("WEB_SOCKET_SESSION");

    /**
     * Only text frames carry data for the session; binary frames are logged and dropped, and any
     * other frame type reaching this handler is ignored.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, WebSocketFrame webSocketFrame) throws Exception {
        AppLog.info(TAG, "channelRead0: ctx=" + channelHandlerContext + ", frame=" + webSocketFrame);

        if (webSocketFrame instanceof TextWebSocketFrame) {
            // Text goes to the session WebSocketHolder.webSocket holds right now, provided it was
            // created for this channel. Otherwise the frame is silently discarded.
            WebSocketBase webSocket = WebSocketHolder.webSocket;
            if (webSocket != null && webSocket == channelHandlerContext.channel().attr(SESSION).get()) {
                // The text is read out here because SimpleChannelInboundHandler releases the frame
                // when channelRead0 returns.
                webSocket.handleMessage(((TextWebSocketFrame) webSocketFrame).text());
            }
        } else if (webSocketFrame instanceof BinaryWebSocketFrame) {
            AppLog.warn(TAG, "Received binary webSocket frame.");
        }
    }

    /**
     * Runs when the connection drops; the channel is removed from WebSocketHolder.channels first,
     * so that set no longer lists a dead channel.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Channel incoming = ctx.channel();
        AppLog.warn(TAG, "channelInactive channel");
        WebSocketHolder.channels.remove(incoming);
        ctx.close();
        int currentStatus = StatusManager.getInstance().getCurrentStatus();
        // NFC role work is started only for feature 3 combined with status 3, 6 or 17; any other
        // combination skips it.
        if (ShareLinkManager.getInstance().getCurrentFeature() == 3
                && (currentStatus == 3
                || currentStatus == 6
                || currentStatus == 17)) {
            AsyncService.startNfcRoleWork();
        }

        // The shared session is reset and cleared only when the disconnecting peer's host address
        // equals TaskManager's allowed address and the session was created for this channel.
        // Other peers dropping leave it in place.
        if (TextUtils.equals(((InetSocketAddress) ctx.channel().remoteAddress())
                .getAddress().getHostAddress(), TaskManager.getInstance().getAllowedAddress())) {
            WebSocketBase webSocket = WebSocketHolder.webSocket;
            if (webSocket != null && webSocket == incoming.attr(SESSION).get()) {
                webSocket.reset();
                // With the holder cleared, text frames from any channel are discarded until a new
                // handshake completes.
                WebSocketHolder.webSocket = null;
            }
        }
    }

    /**
     * Any pipeline exception is logged and the channel is closed, which fires channelInactive and
     * its session cleanup.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext channelHandlerContext, Throwable throwable) {
        AppLog.error(TAG, "exceptionCaught", throwable);
        channelHandlerContext.close();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        AppLog.debug(TAG, "handlerAdded channel:  " + ctx.channel());
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        AppLog.debug(TAG, "handlerRemoved channel:  " + ctx.channel());
    }

    /**
     * Only HANDSHAKE_COMPLETE is acted on; other user events are neither handled nor passed to
     * later handlers.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt == WebSocketServerProtocolHandler.ServerHandshakeStateEvent.HANDSHAKE_COMPLETE) {
            Channel incoming = ctx.channel();

            AppLog.info(TAG, "Handshake complete, channel: " + incoming);
            // The device is looked up by the current transmit task id, but it is only read in the
            // third part of the check below, once the peer type equals 4.
            ShareDevice device = DeviceManager.getInstance().getDevice(TransmitController.getInstance().getCurrentTaskId());

            // Accepted when there is no allowed address, when it is "Not allow", or when the
            // peer device type is 4 and the remote host equals the current device's extra. Anything
            // else closes the channel.
            if (TextUtils.isEmpty(TaskManager.getInstance().getAllowedAddress()) ||
                    "Not allow".equals(TaskManager.getInstance().getAllowedAddress()) ||
                    (TaskManager.getInstance().getPeerDeviceType() == 4
                            && TextUtils.equals(device.getExtra(), ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress()))) {

                // Marks the channel with a WEB_SOCKET flag, a separate attribute from SESSION.
                incoming.attr(AttributeKey.<Boolean>valueOf("WEB_SOCKET")).set(true);
                WebSocketHolder.channels.add(incoming);
                // Only one session is live at a time: the previous one is reset before being
                // replaced, even if its channel is still open, and that channel's later text
                // frames then fail the identity check in channelRead0.
                WebSocketBase previous = WebSocketHolder.webSocket;
                if (previous != null) {
                    previous.reset();
                }
                WebSocketServer webSocket = WebSocketServer.create(ctx);
                // Setting both references is what lets this session pass the identity checks in
                // channelRead0 and channelInactive.
                incoming.attr(SESSION).set(webSocket);
                WebSocketHolder.webSocket = webSocket;
                // Negotiation starts only after the session is registered, so text replies from
                // the peer are already routed to it.
                webSocket.startVersionNegotiation();
            } else {
                AppLog.error(TAG, "Illegal access.");
                // Closing fires channelInactive; this channel has no SESSION attribute, so the
                // shared session is left untouched there.
                ctx.close();
            }
        }
    }
}
