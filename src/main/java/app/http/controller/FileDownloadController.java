/*
 * Streams the shared files as one zip to a peer that asks to download them, once that peer passes
 * the task-id and address checks. handle sets the per-request flags and posts a reminder toast,
 * then calls replyFiles. replyFiles counts the channel in MultithreadedManager.sendThreadCount and
 * tags it with COUNTED. The first of several parallel download channels starts the send, and later
 * ones join it. Progress from every stream is summed on the shared executor and reported at most
 * about once a second. When the last counted channel closes while the status is still 4, a
 * one-second timer switches the task to status 9.
 */
package app.http.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.device.ShareDevice;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.RoleManager;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.ShareUtils;
import com.vivo.share.utils.StatusManager;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.handler.codec.http.router.Routed;
import io.netty.handler.codec.rtsp.RtspResponseStatuses;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.file.ShareFileManager;
import app.log.AppLog;
import app.server.HttpResponses;
import app.sharelink2.DeviceManager;
import app.sharelink2.RemoteCallbackManager;
import app.sharelink2.ShareLinkManager;
import app.sharelink2.TransmitController;
import app.transfer.MultithreadedManager;
import app.transfer2.ChunkedFile;
import app.transfer2.TransferListener;
import notify.ProgressNotifier;

public class FileDownloadController extends JsonController<Object> {
    /**
     * Static, so the one-second throttle in reportProgress is shared by all concurrent streams and
     * instances, not kept per channel.
     */
    public static long lastProgressTime;
    /**
     * Static and shared with onAbort, which clears it. The toast can therefore show again after an
     * aborted send, within the persisted limit checked in handle.
     */
    private static boolean toastShown = false;
    private boolean isPcSuit = false;   //false是手机传输，true是pc套装
    /**
     * Overwritten on every handle call and passed to writeZipStream from the field. isPcSuit, by
     * contrast, is passed in as a parameter.
     */
    private boolean isPcDevice = false; //接收端是否为pc设备
    /**
     * Set only after sendThreadCount is incremented. channelInactive therefore decrements only for
     * channels that really streamed, and rejected or failed requests cannot drive the counter
     * down.
     */
    private static final AttributeKey<Boolean> COUNTED = AttributeKey.valueOf("fileDownloadCounted");

    /**
     * Runs once per batch, chosen by the running compare-and-set in replyFiles. It resets the
     * success and fail counters, reports event 1002 with status 4, shows the notification at 0
     * progress and sets the status to 4.
     */
    private void startSendFile(String title) {
        AppLog.info("FileController", "onSendFileStart");
        TaskManager.getInstance().setSuccessCount(0);
        int totalCount = TaskManager.getInstance().getTaskInfo().fileCount;
        // Every file starts out counted as failed, and onFileComplete moves files over one by one.
        // For example, with fileCount 5 and 2 files done, success is 2 and fail is 3.
        TaskManager.getInstance().setFailCount(totalCount);
        ShareUtils.onSendStart();

        RemoteCallbackManager.getInstance().notifyTransmitCallback(
                1002,
                TransmitController.getInstance().getCurrentTaskId(),
                4);
        ProgressNotifier.getInstance().showOngoingNotification(title, 0, 0);

        StatusManager.getInstance().setCurrentStatus(4);
        ShareLinkManager.getInstance().notifyConnectionState();

    }

