/*
 * Serves the file download request of a share task. It checks the task id (on network type 1) and
 * that the caller's IP is the allowed address, shows a short hint toast, and streams the queued
 * files back as a compressed archive. A progress handler passed to the stream keeps TaskManager's
 * success and fail counts, sends transmit callbacks, throttles the download notification and posts
 * a result notification at the end. When the allowed peer disconnects while the status is 4, a
 * one-second timer checks again and, if the status is unchanged, sets status 9 and starts the
 * fallback service.
 */
package com.vivo.share.transfer.controller;

import log.Logger;

import app.share.dispatch.DeviceManager;
import app.share.dispatch.RemoteCallbackManager;
import app.share.dispatch.ShareLinkManager;
import app.share.dispatch.TransmitController;

import media.tag.ShareFileHelper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.report.NotificationHelper;

import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.device.ShareDevice;
import com.vivo.share.notification.DownloadNotificationResult;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.chunkedstream.ChunkHandler;
import com.vivo.share.transfer.chunkedstream.ChunkedFile;
import com.vivo.share.transfer.server.HttpResponseUtils;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.NetworkUtils;
import com.vivo.share.utils.Prefs;
import com.vivo.share.utils.StatusManager;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.handler.codec.http.router.Routed;
import io.netty.handler.codec.rtsp.RtspResponseStatuses;

