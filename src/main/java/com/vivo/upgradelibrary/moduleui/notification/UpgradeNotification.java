/*
 * Tracks the upgrade download's status-bar notification. setProgress is the entry point: it turns
 * event codes and 0 to 100 percentages into messages for a NotifyHandler on the main looper. That
 * handler updates this object's public fields and posts through a NotifyDealer, which is
 * DefaultNotifyDealer by default. Percentage updates are throttled here using lastProgress,
 * lastNotifyTime and the dealer's progress gap. The remaining methods check notification
 * permission, cancel the notification while stopping DownloadService, show failures and hold the
 * detail state.
 */
package com.vivo.upgradelibrary.moduleui.notification;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadState;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadService;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 更新状态栏通知.
 */
public final class UpgradeNotification implements INotification {
    /**
     * Event codes share one int space with percentages. Each is negative or above 100, so
     * setProgress can tell them apart; NOTIFY_UPDATE is 0 and serves only as a message what.
     */
    public static final int NOTIFY_DISABLED = -1000;
    public static final int NOTIFY_ENABLED = 1000;
    public static final int NOTIFY_UPDATE = 0;
    public static final int NOTIFY_CANCELED = 1500;
    public static final int NOTIFY_OVER = 2000;
    public static final int NOTIFY_NET_FAILED = -1;
    public static final int NOTIFY_DISK_FAILED = -2;
    public static final int NOTIFY_CHECK_FAILED = 2100;
    public static final int NOTIFY_CHECK_SUCCESS = 2200;
    public static final int NOTIFY_INSTALL = 3000;
    public static final int NOTIFY_PATCH_FAILED = -3;
    public static final int NOTIFY_END_FILE_FAILED = -4;
    // Failure reasons passed to NotifyDealer.createFailedNotification.
    static final int FAILED_NET = 1;
    static final int FAILED_DISK = 2;
    static final int FAILED_CHECK = 3;
    static final int FAILED_PATCH = 4;
    static final int FAILED_END_FILE = 5;
    /**
     * One id for every notification here, so progress and failure notifications replace each
     * other.
     */
    public static final int NOTIFY_ID = 10000000;
    /**
     * The elapsedRealtime value of the last regular posted update, used for the 60-second rule on
     * isRom devices.
     */
    public long lastNotifyTime;
    /**
     * The constructor installs DefaultNotifyDealer; the field is public and not final.
     */
    public NotifyDealer dealer;
    public final NotifyHandler handler;
    /**
     * setNotificationDetailState ignores null, so that method never makes this null.
     */
    public INotification.NOTIFICATIONSTATE state = INotification.NOTIFICATIONSTATE.NONE;
    /**
     * The percentage of the last update handled; the throttle in setProgress compares new values
     * against it.
     */
    public int lastProgress = 0;
    /**
     * The latest in-range value from setProgress, stored even when that update is throttled. The
     * handler reads it for enabling and for delayed resends.
     */
    public int progress = 0;
    public long fileSize;
    /**
     * True after any notify call and false after either cancel. It turns on throttling and the
     * delayed resend.
     */
    public boolean notificationShown = false;
    /**
     * NOTIFY_ENABLED sets this; every other handled event except updates clears it, and so does
     * cancelNotification(Context).
     */
    public boolean notificationEnabled = false;
    /**
     * Filled by areNotificationsEnabled or by the first update message, both through the dealer.
     */
    public NotificationManager notificationManager = null;
    /**
     * The user sent the download to the background: the notification carries it, and the dialog
     * isn't brought back (UiModuleManager.tryToRecoveryUpgrade).
     */
    public boolean suppressRecovery = false;

    /**
     * A null context is only logged; it is still handed to DefaultNotifyDealer. Because the
     * handler uses the main looper, every message is processed on the main thread.
     */
    public UpgradeNotification(Context context) {
        if (context == null) {
            UpgradeLog.logInfo("NotifyManager", "context is null");
        }
        handler = new NotifyHandler(this, Looper.getMainLooper());
        dealer = new DefaultNotifyDealer(context);
    }

