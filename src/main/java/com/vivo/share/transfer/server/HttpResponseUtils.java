/*
 * Builds and writes the Netty HTTP responses the transfer server sends: a JSON success reply, a
 * PNG thumbnail, a chunked zip stream of several files, 403 rejections and plain-text errors. Each
 * method builds the headers, writes the response to the given channel context, and decides whether
 * the connection stays open or is closed once the write completes. The zip stream needs a
 * ChunkedWriteHandler in the pipeline, which HttpServerInitializer installs. One Gson instance
 * serializes the JSON bodies.
 */
package com.vivo.share.transfer.server;

import logging.Logger;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.Gson;
import com.vivo.share.transfer.chunkedstream.ChunkHandler;
import com.vivo.share.transfer.chunkedstream.ChunkedCompressFiles;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.channel.ChannelProgressivePromise;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpChunkedInput;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.CharsetUtil;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

public final class HttpResponseUtils {
    public static final String TAG = "HttpResponseUtils";

    public static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE_JSON = String.format("application/json; charset=%s",
            PROTOCOL_CHARSET);


    private static final String PROTOCOL_CONTENT_TYPE_PNG = "image/png";
    public static final String DEFAULT_TEXT_CONTENT_TYPE = "text/plain";

    public static final String CONTENT_DISPOSITION = "Content-Disposition",
            ATTACHMENT = "attachment",
            FILENAME = "filename";

    public static final String ZIP_CONTENT_TYPE = "application/zip",
            SERVER_NAME = "VS-HTTP";

    /**
     * Matches any string that contains a <, > or " character anywhere.
     */
    public static final Pattern INSECURE_URI = Pattern.compile(".*[<>\"].*");

    private static final Gson gson = new Gson();

    public static void responseSuccess(ChannelHandlerContext ctx) {
        responseSuccess(ctx, true);
    }

    /**
     * Content-Length is taken from the UTF-8 buffer's readable bytes, so it counts bytes rather
     * than characters. With isKeepAlive false, the CLOSE listener shuts the channel only after the
     * write future completes, so the body is fully sent first.
     */
    public static void responseSuccess(ChannelHandlerContext ctx, boolean isKeepAlive) {
        Rely rely = new Rely("sucess", 0);
        String body = gson.toJson(rely);
        ByteBuf buffer = Unpooled.copiedBuffer(body, CharsetUtil.UTF_8);
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buffer);
        response.headers().set("Content-Type", PROTOCOL_CONTENT_TYPE_JSON);
        response.headers().set("Content-Length", buffer.readableBytes());
        response.headers().set("Content-Encoding", CharsetUtil.UTF_8.name());
        response.headers().set("Server", SERVER_NAME);
        if (isKeepAlive) {
            response.headers().set("Connection", "keep-alive");
            ctx.writeAndFlush(response);
        } else {
            response.headers().set("Connection", "close");
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }

