/*
 * Looks up the web asset named by the request path and sends a not-found response when none
 * exists. Otherwise the file goes out through sendFileWithListener with a progress listener whose
 * callbacks do nothing, the request's User-Agent and a false flag. The body parsed by
 * JsonBodyHandler is ignored.
 */
package share.web.handler;

import com.vivo.share.web.support.util.AssetUtils;
import com.vivo.share.web.support.util.HttpResponseUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.handler.codec.http.router.Routed;

import java.io.File;

public class FileDownloadHandler extends JsonBodyHandler<Object> {
    @Override
    public void handle(ChannelHandlerContext ctx, Routed req, Object data) throws Exception {
        File file = AssetUtils.getWebFile(req.path());
        if (file == null) {
            HttpResponseUtils.sendNotFound(ctx);
            return;
        }
        ChannelProgressiveFutureListener listener = new ChannelProgressiveFutureListener() {

            @Override
            public void operationComplete(ChannelProgressiveFuture future) throws Exception {
            }

            @Override
            public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) throws Exception {

            }
        };
        // If the request has no User-Agent header, Netty's get returns null and that null is
        // passed on.
        HttpResponseUtils.sendFileWithListener(ctx, file, file.getName(), listener, req.request().headers().get("User-Agent"), false);
    }

}
