/*
 * Adapts a Netty channel context to the WebSocketSession interface, sending text as WebSocket text
 * frames and returning the session context it was built with.
 */
package net.elvilio;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.net.InetSocketAddress;

import app.session.SessionContext;

public class NettyWebSocketSession implements WebSocketSession {
    private ChannelHandlerContext ctx;
    private SessionContext peer;

    public NettyWebSocketSession(ChannelHandlerContext ctx, SessionContext peer) {
        this.ctx = ctx;
        this.peer = peer;
    }

    @Override
    public String getRemoteAddress() {
        // Returns only the IP text, without the port; the cast requires the channel's remote
        // address to be an InetSocketAddress.
        return ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
    }

    @Override
    public void sendText(String text) {
        // Netty's writeAndFlush queues the frame and flushes the channel so it reaches the peer.
        this.ctx.channel().writeAndFlush(new TextWebSocketFrame(text));
    }

    @Override
    public SessionContext getPeer() {
        return peer;
    }
}
