/*
 * Builds and writes Netty HTTP responses for a file-sharing web server. Small bodies (a JSON
 * status, HTML, a 404) go out as one full response. Downloads write a header-only response first,
 * then stream the body as an HttpChunkedInput over a single file, a zipped file, or a zip of
 * several paths. Download names are put into Content-Disposition in a form chosen from the
 * User-Agent. Each streaming method must write the header response before the chunked body on the
 * same context. Completion is reported through progressive promises, and some paths close the
 * connection when done.
 */
package com.vivo.share.web.support.util;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
import io.netty.handler.codec.http.router.Routed;
import io.netty.handler.stream.ChunkedNioFile;
import io.netty.util.CharsetUtil;

import com.vivo.share.web.support.util.AppInfoUtils;
import com.vivo.share.web.support.util.CharsetConstants;
import com.vivo.share.web.support.util.MimeTypes;

import app.log.AppLog;
import app.model.RelyResponse;
import app.model.TaskStatus;
import app.zipstream.ChunkedProgressListener;
import app.zipstream.ChunkedWebMediaZipInput;
import app.zipstream.ChunkedZipFileInput;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import static io.netty.buffer.Unpooled.copiedBuffer;
import static io.netty.handler.codec.http.HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS;
import static io.netty.handler.codec.http.HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN;
import static io.netty.handler.codec.http.HttpHeaders.Names.CACHE_CONTROL;
import static io.netty.handler.codec.http.HttpHeaders.Names.CONNECTION;
import static io.netty.handler.codec.http.HttpHeaders.Names.CONTENT_LENGTH;
import static io.netty.handler.codec.http.HttpHeaders.Names.CONTENT_TYPE;
import static io.netty.handler.codec.http.HttpHeaders.Names.DATE;
import static io.netty.handler.codec.http.HttpHeaders.Names.EXPIRES;
import static io.netty.handler.codec.http.HttpHeaders.Names.LAST_MODIFIED;
import static io.netty.handler.codec.http.HttpHeaders.Names.SERVER;
import static io.netty.handler.codec.http.HttpHeaders.Values.KEEP_ALIVE;
import static io.netty.handler.codec.http.HttpResponseStatus.NOT_FOUND;
import static io.netty.handler.codec.http.HttpResponseStatus.OK;
import static io.netty.handler.codec.http.HttpVersion.HTTP_1_1;

/**
 * HttpResponse工具类
 */
public final class HttpResponseUtils {

    /**
     * Group 1 captures the start offset and the optional group 2 the end: "bytes=100-199" gives
     * "100" and "199", while "bytes=100-" leaves group 2 null.
     */
    public static final Pattern RANGE_PATTERN = Pattern.compile("bytes=(\\d+)\\-(\\d+)?");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
    private static final String HTML_CONTENT_TYPE = String.format("text/html; charset=%s", "utf-8");
    private static final String TAG = "WebHttpResponseUtils";
    private static final String SERVER_NAME = "WeiChuan-HTTP";
    /**
     * 524288 bytes (512 KiB) is the size of each piece ChunkedNioFile reads from disk per chunk.
     */
    private static final int FILE_CHUNK_SIZE = 524288;

    /**
     * Builds the chunked download response for a file sent as "&lt;name&gt;.zip".
     */
    private static DefaultHttpResponse buildZipResponse(Routed routed, File file) {
        // A file named "photos" is offered as "photos.zip". The length passed on is 0, so no
        // Content-Length is set and chunked framing alone marks the end of the body.
        StringBuilder fileName = new StringBuilder();
        fileName.append(file.getName()).append(".zip");
        long fileLength = 0;
        return buildDownloadResponse(routed, fileName.toString(), fileLength);
    }

