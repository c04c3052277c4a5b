package com.vivo.easyshare.web.share;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.easyshare.web.service.WebObserver;
import com.vivo.share.web.support.util.MimeTypes;

import app.util.FileManagerUtils;
import app.util.FileOpener;
import app.util.LogUtils;

/**
 * The web share's background entry: starting it keeps the page server (WebObserver) running, and
 * the "key_work_type" extra of the notifications picks a job: 2 opens the received folder, 7 brings
 * the app to the front, 8 opens the received file "key_notification_open_filepath".
 */
public class WebAsyncService extends Service {
    private static final String TAG = "WebAsyncService";

    public static void start(Context context) {
        start(context, new Intent());
    }

    public static void start(Context context, Intent intent) {
        context.startService(createServiceIntent(context, intent.getAction(), intent));
    }

    public static Intent createServiceIntent(Context context, String action, Intent intent) {
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(context, WebAsyncService.class);
        serviceIntent.setAction(action);
        return serviceIntent;
    }

    public static void openFileManager(Context context) {
        Intent intent = FileManagerUtils.buildOpenFileIntent(context, FileManagerUtils.downloadFolder, null);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logErrorWithTagAndThrowable(TAG, "no file manager", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, WebObserver.class));
        int workType = intent == null ? 0 : intent.getIntExtra("key_work_type", 0);
        LogUtils.logDebugWithTag(TAG, "work type " + workType);
        switch (workType) {
            case 2:
                openFileManager(this);
                break;
            case 7:
                sendBroadcast(new Intent("com.vivo.easyshare.web.PENDING_INTENT").setPackage(getPackageName()));
                break;
            case 8:
                String path = intent.getStringExtra("key_notification_open_filepath");
                FileOpener.openFile(this, path, MimeTypes.getMimeType(path));
                break;
            default:
                break;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