    private void replyFiles(ChannelHandlerContext ctx, ConcurrentLinkedQueue<String> list, boolean isPcSuit) throws Exception {
        AppLog.debug("FileController", "replyFilesToLanDevice() called with: ctx = [" + ctx + "], list = [" + list + "], isPc = [" +
                isPcSuit + "]");
        // Falls back to a device built from the partner name, so the message can still name the
        // receiver. If neither is known, the name in the message is an empty string.
        ShareDevice shareDevice = DeviceManager.getInstance().getDevice(TransmitController.getInstance().getCurrentTaskId());
        if (shareDevice == null) {
            String partnerName = ShareLinkManager.getInstance().getPartnerName();
            if (!TextUtils.isEmpty(partnerName)) {
                shareDevice = new ShareDevice(TransmitController.getInstance().getCurrentTaskId(), partnerName);
            }
        }
        // Built once and captured by the listener below. The same text is the notification title
        // both at start and on every progress update.
        final String message = App.getInstance().getResources().getString(R.string.file_share_msg,
                shareDevice == null ? "" : shareDevice.getDeviceName(), TaskManager.getInstance().getTaskInfo().fileCount);
        // The increment and the COUNTED mark must stay together. An increment without the mark
        // would never be undone in channelInactive, so the counter would never reach zero again.
        MultithreadedManager.sendThreadCount.getAndIncrement();
        ctx.channel().attr(COUNTED).set(Boolean.TRUE);
        // The executor must exist before onProgress starts submitting work to it.
        MultithreadedManager.ensureExecutor();


        // Only the channel that flips running from false to true calls startSendFile. Channels
        // opened in parallel for the same batch skip it.
        if (MultithreadedManager.running.compareAndSet(false, true)) {
            startSendFile(message);
        }
        // Marks the batch as busy. StatusController later flips idle back with a compare-and-set,
        // so MultithreadedManager.onEnd runs only once.
        MultithreadedManager.idle.set(false);

        HttpResponses.writeZipStream(ctx, new TransferListener() {
            // Per stream. After an abort, bytes are still added to the shared total, but this
            // stream stops sending callbacks and notifications.
            boolean aborted = false;

            // Adds this chunk to the total shared across all streams and converts the total to a
            // percentage of the task size. For example, 150 of 200 bytes gives 75.
            private void reportProgress(long size, String message) {
                MultithreadedManager.addBytes(size);
                long totalSize = TaskManager.getInstance().getTaskInfo().totalSize;
                // Guards the division below. The bytes have already been added before this early
                // return.
                if (totalSize == 0) {
                    AppLog.warn("FileController", "total size is 0!");
                    return;
                }
                // The multiplication is done in long before the division, and the result
                // truncates. For example, 199 of 200 bytes gives 99, not 100.
                int progress = (int) (MultithreadedManager.getTotalBytes() * 100 / totalSize);

                if (progress > 100) {
                    AppLog.warn("FileController", "error size: " + totalSize + ",loadSize: " + MultithreadedManager.getTotalBytes());
                    progress = 100;
                }
                // callback
                long time = SystemClock.elapsedRealtime();
                // Reaching 100 always reports; otherwise a report needs more than 1000 ms since
                // the last one. For example, with the last report at 5000 ms, a call at 5800 is
                // skipped and one at 6100 is sent.
                if ((progress == 100 || time - lastProgressTime > 1000) && !aborted) {
                    lastProgressTime = time;
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(
                            1004,
                            TransmitController.getInstance().getCurrentTaskId(),
                            progress);

                    ProgressNotifier.getInstance().showOngoingNotification(message, progress, 0);
                }
            }

            @Override
            public void onAbort() {
                AppLog.debug("FileController", "onEnd: ");
                aborted = true;
                toastShown = false;
                ShareUtils.onSendEnd();
            }

            @Override
            synchronized public void onFileComplete(Object object) {
                if (object instanceof ChunkedFile) {
                    ChunkedFile chunkedFile = (ChunkedFile) object;
                    if (!chunkedFile.getPath().contains("DCIM/Camera/.bokeh/")) {
                        int totalCount = TaskManager.getInstance().getTaskInfo().fileCount;
                        TaskManager.getInstance().setSuccessCount(MultithreadedManager.downloadCount.incrementAndGet());
                        TaskManager.getInstance().setFailCount(totalCount - MultithreadedManager.downloadCount.get());
                        AppLog.info("FileController", "onEntryFinish: " + MultithreadedManager.downloadCount.get() + ",name:" + chunkedFile.getPath());
                    }
                    ShareUtils.onFileSent(chunkedFile.getOriginalPath(), chunkedFile.getSize());
                }
            }

            @Override
            public void onProgress(long size) {
                // Without an executor the chunk is dropped entirely, so its bytes never reach the
                // shared total.
                if (MultithreadedManager.getExecutor() == null) {
                    AppLog.warn("FileController", "onProgress executor is null");
                    return;
                }
                // Moves the counting and notification work off the thread that reports progress.
                MultithreadedManager.getExecutor().submit(() -> reportProgress(size, message));
            }

            @Override
            public void onStart() {
                AppLog.info("FileController", "onStart: " + MultithreadedManager.downloadCount.get() + ",size: " + MultithreadedManager.getTotalBytes());
            }
        }, new ChannelProgressiveFutureListener() {
            @Override
            public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) throws Exception {

            }

            @Override
            public void operationComplete(ChannelProgressiveFuture future) throws Exception {

            }
        }, true, list, isPcSuit,isPcDevice);
    }

    @Override
    void handle(ChannelHandlerContext ctx, Routed msg, Object object) throws Exception {
        // 验证请求的合法性
        if (RoleManager.getSelectedVersion() == 1) {
            String taskId = msg.queryParam("taskId");
            // A request whose taskId differs from the current task is refused with 400 before any
            // streaming. TextUtils.equals also treats two nulls as equal.
            if (!TextUtils.equals(TaskManager.getInstance().getTaskInfo().taskId, taskId)) {
                AppLog.warn("FileController", "Invalid request.");
                HttpResponses.writeFailure(ctx, RtspResponseStatuses.BAD_REQUEST, "invalid query param \r\n");
                return;
            }

            String name = msg.queryParam("name");
            // Only the exact name "pcsuit" selects the PC-suite mode. Any other value, or no name
            // at all, resets the flag for this request.
            if (TextUtils.equals(name, "pcsuit")) {
                AppLog.info("websocket", "pcsuit transimit");   //手机往pc传数据
                isPcSuit = true;
            } else {
                isPcSuit = false;
            }
        }
        // Decided on every request whatever the selected version, unlike isPcSuit, which is only
        // updated under version 1.
        if (RoleManager.getSelectedVersion() == -17 || ShareLinkManager.getInstance().getCurrentFeature() == 2) {
            isPcDevice = true;
        } else {
            isPcDevice = false;
        }
        try {
            // The allowed address is a placeholder after TaskController and becomes the peer IP
            // only after StatusController's status 0. Until then, every download is refused.
            if (TextUtils.equals(((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress(), TaskManager.getInstance().getAllowedAddress())) {
                // Toasts must be shown from the main thread, so the toast is posted there instead
                // of shown on the channel's thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ShareLinkManager.getInstance().getShareType() == 2) {
                            Toast.makeText(App.getInstance(), R.string.toast_do_not_exit, Toast.LENGTH_SHORT).show();
                        } else {
                            // For share types other than 2, the toast shows at most once per
                            // session and at most twice in total through the persisted count. For
                            // example, a stored count of 1 shows the toast and stores 2, after
                            // which it never shows again.
                            int timesShown = SharedPrefUtils.getProgressTips(App.getInstance());
                            if (!toastShown && timesShown < 2) {
                                toastShown = true;
                                Toast.makeText(App.getInstance(), R.string.toast_do_not_exit, Toast.LENGTH_SHORT).show();
                                timesShown++;
                                SharedPrefUtils.setProgressTips(App.getInstance(), timesShown);
                            }
                        }
                    }
                });
                replyFiles(ctx, ShareFileManager.sharedPaths, isPcSuit);
            } else {
                AppLog.error("FileController", "Request denial");
                HttpResponses.writeInvalidApiAccess(ctx);
            }
        } catch (Exception e) {
            AppLog.error("FileController", "Error when process file download request.", e);
            HttpResponses.writeInvalidApiAccess(ctx);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        if (!Boolean.TRUE.equals(ctx.channel().attr(COUNTED).get())) {
            return;
        }
        MultithreadedManager.sendThreadCount.decrementAndGet();
        AppLog.info("FileController", "channelInactive, sendThreadCount = " + MultithreadedManager.sendThreadCount.get());
        if (MultithreadedManager.sendThreadCount.get() > 0) {
            return;
        }
        if (TextUtils.equals(((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress(), TaskManager.getInstance().getAllowedAddress())) {
            final String currentTaskId = TransmitController.getInstance().getCurrentTaskId();
            final int currentState = StatusManager.getInstance().getStatus(currentTaskId);
            if (currentState == 4) {
                // The task cancels its own timer first, so the timer thread ends after this single
                // run.
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        // Read again after the delay. If another path, such as a terminal status
                        // in StatusController, moved the task off 4 within that second, nothing is
                        // changed.
                        final int currentState = StatusManager.getInstance().getStatus(currentTaskId);
                        AppLog.info("FileController", "FileController: currentState: " + currentState);
                        if (currentState == 4) {
                            RemoteCallbackManager.getInstance().notifyTransmitCallback(
                                    1002,
                                    currentTaskId,
                                    9);
                            StatusManager.getInstance().setCurrentStatus(9);
                            // Feature 3 starts the NFC role work instead of the regular download
                            // work.
                            if (ShareLinkManager.getInstance().getCurrentFeature() == 3) {
                                AsyncService.startNfcRoleWork();
                            } else {
                                AsyncService.startDownloadWork();
                            }
                        }
                    }
                };
                // 1秒后状态仍为传输中，则按下载出错处理
                timer.schedule(timerTask, 1000);
            }
        }
    }
}
