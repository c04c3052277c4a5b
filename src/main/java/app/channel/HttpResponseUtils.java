/*
 * Builds and sends the HTTP responses that route handlers use: PNG images, JSON bodies (plain or
 * gzip), 404 and plain-text failures. Other helpers only set download headers
 * (Content-Disposition, Content-Type, cache dates) on a response that the caller sends. Each
 * writer wraps a copied buffer in a full response, sets fixed server and CORS headers, and writes
 * and flushes on the given context. All writers except writeBitmapKeepAlive close the channel once
 * the write completes, even when the Connection header says keep-alive. All JSON is produced by
 * one shared Gson instance.
 */
package app.channel;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.CharsetUtil;

import app.device.RequestFactory;
import app.media.FileInfo2;
import app.model.RelyResponse;
import app.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public final class HttpResponseUtils {

    /**
     * Matches "bytes=100-199" (groups "100" and "199") and the open form "bytes=100-" (second
     * group null). A suffix range such as "bytes=-500" does not match, because the first number is
     * required.
     */
    public static final Pattern RANGE_PATTERN = Pattern.compile("bytes=(\\d+)\\-(\\d+)?");
    private static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
    private static final String HTML_CONTENT_TYPE = String.format("text/html; charset=%s", "utf-8");
    /**
     * Captures the quoted name in a value such as attachment; filename="a.txt", which gives a.txt.
     * A name containing a double quote is cut off at that quote.
     */
    private static final Pattern FILENAME_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");
    /**
     * The leading and trailing .* let matches() succeed when <, > or a double quote appears
     * anywhere in the string.
     */
    public static final Pattern UNSAFE_CHARS_PATTERN = Pattern.compile(".*[<>\"].*");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Returns the gzip bytes of the string, encoded in the platform default charset. It returns
     * null for null or empty input and when an IOException occurs, and callers take null to mean
     * "send uncompressed".
     */
    private static byte[] compressGzip(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gzip = null;
        try {
            baos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(baos);
            byte[] bytes = str.getBytes();
            gzip.write(bytes);
            // Closing the gzip stream before toByteArray makes it flush the compressed data and
            // write the gzip trailer; without this the returned bytes would be incomplete. The
            // second close in finally does nothing on these streams.
            gzip.close();
            byte[] resultData = baos.toByteArray();
            baos.close();
            return resultData;
        } catch (UnsupportedEncodingException e) {
            LogUtils.logErrorWithTagAndThrowable("WebHttpResponseUtils", "compress gzip UnsupportedEncodingException", e);
        } catch (IOException e) {
            LogUtils.logErrorWithTagAndThrowable("WebHttpResponseUtils", "compress gzip IOException", e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    LogUtils.logErrorWithTag("WebHttpResponseUtils", "baos close error");
                }
            }
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception e) {
                    LogUtils.logErrorWithTag("WebHttpResponseUtils", "gzip close error");
                }
            }
        }
        return null;
    }

    /**
     * 写图片给远端
     *
     * @param ctx http上下文
     * @param img 图片
     */
    public static void writeBitmap(ChannelHandlerContext ctx, Bitmap img) {
        // A missing bitmap becomes a 404 through writeNotFound, which also closes the connection.
        if (img == null) {
            writeNotFound(ctx);
            return;
        }
        final ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // The whole PNG is encoded into memory first, so Content-Length can be set. PNG is
        // lossless, so the quality argument 0 has no effect.
        img.compress(Bitmap.CompressFormat.PNG, 0, bao);
        final ByteBuf buf = Unpooled.copiedBuffer(bao.toByteArray());
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buf);
        response.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
        response.headers().set(HttpHeaders.Names.CONTENT_TYPE, "image/png");
        response.headers().set(HttpHeaders.Names.CONTENT_LENGTH, buf.readableBytes());
        response.headers().set(HttpHeaders.Names.SERVER, "WeiChuan-HTTP");
        response.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        response.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS, "*");
        // Clients may cache the image for 86400 s, which is 24 × 3600, or one day.
        response.headers().set(HttpHeaders.Names.CACHE_CONTROL, "max-age=86400");
        // The channel is closed after the flush, so each call uses up the connection even though
        // the header advertises keep-alive.
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * Same response as writeBitmap, but the channel stays open after the write, so the client can
     * send further requests on it.
     */
    public static void writeBitmapKeepAlive(ChannelHandlerContext ctx, Bitmap img) {
        if (img == null) {
            writeNotFound(ctx);
            return;
        }
        final ByteArrayOutputStream bao = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.PNG, 0, bao);
        final ByteBuf buf = Unpooled.copiedBuffer(bao.toByteArray());
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buf);
        response.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
        response.headers().set(HttpHeaders.Names.CONTENT_TYPE, "image/png");
        response.headers().set(HttpHeaders.Names.CONTENT_LENGTH, buf.readableBytes());
        response.headers().set(HttpHeaders.Names.SERVER, "WeiChuan-HTTP");
        response.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        response.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS, "*");
        response.headers().set(HttpHeaders.Names.CACHE_CONTROL, "max-age=86400");
        ctx.writeAndFlush(response);
    }

    public static void writeJsonResponse(ChannelHandlerContext ctx, String tag, int errorCode) {
        // Status is always 200, whatever errorCode is: the code travels only inside the JSON body
        // that RequestFactory builds from tag and errorCode.
        RelyResponse response = RequestFactory.createRequest(tag, errorCode);
        final String dataString = GSON.toJson(response);
        final ByteBuf buf = Unpooled.copiedBuffer(dataString, CharsetUtil.UTF_8);
        FullHttpResponse httpResponse = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buf);
        httpResponse.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
        httpResponse.headers().set(HttpHeaders.Names.CONTENT_TYPE, JSON_CONTENT_TYPE);
        httpResponse.headers().set(HttpHeaders.Names.CONTENT_LENGTH, buf.readableBytes());
        httpResponse.headers().set(HttpHeaders.Names.SERVER, "WeiChuan-HTTP");
        httpResponse.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        httpResponse.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS, "GET");
        ctx.writeAndFlush(httpResponse).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * 没有找到的处理
     *
     * @param ctx http上下文
     */
    public static void writeNotFound(ChannelHandlerContext ctx) {
        // The 404 has a Connection: close header and no Content-Length, so the client finds the
        // end of the body when the channel closes.
        final ByteBuf buf = Unpooled.copiedBuffer("NotFound", CharsetUtil.UTF_8);
        final FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.NOT_FOUND, buf);

        response.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.CLOSE);
        response.headers().set(HttpHeaders.Names.CONTENT_TYPE, "text/plain; charset=UTF-8");
        response.headers().set(HttpHeaders.Names.SERVER, "WeiChuan-HTTP");
        response.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        response.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS, "*");

        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * Serialises data once and gzips it. If compressGzip returns null (empty JSON or an IO error),
     * data is serialised again and sent as plain UTF-8 without Content-Encoding. Content-Length is
     * always taken from the buffer actually sent, so it fits either branch.
     */
    public static void writeCompressedJson(ChannelHandlerContext ctx, Object data) {
        String dataString = GSON.toJson(data);
        final byte[] gzipBytes = compressGzip(dataString);
        final ByteBuf buf;
        if (gzipBytes == null) {
            buf = Unpooled.copiedBuffer(GSON.toJson(data), CharsetUtil.UTF_8);
        } else {
            buf = Unpooled.copiedBuffer(gzipBytes);
        }
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buf);
        response.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
        response.headers().set(HttpHeaders.Names.CONTENT_TYPE, JSON_CONTENT_TYPE);
        response.headers().set(HttpHeaders.Names.CONTENT_LENGTH, buf.readableBytes());
        if (gzipBytes != null) {
            response.headers().set(HttpHeaders.Names.CONTENT_ENCODING, "gzip");
        }

        response.headers().set(HttpHeaders.Names.SERVER, "WeiChuan-HTTP");
        response.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        response.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS, "*");

        // The first listener closes the channel. The second only logs whether the write succeeded.
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                LogUtils.logDebugWithTag("WebHttpResponseUtils", "ctx close, result:" + future.isSuccess());
            }
        });
    }

    public static void writeSuccess(ChannelHandlerContext ctx) {
        // Sends a fixed body built with tag "sucess" and code 0; writeSuccessResponse builds the
        // same response.
        RelyResponse response = RequestFactory.createRequest("sucess", 0);
        final String dataString = GSON.toJson(response);
        final ByteBuf buf = Unpooled.copiedBuffer(dataString, CharsetUtil.UTF_8);
        FullHttpResponse httpResponse = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buf);
        httpResponse.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
        httpResponse.headers().set(HttpHeaders.Names.CONTENT_TYPE, JSON_CONTENT_TYPE);
        httpResponse.headers().set(HttpHeaders.Names.CONTENT_LENGTH, buf.readableBytes());
        httpResponse.headers().set(HttpHeaders.Names.SERVER, "WeiChuan-HTTP");
        httpResponse.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        httpResponse.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS, "GET");
        ctx.writeAndFlush(httpResponse).addListener(ChannelFutureListener.CLOSE);
    }

    public static void writeJsonObject(ChannelHandlerContext ctx, RelyResponse response) {
        // Serialises a RelyResponse built by the caller, with the same headers and closing as
        // writeResponseObject.
        final String dataString = GSON.toJson(response);
        final ByteBuf buf = Unpooled.copiedBuffer(dataString, CharsetUtil.UTF_8);
        FullHttpResponse httpResponse = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buf);
        httpResponse.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
        httpResponse.headers().set(HttpHeaders.Names.CONTENT_TYPE, JSON_CONTENT_TYPE);
        httpResponse.headers().set(HttpHeaders.Names.CONTENT_LENGTH, buf.readableBytes());
        httpResponse.headers().set(HttpHeaders.Names.SERVER, "WeiChuan-HTTP");
        httpResponse.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        httpResponse.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS, "GET");
        ctx.writeAndFlush(httpResponse).addListener(ChannelFutureListener.CLOSE);
    }

    public static void writeSuccessResponse(ChannelHandlerContext ctx) {
        RelyResponse response = RequestFactory.createRequest("sucess", 0);
        final String dataString = GSON.toJson(response);
        final ByteBuf buf = Unpooled.copiedBuffer(dataString, CharsetUtil.UTF_8);
        FullHttpResponse httpResponse = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buf);
        httpResponse.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
        httpResponse.headers().set(HttpHeaders.Names.CONTENT_TYPE, JSON_CONTENT_TYPE);
        httpResponse.headers().set(HttpHeaders.Names.CONTENT_LENGTH, buf.readableBytes());
        httpResponse.headers().set(HttpHeaders.Names.SERVER, "WeiChuan-HTTP");
        httpResponse.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        httpResponse.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS, "GET");
        ctx.writeAndFlush(httpResponse).addListener(ChannelFutureListener.CLOSE);
    }

    public static void writeResponseObject(ChannelHandlerContext ctx, RelyResponse response) {
        final String dataString = GSON.toJson(response);
        final ByteBuf buf = Unpooled.copiedBuffer(dataString, CharsetUtil.UTF_8);
        FullHttpResponse httpResponse = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, buf);
        httpResponse.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.KEEP_ALIVE);
        httpResponse.headers().set(HttpHeaders.Names.CONTENT_TYPE, JSON_CONTENT_TYPE);
        httpResponse.headers().set(HttpHeaders.Names.CONTENT_LENGTH, buf.readableBytes());
        httpResponse.headers().set(HttpHeaders.Names.SERVER, "WeiChuan-HTTP");
        httpResponse.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_ORIGIN, "*");
        httpResponse.headers().set(HttpHeaders.Names.ACCESS_CONTROL_ALLOW_METHODS, "GET");
        ctx.writeAndFlush(httpResponse).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * 通用化失败的响应
     *
     * @param ctx    http上下文
     * @param status 状态码
     */
    public static void writeFailure(ChannelHandlerContext ctx, final HttpResponseStatus status, String error) {
        // The body has two text lines. For example, status 400 with error "bad id" gives "Failure:
        // 400 Bad Request\r\n  error: bad id\r\n". There are no CORS headers and no
        // Content-Length, so the channel close marks the end of the body.
        HttpResponse httpResponse = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.copiedBuffer("Failure: " + status + "\r\n" + "  error: " + error + "\r\n", CharsetUtil.UTF_8));
        httpResponse.headers().set(HttpHeaders.Names.CONTENT_TYPE, "text/plain; charset=UTF-8");
        httpResponse.headers().set(HttpHeaders.Names.SERVER, "WeiChuan-HTTP");
        httpResponse.headers().set(HttpHeaders.Names.CONNECTION, HttpHeaders.Values.CLOSE);
        ctx.writeAndFlush(httpResponse).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * 设置编码处理filename
     */
    public static void setEncodedDisposition(HttpResponse response,
                                             String filename) {
        // Uri.encode percent-encodes everything outside letters, digits and a few marks, and the
        // chain turns a chosen set back into literal characters. For example, "a b#1.txt" is
        // encoded to "a%20b%231.txt" and then restored to "a b#1.txt", while "é" stays "%C3%A9".
        // %25 is restored last: a literal "%20" in a name encodes to "%2520", the earlier
        // replacements leave it alone, and only this last step turns it back into "%20".
        String encodedFilename = Uri.encode(filename);
        encodedFilename = encodedFilename.replaceAll("%20", " ").replaceAll("%23", "#")
                .replaceAll("%26", "&").replaceAll("%2B", "+")
                .replaceAll("%3D", "=").replaceAll("%40", "@")
                .replaceAll("%2F", "/").replaceAll("%3F", "?")
                .replaceAll("%25", "%");
        response.headers().set("Content-Disposition", "attachment; filename=\"" + encodedFilename + "\"");
    }

    public static void setAttachmentDisposition(HttpResponse response, String filename) {
        // The name is inserted unchanged, with no encoding and no handling of quotes.
        response.headers().set("Content-Disposition", "attachment; filename=\"" + filename + "\"");
    }

    /**
     * 设置latin处理filename
     */
    public static void setLatin1Disposition(HttpResponse response, String filename) {
        StringBuilder builder = new StringBuilder();
        try {
            // Reinterprets the UTF-8 bytes as ISO-8859-1 text, one char per byte. For example, "é"
            // (C3 A9) becomes the two chars "Ã©". Netty writes each header char as one byte, so
            // the client receives the original UTF-8 bytes. If the conversion throws, the name is
            // kept as it was.
            filename = new String(filename.getBytes("UTF-8"), "ISO8859-1");
        } catch (Exception e) {
            // ignore
        }
        builder.append("attachment")
                .append("; ")
                .append("filename")
                .append("=")
                .append("\"")
                .append(filename)
                .append("\"");
        response.headers().set("Content-Disposition", builder.toString());
    }

    /**
     * 设置Content-Type
     */
    public static void setContentType(HttpResponse response, FileInfo2 fileInfo) {
        // A file without a MIME type is sent with the literal type "unknown".
        response.headers().set(HttpHeaders.Names.CONTENT_TYPE, fileInfo.mimeType != null ? fileInfo.mimeType : "unknown");
    }

    public static void setCacheHeaders(HttpResponse response, FileInfo2 fileInfo) {
        // The pattern and GMT zone give HTTP-style dates, and Locale.US keeps day and month names
        // in English whatever the device locale is. A new formatter is made on each call because
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat sf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        sf.setTimeZone(TimeZone.getTimeZone("GMT"));

        // 一分钟过期
        Calendar time = new GregorianCalendar();
        response.headers().set("Date", sf.format(time.getTime()));

        // Expires is 60 s after Date. For example, Date 12:00:00 GMT gives Expires 12:01:00 GMT.
        time.add(Calendar.SECOND, 60);
        response.headers().set("Expires", sf.format(time.getTime()));

        // Add cache headers
        if (fileInfo.category == 1) {
            // Category 1 gets 7200 s (two hours); every other category gets 60 s, the same as
            // Expires. "private" tells shared caches not to store the response.
            response.headers().set("Cache-Control", "private, max-age=7200");
        } else {
            response.headers().set("Cache-Control", "private, max-age=60");
        }
        // Date reads lastModified as milliseconds since the epoch.
        response.headers().set("Last-Modified", sf.format(new Date(fileInfo.lastModified)));
    }
}
