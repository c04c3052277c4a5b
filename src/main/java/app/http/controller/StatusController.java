/*
 * Takes numeric status updates from the peer in the status query parameter. Non-zero statuses are
 * stored, and success is always written before acting on them. Status 0 is the handshake: it
 * records the peer's avatar, port and movie support, stores its IP as the allowed address and
 * starts task work. Statuses 1–4 and 6 are forwarded to the remote callback, and 7–12 end the
 * transfer. If the connection drops while the status is 2 or 3, the task is switched to 9 after
 * 500 ms unless the status has moved on by then.
 */
package app.http.controller;

import android.text.TextUtils;

import com.vivo.share.App;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.AvatarUtils;
import com.vivo.share.utils.RoleManager;
import com.vivo.share.utils.ShareUtils;
import com.vivo.share.utils.StatusManager;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

import java.net.InetSocketAddress;

import app.file.ShareFileManager;
import app.log.AppLog;
import app.server.HttpResponses;
import app.sharelink2.RemoteCallbackManager;
import app.sharelink2.ShareLinkManager;
import app.sharelink2.TransmitController;
import app.transfer.MultithreadedManager;

public class StatusController extends JsonController<String> {

    @Override
    void handle(ChannelHandlerContext ctx, Routed msg, String json) throws Exception {
        // A missing or non-numeric status throws NumberFormatException before any response is
        // written. exceptionCaught then closes the connection.
        final int status = Integer.parseInt(msg.queryParam("status"));
        AppLog.info("StatusController", "status: " + status);
        AppLog.debug("StatusController", "process: " + json);
        // Status 0 is a handshake, not a transfer state, so the stored status is left untouched.
        if (status != 0) {
            StatusManager.getInstance().setCurrentStatus(status);
        }
        // Written before the side effects, so the peer gets success even if later steps throw.
        HttpResponses.writeSuccess(ctx);

        switch (status) {
            case 0: {
                String deviceAvatarUri = msg.queryParam("device_avatar_uri");
                String deviceId = msg.queryParam("identifier");
                AppLog.debug("StatusController", "deviceAvatarUri = " + deviceAvatarUri + ", deviceId = " + deviceId);
                // If either value is empty, any cached avatar for the truncated id is deleted
                // instead of downloaded.
                if (!TextUtils.isEmpty(deviceAvatarUri) && !TextUtils.isEmpty(deviceId)) {
                    AvatarUtils.downloadAvatarAsync(AvatarUtils.getTruncatedName(deviceId), deviceAvatarUri);
                } else {
                    AvatarUtils.deleteAvatar(AvatarUtils.getTruncatedName(deviceId));
                }
                String devicePort = msg.queryParam("device_port");
                AppLog.debug("StatusController", "devicePort = " + devicePort);
                // Defaults to 10113 when the port is absent. A non-numeric value throws after the
                // success reply has already been written.
                int port = !TextUtils.isEmpty(devicePort) ? Integer.parseInt(devicePort) : 10113;
                RoleManager.setReceiverPort(port);
                String supportMovie = msg.queryParam("device_support_movie");
                AppLog.debug("StatusController", "deviceSupportMovie = " + supportMovie);
                // Only the exact string "true" attaches the pending files to the task.
                if ("true".equals(supportMovie)) {
                    TaskInfo taskInfo = TaskManager.getInstance().getTaskInfo();
                    taskInfo = ShareFileManager.attachPendingFiles(taskInfo);
                    TaskManager.getInstance().setTaskInfo(taskInfo);
                }
                ShareLinkManager.getInstance().setPendingTimeout(true);
                ShareLinkManager.getInstance().cancelTimeoutTask();

                // This is the only place shown that sets the allowed address to a real IP. The
                // download and thumbnail controllers compare against it. Task work starts only
                // when a remote address is available.
                InetSocketAddress socketAddress = ((InetSocketAddress) ctx.channel().remoteAddress());
                if (socketAddress != null) {
                    String gcIpAddress = socketAddress.getAddress().getHostAddress();
                    RoleManager.setReceiverAddress(gcIpAddress);
                    TaskManager.getInstance().setAllowedAddress(gcIpAddress);
                    AsyncService.startTaskWork(App.getInstance().getApplicationContext(), TaskManager.getInstance().getTaskInfo());
                    AppLog.debug("StatusController", "GcIpAddress = " + gcIpAddress);
                }

            }
            break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                RemoteCallbackManager.getInstance().notifyTransmitCallback(
                        1002,
                        TransmitController.getInstance().getCurrentTaskId(),
                        status);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                // Status 7 also reports a send error before the shared end handling.
                if (status == 7) {
                    ShareUtils.onSendError(2);
                }
                AppLog.debug("StatusController", "AsyncService.startDownloadWork() ");
                AsyncService.startDownloadWork();
                // FileDownloadController sets idle to false when streaming starts. Several
                // terminal statuses in a row therefore call onEnd only once.
                if (MultithreadedManager.idle.compareAndSet(false, true)) { //防多次调用
                    MultithreadedManager.onEnd();
                }
                break;
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        AppLog.info("StatusController", "channelInactive");
        final String currentTaskId = TransmitController.getInstance().getCurrentTaskId();
        final int currentState = StatusManager.getInstance().getStatus(currentTaskId);
        AppLog.info("StatusController", " currentState: " + currentState);
        if ((currentState == 2)
                || (currentState == 3)) {
            // Waits 500 ms on the main thread and checks again before changing anything.
            App.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final String taskID = TransmitController.getInstance().getCurrentTaskId();
                    if (taskID == currentTaskId) {
                        final int currentState = StatusManager.getInstance().getStatus(taskID);
                        AppLog.info("StatusController", " currentState: " + currentState);
                        // Statuses 2 and 3 still in place after the delay count as a failed
                        // transfer, so the task is set to 9 and download work starts.
                        if ((currentState == 2)
                                || (currentState == 3)) {
                            RemoteCallbackManager.getInstance().notifyTransmitCallback(
                                    1002,
                                    taskID,
                                    9);
                            StatusManager.getInstance().setCurrentStatus(9);
                            AsyncService.startDownloadWork();
                        }
                    }
                }
            }, 500);
        }
    }

}
