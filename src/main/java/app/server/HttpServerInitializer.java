/*
 * Builds the handler pipeline for each accepted connection. A TLS handler is placed first, then
 * the HTTP codec, chunked writing and the upload aggregator, and last a router. The router
 * dispatches GET and POST paths to controller classes. The router and its handler are static, so
 * every connection shares one routing table.
 */
package app.server;

import com.vivo.share.utils.SslContextFactoryUtil;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.router.Handler;
import io.netty.handler.codec.http.router.Router;
import io.netty.handler.stream.ChunkedWriteHandler;

import app.http.controller.FileDownloadController;
import app.http.controller.ServerSslHandler;
import app.http.controller.StatusController;
import app.http.controller.TaskController;
import app.http.controller.ThumbController;
import app.http.controller.UploadAggregatorHandler;
import app.http.controller.WebSocketRouterHandler;

/**
 * 初始化http server
 */
public class HttpServerInitializer extends ChannelInitializer<SocketChannel> {


    /**
     * The only constructor sets this to true, so every connection gets a TLS handler.
     */
    private final boolean sslEnabled;


    /**
     * 路由
     */
    private static final Router ROUTER = new Router()    // 控制器
            .GET("/file_download", FileDownloadController.class)
            .POST("/task", TaskController.class)
            .GET("/thumb", ThumbController.class)
            .POST("/status", StatusController.class)
            .GET("websocket", WebSocketRouterHandler.class)
            .GET("thumbnail", ThumbController.class)
            .GET("download", FileDownloadController.class);

    /**
     * 路由处理
     */
    private static final Handler ROUTER_HANDLER = new Handler(ROUTER);

    public HttpServerInitializer() {
        // Called once per bootstrap from HttpServer.createBootstrap.
        this.sslEnabled = true;
    }

    /**
     * 管道
     *
     * @param socketChannel socketChannel
     */
    @Override
    public void initChannel(SocketChannel socketChannel) {
        // Runs once per accepted socket, so every connection gets its own codec, chunked writer
        // and aggregator.
        ChannelPipeline cp = socketChannel.pipeline();
        if (sslEnabled) {
            // 证书处理
            cp.addFirst("SslHandler", new ServerSslHandler(SslContextFactoryUtil.getNettySslContext()));
        }
        // Order matters: requests are decoded by the codec before reaching the aggregator and
        // router. ChunkedWriteHandler must sit here for the HttpChunkedInput written by
        // HttpResponses.writeZipStream to be streamed.
        cp = cp.addLast(new HttpServerCodec())
                // 支持异步发送大码流，但不占用过多的内存，防止java内存溢出
                .addLast(new ChunkedWriteHandler())
                // 请求转发处理
                .addLast("Forward", new UploadAggregatorHandler());
        // 路由器
        cp.addLast(ROUTER_HANDLER.name(), ROUTER_HANDLER);
    }
}
