/*
 * Builds the Netty pipeline for each connection the embedded HTTP server accepts. Bytes are
 * decoded into HTTP messages, pass CORS handling and an upload hook, and are merged into full
 * requests. A shared router then sends each request to a handler class chosen by method and path.
 * The route table and its Handler are built once, in static fields, and every channel reuses them.
 */
package app.channel;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.cors.CorsConfig;
import io.netty.handler.codec.http.cors.CorsHandler;
import io.netty.handler.codec.http.router.Handler;
import io.netty.handler.codec.http.router.Router;
import io.netty.handler.stream.ChunkedWriteHandler;

import app.router.ConnectRouter;
import app.router.DeleteRouter;
import app.router.DownloadRouter;
import app.router.FileSelectionRouter;
import app.router.MediaListRouter;
import app.router.PreUploadInfoRouter;
import app.router.SearchController;
import app.router.ServerInfoRouter;
import app.router.ThumbController;
import app.router.ThumbnailRouter;
import app.router.UploadCheckRouter;
import app.router.WebSocketUpgradeHandler;
import app.web2.RouterConfig;

public class HttpChannelInitializer extends ChannelInitializer<SocketChannel> {

    /**
     * RouterConfig registers its routes first and these are chained after. The download path is
     * registered for GET and HEAD with a wildcard, so any path under /download/ reaches the same
     * handler.
     */
    private static final Router ROUTER = RouterConfig.configureRouter(new Router())
            .GET("/ws", WebSocketUpgradeHandler.class)
            .POST("/channel", MediaListRouter.class)
            .POST("/operation", DeleteRouter.class)
            .GET("/connect", ConnectRouter.class)
            .GET("/thumb", ThumbController.class)
            .GET("/bigthumb", ThumbnailRouter.class)
            .POST("/preuploadinfo", PreUploadInfoRouter.class)
            .GET("/preupload", UploadCheckRouter.class)
            .GET("/download/:*", DownloadRouter.class)  // 所有文件的下载
            .HEAD("/download/:*", DownloadRouter.class)
            .POST("/download", FileSelectionRouter.class)
            .POST("/search", SearchController.class)

            .GET("/getVivoshareDownloadId", ServerInfoRouter.class);

    /**
     * This single instance is added to every channel's pipeline, which Netty allows only for
     * handlers marked sharable.
     */
    private static final Handler ROUTE_HANDLER = new Handler(ROUTER);

    @Override
    public void initChannel(SocketChannel ch) {
        // handle cross origin problem
        CorsConfig config = CorsConfig.withAnyOrigin().allowNullOrigin().build();
        ch.pipeline()
                .addLast(new HttpServerCodec())
                .addLast(new ChunkedWriteHandler())
                .addLast(new CorsHandler(config))
                .addLast("BeforeAggregatorHandler", new UploadRequestHandler())
                .addLast(new HttpObjectAggregator(1024 * 1024 * 5))
                .addLast(ROUTE_HANDLER.name(), ROUTE_HANDLER);
    }
}
