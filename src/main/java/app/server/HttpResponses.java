/*
 * Builds and writes the Netty HTTP responses the server sends: a PNG image, a chunked zip
 * download, a 403 text reply, a JSON success body and a plain-text failure. Each method sets its
 * headers on a fresh response and hands it to the channel context. Methods that end the connection
 * attach ChannelFutureListener.CLOSE to the flush future, so the socket closes only after the
 * bytes are written. The Gson instance and JSON content type are shared static state used by
 * writeSuccessJson.
 */
package app.server;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.Gson;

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
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.CharsetUtil;

import app.log.AppLog;
import app.file.ShareFileManager;
import app.transfer2.CompressedFileInput;
import app.transfer2.TransferListener;
import app.transfer2.ZipChunkedInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

/**
 * 响应公共方法
 */
public final class HttpResponses {

    /**
     * Resolves to "application/json; charset=utf-8" and is built once for every JSON response.
     */
    private static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    /**
     * Shared across all calls; only writeSuccessJson uses it.
     */
    private static final Gson GSON = new Gson();

    /**
     * 匹配含有 <、>、" 的不安全字符串
     */
    public static final Pattern UNSAFE_CHARS_PATTERN = Pattern.compile(".*[<>\"].*");

    /**
     * Encodes the whole bitmap to PNG in memory before sending, so memory use grows with image
     * size. The quality value 100 is ignored for lossless PNG. The connection is kept alive, so no
     * close listener is attached.
     */
    public static void writeBitmap(ChannelHandlerContext ctx, Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        // The byte array is copied into a Netty buffer, and Content-Length is taken from that
        // buffer's readable bytes.
        ByteBuf content = Unpooled.copiedBuffer(byteArray);
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, content);
        HttpHeaders headers = response.headers();
        headers.set("Connection", "keep-alive");
        headers.set("Content-Type", "image/png");
        headers.set("Content-Length", content.readableBytes());
        headers.set("Server", "VS-HTTP");
        // write only queues the response in the outbound buffer; the listener logs whether it
        // finally went out.
        ctx.write(response).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (!future.isSuccess()) {
                    AppLog.error("HttpResponseUtils", "responseBitmap failed", future.cause());
                } else {
                    AppLog.info("HttpResponseUtils", "responseBitmap Success");
                }
            }
        });
        // Without this flush the queued response would stay in the outbound buffer and never reach
        // the client.
        ctx.flush();
    }

    /**
     * 写入200响应头，并以chunk模式输出zip数据
     *
     * @param ctx              ctx
     * @param transferListener 传输监听
     * @param listener         进度监听
     * @param keepAlive        是否持久连接
     * @param uncompressedList 文件列表
     * @param useZipStream     true 使用 ZipChunkedInput，false 使用 CompressedFileInput
     * @param checksum         checksum
     * @throws IOException      IOException
     */
    public static void writeZipStream(ChannelHandlerContext ctx, TransferListener transferListener,
                                      ChannelProgressiveFutureListener listener, boolean keepAlive, ConcurrentLinkedQueue<String> uncompressedList, boolean useZipStream,
                                      boolean checksum) throws IOException {

        // Sends a header-only response here; the body follows as chunks. No Content-Length is set
        // because Transfer-Encoding is chunked.
        HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
        HttpHeaders headers = response.headers();
        headers.set("Server", "VS-HTTP");
        headers.set("Transfer-Encoding", "chunked");
        headers.set("Content-Type", "application/zip");
        setAttachmentHeader(response, "files.zip");
        // Written without flushing; the writeAndFlush below sends these headers out together with
        // the first chunks.
        ctx.write(response);
        // The ChunkedWriteHandler installed by HttpServerInitializer reports progress on this
        // progressive promise while it pulls chunks, which drives the caller's listener.
        ChannelProgressivePromise promise = ctx.newProgressivePromise();
        promise.addListener(listener);
        // When the connection is not persistent, CLOSE fires once the whole stream finishes,
        // whether it succeeded or failed.
        if (!keepAlive) {
            promise.addListener(ChannelFutureListener.CLOSE);
        }
        // useZipStream picks ZipChunkedInput over the given file list. Otherwise
        // CompressedFileInput reads ShareFileManager.sharedCount with the checksum flag inverted,
        // and uncompressedList is not used. HttpChunkedInput appends the terminating empty chunk.
        ctx.writeAndFlush((useZipStream ? new HttpChunkedInput(new
                        ZipChunkedInput(transferListener, uncompressedList)) : new HttpChunkedInput(
                new CompressedFileInput(transferListener, ShareFileManager.sharedCount, !checksum))),
                promise);
    }


    /**
     * Answers 403 with a short text body. No Content-Length is set, so the body ends when the
     * connection closes after the flush.
     */
    public static void writeInvalidApiAccess(ChannelHandlerContext ctx) {
        Charset utf8 = CharsetUtil.UTF_8;
        ByteBuf buf = Unpooled.copiedBuffer("API_ACCESS INVALID", utf8);
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.FORBIDDEN, buf);
        HttpHeaders headers = response.headers();
        headers.set("Connection", "close");
        headers.set("Content-Type", "text/plain");
        headers.set("Content-Encoding", utf8.name());
        headers.set("Server", "VS-HTTP");
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * 200响应体
     *
     * @param ctx ctx
     */
    public static void writeSuccess(ChannelHandlerContext ctx) {
        // Same as writeSuccessJson with keepAlive true, so the connection stays open.
        writeSuccessJson(ctx, true);
    }

    /**
     * 200响应体
     *
     * @param ctx       ctx
     * @param keepAlive 是否持久连接
     */
    public static void writeSuccessJson(ChannelHandlerContext ctx, boolean keepAlive) {
        // The constructor takes error before status. Status 0 marks success, and Gson writes the
        // fields in declaration order: status first, then error.
        StatusResponse statusResponse = new StatusResponse("sucess", 0);
        String json = GSON.toJson(statusResponse);
        Charset utf8 = CharsetUtil.UTF_8;
        ByteBuf buf = Unpooled.copiedBuffer(json, utf8);
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buf);
        HttpHeaders headers = response.headers();
        headers.set("Content-Type", JSON_CONTENT_TYPE);
        // Counts bytes of the UTF-8 encoding rather than characters, so non-ASCII JSON still gets
        // a correct length.
        headers.set("Content-Length", buf.readableBytes());
        headers.set("Content-Encoding", utf8.name());
        headers.set("Server", "VS-HTTP");
        // Keep-alive leaves the channel open for the next request. Otherwise the channel is closed
        // after the flush completes.
        if (keepAlive) {
            headers.set("Connection", "keep-alive");
            ctx.writeAndFlush(response);
        } else {
            headers.set("Connection", "close");
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }

    /**
     * 失败响应
     *
     * @param ctx       ctx
     * @param status    status
     * @param errorInfo errorInfo
     */
    public static void writeFailure(ChannelHandlerContext ctx, HttpResponseStatus status, String errorInfo) {
        // Builds the body from the status and errorInfo. For example, NOT_FOUND with "missing"
        // gives "Failure: 404 Not Found\r\n  error: missing\r\n".
        DefaultFullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.copiedBuffer(
                "Failure: " + status + "\r\n" + "  error: " + errorInfo + "\r\n", CharsetUtil.UTF_8));
        response.headers().set("Content-Type", "text/plain; charset=UTF-8");
        response.headers().set("Server", "VS-HTTP");
        response.headers().set("Content-Encoding", CharsetUtil.UTF_8.name());
        response.headers().set("Connection", "close");
        // Of the responses here, only failure replies carry CORS headers.
        addCorsHeaders(response);
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * Lets pages from any origin read the response, advertising GET as the allowed method.
     */
    private static void addCorsHeaders(FullHttpResponse response) {
        response.headers().set("Access-Control-Allow-Origin", "*");
        response.headers().set("Access-Control-Allow-Methods", "GET");
    }

    /**
     * Uri.encode percent-encodes everything except unreserved characters, so the name cannot break
     * out of the quoted header value. For example, "my file.zip" becomes "my%20file.zip".
     */
    public static void setAttachmentHeader(HttpResponse response, String name) {
        String fileName = Uri.encode(name);
        response.headers().set(
                "Content-Disposition",
                "attachment; filename=\"" + fileName + "\"");
    }
}
