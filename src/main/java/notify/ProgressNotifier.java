/*
 * Builds and posts the app's transfer notifications through one lazily created instance that holds
 * the NotificationManager, the channel id and cached PendingIntents. Each show method starts from
 * createBuilder, which makes sure the channel exists on Android O and later and applies the shared
 * icon, extras and alert-once default. The caller's method then sets title, text, progress and
 * actions and posts under a fixed id, so a later post with the same id replaces the earlier one:
 * 456 and 457 from showOngoingNotification, 458 for the count and its completion. progressInfo is
 * read through getProgressInfo and reset in place by resetProgress.
 */
package notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.log.AppLog;

import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.notification.ShowProgressInfo;
import com.vivo.share.services.AsyncService;
import com.vivo.share.utils.ApkUtils;
import com.vivo.share.utils.DeviceUtils;
import app.util.FileManagerUtils;
import com.vivo.share.utils.StorageManagerUtil2;

import java.util.UUID;

/**
 * 通知栏进度
 */
public class ProgressNotifier {

    /**
     * Stays null below Android O, where NotificationCompat ignores the channel id given to its
     * builder.
     */
    private String channelId = null;

    /**
     * Volatile so the reference read through getProgressInfo is visible across threads;
     * resetProgress mutates this one object rather than replacing it.
     */
    private volatile ShowProgressInfo progressInfo = new ShowProgressInfo();

    /**
     * 停止接收按钮
     */
    private NotificationCompat.Action stopAction = null;
    /**
     * Built once by getDismissIntent and reused, so its random request code is drawn only on the
     * first call.
     */
    private PendingIntent dismissIntent = null;
    private NotificationManager notificationManager = null;

