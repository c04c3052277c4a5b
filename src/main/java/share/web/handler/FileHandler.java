/*
 * Looks up the web asset named by the request path and sends it under its own file name, or a
 * not-found response when none exists.
 */
package share.web.handler;

import com.vivo.share.web.support.util.AssetUtils;
import com.vivo.share.web.support.util.HttpResponseUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

import java.io.File;

public class FileHandler extends JsonBodyHandler<Object> {

    @Override
    public void handle(ChannelHandlerContext ctx, Routed req, Object data) throws Exception {
        File file = AssetUtils.getWebFile(req.path());
        if (file == null) {
            HttpResponseUtils.sendNotFound(ctx);
            return;
        }
        HttpResponseUtils.sendFile(ctx, file, file.getName());
    }

}
