/*
 * Moves a service into or out of the foreground, building a persistent notification on a
 * low-importance channel that is created on first use.
 */
package com.vivo.share.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.vivo.share.R;

import app.log.AppLog;

public class ServiceUtils {


    /**
     * A null service is logged and ignored; any exception from starting or stopping the foreground
     * state is logged, not rethrown.
     */
    public static void setForeground(boolean foreground, Service service) {
        if (service == null) {
            AppLog.warn("ServiceUtils","beForeground failed, service is null");
            return;
        }

        AppLog.info("ServiceUtils","Trying to be foreground: "+ foreground);
        try {
            if (foreground) {
                // Uses the fixed notification id 170, so repeated calls post the same
                // notification; stopForeground(true) below also removes it.
                service.startForeground(170, createForegroundNotification(service));
            } else {
                service.stopForeground(true);
            }
        } catch (Exception e) {
            AppLog.error("ServiceUtils","beForeground error", e);
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static Notification createForegroundNotification(Context context) {
        // The channel is ensured before the builder is made, since the builder takes its id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, createForegroundChannel(context));
        builder.setContentTitle(context.getString(R.string.vivoshare));
        builder.setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        builder.setSmallIcon(R.drawable.app_notify_icon);
        builder.setContentText(
                context.getString(R.string.vivo_running_in_background,
                        context.getString(R.string.vivoshare)));
        {
            // An extras bundle carries a summary icon resource under the key vivo.summaryIconRes,
            // using the light logo variant when DeviceUtils.isRomVersionAtLeast15() is true.
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", DeviceUtils.isRomVersionAtLeast15()
                    ? R.drawable.bg_notify_logo_v4_light
                    : R.drawable.bg_notify_logo_v4);
            builder.setExtras(bundle);
        }
        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static String createForegroundChannel(Context context) {
        String channelId = "foreground_service";
        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reuses an existing channel with this id, so repeated calls create it only once.
        NotificationChannel nc = nm.getNotificationChannel(channelId);
        if (nc == null) {
            nc = new NotificationChannel(channelId, "foreground channel",
                    NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(nc);
        }
        return channelId;
    }
}
