/*
 * Processes upgrade-notification events on one Looper, so the shared UpgradeNotification fields
 * change only on that thread: the enabled and shown flags, last progress, last notify time, detail
 * state and the cached manager. Messages come from UpgradeNotification.setProgress. Their what
 * field is either an event code or NOTIFY_UPDATE, which carries the percentage in arg1. Update
 * messages create or refresh the progress notification through the dealer, and enabling can hand
 * the progress to the download service instead. Cancel, disable and install remove the
 * notification, failure events record a failed state and show a failure notification, and
 * NOTIFY_OVER and NOTIFY_CHECK_SUCCESS only change flags and state.
 */
package com.vivo.upgradelibrary.moduleui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManager;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;

public final class NotifyHandler extends Handler {
    /**
     * The owner whose public fields this handler reads and writes; UpgradeNotification creates
     * this handler in its constructor.
     */
    public final UpgradeNotification upgradeNotification;

    /**
     * The looper decides which thread runs handleMessage; UpgradeNotification passes the main
     * looper.
     */
    public NotifyHandler(UpgradeNotification upgradeNotification, Looper looper) {
        super(looper);
        this.upgradeNotification = upgradeNotification;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case UpgradeNotification.NOTIFY_ENABLED: {
                UpgradeLog.logInfo("NotifyManager", "NOTIFY_ENABLED ");
                // Set first so that later update messages are allowed to post.
                upgradeNotification.notificationEnabled = true;
                UpgradeLog.logInfo("NotifyManager", "handleEnableNotification");
                Context context = ModuleBridgeHolder.manager.getContext();
                // When notifications are allowed, the app is available and the dealer can build an
                // update notification, the progress and file size go to
                // UpgradeManager.startDownloadService instead of being posted here, and the built
                // notification is discarded. The areNotificationsEnabled call in this condition
                // can also fill the owner's cached notificationManager.
                if (upgradeNotification.areNotificationsEnabled(context) && CommonUtils.isAppAvailable(context)
                        && upgradeNotification.dealer != null
                        && upgradeNotification.dealer.createUpdateNotification(upgradeNotification.progress,
                        upgradeNotification.fileSize) != null) {
                    UpgradeManager.startDownloadService(upgradeNotification.progress,
                            upgradeNotification.fileSize);
                    upgradeNotification.lastProgress = upgradeNotification.progress;
                    upgradeNotification.lastNotifyTime = SystemClock.elapsedRealtime();
                } else {
                    // Fallback: posts the progress directly through the cached manager. That
                    // manager is null when areNotificationsEnabled returned before caching one,
                    // and then nothing is posted, but progress, time and state are still recorded.
                    int progress = upgradeNotification.progress;
                    if (upgradeNotification.notificationEnabled) {
                        NotificationManager notificationManager = upgradeNotification.notificationManager;
                        Notification notification = upgradeNotification.dealer
                                .createUpdateNotification(progress, upgradeNotification.fileSize);
                        if (notificationManager != null && notification != null) {
                            UpgradeLog.logInfo("NotifyManager", "setNotificationState: true");
                            upgradeNotification.notificationShown = true;
                            notificationManager.notify(UpgradeNotification.NOTIFY_ID, notification);
                        }
                        upgradeNotification.lastProgress = progress;
                        upgradeNotification.lastNotifyTime = SystemClock.elapsedRealtime();
                        upgradeNotification
                                .setNotificationDetailState(INotification.NOTIFICATIONSTATE.DOWNLOADING);
                    }
                }
                upgradeNotification.setNotificationDetailState(
                        INotification.NOTIFICATIONSTATE.DOWNLOADING);
                break;
            }
            case UpgradeNotification.NOTIFY_UPDATE: {
                // arg1 carries the percentage. Values outside 0 to 100 skip posting but still
                // reach the delayed-resend step below.
                int progress = msg.arg1;
                UpgradeLog.logInfo("NotifyManager", "handleUpdateNotification " + progress);
                if (progress >= 0 && progress <= 100) {
                    // First update while no manager is cached: this fetches and caches the manager
                    // from the dealer, which also sets up the app name and channel, and posts
                    // straight away without checking notificationEnabled. lastNotifyTime is not
                    // stamped on this path.
                    if (upgradeNotification.notificationManager == null) {
                        long fileSize = upgradeNotification.fileSize;
                        NotificationManager notificationManager =
                                upgradeNotification.dealer.getNotificationManager();
                        upgradeNotification.notificationManager = notificationManager;
                        if (notificationManager == null) {
                            UpgradeLog.logError("NotifyManager",
                                    "mNotificationManager is null please return a NotificationManager!!!");
                        } else {
                            Notification notification =
                                    upgradeNotification.dealer.createUpdateNotification(progress, fileSize);
                            if (notification != null) {
                                UpgradeLog.logInfo("NotifyManager", "setNotificationState: true");
                                upgradeNotification.notificationShown = true;
                                notificationManager.notify(UpgradeNotification.NOTIFY_ID, notification);
                            }
                            upgradeNotification.lastProgress = progress;
                        }
                        if (upgradeNotification.notificationManager == null) {
                            UpgradeLog.logError("NotifyManager",
                                    "mNotificationManager is null please return a NotificationManager!!!");
                        }
                    }
                    // The regular path posts only while enabled, and it stamps lastNotifyTime,
                    // which setProgress's throttle reads.
                    if (upgradeNotification.notificationManager != null
                            && upgradeNotification.notificationEnabled) {
                        NotificationManager notificationManager = upgradeNotification.notificationManager;
                        Notification notification = upgradeNotification.dealer
                                .createUpdateNotification(progress, upgradeNotification.fileSize);
                        if (notificationManager != null && notification != null) {
                            UpgradeLog.logInfo("NotifyManager", "setNotificationState: true");
                            upgradeNotification.notificationShown = true;
                            notificationManager.notify(UpgradeNotification.NOTIFY_ID, notification);
                        }
                        upgradeNotification.lastProgress = progress;
                        upgradeNotification.lastNotifyTime = SystemClock.elapsedRealtime();
                        upgradeNotification
                                .setNotificationDetailState(INotification.NOTIFICATIONSTATE.DOWNLOADING);
                    }
                }
                // With the isRom flag set and a notification shown, a NOTIFY_UPDATE carrying the
                // owner's latest progress is rescheduled for 60 000 ms later. Removing pending
                // updates first leaves this as the only queued update. Each delayed message, when
                // handled, schedules the next one while notificationShown stays true.
                if (DeviceInfoUtils.isRom && upgradeNotification.notificationShown) {
                    UpgradeLog.logInfo("NotifyManager", "send delay update notification message.");
                    removeMessages(UpgradeNotification.NOTIFY_UPDATE);
                    Message updateMessage = obtainMessage(UpgradeNotification.NOTIFY_UPDATE,
                            upgradeNotification.progress, 0);
                    this.sendMessageDelayed(updateMessage, 60 * 1000);
                }
                break;
            }
            case UpgradeNotification.NOTIFY_CANCELED: {
                // Cancel and disable have the same effect in a different order: posting is turned
                // off, lastProgress goes back to 0, and cancelNotification also asks
                // DownloadService to stop.
                upgradeNotification.notificationEnabled = false;
                UpgradeLog.logInfo("NotifyManager", "handleDownloadCanceled");
                upgradeNotification.cancelNotification();
                upgradeNotification.lastProgress = 0;
                break;
            }
            case UpgradeNotification.NOTIFY_DISABLED: {
                upgradeNotification.notificationEnabled = false;
                upgradeNotification.lastProgress = 0;
                upgradeNotification.cancelNotification();
                break;
            }
            case UpgradeNotification.NOTIFY_OVER: {
                // Any shown notification stays in place; only the flag and the CHECKING state
                // change. setProgress puts this message at the front of the queue, so it is
                // handled before updates queued earlier.
                upgradeNotification.notificationEnabled = false;
                upgradeNotification
                        .setNotificationDetailState(INotification.NOTIFICATIONSTATE.CHECKING);
                upgradeNotification.lastProgress = 0;
                break;
            }
            case UpgradeNotification.NOTIFY_DISK_FAILED: {
                // Each failure event follows the same order: turn off posting, record the failed
                // state, then ask the owner for a failure notification with the matching FAILED_
                // code. showFailedNotification may cancel instead of showing.
                upgradeNotification.notificationEnabled = false;
                upgradeNotification.
                        setNotificationDetailState(INotification.NOTIFICATIONSTATE.DOWNLOAD_FAILED);
                upgradeNotification.showFailedNotification(
                        UpgradeNotification.FAILED_DISK);
                break;
            }
            case UpgradeNotification.NOTIFY_NET_FAILED: {
                upgradeNotification.notificationEnabled = false;
                upgradeNotification
                        .setNotificationDetailState(INotification.NOTIFICATIONSTATE.DOWNLOAD_FAILED);
                upgradeNotification.showFailedNotification(UpgradeNotification.FAILED_NET);
                break;
            }
            case UpgradeNotification.NOTIFY_CHECK_FAILED: {
                upgradeNotification.notificationEnabled = false;
                // CHECK_FAILED is one of the three states that make refresh() remove the
                // notification.
                upgradeNotification
                        .setNotificationDetailState(INotification.NOTIFICATIONSTATE.CHECK_FAILED);
                upgradeNotification.showFailedNotification(UpgradeNotification.FAILED_CHECK);
                break;
            }
            case UpgradeNotification.NOTIFY_CHECK_SUCCESS: {
                // A successful check records the INSTALL state but leaves the notification
                // untouched.
                upgradeNotification.notificationEnabled = false;
                upgradeNotification
                        .setNotificationDetailState(INotification.NOTIFICATIONSTATE.INSTALL);
                break;
            }
            case UpgradeNotification.NOTIFY_INSTALL: {
                upgradeNotification.notificationEnabled = false;
                upgradeNotification.cancelNotification();
                break;
            }
            case UpgradeNotification.NOTIFY_PATCH_FAILED:
                // A patch failure records PATCH_FAILED; an end-file failure below reuses
                // DOWNLOAD_FAILED.
                upgradeNotification.notificationEnabled = false;
                upgradeNotification
                        .setNotificationDetailState(INotification.NOTIFICATIONSTATE.PATCH_FAILED);
                upgradeNotification.showFailedNotification(UpgradeNotification.FAILED_PATCH);
                break;
            case UpgradeNotification.NOTIFY_END_FILE_FAILED:
                upgradeNotification.notificationEnabled = false;
                upgradeNotification
                        .setNotificationDetailState(INotification.NOTIFICATIONSTATE.DOWNLOAD_FAILED);
                upgradeNotification.showFailedNotification(UpgradeNotification.FAILED_END_FILE);
                break;
            default:
                break;
        }
        // Logging only. Update messages are excluded, and codes without a case here, the patch and
        // end-file failures, log the text "null".
        if (msg.what != UpgradeNotification.NOTIFY_UPDATE) {
            String description;
            switch (msg.what) {
                case UpgradeNotification.NOTIFY_DISABLED:
                    description = "NOTIFY_DISABLED";
                    break;
                case UpgradeNotification.NOTIFY_ENABLED:
                    description = "NOTIFY_ENABLED";
                    break;
                case UpgradeNotification.NOTIFY_CANCELED:
                    description = "NOTIFY_CANCELED";
                    break;
                case UpgradeNotification.NOTIFY_OVER:
                    description = "NOTIFY_OVER";
                    break;
                case UpgradeNotification.NOTIFY_CHECK_FAILED:
                    description = "NOTIFY_CHECK_FAILED";
                    break;
                case UpgradeNotification.NOTIFY_CHECK_SUCCESS:
                    description = "NOTIFY_CHECK_SUCCESS";
                    break;
                case UpgradeNotification.NOTIFY_INSTALL:
                    description = "NOTIFY_INSTALL";
                    break;
                case UpgradeNotification.NOTIFY_DISK_FAILED:
                    description = "NOTIFY_DISK_FAILED";
                    break;
                case UpgradeNotification.NOTIFY_NET_FAILED:
                    description = "NOTIFY_NET_FAILED";
                    break;
                default:
                    description = null;
                    break;
            }
            UpgradeLog.logInfo("NotifyManager",
                    " handleMessage: " + description
                            + " Notification Enabled: " + upgradeNotification.notificationEnabled);
        }
    }
}
