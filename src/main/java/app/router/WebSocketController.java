/*
 * Handles one client's WebSocket connection after the upgrade. When the handshake completes, the
 * channel is flagged, added to the static ChannelRegistry.serverChannels set and tagged with the
 * client IP, which is then reported. Text frames starting with "language" trigger a language push,
 * and all others go to CommandHandler with a session wrapper. Activation by the connected client
 * cancels the disconnect timer, and a logout is scheduled when its last registered channel goes
 * inactive.
 */
package app.router;

import com.google.gson.Gson;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.timeout.IdleStateEvent;

import app.channel.ChannelRegistry;
import app.channel.WebController;
import app.command.CommandHandler;
import app.report.ReportManager;
import app.session.SessionContext;
import app.util.LogUtils;
import app.web2.WebControllerSupport;
import net.elvilio.NettyWebSocketSession;

import java.net.InetSocketAddress;
import java.util.Set;

public class WebSocketController extends SimpleChannelInboundHandler<TextWebSocketFrame> {
    private static final Gson gson = new Gson();
    private SessionContext session;
    private int messageCount = 0;

    public WebSocketController(SessionContext session) {
        this.session = session;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame msg) throws Exception {
        String message = msg.text();
        LogUtils.logInfoWithTag("WebSocketController", "message: " + message);
        // Matching is by prefix, so "language" followed by anything takes this branch, and the
        // rest of the text is not parsed.
        if (message.startsWith("language")) {
            LogUtils.logInfoWithTag("WebSocketController", "PHONE message Language " + message);
            WebControllerSupport.getInstance().sendLanguage();
        } else {
            // Each frame gets a fresh NettyWebSocketSession that wraps this context and the
            // session captured at construction.
            CommandHandler.handle(message, new NettyWebSocketSession(ctx, session));
        }

    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        LogUtils.logDebugWithTag("WebSocketController", "channelActive:" + ctx.channel().toString());
        if (WebController.getInstance().isSameClient(ctx)) {
            WebController.getInstance().cancelDisconnectTimer();
        }
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Channel channel = ctx.channel();
        LogUtils.logInfoWithTag("WebSocketController", "channelInactive channel " + channel + ", and close");
        channel.close();
        Set<Channel> channelSet = ChannelRegistry.serverChannels;
        channelSet.remove(channel);
        // The set is shared by every connection, so a logout is scheduled only when this removal
        // leaves it empty and the channel belongs to the connected client.
        if (channelSet.size() == 0 && WebController.getInstance().isSameClient(ctx)) {
            WebController.getInstance().scheduleLogout();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        LogUtils.logErrorWithTagAndThrowable("WebSocketController", "exceptionCaught", cause);
        // Closing the context closes the channel, which leads to channelInactive and its registry
        // cleanup.
        ctx.close();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt == WebSocketServerProtocolHandler.ServerHandshakeStateEvent.HANDSHAKE_COMPLETE) {
            Channel channel = ctx.channel();
            channel.attr(ChannelRegistry.webSocketKey).set(true);
            Set<Channel> channels = ChannelRegistry.serverChannels;
            channels.add(channel);
            // The cast holds for TCP socket channels, whose remote address is an
            // InetSocketAddress.
            InetSocketAddress address = (InetSocketAddress) ctx.channel().remoteAddress();
            channel.attr(ChannelRegistry.ipIdKey).set(address.getAddress().getHostAddress());
            LogUtils.logInfoWithTag(
                "WebSocketController",
                "Handshake complete," +
                    "channel" + channel +
                    " group count = " + channels.size()
            );
            ReportManager.getInstance().reportClient(address.getAddress().getHostAddress());
        } else if (evt instanceof IdleStateEvent) {
            LogUtils.logInfoWithTag("WebSocketController", "userEventTriggered evt:" + evt.toString());
        }
    }
}
