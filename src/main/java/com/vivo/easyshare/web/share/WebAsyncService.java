package com.vivo.easyshare.web.share;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.service.WebObserver;
import com.vivo.share.web.support.util.MimeTypes;

import java.util.ArrayList;
import java.util.UUID;

import app.channel.WebController;
import app.media.FileInfo2;
import app.util.FileManagerUtils;
import app.util.FileOpener;
import app.util.LogUtils;
import app.web.WebDownloadManager;
import download.DownloadWrapper;

/**
 * The web share's background entry: starting it keeps the page server (WebObserver) running, and
 * the "key_work_type" extra of the notifications picks a job: 2 opens the received folder, 7 brings
 * the app to the front, 8 opens the received file "key_notification_open_filepath". A share intent
 * (EXTRA_STREAM) offers its files to the PC: the page fetches them by the task id.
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
                if (intent != null) {
                    offerToPc(intent);
                }
                break;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void offerToPc(Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                uris.addAll(list);
            }
        } else if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            uris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        ArrayList<String> paths = new ArrayList<>();
        long totalSize = 0;
        int type = -1;
        String title = null;
        for (Uri uri : uris) {
            FileInfo2 info = FileInfo2.fromUri(uri);
            if (info == null) {
                continue;
            }
            paths.add("content".equals(uri.getScheme()) ? uri.toString() : info.path);
            totalSize += info.size;
            // One category for the whole offer; 7 when the files differ.
            type = type == -1 || type == info.category ? info.category : 7;
            title = title == null ? info.displayName : getString(R.string.web_batch_download);
        }
        if (paths.isEmpty()) {
            return;
        }
        String id = UUID.randomUUID().toString();
        DownloadWrapper wrapper = new DownloadWrapper(id, type, paths, title, totalSize);
        WebDownloadManager.getInstance().addTask(id, wrapper);
        WebController.getInstance().setDownloadWrapper(wrapper);
        if (WebController.getInstance().isConnected()) {
            WebController.getInstance().refreshTransfer();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
