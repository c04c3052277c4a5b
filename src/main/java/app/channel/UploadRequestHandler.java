/*
 * Watches inbound HTTP messages. The first time a channel gets a POST or OPTIONS request whose
 * path starts with "/upload", it inserts an upload handler after the handler named
 * "BeforeAggregatorHandler". Every message is passed on exactly once.
 */
package app.channel;

import app.upload.UploadFileHandler;
import app.util.LogUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;

import java.net.URI;

public class UploadRequestHandler extends SimpleChannelInboundHandler<HttpObject> {

    /**
     * read message.
     *
     * @param httpObject the http request
     * @throws Exception on error
     */
    @Override
    protected void channelRead0(final ChannelHandlerContext ctx, final HttpObject httpObject) throws Exception {
    }

    /**
     * whether handle this request.
     *
     * @param ctx the context
     * @param msg the message
     * @throws Exception on error
     */
    @Override
    public void channelRead(final ChannelHandlerContext ctx, final Object msg) throws Exception {
        // True once a branch below has passed the message on; false leaves that to the final
        // check.
        boolean forwarded = true;
        if (msg instanceof HttpRequest) {
            final HttpRequest request = (HttpRequest) msg;
            URI uri = new URI(request.getUri());
            // A prefix test, so "/upload/file" and "/uploads" both match.
            if (uri.getPath().startsWith("/upload") &&
                    (request.getMethod() == HttpMethod.POST || request.getMethod() == HttpMethod.OPTIONS)) {
                // An upload handler already in the pipeline is not added again; the final check
                // still passes the message on.
                if (ctx.pipeline().get(UploadFileHandler.class) != null) {
                    forwarded = false;
                    LogUtils.logDebugWithTag("easyshareweb", "no fire");
                } else {
                    // Netty throws if no handler named "BeforeAggregatorHandler" is in the
                    // pipeline.
                    ctx.pipeline().addAfter("BeforeAggregatorHandler", UploadFileHandler.class.getName(), new UploadFileHandler());
                    ctx.fireChannelRead(msg);
                }
            } else {
                ctx.fireChannelRead(msg);
            }
        } else {
            forwarded = false;
        }
        if (!forwarded) {
            ctx.fireChannelRead(msg);
        }
    }
}
