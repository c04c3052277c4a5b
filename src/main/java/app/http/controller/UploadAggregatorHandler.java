/*
 * Switches the pipeline's "Aggregator" handler on or off for each request, based on the request
 * head. POST and PUT requests to paths under /upload/ pass through without it and arrive in
 * chunks. All other requests get it back, so JsonController receives full messages. Adding it
 * needs a handler named "Forward" already in the pipeline.
 */
package app.http.controller;

import com.vivo.share.transfer.util.Config;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpRequest;

import java.net.URI;

public class UploadAggregatorHandler extends SimpleChannelInboundHandler<HttpObject> {

    public UploadAggregatorHandler() {
        // Auto-release is turned off because every message is passed on with fireChannelRead.
        // Releasing it here would free buffers that later handlers still read.
        super(false);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, HttpObject msg) throws Exception {
        if (msg instanceof HttpRequest) {
            HttpRequest request = (HttpRequest) msg;
            URI uri = new URI(request.getUri());
            String path = uri.getPath();
            ChannelPipeline pipeline = ctx.pipeline();
            // The switch is made per request head, so a keep-alive connection can alternate
            // between uploads and normal requests.
            if (path.startsWith("/upload/") && (request.getMethod() == HttpMethod.POST || request.getMethod() == HttpMethod.PUT)) {
                if (pipeline.get("Aggregator") != null) {
                    ctx.pipeline().remove("Aggregator");
                }
            } else if(pipeline.get("Aggregator") == null){
                ctx.pipeline().addAfter("Forward", "Aggregator", new HttpObjectAggregator(Config.MAX_HTTP_CONTENT_LENGTH));
            }
        }
        // Body chunks are forwarded too, and they pass through whatever pipeline the preceding
        // request head set up.
        ctx.fireChannelRead(msg);
    }
}