    /**
     * Shared header builder for zip downloads. Content-Length is added only for a positive length,
     * and both callers pass 0. The filename form depends on the browser: Firefox gets a Base64
     * encoded-word, Safari gets UTF-8 bytes reread as Latin-1, and all others get a
     * percent-encoded name.
     */
    private static DefaultHttpResponse buildDownloadResponse(Routed routed, String fileName, long length) {
        StringBuilder sb = new StringBuilder();
        DefaultHttpResponse response = new DefaultHttpResponse(HTTP_1_1, OK);
        response.headers().set(SERVER, SERVER_NAME);
        // Chunked transfer encoding lets HttpChunkedInput send the body in pieces ending with a
        // last chunk, without knowing the total size in advance.
        response.headers().set(HttpHeaders.Names.TRANSFER_ENCODING, HttpHeaders.Values.CHUNKED);
        if (length > 0) {
            response.headers().set(HttpHeaders.Names.CONTENT_LENGTH, length);
        }
        HttpHeaders headers = routed.request().headers();
        String userAgent = headers.get("User-Agent");
        if (AppInfoUtils.isFirefox(userAgent)) {
            try {
                // Base64.NO_WRAP keeps the value on one line so the header is not split. The result
                // is a MIME encoded-word ("=?UTF-8?B?...?=").
                String encodeRes = android.util.Base64.encodeToString(fileName.getBytes(CharsetConstants.DEFAULT_CHARSET), android.util.Base64.NO_WRAP);
                sb.append("=?UTF-8?B?").append(encodeRes).append("?=");
                setContentDisposition(response, sb.toString());
            } catch (Exception e) {
                // If encoding fails, the error is only logged and the response goes out with no
                // Content-Disposition header at all.
                AppLog.error(TAG, "getBytes error", e);
            }
        } else if (AppInfoUtils.isSafari(userAgent)) {
            setLatin1ContentDisposition(response, fileName);
        } else {
            setEncodedContentDisposition(response, fileName);
        }
        return response;
    }

    /**
     * Uses the task's name unchanged, with no ".zip" appended, and length 0, so no Content-Length
     * is set.
     */
    private static DefaultHttpResponse buildDownloadResponse(Routed routed, TaskStatus taskStatus) {
        String fileName = taskStatus.getName();
        long fileLength = 0;
        return buildDownloadResponse(routed, fileName, fileLength);
    }

