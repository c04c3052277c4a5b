/*
 * Handles a delete request from the web client. Requests are accepted only from the current client
 * and need a body that carries a type. An accepted request refreshes the heartbeat and runs a
 * MediaOperationTask. The task's callback writes either a success response or an "error" response
 * with the task's code. A missing type gets a not-found reply, and any other client gets "Request
 * rejected" with code -1.
 */
package app.router;

import app.channel.HttpResponseUtils;
import app.channel.WebController;
import app.model.OperationBody;
import app.util.LogUtils;
import app.media.task.MediaOperationCallback;
import app.media.task.MediaOperationTask;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

public class DeleteRouter extends BaseRouter<OperationBody> {
    @Override
    public void handle(ChannelHandlerContext channelHandlerContext, Routed routed,
                       OperationBody body) throws Exception {
        if (WebController.getInstance().isSameClient(channelHandlerContext)) {
            // The body is null for non-POST/PUT requests or when the JSON is empty; both cases
            // count as a missing type.
            String type = body != null ? body.getType() : null;
            if (type != null) {
                WebController.getInstance().updateHeartbeat();
                MediaOperationCallback callback = new MediaOperationCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.logInfoWithTag("OperationRouter", "delete file success ");
                        HttpResponseUtils.writeSuccess(channelHandlerContext);
                    }

                    @Override
                    public void onError(int errorCode) {
                        HttpResponseUtils.writeJsonResponse(channelHandlerContext, "error", errorCode);
                    }
                };
                // No reply is written here on the accepted path; the response comes from one of
                // the callback methods when the task reports back.
                new MediaOperationTask(type, body, callback).execute(false);
            } else {
                HttpResponseUtils.writeNotFound(channelHandlerContext);
            }
        } else {
            HttpResponseUtils.writeJsonResponse(channelHandlerContext, "Request rejected", -1);
        }
    }
}
