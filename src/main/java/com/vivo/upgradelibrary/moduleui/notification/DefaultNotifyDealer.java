/*
 * Builds the status-bar notifications for upgrade download progress and for download failures. The
 * constructor picks a pair of small icons once, from the Android version or the
 * DeviceInfoUtils.isRom flag. getNotificationManager fills applicationName, which builders use as
 * the title, and on Android O and later it registers the channel that builders point to. Builders
 * created before it runs get a null title and a channel id that does not exist yet. Both
 * createUpdateNotification and createFailedNotification start from createNotificationBuilder and
 * then only change the icon and the text.
 */
package com.vivo.upgradelibrary.moduleui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.common.utils.VersionUtils;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.upmode.notifymode.BaseNotifyDealer;

public final class DefaultNotifyDealer extends BaseNotifyDealer {
    public final Context context;
    /**
     * Cached after the first getNotificationManager call. A non-null value also means
     * applicationName and the Android O channel have been set up.
     */
    public NotificationManager notificationManager = null;
    public final int updateIconRes;
    /**
     * Null until getNotificationManager runs, so any builder created before that gets a null
     * content title.
     */
    public String applicationName;
    public final int failedIconRes;

    public DefaultNotifyDealer(Context context) {
        UpgradeLog.logInfo("DefaultNotifyDealer", "create DefaultNotifyDealer instance.");
        this.context = context;
        // The icon pair is fixed for the life of this instance. The Android O check wins over the
        // isRom flag, and each branch assigns both final fields.
        if (VersionUtils.isAndroidO()) {
            failedIconRes = R.drawable.vivo_upgrade_notify_downloadfailed_white_rom8;
            updateIconRes = R.drawable.vivo_upgrade_download_notification_icon_android8;
        } else if (DeviceInfoUtils.isRom) {
            failedIconRes = R.drawable.vivo_upgrade_downloadfailed_notification_icon_rom3;
            updateIconRes = R.drawable.vivo_upgrade_download_notification_icon_rom3;
        } else {
            failedIconRes = R.drawable.vivo_upgrade_downloadfailed_notification_icon;
            updateIconRes = R.drawable.vivo_upgrade_download_notification_icon;
        }
    }

    /**
     * Common base for both kinds of notification: the update small icon, the tap action, an
     * optional title and timestamp, and, on Android O and later, the channel and extras. Callers
     * override the icon or text after this returns.
     */
    public final Notification.Builder createNotificationBuilder() {
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setSmallIcon(updateIconRes);

        Intent notificationIntent = new Intent();
        notificationIntent.setClass(context, VivoUpgradeActivityDialog.class);
        // NEW_TASK is required because the PendingIntent starts the activity from outside any
        // task. SINGLE_TOP together with CLEAR_TOP reuses a running instance instead of stacking a
        // second one on top.
        notificationIntent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notificationIntent.putExtra("intent_start_activity_show_back_flag", true);
        // Request code 0 with an identical intent yields the same PendingIntent for every builder.
        // FLAG_IMMUTABLE stops the sender from filling in or changing the intent.
        PendingIntent pendingintent = PendingIntent
                .getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once the user taps it.
        notificationBuilder.setContentIntent(pendingintent).setAutoCancel(true);

        if (!VersionUtils.isTitleHidden()) {
            notificationBuilder.setContentTitle(applicationName);
        }

        if (VersionUtils.supportsShowWhen()) {
            notificationBuilder.setShowWhen(true);
        }

        // This id must match the channel registered in getNotificationManager; Android O and later
        // will not show a notification posted to an unknown channel.
        if (VersionUtils.isAndroidO()) {
            notificationBuilder.setChannelId("vivo_upgrade_channel_id");

            // setExtras replaces the builder's extras with this bundle, which holds only the
            // summary-icon key.
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", R.drawable.vivo_upgrade_stat_sys_download_android8);
            notificationBuilder.setExtras(bundle);
        }

        return notificationBuilder;
    }

    @Override
    public final NotificationManager getNotificationManager() {
        // Lazy setup. The first call resolves the app name, gets the system service and registers
        // the channel group and channel. Every later call returns the cached manager without
        // touching the channels again.
        if (notificationManager != null) {
            return notificationManager;
        }
        applicationName = BaseNotifyDealer.getApplicationName(context);
        UpgradeLog.logInfo("DefaultNotifyDealer",
                "createNotification application name : " + applicationName);
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel uses IMPORTANCE_LOW, so frequent progress reposts make no sound. The group
        // must be created before the channel that refers to it.
        if (VersionUtils.isAndroidO()) {
            NotificationChannelGroup group = new NotificationChannelGroup(
                    "vivo_upgrade_channel_group_id",
                    context.getString(R.string.vivo_upgrade_notification_channel_category));
            NotificationChannel channel = new NotificationChannel("vivo_upgrade_channel_id",
                    context.getString(R.string.vivo_upgrade_notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setGroup("vivo_upgrade_channel_group_id");
            notificationManager.createNotificationChannelGroup(group);
            notificationManager.createNotificationChannel(channel);
        }
        return notificationManager;
    }

    @Override
    public final Notification createFailedNotification(int failedCode) {
        // The text stays "error" when context is null or when failedCode is not one of the five
        // known failure codes.
        String failedTip = "error";
        if (context != null) {
            int resId = -1;
            // All five failure codes map to the same string resource, so the text does not tell
            // the reasons apart. An unknown code leaves resId at -1, and the check below then
            // skips the lookup.
            if (failedCode == UpgradeNotification.FAILED_NET ||
                    failedCode == UpgradeNotification.FAILED_DISK ||
                    failedCode == UpgradeNotification.FAILED_CHECK ||
                    failedCode == UpgradeNotification.FAILED_PATCH ||
                    failedCode == UpgradeNotification.FAILED_END_FILE) {
                resId = R.string.vivo_upgrade_download_notification_download_failed_os11;
            }
            if (resId > 0) {
                failedTip = context.getString(resId);
            }
        }
        Notification.Builder notificationBuilder = createNotificationBuilder();
        // Replaces the update icon that createNotificationBuilder set.
        notificationBuilder.setSmallIcon(failedIconRes);
        notificationBuilder.setContentText(failedTip);
        // build() exists from API 16 onward; older releases only offer getNotification().
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return notificationBuilder.build();
        } else {
            return notificationBuilder.getNotification();
        }
    }

    @Override
    public final Notification createUpdateNotification(int progress, long fileSize) {
        Notification.Builder notificationBuilder = createNotificationBuilder();
        // The bar is drawn against a maximum of 100 and the value is also shown as content info.
        // For example, progress 42 gives a bar at 42 and the text "42%".
        notificationBuilder.setProgress(100, progress, false).setContentInfo(progress + "%");
        String notifyProgress;
        // On tablets the text is just the percentage. Elsewhere the text comes from
        // getCreateUpdateNotificationProgress with the file size, and an empty result leaves the
        // content text unset.
        if ("tablet".equalsIgnoreCase(SystemUtils.getDeviceType())) {
            notifyProgress = progress + "%";
            notificationBuilder.setContentText(notifyProgress);
        } else {
            notifyProgress = getCreateUpdateNotificationProgress(progress, fileSize);
            if (!TextUtils.isEmpty(notifyProgress)) {
                notificationBuilder.setContentText(notifyProgress);
            }
        }
        // The subtext repeats the percentage only where supportsShowWhen is true.
        if (VersionUtils.supportsShowWhen()) {
            notificationBuilder.setSubText(progress + "%");
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return notificationBuilder.build();
        } else {
            return notificationBuilder.getNotification();
        }
    }
}