    /**
     * A missing file gets a 404 and nothing else. Otherwise the name is always percent-encoded,
     * whatever the browser, and the channel is closed after the body whether or not the send
     * succeeded.
     */
    public static void sendFile(ChannelHandlerContext ctx, File file, String filename) throws IOException {
        if (!file.exists()) {
            sendNotFound(ctx);
            return;
        }
        DefaultHttpResponse response = new DefaultHttpResponse(HTTP_1_1, OK);
        response.headers().set(SERVER, SERVER_NAME);
        response.headers().set(HttpHeaders.Names.TRANSFER_ENCODING, HttpHeaders.Values.CHUNKED);
        // setCacheHeaders below also sets Cache-Control, and set() replaces values, so its value
        // is the one sent.
        response.headers().set(HttpHeaders.Names.CACHE_CONTROL, "max-age=86400");
        response.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        setEncodedContentDisposition(response, filename);
        setCacheHeaders(response, file);
        setContentType(response, file);
        // The header is only queued here. The writeAndFlush of the chunked body flushes both, in
        // order, on the same channel.
        ctx.write(response);
        ChunkedNioFile chunkedNioFile = new ChunkedNioFile(file, FILE_CHUNK_SIZE);
        HttpChunkedInput chunkedInput = new HttpChunkedInput(chunkedNioFile);
        ctx.writeAndFlush(chunkedInput, ctx.newProgressivePromise()).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (!future.isSuccess()) {
                    AppLog.error(TAG, "send file failed", future.cause());
                } else {
                    AppLog.info(TAG, "send file Success " + System.currentTimeMillis());
                }
            }
        }).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * The caller's progress listener is added before CLOSE, so it is notified before the channel
     * is closed. When keepAlive is true, the connection stays open for further requests.
     */
    public static void sendFileChunked(ChannelHandlerContext ctx, Routed routed, File file, ChunkedProgressListener listener, ChannelProgressiveFutureListener channelProgressiveFutureListener, boolean keepAlive) throws IOException {
        ctx.write(buildZipResponse(routed, file));
        ChannelProgressivePromise progressivePromise = ctx.newProgressivePromise();
        progressivePromise.addListener(channelProgressiveFutureListener);
        if (!keepAlive) {
            progressivePromise.addListener(ChannelFutureListener.CLOSE);
        }
        // The zip is produced while streaming from the file's absolute path, and the
        // ChunkedProgressListener receives its progress.
        ChunkedZipFileInput zipFileInput = new ChunkedZipFileInput(file.getAbsolutePath(), listener);
        ctx.writeAndFlush(new HttpChunkedInput(zipFileInput), progressivePromise);
    }

    public static void sendEntries(ChannelHandlerContext ctx, Routed routed, TaskStatus taskStatus, String[] files, ChunkedProgressListener listener, ChannelProgressiveFutureListener channelProgressiveFutureListener, boolean keepAlive) throws IOException {
        DefaultHttpResponse response = buildDownloadResponse(routed, taskStatus);
        ctx.write(response);
        ChannelProgressivePromise progressivePromise = ctx.newProgressivePromise();
        progressivePromise.addListener(channelProgressiveFutureListener);
        if (!keepAlive) {
            progressivePromise.addListener(ChannelFutureListener.CLOSE);
        }
        // Zips all the paths in files into one stream under the task's download name.
        ChunkedWebMediaZipInput chunkedWebMediaZipInput = new ChunkedWebMediaZipInput(files, listener);
        ctx.writeAndFlush(new HttpChunkedInput(chunkedWebMediaZipInput), progressivePromise);
    }

    /**
     * The HTTP status is always 200 OK; the code given travels only inside the JSON body. The
     * connection is marked keep-alive and is not closed.
     */
    public static void sendJsonResponse(ChannelHandlerContext ctx, String error, int code) {
        RelyResponse response = new RelyResponse(error, code, "3.0", false);
        response.setError(error);
        String json = GSON.toJson(response);
        ByteBuf buf = copiedBuffer(json, CharsetUtil.UTF_8);
        FullHttpResponse full = new DefaultFullHttpResponse(HTTP_1_1, OK, buf);
        full.headers().set(CONNECTION, KEEP_ALIVE);
        full.headers().set(CONTENT_TYPE, JSON_CONTENT_TYPE);
        // readableBytes counts UTF-8 bytes, not characters, so a body containing "é" is one byte
        // longer than its character count.
        full.headers().set(CONTENT_LENGTH, buf.readableBytes());
        full.headers().set(SERVER, SERVER_NAME);
        full.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        full.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS, "GET");
        ctx.writeAndFlush(full);
    }

    /**
     * Like sendFile, but it sets an exact Content-Length and picks the filename form by
     * User-Agent. Safari is tested before Firefox here, the reverse of buildDownloadResponse,
     * which matters only for an agent matching both. getBytes("UTF-8") can throw
     * UnsupportedEncodingException, which propagates as the declared IOException.
     */
    public static void sendFileWithListener(ChannelHandlerContext ctx, File file, String filename, ChannelProgressiveFutureListener listener, String userAgent, boolean isDoNotTrack) throws IOException {
        if (!file.exists()) {
            sendNotFound(ctx);
            return;
        }
        DefaultHttpResponse response = new DefaultHttpResponse(HTTP_1_1, OK);
        response.headers().set(SERVER, SERVER_NAME);
        // setContentType later in this method overwrites this header, so the final type comes from
        // getMimeType, or "unknown".
        response.headers().set(CONTENT_TYPE, MimeTypes.getContentType(file));
        response.headers().set(CONTENT_LENGTH, file.length());
        response.headers().set(ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        response.headers().set(CONNECTION, KEEP_ALIVE);

        if (AppInfoUtils.isSafari(userAgent)) {
            setLatin1ContentDisposition(response, filename);
        } else if (AppInfoUtils.isFirefox(userAgent)) {
            byte[] bytes = filename.getBytes("UTF-8");
            StringBuilder sb = new StringBuilder();
            String res = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
            sb.append("=?UTF-8?B?").append(res).append("?=");
            setContentDisposition(response, sb.toString());
        } else {
            setEncodedContentDisposition(response, filename);
        }

        // When isDoNotTrack is true, no Date, Expires, Cache-Control or Last-Modified headers are
        // sent.
        if (!isDoNotTrack) {
            setCacheHeaders(response, file);
        }
        setContentType(response, file);
        ctx.write(response);
        ChunkedNioFile chunkedNioFile = new ChunkedNioFile(file, FILE_CHUNK_SIZE);
        HttpChunkedInput chunkedInput = new HttpChunkedInput(chunkedNioFile);
        // The caller's listener is attached to the returned future before CLOSE, so it runs before
        // the channel is closed; the close follows on every outcome.
        ctx.writeAndFlush(chunkedInput, ctx.newProgressivePromise()).addListener(listener).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * Always 200 with keep-alive. The CORS headers allow only GET and the two listed request
     * headers.
     */
    public static void sendHtml(ChannelHandlerContext ctx, String html) {
        ByteBuf buf = copiedBuffer(html, CharsetUtil.UTF_8);
        FullHttpResponse full = new DefaultFullHttpResponse(HTTP_1_1, OK, buf);
        full.headers().set(CONNECTION, KEEP_ALIVE);
        full.headers().set(CONTENT_TYPE, HTML_CONTENT_TYPE);
        full.headers().set(CONTENT_LENGTH, buf.readableBytes());
        full.headers().set(SERVER, SERVER_NAME);
        full.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_HEADERS, "x-requested-with,content-type");
        full.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        full.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS, "GET");
        ctx.writeAndFlush(full);
    }

    /**
     * No Content-Length is set; the body ends when the channel closes, which the CLOSE listener
     * does after the write.
     */
    public static void sendNotFound(ChannelHandlerContext ctx) {
        ByteBuf buf = Unpooled.copiedBuffer("NotFound", CharsetUtil.UTF_8);
        FullHttpResponse full = new DefaultFullHttpResponse(HTTP_1_1, NOT_FOUND, buf);
        full.headers().set(CONNECTION, HttpHeaders.Values.CLOSE);
        full.headers().set(CONTENT_TYPE, "text/plain; charset=UTF-8");
        full.headers().set(SERVER, SERVER_NAME);
        full.headers().set(ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        full.headers().set(ACCESS_CONTROL_ALLOW_METHODS, "*");
        ctx.writeAndFlush(full).addListener(ChannelFutureListener.CLOSE);
    }

    public static void setEncodedContentDisposition(HttpResponse response, String encodeFileName) {
        // Uri.encode escapes everything except unreserved characters, and the chain restores a few
        // of them. For example, "a b&c.txt" becomes "a%20b%26c.txt" and then "a b&c.txt".
        // Restoring %25 last keeps a literal "%20" in a name: "x%20y" encodes to "x%2520y", and
        // only the final step turns it back into "x%20y". Non-ASCII stays escaped, so "é" is sent
        // as "%C3%A9".
        encodeFileName = Uri.encode(encodeFileName).replaceAll("%20", " ")
                .replaceAll("%23", "#")
                .replaceAll("%26", "&")
                .replaceAll("%2B", "+")
                .replaceAll("%3D", "=")
                .replaceAll("%40", "@")
                .replaceAll("%2F", "/")
                .replaceAll("%3F", "?")
                .replaceAll("%25", "%");
        response.headers().set("Content-Disposition", "attachment; filename=\"" + encodeFileName + "\"");
    }

    public static void setContentDisposition(HttpResponse response, String encodeFileName) {
        // The value is inserted as given, so callers must supply an already-encoded name; quotes
        // inside it are not escaped.
        response.headers().set("Content-Disposition", "attachment; filename=\"" + encodeFileName + "\"");
    }

    public static void setLatin1ContentDisposition(HttpResponse response, String filename) {
        StringBuilder sb = new StringBuilder();
        try {
            // Each UTF-8 byte becomes one char in the 0–255 range, so the header carries the raw
            // UTF-8 bytes when written as Latin-1. If conversion fails, the original name is used.
            filename = new String(filename.getBytes("UTF-8"), "ISO8859-1");
        } catch (Exception ignored) {
        }
        sb.append("attachment")
                .append("; ")
                .append("filename")
                .append("=\"")
                .append(filename)
                .append("\"");
        response.headers().set("Content-Disposition", sb.toString());
    }

    public static void setContentType(HttpResponse response, File file) {
        String mimeType = MimeTypes.getMimeType(MimeTypes.getExtension(file));
        // When the extension is not in the MIME table, the literal "unknown" is sent.
        response.headers().set(CONTENT_TYPE, mimeType == null ? "unknown" : mimeType);
    }

    public static void setCacheHeaders(HttpResponse response, File file) {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. The
        // pattern and GMT zone give the RFC 1123 form used by HTTP date headers.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Date header
        Calendar time = new GregorianCalendar();
        response.headers().set(DATE, dateFormatter.format(time.getTime()));
        // Add cache headers
        int cacheSeconds = 60;
        // Expires is 60 seconds after Date: if Date reads 12:00:00 GMT, Expires reads 12:01:00
        // GMT.
        time.add(Calendar.SECOND, cacheSeconds);
        response.headers().set(EXPIRES, dateFormatter.format(time.getTime()));
        if (AppInfoUtils.hasKnownMimeType(file.getAbsolutePath())) {
            // Two hours, 7200 seconds, for paths that hasKnownMimeType accepts; 60 seconds for all
            // others.
            response.headers().set(CACHE_CONTROL, "private, max-age=" + (60 * 60 * 2));
        } else {
            response.headers().set(CACHE_CONTROL, "private, max-age=" + (60));
        }
        // For a file whose modification time cannot be read, lastModified() returns 0 and this
        // header shows the Unix epoch.
        response.headers().set(LAST_MODIFIED, dateFormatter.format(new Date(file.lastModified())));
    }


}
