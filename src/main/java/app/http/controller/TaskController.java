/*
 * Installs a new incoming task from the peer's JSON description. The allowed address is set to a
 * placeholder, so download and thumbnail requests are refused until StatusController's status 0
 * handshake replaces it. handle also updates the avatar and the multi-thread flag and shows the
 * receive dialog or updates the NFC dialog. It then replies and starts the download service at
 * once if acceptance was recorded earlier. All of this runs under the static lock, so concurrent
 * task requests are handled one at a time.
 */
package app.http.controller;

import android.text.TextUtils;

import com.vivo.share.App;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.bean.TaskInfoConverter;
import com.vivo.share.transfer.bean.TaskInfoV1;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.AvatarUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

import app.log.AppLog;
import app.server.HttpResponses;

public class TaskController extends JsonController<TaskInfoV1> {
    /**
     * Public and static, so every instance and any outside code synchronizing on it share the same
     * mutual exclusion.
     */
    public static final Object lock = new Object();
    /**
     * Consumed by handle. If it is already true when a task arrives, it is reset to false and the
     * download service starts right away.
     */
    private static boolean agreeReceived = false;
    private static boolean supportMultiThread = false;

    public static boolean getAgreeReceived() {
        return agreeReceived;
    }

    public static boolean getSupportMultiThread() {
        return supportMultiThread;
    }

    public static void setAgreeReceived(boolean agreed) {
        AppLog.info("TaskController", "Set agree received: " + agreed);
        agreeReceived = agreed;
    }

    public static void setSupportMultiThread(boolean supported) {
        AppLog.info("TaskController", "supportMultiThread: " + supported);
        supportMultiThread = supported;
    }

    @Override
    void handle(ChannelHandlerContext ctx, Routed msg, TaskInfoV1 json) throws Exception {

        synchronized (lock) {
            AppLog.info("TaskController", "process: :" + json);
            TaskInfo taskInfo = TaskInfoConverter.toTaskInfo(json);

            TaskManager.getInstance().setTaskInfo(taskInfo);
            // The placeholder is not an IP string, so it never equals a peer's host address and
            // every address check fails until status 0.
            TaskManager.getInstance().setAllowedAddress("Not allow");
            TaskManager.getInstance().setSuccessCount(0);
            // Every file counts as failed until downloads report success.
            TaskManager.getInstance().setFailCount(taskInfo.fileCount);
            String deviceAvatarUri = msg.queryParam("device_avatar_uri");
            String deviceId = taskInfo.senderId;
            AppLog.info("TaskController", "deviceAvatarUri = " + deviceAvatarUri + ", deviceId = " + deviceId);

            if (!TextUtils.isEmpty(deviceAvatarUri) && !TextUtils.isEmpty(deviceId)) {
                AvatarUtils.downloadAvatarAsync(AvatarUtils.getTruncatedName(deviceId), deviceAvatarUri);
            } else {
                AvatarUtils.deleteAvatar(AvatarUtils.getTruncatedName(deviceId));
            }
            String supportMultiThreadStr = msg.queryParam("multi_thread_download");
            // parseBoolean yields false for a missing parameter and for anything other than
            // "true", ignoring case.
            boolean supportMultiThread = Boolean.parseBoolean(supportMultiThreadStr);
            setSupportMultiThread(supportMultiThread);

            // The NFC flag is cleared once used, so the next task shows the normal receive dialog.
            if (AsyncService.isNfcTouchActive()) {
                AsyncService.setNfcTouchActive(false);
                if (!TextUtils.isEmpty(taskInfo.thumbUri)) {
                    AppLog.info("TaskController", "update v ble dialog image");
                    AsyncService.startThumbnailUpdate(App.getInstance(), taskInfo.thumbUri);
                } else {
                    AppLog.info("TaskController", "v ble dialog is show, not show p2p dialog");
                }
            } else {
                AppLog.info("TaskController", "task controller call receive dialog");
                AsyncService.startTaskInfoWork(App.getInstance(), taskInfo);
            }

            // The success reply goes out before the download service may start.
            HttpResponses.writeSuccess(ctx);
            if (getAgreeReceived()) {
                AppLog.info("TaskController", "task controller setIsAgreeReceived ");
                setAgreeReceived(false);
                AsyncService.startDownloadService(App.getInstance().getApplicationContext());
            } else {
                AppLog.info("TaskController", "Haven't accepted.");
            }

            // Cleared first so a previous task's thumbnail is never shown. It stays null when the
            // new task has no thumbUri.
            AsyncService.thumbnail = null; //重置thumbnail
            if (!TextUtils.isEmpty(taskInfo.thumbUri)) {
                AppLog.info("TaskController", "ready to get thumbnail ");
                AsyncService.startThumbnailLoad(App.getInstance(), taskInfo.thumbUri);
            }
        }
    }
}
