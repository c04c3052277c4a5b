/*
 * Foreground service that keeps the update notification showing during a download.
 * UpgradeManager.startDownloadService starts it with progress and size extras. It stops on
 * ACTION_STOP_SERVICE, when no notification dealer is available, or when the platform reports a
 * timeout.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.moduleui.notification.UpgradeNotification;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

public class DownloadService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and works only through start commands.
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        UpgradeLog.logDebug("DownloadService", "service stop");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        //动作是停止前台服务，则停止服务
        if (intent != null && "ACTION_STOP_SERVICE".equals(intent.getAction())) {
            stopSelf();
            UpgradeLog.logDebug("DownloadService", "download service stop command!!!!!!!!");
            return START_NOT_STICKY;
        }
        UpgradeLog.logDebug("DownloadService", "download service start command!!!!!!!!");
        INotification notification = UpgradeConfigHolder.upgradeConfig.notification;
        if(notification != null){
            NotifyDealer notifyDealer = ((UpgradeNotification) notification).dealer;
            if(notifyDealer != null){
                int progress = 0;
                long totalSize = 0;
                // A null intent makes the extra reads throw, which the catch absorbs, leaving
                // progress and size at 0.
                try {
                    progress = intent.getIntExtra("intent_key_progress", 0);
                    totalSize = intent.getLongExtra("intent_key_apk_size", 0);
                }catch (Exception e){
                    //防止解析出错，造成应用闪退
                }
                // This is the only path that calls startForeground; every other start path stops
                // the service instead. START_NOT_STICKY means the system does not recreate the
                // service after its process is killed.
                startForeground(UpgradeNotification.NOTIFY_ID, notifyDealer.createUpdateNotification(progress, totalSize));
                return START_NOT_STICKY;
            }
        }
        stopSelf();
        UpgradeLog.logDebug("DownloadService", "download service start but notify is null!!!!!!!!");
        return START_NOT_STICKY;
    }

    @Override
    public final void onTimeout(int startId, int fgsType) {
        // The system calls this when the time limit for the service's foreground type runs out,
        // and the service then stops itself.
        super.onTimeout(startId, fgsType);
        UpgradeLog.logDebug("DownloadService", "service onTimeout");
        stopSelf();
    }

}
