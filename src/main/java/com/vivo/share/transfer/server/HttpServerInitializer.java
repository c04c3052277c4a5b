/*
 * Sets up the channel pipeline for each accepted connection. TLS is added only in HTTPS mode,
 * followed by the HTTP codec, chunked writing, the forward controller and then the route handler.
 * One static Router maps GET and POST paths to controller classes, and the Router and Handler
 * instances are shared by every connection of every server this class configures.
 */
package com.vivo.share.transfer.server;

import com.vivo.share.transfer.controller.FileController;
import com.vivo.share.transfer.controller.ForwardController;
import com.vivo.share.transfer.controller.StatusController;
import com.vivo.share.transfer.controller.TaskController;
import com.vivo.share.transfer.controller.ThumbController;
import com.vivo.share.transfer.controller.WebSocketRouterController;
import com.vivo.share.utils.SslManager;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.router.Handler;
import io.netty.handler.codec.http.router.Router;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.stream.ChunkedWriteHandler;

public class HttpServerInitializer extends ChannelInitializer<SocketChannel> {


    /**
     * Two path styles lead to the same controllers: "/thumb" and "thumbnail" both go to
     * ThumbController, and "/file_download" and "download" both go to FileController. "/task" and
     * "/status" accept only POST.
     */
    private static final Router router = new Router()
            .GET(HttpConst.Router.FILE_DOWNLOAD, FileController.class)
            .POST(HttpConst.Router.TASK, TaskController.class)
            .GET(HttpConst.Router.THUMB, ThumbController.class)
            .POST(HttpConst.Router.STATUS, StatusController.class)
            .GET(HttpConst.Router.WS, WebSocketRouterController.class)
            .GET(HttpConst.Router.THUMBNAIL, ThumbController.class)
            .GET(HttpConst.Router.DOWNLOAD, FileController.class);

    private static final Handler handler = new Handler(router);


    private static final String TAG = "HttpServerInitializer";
    private boolean isHttps;


    public HttpServerInitializer(boolean isHttps) {
        this.isHttps = isHttps;
    }

    @Override
    public void initChannel(SocketChannel ch) {
        ChannelPipeline pipeline = ch.pipeline();
        if (isHttps) {
            SslContext sslContext = SslManager.getSslContext();
            // A new SslHandler is created for each channel because it holds per-connection TLS
            // state. addFirst puts it ahead of the codec, so bytes are decrypted before HTTP
            // parsing.
            pipeline.addFirst("SslHandler", sslContext.newHandler(ch.alloc()));
        }
        // ChunkedWriteHandler has to stay in the pipeline, or the HttpChunkedInput zip stream from
        // HttpResponseUtils would never be written. ForwardController sees each message before the
        // router handler does.
        pipeline.addLast(new HttpServerCodec())
                .addLast(new ChunkedWriteHandler())
                .addLast("Forward", new ForwardController())
                .addLast(handler.name(), handler);
    }
}