import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FileController extends Controller<Object> {

    private static final String TAG = "FileController";

    /**
     * If no device is registered for the current task, one is built from the partner name. If that
     * name is empty the device stays null, which leaves the client name blank in the title and
     * makes onEnd skip the result notification.
     */
    private void replyFiles(ChannelHandlerContext ctx, ConcurrentLinkedQueue<String> fileQueue) {
        ShareDevice device = DeviceManager.getInstance().getDevice(TransmitController.getInstance().getCurrentTaskId());
        // 如果无论如何都为空了,就新建一个吧
        if (device == null){
            String partnerName = ShareLinkManager.getInstance().getPartnerName();
            if (!TextUtils.isEmpty(partnerName)){
                device = new ShareDevice(TransmitController.getInstance().getCurrentTaskId(), partnerName);
            }
        }
        final ShareDevice CURRENT_CLIENT = device;
        HttpResponseUtils.responseCompressFiles(
                ctx,
                new ChunkHandler.Progress() {

                    // The counter lives in this anonymous handler, so each response starts
                    // counting from zero.
                    int downloadedCount = 0;
                    // Running total of the increments since onStart, used to derive the
                    // percentage.
                    private long lastDownloadedLength = 0;
                    // Built once when the handler is created, so later changes to the device name
                    // or the default title are not reflected.
                    String contentTitle = App.getAppContext().getResources().getString(R.string.notification_receiving_title,
                            CURRENT_CLIENT == null ? "" : CURRENT_CLIENT.getName(),
                            TaskManager.getInstance().getDefaultTitle());
                    // Starts at 0, so the first progress call always refreshes the notification.
                    long lastTime = 0;

                    @Override
                    public void onStart() {
                        // Every file starts as failed: with fileCount 5, success is 0 and fail is
                        // 5, and each counted entry moves one from fail to success.
                        TaskManager.getInstance().setSuccessCount(0);
                        int fileNum = TaskManager.getInstance().getTaskInfo().fileCount;
                        TaskManager.getInstance().setFailCount(fileNum);

                        RemoteCallbackManager.getInstance().dispatchTransmitCallback(
                                1002,
                                TransmitController.getInstance().getCurrentTaskId(),
                                4);
                        NotificationHelper.getInstance().showDownloadNotification(
                                contentTitle,
                                0,
                                0);
                        StatusManager.getInstance().setCurrentStatus(4);
                        ShareLinkManager.getInstance().notifyStateChanged();
                    }

                    @Override
                    public void onProgress(long increment) {
                        lastDownloadedLength = lastDownloadedLength + increment;
                        long totalSize = TaskManager.getInstance().getTaskInfo().totalSize;
                        // For example, 50 MB read of a 200 MB total gives 50*100/200 = 25 percent;
                        // this callback goes out on every increment.
                        final int percent = (int)(lastDownloadedLength * 100 / totalSize);
                        // 可直接在此更新进度
                        RemoteCallbackManager.getInstance().dispatchTransmitCallback(
                                1004,
                                TransmitController.getInstance().getCurrentTaskId(),
                                percent);

                        long currentTime = System.currentTimeMillis();
                        // The notification is redrawn at most once per 1000 ms, while the callback
                        // above is not throttled.
                        if (currentTime - lastTime >= 1000) {
                            NotificationHelper.getInstance().showDownloadNotification(
                                    contentTitle, percent, 0);
                            lastTime = currentTime;                        }
                    }

                    @Override
                    public void onEntryFinish(Object fileEntry) {
                        // Only ChunkedFile entries count; the running byte total that
                        // ChunkedCompressFiles passes after every chunk is ignored here, and files
                        // under DCIM/Camera/bokeh/ are sent but not counted.
                        if (fileEntry instanceof ChunkedFile) {
                            ChunkedFile currentFile = (ChunkedFile) fileEntry;
                            if (!currentFile.getAbsolutePath().contains("DCIM/Camera/bokeh/")) {
                                int fileNum = TaskManager.getInstance().getTaskInfo().fileCount;
                                // With fileCount 5, the third counted file makes success 3 and
                                // fail 5 - 3 = 2.
                                TaskManager.getInstance().setSuccessCount(++downloadedCount);
                                TaskManager.getInstance().setFailCount(fileNum - downloadedCount);
                                Logger.info(TAG, "onEntryFinish: "+ downloadedCount);
                            }
                        }

                    }

                    @Override
                    public void onEnd() {
                        Logger.info(TAG, "onEnd: ");
                        // The progress notification is dismissed first, even when no device is
                        // known and the method returns early.
                        NotificationHelper.getInstance().dismissNotification(456);

                        if (CURRENT_CLIENT == null){
                            Logger.warn(TAG, "currentReceiveShareDevice == null");
                            return;
                        }

                        Logger.info(TAG, "updateNotification: send end.");
                        // If this device's notification is not showing, its task entry is removed
                        // before the result is recorded.
                        int notificationId = TaskManager.getInstance().getOrAssignId(CURRENT_CLIENT.getId(), 0);
                        if (!NotificationHelper.getInstance().isNotificationShowing(notificationId)) {
                            Logger.info(TAG, "updateNotification: removeFromResultMap id = " + CURRENT_CLIENT.getId());
                            TaskManager.getInstance().removeTask(CURRENT_CLIENT.getId(), 0);
                        }
                        TaskManager.getInstance().recordResult(CURRENT_CLIENT.getId(), 0);
                        // The counts are read from TaskManager for this device after recordResult,
                        // and id is the plural resource for the task's result type, used to phrase
                        // the count.
                        DownloadNotificationResult result = new DownloadNotificationResult()
                                .setSuccessCount(TaskManager.getInstance().getTaskSuccessCount(
                                        CURRENT_CLIENT.getId(),
                                        0))
                                .setFailCount(TaskManager.getInstance().getTaskFailCount(
                                        CURRENT_CLIENT.getId(),
                                        0))
                                .setThumbUri(null);
                        int id = TaskManager.getInstance().getPluralResId(
                                TaskManager.getInstance().getTaskResultType(
                                        CURRENT_CLIENT.getId(),
                                        0));
                        String title;
                        String contentText;
                        // There are three wordings: all succeeded (number of successes), all
                        // failed (number of failures), or mixed (number of successes plus the
                        // failure count as a separate argument).
                        if (result.getFailCount() == 0) {
                            // 没有失败复制: $DevName传来了n个xxx
                            String countText = App.getAppContext().getResources().getQuantityString(
                                    id,
                                    (int)result.getSuccessCount(),
                                    result.getSuccessCount());
                            title = App.getAppContext().getResources().getString(
                                    R.string.notification_receive_success_title);
                            contentText = App.getAppContext().getResources().getString(
                                    R.string.notification_receive_success_content,
                                    CURRENT_CLIENT.getName(),
                                    countText);
                        } else if (result.getSuccessCount() == 0) {
                            // 全部失败复制: $DevName传来n个xxx复制失败
                            String countText = App.getAppContext().getResources().getQuantityString(
                                    id,
                                    (int)result.getFailCount(),
                                    result.getFailCount());
                            title = App.getAppContext().getResources().getString(
                                    R.string.notification_receive_failure_title);
                            contentText = App.getAppContext().getResources().getString(
                                    R.string.notification_receive_failure_content,
                                    CURRENT_CLIENT.getName(),
                                    countText);
                        } else {
                            // 有复制但也有复制失败: $DevName传了n个xxx,但成功复制y个
                            String countText = App.getAppContext().getResources().getQuantityString(
                                    id,
                                    (int)result.getSuccessCount(),
                                    result.getSuccessCount());
                            title = App.getAppContext().getResources().getString(
                                    R.string.notification_receive_partly_failure_title);
                            contentText = App.getAppContext().getResources().getString(
                                    R.string.notification_receive_partly_failure_content,
                                    CURRENT_CLIENT.getName(),
                                    countText,
                                    (int)result.getFailCount());
                        }

                        try {
                            // Waits 200 ms before posting the result; an interrupt is only logged
                            // and the notification is still shown.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            Logger.error(TAG, "Exception trace:", e);
                        }
                        Logger.info(TAG, "updateNotification: notificationId = " + notificationId
                                + "send currentReceiveShareDevice =" + CURRENT_CLIENT
                                + ", result = " + result);
                        NotificationHelper.getInstance().showSimpleNotification(notificationId, title, contentText, null, null);

                        // Reads the global fail count set during this transfer; any file not
                        // counted as finished starts the fallback service.
                        if (TaskManager.getInstance().getFailCount() > 0) {
                            Logger.notice(TAG, "Maybe external storage ejected.");
                            AsyncService.startFallbackService();
                        }
                    }
                },
                new ChannelProgressiveFutureListener() {
                    // Both callbacks are empty; progress and completion are reported only through
                    // the ChunkHandler above.
                    @Override
                    public void operationComplete(ChannelProgressiveFuture future) {
                    }

                    @Override
                    public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) {

                    }
                },
                true,
                fileQueue);
    }


    @Override
    public void channelInactive(final ChannelHandlerContext ctx) {
        super.channelInactive(ctx);
        if (TextUtils.equals(((InetSocketAddress)ctx.channel().remoteAddress()).getAddress().getHostAddress(), TaskManager.getInstance().getAllowedAddress())) {
            final String currentDeviceId = TransmitController.getInstance().getCurrentTaskId();
            int currentState = StatusManager.getInstance().getStatus(currentDeviceId);
            // 非正常断开连接
            if (currentState == 4) {
                // Each disconnect gets its own Timer, and cancelling it inside run ends the
                // timer's thread after its single one-second run.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        int currentState = StatusManager.getInstance().getStatus(currentDeviceId);
                        Logger.debug(TAG, "FileController: currentState: " + currentState);
                        // If the status is still 4 after one second, callback 1002 with value 9 is
                        // sent, status 9 is set and the fallback service is started.
                        if (currentState == 4) {
                            RemoteCallbackManager.getInstance().dispatchTransmitCallback(
                                    1002,
                                    currentDeviceId, 9);
                            StatusManager.getInstance().setCurrentStatus(9);
                            AsyncService.startFallbackService();
                        }
                    }
                };
                timer.schedule(task, 1000);
            }
        }
    }


    @Override
    void process(final ChannelHandlerContext ctx, Routed msg, Object entity) {

        // On network type 1 the taskId query parameter must match the current task, otherwise a
        // 400 response is sent; other network types skip this check.
        if (NetworkUtils.getNetworkType() == 1){
            String taskId = msg.queryParam("taskId");
            if (!TextUtils.equals(TaskManager.getInstance().getTaskInfo().taskId, taskId)) {
                Logger.notice(TAG, "Invalid request.");
                HttpResponseUtils.sendError(ctx, RtspResponseStatuses.BAD_REQUEST, "invalid query param \r\n");
                return;
            }
        }

        try {
            // The remote address must equal TaskManager's allowed address; any other peer gets the
            // invalid-remote-ip response.
            InetSocketAddress remoteAddress = (InetSocketAddress)ctx.channel().remoteAddress();

            if (TextUtils.equals(remoteAddress.getAddress().getHostAddress(),
                    TaskManager.getInstance().getAllowedAddress())) {
                // The toast is posted to the main looper because process runs on a Netty thread,
                // and the count kept in Prefs limits it to two showings.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        int count = Prefs.getToastCount(App.getAppContext());
                        if (count < 2) {
                            Toast.makeText(App.getAppContext(), R.string.hint_nfc_app_running_in_background, Toast.LENGTH_SHORT).show();
                            Prefs.setToastCount(App.getAppContext(), ++count);
                        }

                    }
                });

                replyFiles(ctx, ShareFileHelper.fileQueue);
            } else {
                Logger.warn(TAG, "Request denial");
                HttpResponseUtils.responseInvalidRemoteIp(ctx);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Error when process file download request.", e);
            HttpResponseUtils.responseInvalidRemoteIp(ctx);
        }
    }
}
