/*
 * Tracks one multi-threaded file transfer with static counters and a lazily made two-thread
 * executor, and reports the outcome when it ends. pollFile hands out queued paths and addBytes
 * grows the byte total; onEnd copies downloadCount into TaskManager, calls clear, finds the
 * partner device, shows a result notification and starts follow-up work when any file failed.
 */
package app.transfer;

import android.text.TextUtils;

import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.device.ShareDevice;
import com.vivo.share.notification.DownloadNotificationResult;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.ShareUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.file.ShareFileManager;
import app.http.controller.TaskController;
import app.log.AppLog;
import app.sharelink2.DeviceManager;
import app.sharelink2.ShareLinkManager;
import app.sharelink2.TransmitController;
import notify.ProgressNotifier;

/**
 * Process-wide transfer state is held in static counters and one shared executor. clear resets
 * the counters but leaves running, idle and sendThreadCount untouched.
 */
public class MultithreadedManager {

    /**
     * onEnd treats this as the number of files received successfully; clear zeroes it.
     */
    public static final AtomicInteger downloadCount = new AtomicInteger(0);
    private static final AtomicLong totalBytes = new AtomicLong(0);
    public static AtomicInteger successCount = new AtomicInteger(0);
    public static AtomicInteger failCount = new AtomicInteger(0);
    public static AtomicInteger skipCount = new AtomicInteger(0);
    public static AtomicInteger retryCount = new AtomicInteger(0);
    public static AtomicInteger pendingCount = new AtomicInteger(0);
    public static AtomicInteger errorCount = new AtomicInteger(0);
    public static AtomicLong sentBytes = new AtomicLong(0);
    public static AtomicLong receivedBytes = new AtomicLong(0);
    public static AtomicLong pendingBytes = new AtomicLong(0);
    public static AtomicLong speed = new AtomicLong(0);
    public static AtomicLong lastBytes = new AtomicLong(0);
    public static AtomicBoolean running = new AtomicBoolean(false);
    public static AtomicBoolean idle = new AtomicBoolean(true);
    public static AtomicInteger sendThreadCount = new AtomicInteger(0);
    /**
     * Null until ensureExecutor runs and again after clear, so getExecutor can return null.
     */
    private static ExecutorService executor;
    /**
     * Second fallback onEnd uses to find the partner device when DeviceManager has none for the
     * current task.
     */
    private static ShareDevice receiveDevice;

    /**
     * Shares the class lock with pollFile, ensureExecutor and onEnd, so a call waits while onEnd
     * runs, including its 200 ms pause.
     */
    public static synchronized void addBytes(long bytes) {
        totalBytes.getAndAdd(bytes);
    }

