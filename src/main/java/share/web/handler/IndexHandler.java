/*
 * Serves the web index page, optionally gated by a static RequestChecker. handle passes the
 * caller's remote address and an IndexResponder to the checker, which answers by calling showIndex
 * or reject on that callback. With no checker set, the page is served directly.
 */
package share.web.handler;

import com.vivo.share.web.support.util.AssetReader;
import com.vivo.share.web.support.util.HttpResponseUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

import app.channel.WebController;

public class IndexHandler extends JsonBodyHandler<Object> {

    public interface RequestChecker {
        void check(String address, ResponseCallback callback);
    }

    public interface ResponseCallback {
        void showIndex();

        void reject();
    }

    private static class IndexResponder implements ResponseCallback {
        ChannelHandlerContext ctx;

        public IndexResponder(ChannelHandlerContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public void showIndex() {
            String html = AssetReader.readAssetText("web/index.html");
            HttpResponseUtils.sendHtml(ctx, html);
        }

        @Override
        public void reject() {
            // Rejection goes out as a JSON response with code -1, not as an HTML page.
            HttpResponseUtils.sendJsonResponse(ctx, "Request rejected", -1);
        }
    }

    /**
     * Public and static, so one checker gates index requests for every instance; null means no
     * gating.
     */
    public static RequestChecker requestChecker;

    @Override
    public void handle(ChannelHandlerContext ctx, Routed req, Object data) throws Exception {
        String address = WebController.getInstance().getRemoteAddress(ctx);
        ResponseCallback callback = new IndexResponder(ctx);
        if (requestChecker != null) {
            requestChecker.check(address, callback);
        } else {
            callback.showIndex();
        }
    }
}
