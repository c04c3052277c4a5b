/*
 * Decides, for each incoming HTTP request, whether its body is aggregated. Upload POST or PUT
 * requests under /upload/ stream through with no aggregator. Every other request gets an
 * HttpObjectAggregator inserted right after this handler. The change stays in the connection's
 * pipeline, so each new request on the same connection checks it again. Every message is then
 * passed on unchanged.
 */
package com.vivo.share.transfer.controller;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpRequest;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 拦截所有请求并修改转发路由
 */
public class ForwardController extends SimpleChannelInboundHandler<HttpObject> {

    /**
     * Must equal the name this handler is registered under, because addAfter uses it as the anchor
     * and throws if no handler has that name.
     */
    public static final String FORWARD_CONTROLLER_NAME = "Forward";
    public static final String AGGREGATOR_CONTROLLER_NAME = "Aggregator";

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, HttpObject msg) throws URISyntaxException {
        if (msg instanceof HttpRequest) {
            HttpRequest request = (HttpRequest) msg;
            // The query string is dropped, so "/upload/a.jpg?x=1" gives "/upload/a.jpg". A
            // malformed URI throws URISyntaxException out of this handler.
            String uri = new URI(request.getUri()).getPath();

            ChannelPipeline pipeline = ctx.pipeline();
            if (uri.startsWith("/upload/") && (request.getMethod() == HttpMethod.POST || request.getMethod() == HttpMethod.PUT)) {
                // 如果是文件上传请求，则不对request做body aggregate
                if (pipeline.get(AGGREGATOR_CONTROLLER_NAME) != null) {
                    ctx.pipeline().remove(AGGREGATOR_CONTROLLER_NAME);
                }
            } else {
                // 其余请求对request进行aggregate
                if (pipeline.get(AGGREGATOR_CONTROLLER_NAME) == null) {
                    // 1048576 bytes caps an aggregated body at 1 MiB.
                    ctx.pipeline().addAfter(FORWARD_CONTROLLER_NAME, AGGREGATOR_CONTROLLER_NAME, new HttpObjectAggregator(1048576));
                }
            }
        }
        // Content chunks that are not the request head also pass through here, so upload bodies
        // reach later handlers piece by piece.
        ctx.fireChannelRead(msg);
    }

    public ForwardController() {
        // 消息继续向后传递，不自动释放
        super(false);
    }
}