    public final void setProgress(int progress) {
        if (handler == null) {
            return;
        }
        // Event codes become messages. NOTIFY_OVER goes to the front of the queue so it overtakes
        // pending updates, and 0 to 100 falls through to default here.
        switch (progress) {
            case NOTIFY_DISABLED:
            case NOTIFY_ENABLED:
            case NOTIFY_CANCELED:
                handler.obtainMessage(progress).sendToTarget();
                break;
            case NOTIFY_OVER:
                Message obtainMsg = handler.obtainMessage(NOTIFY_OVER);
                handler.sendMessageAtFrontOfQueue(obtainMsg);
                break;
            case NOTIFY_END_FILE_FAILED:
            case NOTIFY_PATCH_FAILED:
            case NOTIFY_DISK_FAILED:
            case NOTIFY_NET_FAILED:
            case NOTIFY_CHECK_FAILED:
            case NOTIFY_CHECK_SUCCESS:
            case NOTIFY_INSTALL:
                handler.obtainMessage(progress).sendToTarget();
                break;
            default:
                break;
        }
        // Before anything is shown, every value is sent. Once shown, with a dealer gap of 5 and
        // lastProgress 40, progress 43 is dropped and 45 is sent. On isRom devices a dropped value
        // is still sent once 60 000 ms have passed since lastNotifyTime.
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            if (notificationShown) {
                if (progress < lastProgress + dealer.getNotifyProgressGap() && !(DeviceInfoUtils.isRom && (SystemClock.elapsedRealtime() - lastNotifyTime
                        >= 60000L))) {
                    return;
                }
            }
            Message updateMsg = handler.obtainMessage(NOTIFY_UPDATE, progress, 0);
            updateMsg.sendToTarget();
        }
    }

    /**
     * Has a side effect: it caches the dealer's manager. It returns false when context or the
     * manager is null.
     */
    public final boolean areNotificationsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        if (notificationManager == null) {
            notificationManager = dealer.getNotificationManager();
            if (notificationManager == null) {
                return false;
            }
        }
        boolean areEnabled = true;
        // On API 24 and later the manager answers directly. On API 19 to 23,
        // AppOpsManager.checkOpNoThrow is reached by reflection with OP_POST_NOTIFICATION, this
        // app's uid and its package. Any reflection failure, or a release older than that, leaves
        // the answer true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            areEnabled = notificationManager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass
                        .getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // Field.get ignores its argument for a static field.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                areEnabled = ((Integer) checkOpNoThrowMethod.
                        invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException |
                    InvocationTargetException | IllegalAccessException | RuntimeException ignored) {
            }
        }
        UpgradeLog.logDebug("NotifyManager", "areNotificationsEnabled is " + areEnabled);
        return areEnabled;
    }

    public final void cancelNotification() {
        // Asks DownloadService to stop by starting it with an ACTION_STOP_SERVICE intent. Unlike
        // the Context overload, this method leaves queued update messages and notificationEnabled
        // untouched.
        Context context = ModuleBridgeHolder.manager.getContext();
        if (context != null && CommonUtils.isAppAvailable(context)) {
            try {
                Intent intent = new Intent(context, DownloadService.class);
                intent.setAction("ACTION_STOP_SERVICE");
                context.startService(intent);
            } catch (Exception e) {
                UpgradeLog.logError("UpgradeManager", "stop download service error!" +
                        e.getMessage());
            }
        }
        // Without a cached manager nothing is cancelled, and the shown flag and state keep their
        // values.
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(NOTIFY_ID);
        UpgradeLog.logInfo("NotifyManager", "setNotificationState: false");
        notificationShown = false;
        setNotificationDetailState(INotification.NOTIFICATIONSTATE.NONE);
    }

    public final void showFailedNotification(int failed) {
        // Reset before the null check, so it happens even when nothing gets shown.
        lastProgress = 0;
        if (notificationManager == null) {
            return;
        }
        // When no download of the current upgrade was started (UpgradeManager.doUpdate clears the
        // flag), any current notification is removed instead of showing a failure.
        DownloadState downloadState = DownloadStateHolder.downloadState.stateMap.get(AppPackageHolder.appPackageInfo.getPackageName());
        if (downloadState == null || !downloadState.enabled.get()) {
            cancelNotification();
            return;
        }
        NotificationManager notificationManager = this.notificationManager;
        Notification notification = dealer.createFailedNotification(failed);
        if (notificationManager != null && notification != null) {
            UpgradeLog.logInfo("NotifyManager", "setNotificationState: true");
            notificationShown = true;
            notificationManager.notify(NOTIFY_ID, notification);
        }
        UpgradeLog.logInfo("NotifyManager", "failed tip: " + failed);
    }

    /**
     * Stops the download service and cancels the notification.
     *
     * @param context context used to get the notification manager.
     */
    public final void cancelNotification(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = ModuleBridgeHolder.manager.getContext();
        if (appContext != null && CommonUtils.isAppAvailable(appContext)) {
            try {
                Intent intent = new Intent(appContext, DownloadService.class);
                intent.setAction("ACTION_STOP_SERVICE");
                appContext.startService(intent);
            } catch (Exception e) {
                UpgradeLog.logError("UpgradeManager", "stop download service error!" +
                        e.getMessage());
            }
        }
        // Dropping queued updates also ends the isRom 60-second resend loop. The manager comes
        // from the given context rather than the cache, so the cancel works even before any update
        // has cached one.
        handler.removeMessages(UpgradeNotification.NOTIFY_UPDATE);
        notificationEnabled = false;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
        UpgradeLog.logInfo("NotifyManager", "setNotificationState: false");
        notificationShown = false;
        setNotificationDetailState(INotification.NOTIFICATIONSTATE.NONE);
    }

    public final void setNotificationDetailState(INotification.NOTIFICATIONSTATE state) {
        UpgradeLog.logInfo("NotifyManager", "setNotificationDetailState: " + state);
        // A null state keeps the previous one, though the log still records the call.
        if (state != null) {
            this.state = state;
        }
    }

    /**
     * The dialog came to the front: a failure it shows itself leaves the notification.
     */
    public final void refresh(Context context) {
        // Only the three failed states qualify; a shown progress notification stays.
        if (notificationShown && (state == INotification.NOTIFICATIONSTATE.DOWNLOAD_FAILED
                || state == INotification.NOTIFICATIONSTATE.CHECK_FAILED
                || state == INotification.NOTIFICATIONSTATE.PATCH_FAILED)) {
            cancelNotification(context);
        }
    }
}