    /**
     * Also turns off multi-thread support in TaskController and retires the executor.
     */
    public static void clear() {
        AppLog.info("MultithreadedManager", "clear()");
        TaskController.setSupportMultiThread(false);
        downloadCount.set(0);
        totalBytes.set(0);
        successCount.set(0);
        failCount.set(0);
        skipCount.set(0);
        retryCount.set(0);
        pendingCount.set(0);
        errorCount.set(0);
        sentBytes.set(0);
        receivedBytes.set(0);
        pendingBytes.set(0);
        speed.set(0);
        lastBytes.set(0);

        try {
            // shutdown lets submitted tasks finish but takes no new ones; finally nulls the field
            // even if shutdown throws, so ensureExecutor then makes a new pool.
            if (null != executor && !executor.isShutdown()) {
                executor.shutdown();
            }
        } finally {
            executor = null;
        }
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static long getTotalBytes() {
        return totalBytes.get();
    }

    /**
     * Removes and returns the head of the shared path queue, or null when it is empty.
     */
    public static synchronized String pollFile() {
        return ShareFileManager.sharedPaths.poll();
    }

    /**
     * Lazily creates a two-thread pool; after clear the next call creates a fresh one.
     */
    public static synchronized void ensureExecutor() {
        if (null == executor) {
            executor = Executors.newFixedThreadPool(2);
        }
    }

    /**
     * Holds the class lock throughout; idle is set first, and running turns false only after clear
     * has shut the executor down.
     */
    public static synchronized void onEnd() {
        idle.set(true);
        AppLog.info("MultithreadedManager", "onEnd downloadCount = " + downloadCount);
        // Counts are copied into TaskManager before clear zeroes downloadCount. Example: 10 files
        // with 7 downloaded records 7 successes and 3 failures.
        TaskManager.getInstance().setSuccessCount(downloadCount.get());
        TaskInfo taskInfo = TaskManager.getInstance().getTaskInfo();
        if (taskInfo != null) {
            // With no TaskInfo, the fail count in TaskManager keeps whatever value it had.
            TaskManager.getInstance().setFailCount(taskInfo.fileCount - downloadCount.get());
        }
        MultithreadedManager.clear();
        running.set(false);
        // Lookup order: DeviceManager by current task id, then receiveDevice, then a new
        // ShareDevice from the task id and partner name, skipped when that name is empty.
        ShareDevice shareDevice = DeviceManager.getInstance().getDevice(TransmitController.getInstance().getCurrentTaskId());
        if (shareDevice == null) {
            shareDevice = MultithreadedManager.receiveDevice;
        }
        if (shareDevice == null) {
            String partnerName = ShareLinkManager.getInstance().getPartnerName();
            if (!TextUtils.isEmpty(partnerName)) {
                shareDevice = new ShareDevice(TransmitController.getInstance().getCurrentTaskId(), partnerName);
            }
        }
        // Dismissed before the device check, so this notification goes even when no device is
        // found.
        ProgressNotifier.getInstance().dismissNotification(456);
        // With no device, only the error is logged: no result notification, follow-up work or
        // finished callback.
        if (shareDevice == null) {
            AppLog.error("MultithreadedManager", "currentReceiveShareDevice == null");
        } else {
            AppLog.debug("MultithreadedManager", "updateNotification: send end.");
            int notificationId = TaskManager.getInstance().getOrAssignId(shareDevice.getDeviceId(), 0);
            if (!ProgressNotifier.getInstance().isNotificationActive(notificationId)) {
                AppLog.debug("MultithreadedManager", "updateNotification: removeFromResultMap id = " + shareDevice.getDeviceId());
                TaskManager.getInstance().removeTask(shareDevice.getDeviceId(), 0);
            }
            TaskManager.getInstance().recordResult(shareDevice.getDeviceId(), 0);
            DownloadNotificationResult result = new DownloadNotificationResult()
                    .setSuccessCount(TaskManager.getInstance().getTaskSuccessCount(shareDevice.getDeviceId(), 0))
                    .setFailCount(TaskManager.getInstance().getTaskFailCount(shareDevice.getDeviceId(), 0))
                    .setThumbUri(null);
            int pluralResId = TaskManager.getInstance().getPluralResId(TaskManager.getInstance().getTaskResultType(shareDevice.getDeviceId(), 0));
            String content;
            String title;
            // Branch by counts: 5 successes and 0 failures gives the success texts with quantity
            // 5; 0 and 3 gives the failure texts with quantity 3; 4 and 2 gives the partial texts,
            // quantity 4, with 2 passed as an extra argument; 0 and 0 takes the first branch.
            if (result.getFailCount() == 0) {
                // The quantity string is built first, then placed with the device name into the
                // full content string.
                content = App.getInstance().getResources().getQuantityString(pluralResId,
                        (int) result.getSuccessCount(), Long.valueOf(result.getSuccessCount()));
                title = App.getInstance().getResources().getString(R.string.notification_receive_success_title);
                content = App.getInstance().getResources().getString(R.string.notification_receive_success_content,
                        shareDevice.getDeviceName(), content);
            } else if (result.getSuccessCount() == 0) {
                content = App.getInstance().getResources().getQuantityString(pluralResId,
                        (int) result.getFailCount(), Long.valueOf(result.getFailCount()));
                title = App.getInstance().getResources().getString(R.string.notification_receive_failure_title);
                content = App.getInstance().getResources().getString(R.string.notification_receive_failure_content,
                        shareDevice.getDeviceName(), content);
            } else {
                content = App.getInstance().getResources().getQuantityString(pluralResId,
                        (int) result.getSuccessCount(), Long.valueOf(result.getSuccessCount()));
                title = App.getInstance().getResources().getString(R.string.notification_receive_partly_failure_title);
                content = App.getInstance().getResources().getString(R.string.notification_receive_partly_failure_content,
                        shareDevice.getDeviceName(), content, Integer.valueOf((int) result.getFailCount()));
            }
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                AppLog.error("MultithreadedManager", "Exception trace:", e);
            }
            AppLog.debug("MultithreadedManager",
                    "updateNotification: notificationId = " + notificationId + "send currentReceiveShareDevice =" + shareDevice + ", result = " + result);
            ProgressNotifier.getInstance().showSimpleNotification(notificationId, title, content, null, null);
            // A current feature of 3 picks the NFC-named calls for both follow-up work and the
            // finished callback; any other value takes the general ones.
            int currentFeature = ShareLinkManager.getInstance().getCurrentFeature();
            // Uses TaskManager's task-wide fail count, not the per-device count shown in the
            // notification.
            if (TaskManager.getInstance().getFailCount() > 0) {
                AppLog.warn("MultithreadedManager", "Maybe external storage ejected.");
                if (currentFeature == 3) {
                    AsyncService.startNfcRoleWork();
                } else {
                    AsyncService.startDownloadWork();
                }
            }
            if (currentFeature == 3) {
                ShareUtils.onNfcTransferFinished(TaskManager.getInstance().getFailCount() == 0);
            } else {
                ShareUtils.onTransferFinished(TaskManager.getInstance().getFailCount() == 0);
            }
        }
        // Reset on every path, so each transfer must set its device again.
        receiveDevice = null;
    }

    public static void setReceiveDevice(ShareDevice shareDevice) {
        receiveDevice = shareDevice;
    }
}
