/*
 * Records or cancels pre-upload information for the current web client through WebUploadManager.
 * Requests from any other client get "Request rejected" with code -1.
 */
package app.router;

import android.text.TextUtils;

import app.channel.HttpResponseUtils;
import app.channel.WebController;
import app.model.PreUploadInfoBody;
import app.upload.WebUploadManager;
import app.util.LogUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

public class PreUploadInfoRouter extends BaseRouter<PreUploadInfoBody> {
    @Override
    public void handle(ChannelHandlerContext channelHandlerContext, Routed routed, PreUploadInfoBody body) throws Exception {
        LogUtils.logDebugWithTag("PreUploadInfoRouter", "PreUploadInfoRouter, body:" + body);
        if (WebController.getInstance().isSameClient(channelHandlerContext)) {
            // An "add" is stored only with a non-empty group id and a positive total size. A
            // "cancel" needs neither.
            if (!TextUtils.isEmpty(body.getUploadGroupId()) && body.getTotalSize() > 0 &&
                    body.getOperation().equals("add")) {
                WebUploadManager.getInstance().addPreUploadInfo(body);
            } else if (body.getOperation().equals("cancel")) {
                WebUploadManager.getInstance().cancelPreUploadInfo(body);
            }
            // Success is written even when neither branch ran, such as an unknown operation or an
            // add that failed validation.
            HttpResponseUtils.writeSuccess(channelHandlerContext);
        } else {
            HttpResponseUtils.writeJsonResponse(channelHandlerContext, "Request rejected", -1);
        }
    }
}
