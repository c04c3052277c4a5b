/*
 * Upgrades a routed WebSocket request. It appends the WebSocket protocol handler and
 * WebSocketController to this connection's pipeline, then replays the request so the handshake
 * runs.
 */
package com.vivo.share.transfer.controller;

import log.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.router.Routed;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

public class WebSocketRouterController extends SimpleChannelInboundHandler<Routed> {

    private static final String TAG = "WebSocketRouter";

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Routed msg) {
        // The cast needs an aggregated request, which ForwardController arranges for every path
        // outside /upload/.
        FullHttpRequest request = (FullHttpRequest)msg.request();

        Logger.info(TAG, "GET /ws request ==>  " + request.toString());

        // Handshake path "/websocket", subprotocol "v1", extensions allowed.
        ctx.pipeline().addLast(new WebSocketServerProtocolHandler("/websocket", "v1", true))
                .addLast(new WebSocketController());

        // The request goes on to the handlers after this one, including the two just appended.
        // retain() adds a reference for that downstream use.
        ctx.fireChannelRead(request.retain());
    }
}
