/*
 * Streams one file as an HTTP 200 response over a Netty channel. It reads the file's MIME type and
 * size, picks a Content-Disposition form by matching the browser in the User-Agent, and writes the
 * header. It then writes the body in chunks and closes the channel once that write ends. A file
 * with no metadata gets a not-found response instead.
 */
package app.channel;

import android.net.Uri;
import android.util.Base64;

import app.media.FileInfo2;
import app.transfer3.ChunkedFile;
import app.util.FileUtils;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.HttpChunkedInput;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.stream.ChunkedStream;

import java.io.IOException;

/**
 * send file in HTTP protocol.
 */
public class FileResponder {

    /**
     * send file.
     * @param ctx the context
     * @param input file path
     * @param encodedName encoded name
     * @param listener the listener
     * @param userAgent the user agent
     * @param fromPcOrMac whether the cache headers are left out
     * @throws IOException on error
     */
    public static void sendFile(final ChannelHandlerContext ctx, final String input, final String encodedName,
                                final ChannelProgressiveFutureListener listener, final String userAgent,
                                final boolean fromPcOrMac) throws IOException {
        ChunkedFile file = new ChunkedFile(input);
        FileInfo2 fileInfo2 = FileInfo2.fromUri(Uri.parse(input));
        // Without metadata only the not-found response is written, and the method returns before
        // any header is built.
        if (fileInfo2 == null) {
            HttpResponseUtils.writeNotFound(ctx);
            return;
        }
        HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
        response.headers().set("Server", "WeiChuan-HTTP");
        response.headers().set("Content-Type", fileInfo2.mimeType);
        // The length comes from the stored size, so the streamed body must hold exactly that many
        // bytes for the client to see it as complete.
        response.headers().set("Content-Length", Long.valueOf(fileInfo2.size));
        response.headers().set("Access-Control-Allow-Origin", "*");
        response.headers().set("Connection", "keep-alive");
        if (FileUtils.isSafariUserAgent(userAgent)) {
            HttpResponseUtils.setLatin1Disposition(response, encodedName);
        } else if (FileUtils.isFirefoxUserAgent(userAgent)) {
            // Firefox gets the name as an RFC 2047 encoded word: the UTF-8 bytes are
            // Base64-encoded without line breaks, and with the "=" added below, "a.txt" becomes
            // "=?UTF-8?B?YS50eHQ=?=".
            String str = "?UTF-8?B?" + Base64.encodeToString(encodedName.getBytes("UTF-8"), Base64.NO_WRAP) + "?=";
            HttpResponseUtils.setAttachmentDisposition(response, "=" + str);
        } else {
            HttpResponseUtils.setEncodedDisposition(response, encodedName);
        }
        if (!fromPcOrMac) {
            HttpResponseUtils.setCacheHeaders(response, fileInfo2);
        }
        // Runs after the explicit Content-Type header, so anything it writes to that header
        // replaces the MIME type set above.
        HttpResponseUtils.setContentType(response, fileInfo2);
        // The header is only queued here; the writeAndFlush below flushes it ahead of the body.
        ctx.write(response);
        // HttpChunkedInput ends the body with the last-content marker; Netty needs a
        // ChunkedWriteHandler in the pipeline to write it.
        ChannelFuture sendFileFuture = ctx.writeAndFlush(new HttpChunkedInput(new ChunkedStream(file.getStream())),
                ctx.newProgressivePromise());
        // The caller's listener gets progress and completion first; CLOSE then closes the channel
        // whether the write succeeded or failed.
        sendFileFuture.addListener(listener).addListener(ChannelFutureListener.CLOSE);
    }
}
