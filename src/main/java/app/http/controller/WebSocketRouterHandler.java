/*
 * Upgrades a routed HTTP request to a WebSocket connection. It appends Netty's server protocol
 * handler for path /websocket, with subprotocol proto.share.example and extensions allowed, then a
 * WebSocketHandler, and re-fires the request so those handlers perform the handshake.
 */
package app.http.controller;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.router.Routed;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import app.log.AppLog;

public class WebSocketRouterHandler extends SimpleChannelInboundHandler<Routed> {
    private static final String TAG = "WebSocketRouter";

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Routed routed) throws Exception {
        FullHttpRequest request = (FullHttpRequest) routed.request();

        AppLog.debug(TAG, "GET /ws request ==>  " + request.toString());

        //WebSocket 握手
        channelHandlerContext.pipeline()
                .addLast(new WebSocketServerProtocolHandler("/websocket", "proto.share.example", true))
                .addLast(new WebSocketHandler());
        // retain() is needed because SimpleChannelInboundHandler releases the request after this
        // method returns, while the handshake handler downstream still reads it.
        channelHandlerContext.fireChannelRead(request.retain());
    }
}