    /**
     * Runs once, from InstanceHolder. The application context is used so the singleton holds no
     * activity, and createBuilder repeats the channel check so a channel deleted after start-up is
     * recreated before the next post.
     */
    private ProgressNotifier() {
        notificationManager = (NotificationManager) App.getInstance().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.channelId = "vivo share channel";
            createChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "download channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Built once and cached; tapping it starts AsyncService with work type 1 in its extras.
     * FLAG_IMMUTABLE is added because Android 12 and later require every PendingIntent to declare
     * its mutability.
     */
    private NotificationCompat.Action getStopAction() {
        if (stopAction != null) {
            return stopAction;
        }
        Intent intent = new Intent(App.getInstance(), AsyncService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_work_type", 1);
        intent.putExtras(bundle);
        // Extras take no part in Intent matching, so without a distinct request code this would
        // match the dismiss intent for the same service, and FLAG_UPDATE_CURRENT would overwrite
        // one with the other.
        PendingIntent pendingIntent = PendingIntent.getService(App.getInstance(), UUID.randomUUID().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        stopAction = new NotificationCompat.Action(R.drawable.ic_stat_notify,
                App.getInstance().getResources().getString(R.string.stop_receive),
                pendingIntent);
        return stopAction;
    }

    public static ProgressNotifier getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM creates the instance when the holder class is first used by getInstance, and class
     * initialisation makes that happen once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static ProgressNotifier instance = new ProgressNotifier();
    }

    /**
     * Returns null when ApkUtils reports no file manager or no open intent is built, and callers
     * then post without a tap action. Each call makes a fresh PendingIntent;
     * FLAG_ACTIVITY_NEW_TASK is needed because it is started from outside an activity.
     */
    private PendingIntent buildOpenAppIntent(Context context) {
        if (!ApkUtils.isFileManagerInstalled(context)) {
            return null;
        }
        Intent openFileIntent = FileManagerUtils.buildOpenFileIntent(App.getInstance(),
                StorageManagerUtil2.getRelativeAppDir(), "");
        if (openFileIntent == null) {
            return null;
        }
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), UUID.randomUUID().hashCode(),
                openFileIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Cached like the stop action; tapping it starts AsyncService with work type 10.
     */
    private PendingIntent getDismissIntent() {
        if (dismissIntent != null) {
            return dismissIntent;
        }

        Intent intent = new Intent(App.getInstance(), AsyncService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_work_type", 10);
        intent.putExtras(bundle);
        dismissIntent = PendingIntent.getService(App.getInstance(), UUID.randomUUID().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return dismissIntent;
    }

    private void notifyNotification(int notifyId, @NonNull Notification notification) {
        if (notificationManager == null) {
            AppLog.error("notificationManager", "notifyNotification: mNotificationManager = null.");
            return;
        }

        notificationManager.notify(notifyId, notification);
    }

    /**
     * progress -1 means no bar. thumbPath is only tested for emptiness: the large icon comes from
     * AsyncService.thumbnail, not from the path. When a thumbnail is wanted the post happens
     * inside the try and returns; if that throws, the error is logged and the last line posts
     * again.
     */
    private void showNotification(int notifyId, boolean ongoing, @NonNull String title, @Nullable String content, int progress, @Nullable String thumbPath
            , @Nullable PendingIntent intent, @Nullable NotificationCompat.Action stopAction) {
        NotificationCompat.Builder mBuilder = createBuilder(App.getInstance());
        mBuilder.setOngoing(ongoing);
        // Clears the alert-once default from createBuilder so a finished notification alerts every
        // time it is posted.
        if (!ongoing) {
            mBuilder.setOnlyAlertOnce(false);
        }
        mBuilder.setContentTitle(title);

        if (content != null) {
            NotificationCompat.BigTextStyle descStyle = new NotificationCompat.BigTextStyle();
            descStyle.bigText(content);
            mBuilder.setStyle(descStyle);
        }
        // Example: progress 40 gives a bar at 40 of 100 and the text "40%".
        if (progress != -1) {
            mBuilder.setProgress(100, progress, false /*indeterminate*/);
            mBuilder.setContentText(progress + "%");
        } else if (!TextUtils.isEmpty(thumbPath)) {
            mBuilder.setContentText(" ");
        }

        if (intent != null) {
            mBuilder.setContentIntent(intent);
        }
        if (stopAction != null) {
            mBuilder.addAction(stopAction);
        }
        if (!TextUtils.isEmpty(thumbPath)) {
            try {
                Bitmap bitmap = AsyncService.thumbnail;
                if (bitmap != null) {
                    mBuilder.setLargeIcon(bitmap);
                    notifyNotification(notifyId, mBuilder.build());
                    return;
                } else {
                    notifyNotification(notifyId, mBuilder.build());
                    AppLog.error("notificationManager", "error! thumb resource is null");
                    return;
                }
            } catch (Exception error) {
                AppLog.error("notificationManager", "glide thumb error = " + error);
            }
        }

        notifyNotification(notifyId, mBuilder.build());
    }

    /**
     * Cancels by id alone, for example 458 to clear the count or completion notification.
     */
    public void dismissNotification(int notificationId) {
        AppLog.debug("notificationManager", "dismissNotification() called with: notificationId = [" + notificationId + "]");
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Returns a new builder on every call; callers override its alert-once default where needed.
     */
    public NotificationCompat.Builder createBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("vivo.summaryIconRes", DeviceUtils.isRomVersionAtLeast15() ?
                R.drawable.v15notification_summary_icon : R.drawable.notification_summary_icon);

        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setExtras(bundle)
                .setCustomHeadsUpContentView(null)
                .setOnlyAlertOnce(true);
    }

    public ShowProgressInfo getProgressInfo() {
        return progressInfo;
    }

    /**
     * getActiveNotifications lists only this app's notifications; matching is by id alone,
     * ignoring tags. False when the manager is null or nothing is showing.
     */
    public boolean isNotificationActive(int notificationId) {
        if (notificationManager != null) {
            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            if (notifications != null && notifications.length > 0) {
                for (StatusBarNotification sbm : notifications) {
                    if (sbm.getId() == notificationId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * -1 is the value showNotification reads as no progress bar.
     */
    public void resetProgress() {
        progressInfo.setProgress(-1).setFileName(null);
    }

    /**
     * Integer division, so total must be above zero or an ArithmeticException is thrown. Example:
     * 3 of 8 gives 300 / 8 = 37 on the bar and "3/8" followed by the unit string. Alert-once keeps
     * repeated updates under 458 silent.
     */
    public void showProgressNotification(Context context, int receivedCount, int total) {
        NotificationCompat.Builder builder = createBuilder(context);
        builder.setContentTitle(context.getString(R.string.vivo_share_text))
                .setProgress(100, receivedCount * 100 / total, false)
                .setContentText(receivedCount + "/" + total + context.getString(R.string.file_unit))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        PendingIntent pendingIntent = buildOpenAppIntent(context);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        if (notificationManager != null) {
            notificationManager.notify(458, builder.build());
        } else {
            AppLog.error("notificationManager", "mNotificationManager is null.");
        }
    }

    /**
     * Reuses id 458 so it replaces the count; not ongoing, so it can be swiped away, and not
     * alert-once, so it alerts. isSenderFinished picks between two completion texts.
     */
    public void showCompleteNotification(Context context, boolean isSenderFinished) {
        NotificationCompat.Builder builder = createBuilder(context);
        builder.setContentTitle(context.getString(R.string.vivo_share_text))
                .setContentText(isSenderFinished ? context.getString(R.string.transport_completed) :
                        context.getString(R.string.transport_completed_by_phone, context.getString(R.string.transport_completed2)))
                .setOnlyAlertOnce(false)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        PendingIntent pendingIntent = buildOpenAppIntent(context);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        if (notificationManager != null) {
            notificationManager.notify(458, builder.build());
        } else {
            AppLog.error("notificationManager", "mNotificationManager is null.");
        }
    }

    /**
     * Not ongoing, with no bar and no button; iconPath only decides whether AsyncService.thumbnail
     * is attached.
     */
    public void showSimpleNotification(int notifyId, String title, String description, String iconPath, PendingIntent pendingIntent) {
        getInstance().showNotification(notifyId, false, title, description, -1, iconPath, pendingIntent, null);
    }

    /**
     * Status 0 posts id 456 with the stop button and no tap action; any other status posts 457
     * with the dismiss intent as tap action. Both are ongoing, so only a cancel removes them.
     */
    public void showOngoingNotification(String fileName, int progress, int status) {
        boolean inProgress = (status == 0);
        int stateNotifyId = inProgress ? 456 : 457;

        showNotification(stateNotifyId, true, fileName, null, progress, null,
                inProgress ? null : getDismissIntent(), inProgress ? getStopAction() : null);
    }
}
