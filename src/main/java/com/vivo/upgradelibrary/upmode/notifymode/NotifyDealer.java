package com.vivo.upgradelibrary.upmode.notifymode;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * Builds the download notifications UpgradeNotification posts (DefaultNotifyDealer unless the app
 * sets its own through UpgrageModleHelper.setNotifyDealer).
 */
public interface NotifyDealer {
    NotificationManager getNotificationManager();

    Notification createUpdateNotification(int progress, long fileSize);

    Notification createFailedNotification(int failedCode);

    /**
     * Percent steps between two progress notifications.
     */
    int getNotifyProgressGap();
}