    /**
     * The whole image is compressed into memory and copied into one buffer, so the response
     * carries an exact Content-Length. The connection is kept alive.
     */
    public static void responseBitmap(ChannelHandlerContext ctx, Bitmap bitmap) {
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapStream);
        ByteBuf byteBuf = Unpooled.copiedBuffer(bitmapStream.toByteArray());
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, byteBuf);
        response.headers().set("Connection",
                "keep-alive");
        response.headers().set("Content-Type", PROTOCOL_CONTENT_TYPE_PNG);
        response.headers().set("Content-Length", byteBuf.readableBytes());
        response.headers().set("Server",
                SERVER_NAME);

        // write and flush are split, and the listener only logs whether the write succeeded. A
        // failure here neither closes the channel nor reaches the caller.
        ctx.write(response).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (!future.isSuccess()) {
                    Logger.error(TAG, "responseBitmap failed", future.cause());
                } else {
                    Logger.info(TAG, "responseBitmap Success");
                }
            }
        });
        ctx.flush();
    }

    /**
     * Streams the queued files as a single zip whose length is not known ahead, so the response
     * uses chunked encoding instead of Content-Length. Progress is reported through
     * progressListener. The connection is closed at the end unless isConnClone is true.
     */
    public static void responseCompressFiles(ChannelHandlerContext ctx, ChunkHandler.Progress progress,
                                             ChannelProgressiveFutureListener progressListener, boolean isConnClone,
                                             ConcurrentLinkedQueue<String> filePathQueue) {

        HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
        response.headers().set("Server",
                SERVER_NAME);
        response.headers().set("Transfer-Encoding",
                "chunked");

        response.headers().set("Content-Type", ZIP_CONTENT_TYPE);

        HttpResponseUtils.setContentDisposition(response, "files.zip");
        // Written without a flush: the header is queued and goes out with the first flushed chunk
        // below.
        ctx.write(response);


        // The progressive promise lets progressListener see byte counts while ChunkedWriteHandler
        // pulls chunks, and it is completed when the whole stream has been written. Listeners run
        // in the order they were added, so progress handling runs before any close.
        ChannelProgressivePromise channelPromise = ctx.newProgressivePromise();
        channelPromise.addListener(progressListener);
        if (!isConnClone) {
            channelPromise.addListener(ChannelFutureListener.CLOSE);
        }

        // HttpChunkedInput wraps each chunk as HTTP content and ends the stream with the
        // last-chunk marker. It needs ChunkedWriteHandler in the pipeline to be drained.
        ctx.writeAndFlush(new HttpChunkedInput(new ChunkedCompressFiles(progress,
                filePathQueue)), channelPromise);
    }


    /**
     * No Content-Length is set; the connection is closed after the write, so the end of the body
     * is marked by the close.
     */
    public static void responseInvalidRemoteIp(ChannelHandlerContext ctx) {
        ByteBuf byteBuf = Unpooled.copiedBuffer("API_ACCESS INVALID", CharsetUtil.UTF_8);
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.FORBIDDEN, byteBuf);
        response.headers().set("Connection",
                "close");
        response.headers().set("Content-Type", DEFAULT_TEXT_CONTENT_TYPE);
        response.headers().set("Content-Encoding", CharsetUtil.UTF_8.name());
        response.headers().set("Server", SERVER_NAME);
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * Same shape as the remote-IP rejection, with a different body text.
     */
    public static void responseInvalidToken(ChannelHandlerContext ctx) {
        ByteBuf byteBuf = Unpooled.copiedBuffer("API_ACCESS_TOKEN INVALID", CharsetUtil.UTF_8);
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.FORBIDDEN, byteBuf);
        response.headers().set("Connection",
                "close");
        response.headers().set("Content-Type", DEFAULT_TEXT_CONTENT_TYPE);
        response.headers().set("Content-Encoding", CharsetUtil.UTF_8.name());
        response.headers().set("Server", SERVER_NAME);
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * The status prints as its code and reason phrase, so NOT_FOUND with msg "x" gives the body
     * "Failure: 404 Not Found\r\n  error: x\r\n". This is the only response here that carries CORS
     * headers, and the connection is always closed.
     */
    public static void sendError(final ChannelHandlerContext ctx,
                                 final HttpResponseStatus status, String msg) {
        final FullHttpResponse response = new DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1, status,
                Unpooled.copiedBuffer("Failure: " + status + "\r\n" + "  error: " + msg + "\r\n", CharsetUtil.UTF_8));
        response.headers().set("Content-Type", "text/plain; charset=UTF-8");
        response.headers().set("Server", SERVER_NAME);
        response.headers().set("Content-Encoding", CharsetUtil.UTF_8.name());
        response.headers().set("Connection",
                "close");
        setCORS(response);
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    private static void setCORS(FullHttpResponse response) {
        response.headers().set("Access-Control-Allow-Origin", "*");
        response.headers().set("Access-Control-Allow-Methods", "GET");
    }

    /**
     * Uri.encode percent-encodes the name so that quotes and spaces cannot break the header value.
     * "files.zip" stays unchanged, while "a b.zip" becomes "a%20b.zip".
     */
    public static void setContentDisposition(HttpResponse response, String filename) {
        String encodedName = Uri.encode(filename);
        String disposition = String.format("attachment; filename=\"%s\"", encodedName);
        response.headers().set(CONTENT_DISPOSITION, disposition);
    }

}
