/*
 * Answers a server-info request and reports at most once any download that WebController has
 * pending. Otherwise it returns a default response with code -1 and an empty error.
 */
package app.router;

import android.text.TextUtils;

import app.channel.HttpResponseUtils;
import app.channel.WebConstants;
import app.channel.WebController;
import app.device.RequestFactory;
import app.model.RelyResponse;
import download.DownloadWrapper;
import app.util.PreferencesUtil;
import app.webshare.ShareApi;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

public class ServerInfoRouter extends BaseRouter<Object> {
    @Override
    public void handle(ChannelHandlerContext ctx, Routed routed, Object body) throws Exception {
        boolean isFirst = PreferencesUtil.getFirstVisit(ShareApi.getAppContext(), true);
        DownloadWrapper downloadWrapper = WebController.getInstance().getDownloadWrapper();
        // The pending download's id goes in the error field and its total size in the first-size
        // field. The wrapper is then cleared, so the next request falls through to the default
        // reply.
        if (downloadWrapper != null && !TextUtils.isEmpty(downloadWrapper.getId())) {
            RelyResponse response = new RelyResponse("", 0, WebConstants.DEFAULT_TAG, isFirst);
            response.setError(downloadWrapper.getId());
            response.setFirstSize(downloadWrapper.getTotalSize());
            HttpResponseUtils.writeResponseObject(ctx, response);
            WebController.getInstance().clearDownloadWrapper();
        } else {
            // RequestFactory builds the fallback with code -1, and it is written with
            // writeJsonObject rather than writeResponseObject.
            RelyResponse response = RequestFactory.createRequest("", -1);
            response.setError("");
            HttpResponseUtils.writeJsonObject(ctx, response);
        }
    }
}
