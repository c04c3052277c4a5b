/*
 * Posts, updates and cancels share notifications through one process-wide instance, which the
 * holder class creates on the first getInstance. Every post goes through postNotification: it
 * takes a builder from createDefaultBuilder, adds title, text, progress, tap intent and action,
 * optionally loads a thumbnail with Glide, and hands the result to notifyNotification. On Android
 * O and later the constructor and each builder request make sure the channel exists. A receiver
 * registered separately records in statusShowed whether the status bar is expanded.
 */
package notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.share.WebAsyncService;

import app.util.LogUtils;
import app.util.PercentFormatter;
import app.util.ReceiverRegistrar;
import app.webshare.ShareApi;

import com.vivo.share.web.support.util.PackageUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareNotificationManager {

    private static final String TAG = "notificationManager web";

    /**
     * Stays null below Android O, where NotificationCompat builders ignore the channel id.
     */
    private String channelId = null;
    private StatusBarReceiver statusReceiver;
    /**
     * Set by StatusBarReceiver when a broadcast arrives; AtomicBoolean lets other threads read the
     * latest state.
     */
    private volatile AtomicBoolean statusShowed = new AtomicBoolean(false);

    private NotificationManager notificationManager;

    /**
     * Private so that only the holder creates the instance. The system service is looked up once
     * and may be null, and the other methods check for that before using it.
     */
    private ShareNotificationManager() {
        notificationManager = (NotificationManager) ShareApi.getAppContext().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "vivo share channel";
            createChannel();
        }
    }

    /**
     * Holder idiom: the JVM initialises this class, and so the manager, only on the first
     * getInstance, and class initialisation makes that creation thread-safe.
     */
    private static class ManagerHolder {
        private static ShareNotificationManager instance = new ShareNotificationManager();
    }


    /**
     * Adds FLAG_IMMUTABLE to the given flags, e.g. FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT
     * | FLAG_IMMUTABLE, as recent Android versions require a mutability flag on every
     * PendingIntent.
     */
    private static int withImmutableFlag(int flags) {
        return flags | PendingIntent.FLAG_IMMUTABLE;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        // Creates the channel only when the manager has none with this id, so calls after the
        // first have no effect.
        if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "download channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * A builder supplied by ShareApi takes priority and is returned unchanged. Only when it is
     * null is a fallback built here, with the small icon, a summary-icon extra and the ongoing and
     * alert-once flags.
     */
    private NotificationCompat.Builder createDefaultBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
        NotificationCompat.Builder builder = ShareApi.getNotificationBuilder();
        if (builder != null) {
            return builder;
        }

        LogUtils.logErrorWithTag(TAG, "webJaldaVanApi getNotificationBuilder is null!!");

        Bundle bundle = new Bundle();
        bundle.putInt("vivo.summaryIconRes", R.drawable.web_share_notify_icon);
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.web_ic_share_status_icon)
                .setExtras(bundle)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
    }

    public static ShareNotificationManager getInstance() {
        return ManagerHolder.instance;
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Each PendingIntent gets a random request code, so intents for different notifications stay
     * distinct instead of FLAG_UPDATE_CURRENT rewriting the extras of an earlier one. The three
     * creators differ only in the work type extra and, for files, the path.
     */
    private PendingIntent createOpenIntent() {
        Intent intent = new Intent(ShareApi.getAppContext(), WebAsyncService.class);
        intent.putExtra("key_work_type", 2);
        Intent mIntent = WebAsyncService.createServiceIntent(ShareApi.getAppContext(), intent.getAction(), intent);
        return PendingIntent.getService(ShareApi.getAppContext(), UUID.randomUUID().hashCode(), mIntent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private PendingIntent createOpenFileIntent(String filePath) {
        Intent intent = new Intent(ShareApi.getAppContext(), WebAsyncService.class);
        intent.putExtra("key_work_type", 8);
        intent.putExtra("key_notification_open_filepath", filePath);
        Intent mIntent = WebAsyncService.createServiceIntent(ShareApi.getAppContext(), intent.getAction(), intent);
        return PendingIntent.getService(ShareApi.getAppContext(), UUID.randomUUID().hashCode(), mIntent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private PendingIntent createActionIntent() {
        Intent intent = new Intent(ShareApi.getAppContext(), WebAsyncService.class);
        intent.putExtra("key_work_type", 7);
        Intent mIntent = WebAsyncService.createServiceIntent(ShareApi.getAppContext(), intent.getAction(), intent);
        return PendingIntent.getService(ShareApi.getAppContext(), UUID.randomUUID().hashCode(), mIntent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * addDelete is passed to setOngoing and overrides the builder's default. A percent of -1 means
     * no progress bar; any other value is drawn on a 0 to 100 bar with a formatted subtext, e.g.
     * 45 fills the bar to 45 of 100. A null msg, intent or action is simply left unset.
     */
    private void postNotification(final int id, boolean addDelete, @NonNull String title, @Nullable String msg,
                                  int percent, @Nullable String thumb, @Nullable PendingIntent intent, @Nullable NotificationCompat.Action action) {
        final NotificationCompat.Builder builder = createDefaultBuilder(ShareApi.getAppContext());
        builder.setOngoing(addDelete);

        builder.setContentTitle(title);
        builder.setShowWhen(false);

        if (msg != null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        }

        if (percent != -1) {
            builder.setProgress(100, percent, false);

            builder.setSubText(PercentFormatter.formatPercent(percent));
        }

        if (intent != null) {
            builder.setContentIntent(intent);
        }

        if (action != null) {
            builder.addAction(action);
        }

        // With a thumbnail path, the notification is posted only after the image loads: from the
        // Glide callback on the main thread, or after a blocking get on other threads. Glide
        // refuses a blocking get on the main thread, which is why the work is split.
        if (!TextUtils.isEmpty(thumb)) {
            try {
                if (isMainThread()) {
                    LogUtils.logInfoWithTag(TAG, "main thread: to load thumb.");
                    // Requests a 200 x 200 bitmap, center-cropped with 20 pixel rounded corners,
                    // and returns at once; the callback posts the notification.
                    Glide.with(ShareApi.getAppContext())
                            .asBitmap()
                            .load(thumb)
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)))
                            .into(new SimpleTarget<Bitmap>(200, 200) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    LogUtils.logInfoWithTag(TAG, "onResourceReady: notification thumb glide ok.");
                                    builder.setLargeIcon(resource);
                                    notifyNotification(id, builder.build());
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    LogUtils.logErrorWithTag(TAG, "onLoadFailed: notification thumb glide error. " +
                                            "use default thumb.");
                                    // On failure the notification is still posted. The error
                                    // drawable is used as the large icon when it is a bitmap, and
                                    // no large icon is set otherwise.
                                    if (errorDrawable instanceof BitmapDrawable) {
                                        builder.setLargeIcon(((BitmapDrawable) errorDrawable).getBitmap());
                                    }
                                    notifyNotification(id, builder.build());
                                }
                            });
                    return;
                } else {
                    LogUtils.logInfoWithTag(TAG, "work thread: to load thumb.");
                    // The blocking load falls back to the thumb-error drawable. If get throws, the
                    // catch below logs the error and the notification is posted without a large
                    // icon.
                    builder.setLargeIcon(Glide.with(ShareApi.getAppContext())
                            .asBitmap()
                            .load(thumb)
                            .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20))
                                    .error(R.drawable.web_notification_thumb_error))
                            .submit(200, 200)
                            .get());
                    notifyNotification(id, builder.build());
                    return;
                }
            } catch (Exception e) {
                LogUtils.logErrorWithTag(TAG, "glide thumb error = " + e);
            }
        }

        // Reached when there is no thumbnail or after a load exception; posts with whatever the
        // builder already holds.
        notifyNotification(id, builder.build());
    }

    /**
     * Does nothing when the notification service could not be obtained.
     */
    public void cancelNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

    /**
     * Type 1 opens the given file. Any other type gets the general open intent only when a file
     * manager is installed, and null otherwise, which postNotification treats as no tap action.
     */
    public PendingIntent createPendingIntent(int type, int id, String path) {
        if (type == 1) {
            return createOpenFileIntent(path);
        }

        if (PackageUtils.isFileManagerInstalled(ShareApi.getAppContext())) {
            return createOpenIntent();
        }

        return null;
    }

    /**
     * Scans the active notifications in order and matches by id alone. Returns false when there is
     * no manager or no active notification.
     */
    public boolean isNotificationShowing(int id) {
        boolean result = false;
        if (notificationManager != null) {
            StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
            if (statusBarNotifications != null && statusBarNotifications.length > 0) {
                int i = 0;
                int count = statusBarNotifications.length;

                while (i < count) {
                    StatusBarNotification statusBarNotification = statusBarNotifications[i];
                    if (statusBarNotification.getId() == id) {
                        result = true;
                        break;
                    }

                    ++i;
                }
            }
        }

        return result;
    }

    /**
     * Posting again with an id that is already shown replaces that notification, which lets
     * progress updates reuse one entry.
     */
    public void notifyNotification(int id, @NonNull Notification notification) {
        if (notificationManager == null) {
            LogUtils.logErrorWithTag(TAG, "notifyNotification: mNotificationManager = null.");
            return;
        }

        notificationManager.notify(id, notification);
    }

    /**
     * The null check makes repeated calls register only once. unregisterStatusReceiver clears the
     * field, so a later call registers again.
     */
    public void registerStatusReceiver() {
        if (statusReceiver == null) {
            statusReceiver = new StatusBarReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("vivo.intent.action.STATUS_BAR_STATE_CHANGED");
            ReceiverRegistrar.register(ShareApi.getAppContext(), statusReceiver, intentFilter);
            LogUtils.logInfoWithTag(TAG, "1 registerReceiver statusChangedBroadCastReceiver.");
        }
    }

    public void unregisterStatusReceiver() {
        if (statusReceiver != null) {
            ShareApi.getAppContext().unregisterReceiver(statusReceiver);
            statusReceiver = null;
            LogUtils.logInfoWithTag(TAG, "2 unregisterReceiver statusChangedBroadCastReceiver.");
        }
    }

    /**
     * Only id 20001 keeps the thumbnail and the tap intent; for every other id both are dropped.
     * The result is not ongoing and has no progress bar.
     */
    public void showNotification(int id, String title, String msg, String thumb, PendingIntent intent) {
        boolean shouldShowMediaThumb = id == 20001;
        postNotification(id, false, title, msg, -1, shouldShowMediaThumb ? thumb : null, shouldShowMediaThumb ? intent : null, null);
    }

    /**
     * Posts an ongoing notification with a progress bar. Id 20002 gets no tap intent; every other
     * id gets a new action intent on each call.
     */
    public void showProgressNotification(int id, String title, int percent) {
        boolean ignoreAction = id == 20002;
        postNotification(id, true, title, null, percent, null, ignoreAction ? null : createActionIntent(), null);
    }

    /**
     * Maps the state extra to statusShowed: expand and expanded set it, close and closed clear it,
     * and any other value leaves it unchanged.
     */
    private class StatusBarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra("state");

            switch (state) {
                case "expanded":
                case "expand":
                    statusShowed.set(true);
                    break;
                case "closed":
                case "close":
                    statusShowed.set(false);
            }

            LogUtils.logInfoWithTag(TAG, "onReceive:isStatusShowed = " + statusShowed.get());
        }
    }
}
