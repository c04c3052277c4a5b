/*
 * Builds base notification builders, mainly for a foreground service, from one lazily created
 * instance. createBuilder sets title, time, priority and icons, choosing icons and extras by
 * platform level, a DeviceInfo device flag and OS version. On Android O and later it first makes
 * sure the fixed channel exists. createForegroundBuilder adds its own title and text on top of
 * that base.
 */
package notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.vivo.easyshare.web.R;

import app.util.DeviceInfo;
import app.webshare.ShareApi;

public class WebNotificationBuilder {
    /**
     * Looked up once, when the holder creates the instance; createChannel does nothing if this is
     * null.
     */
    private NotificationManager notificationManager = (NotificationManager) ShareApi.getAppContext().getSystemService
            (Context.NOTIFICATION_SERVICE);

    private static class HelperHolder {
        private static WebNotificationBuilder instance = new WebNotificationBuilder();
    }

    private WebNotificationBuilder() {
    }

    public static WebNotificationBuilder getInstance() {
        return HelperHolder.instance;
    }

    /**
     * The channel created here always has the same fixed id, whatever channel id createBuilder is
     * given. createForegroundBuilder passes that same id, so its builder posts to this channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        if (notificationManager != null) {
            String channelId = "vivo channel";
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "foreground service channel", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    private int getSmallIconRes() {
        if (DeviceInfo.isOsVersionAtLeast15()) {
            return R.drawable.web_easy_notify_icon_os5;
        }
        return R.drawable.web_easy_notify_icon;
    }

    /**
     * An explicit broadcast limited to this package, with request code 0, so every call yields the
     * same PendingIntent identity.
     */
    private static PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.vivo.easyshare.web.PENDING_INTENT");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public NotificationCompat.Builder createBuilder(Context context, String channelId) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.O)
            createChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // Defaults shared by every builder: the app name as title, the current time, high
        // priority, and dismissable by the user.
        builder.setContentTitle(context.getResources().getString(R.string.web_app_name))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setOngoing(false);

        // On devices where the DeviceInfo flag is set, every branch below sets the same small icon
        // from getSmallIconRes. Only Android O and later also add the summary-icon extra, and
        // these builders also get the broadcast content intent.
        if (DeviceInfo.isVivo) {
            builder.setShowWhen(true);
            if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                if (sdk >= Build.VERSION_CODES.O) {
                    builder.setSmallIcon(getSmallIconRes());
                    Bundle bundle = new Bundle();
                    bundle.putInt("vivo.summaryIconRes", getSmallIconRes());
                    builder.setExtras(bundle);
                } else {
                    if (DeviceInfo.isRomVersionAtLeast3()) {
                        builder.setSmallIcon(getSmallIconRes());
                    } else if (DeviceInfo.isRomVersionAtLeast2()) {
                        builder.setSmallIcon(getSmallIconRes());
                    } else {
                        builder.setSmallIcon(getSmallIconRes());
                    }
                }
            } else {
                builder.setSmallIcon(getSmallIconRes());
            }

            builder.setContentIntent(createContentIntent(context));
        } else {
            // On other devices the small icon is the white icon from Lollipop on. The large icon
            // is decoded from the resource getSmallIconRes picks, and a tint colour is set.
            builder.setSmallIcon(sdk < Build.VERSION_CODES.LOLLIPOP ? getSmallIconRes()
                    : R.drawable.web_notify_new_icon_white);
            builder.setLargeIcon(BitmapFactory.decodeResource(ShareApi.getAppContext().getResources(),getSmallIconRes()));
            builder.setColor(ShareApi.getAppContext().getResources().getColor(R.color.web_green_icon_bg));
        }
        return builder;
    }

    /**
     * Replaces the title set by createBuilder and adds the connected-to-PC text.
     */
    public NotificationCompat.Builder createForegroundBuilder(Context context) {
        String channelId = "vivo channel";

        NotificationCompat.Builder builder = createBuilder(context, channelId);
        builder.setContentTitle(context.getResources().getString(R.string.web_notification_content_title))
                .setContentText(context.getResources().getString(R.string.vivo_share_connected_pc));

        return builder;
    }
}
