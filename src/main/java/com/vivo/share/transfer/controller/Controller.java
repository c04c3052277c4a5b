/*
 * Base Netty handler for routed HTTP requests that turns a JSON body into a typed entity before
 * handing it to a subclass. For POST or PUT requests that arrive as full messages, and only while
 * body parsing is enabled, it reads the content into T with Gson; otherwise process receives null.
 * Any exception in the pipeline is logged and the connection is closed.
 */
package com.vivo.share.transfer.controller;

import log.Logger;

import com.google.gson.Gson;

import io.netty.buffer.ByteBufInputStream;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpMessage;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.router.Routed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutionException;

public abstract class Controller<T> extends SimpleChannelInboundHandler<Routed> {

    private static final String TAG = "HTTP-Controller";

    private static final Gson GSON = new Gson();

    /**
     * Defaults to true; when false, process always receives a null entity.
     */
    private boolean mShouldParseBody = true;

    public Controller(boolean shouldParseBody) {
        super();
        mShouldParseBody = shouldParseBody;
    }

    public Controller() {
        super();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Routed msg)
            throws IOException, InterruptedException, ExecutionException {
        Logger.info(TAG, "Requested url: " + msg.request().getUri());
        HttpRequest request = msg.request();

        // Do not parse body if i am created with false parameter.
        if ((request.getMethod() == HttpMethod.POST || request.getMethod() == HttpMethod.PUT) && mShouldParseBody
                && request instanceof FullHttpMessage) {
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(new ByteBufInputStream(((FullHttpMessage) msg.request()).content()));
                // T is read from the runtime subclass's generic superclass, so a subclass must
                // directly extend Controller with a concrete type argument, or this cast fails.
                Type type = ((ParameterizedType) getClass().getGenericSuperclass())
                        .getActualTypeArguments()[0];
                T realRequest = GSON.fromJson(reader, type);
                // The reader is closed and cleared before process, so the finally block closes it
                // only if parsing threw.
                reader.close();
                reader = null;
                process(ctx, msg, realRequest);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {}
                }
            }
        } else {
            process(ctx, msg, null);
        }
    }

    /**
     * Receives the parsed body or null; it is package-private, so only handlers in this package
     * can implement it.
     */
    abstract void process(ChannelHandlerContext ctx, Routed msg, T entity) throws InterruptedException, ExecutionException;

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        Logger.error(TAG, "exceptionCaught in " + this.getClass().getCanonicalName(), cause);
        ctx.channel().close();
        ctx.close();
    }
}
