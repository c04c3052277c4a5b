/*
 * Handles a WebSocket connection after the upgrade. A completed handshake is accepted only while
 * no peer address is bound to the task. The channel is then registered in WebSocketHolder, and a
 * new WebSocketServer becomes the shared socket. Text frames go to that socket, while binary
 * frames are only logged. When a channel closes it is unregistered; if it came from the task's
 * allowed address, the shared socket is also closed and cleared.
 */
package com.vivo.share.transfer.controller;

import log.Logger;

import android.text.TextUtils;

import websocket.WebSocketHolder;

import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.transfer.websocket.BaseWebSocket;
import com.vivo.share.transfer.websocket.WebSocketServer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;

/**
 * 负责处理Websocket的连接
 */
public class WebSocketController extends SimpleChannelInboundHandler<WebSocketFrame> {
    private static final String TAG = "WebSocketController";

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, WebSocketFrame msg) {
        Logger.debug(TAG, "channelRead0: ctx=" + ctx + ", frame=" + msg);

        if (msg instanceof TextWebSocketFrame){
            // Reads the shared holder, so text from any channel goes to the socket of the latest
            // accepted handshake.
            BaseWebSocket webSocket = WebSocketHolder.webSocket;
            if (webSocket != null){
                webSocket.onMessage(((TextWebSocketFrame) msg).text());
            }
        } else if (msg instanceof BinaryWebSocketFrame){
            Logger.verbose(TAG, "Received binary webSocket frame.");
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Channel channel = ctx.channel();
        Logger.verbose(TAG, "channelInactive channel");

        WebSocketHolder.channels.remove(channel);
        ctx.close();

        String incomingAddress = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
        // Only the bound peer's disconnect tears down the shared socket. Other channels closing
        // leave it in place.
        if (TextUtils.equals(incomingAddress, TaskManager.getInstance().getAllowedAddress())){
            BaseWebSocket webSocket = WebSocketHolder.webSocket;
            if (webSocket != null){
                webSocket.close();
                WebSocketHolder.webSocket = null;
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) {
        Logger.warn(TAG, "exceptionCaught: " + e);
        // Any error closes the connection, which then runs the channelInactive cleanup.
        ctx.close();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        Logger.info(TAG, "handlerAdded channel:  " + ctx.channel());
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) {
        Logger.info(TAG, "handlerRemoved channel:  " + ctx.channel());
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        // Other user events are ignored.
        if (evt == WebSocketServerProtocolHandler.ServerHandshakeStateEvent.HANDSHAKE_COMPLETE) {
            Channel channel = ctx.channel();
            Logger.debug(TAG, "Handshake complete, channel: " + channel);

            // Once status 0 has stored a real IP, new handshakes are refused. An empty value or
            // the "Not allow" placeholder from TaskController lets them through.
            if (!TextUtils.isEmpty(TaskManager.getInstance().getAllowedAddress()) &&
                    !"Not allow".equals(TaskManager.getInstance().getAllowedAddress())){
                Logger.warn(TAG, "Illegal access.");
                ctx.close();
                return;
            }

            channel.attr(AttributeKey.valueOf("WEB_SOCKET")).set(true);

            WebSocketHolder.channels.add(channel);

            WebSocketServer webSocket = WebSocketServer.fromChannel(ctx);
            // The newest handshake replaces the shared socket, so it becomes the receiver of text
            // frames.
            WebSocketHolder.webSocket = webSocket;
            webSocket.onConnect();
        }
    }
}
