/*
 * Runs the receiving side of a file share as queued IntentService jobs. Static start helpers pack
 * a work-type integer and extras into an Intent, and onHandleIntent dispatches each one on the
 * service worker thread. Request and NFC dialogs are built on the main handler, and accepting
 * queues KEY_WORK_TYPE_SHOW_DIALOG, which runs runDownloadTask on the app executor; there one or
 * two DownloadCallback listeners drive progress output and count down a latch. After the latch
 * opens, received paths are media-scanned, statistics are reported, and updateNotification posts
 * the result notification, the done dialog or an insert broadcast to a foreground notes or email
 * editor. Static fields such as needInsert, insertType, filePaths, showProgressDialog and
 * progressShowing carry state between these separate jobs, so the dialog handlers must set them
 * before the download job reads them.
 */
package com.vivo.share.services;

import analytics.AnalyticsManager;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.downloader.base.AbsPath;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.device.ShareDevice;
import com.vivo.share.notification.DownloadNotificationResult;
import com.vivo.share.notification.ShowProgressInfo;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.bean.TaskInfoConverter;
import com.vivo.share.transfer.bean.TaskInfoV1;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.ApkUtils;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.FileUtils;
import com.vivo.share.utils.FormatUtils;
import com.vivo.share.utils.IManagerUtils;
import com.vivo.share.utils.NfcTouchedInfoUtils;
import com.vivo.share.utils.PowerUtils;
import com.vivo.share.utils.RoleManager;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.ShareUtils;
import com.vivo.share.utils.SslContextFactory;
import com.vivo.share.utils.StatusManager;
import com.vivo.share.utils.StatusUtils;
import com.vivo.share.utils.StorageManagerUtil2;
import com.vivo.share.utils.TraceUtils;
import app.util.FileManagerUtils;
import app.util.StoragePathUtils;
import com.vivo.share.view.dialog.DialogManager;
import com.vivo.share.view.dialog.DialogManagerImpl;
import com.vivo.share.view.dialog.NfcDialogActivity;

import notify.DefaultNotifyDealer;
import websocket.WebSocketHolder;
import app.log.AppLog;
import app.task.CancelToken;
import app.task.EmptyTaskListener;
import app.sharelink2.DeviceManager;
import app.sharelink2.RemoteCallbackManager;
import app.sharelink2.ShareLinkManager;
import app.sharelink2.TransmitController;
import app.transfer.MultithreadedManager;
import app.server.HttpServer;
import app.server.UrlUtils;
import app.http.controller.TaskController;
import ipc.VivoShareServiceExt;
import notify.ProgressNotifier;
import download.DownloadClient;
import download.PathUtils;
import websocket.WebSocketBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every job arrives through startService with a KEY_WORK_TYPE extra. IntentService handles those
 * intents one at a time on a single worker thread, so any job that blocks delays every later job;
 * this is why the download itself is handed to another executor.
 */
public class AsyncService extends IntentService {

    /**
     * Tag passed to every AppLog call in this class, including those in the inner listener and the
     * anonymous runnables.
     */
    private static final String TAG = "AsyncService";

    /**
     * Bundle key that selects the branch in onHandleIntent. Bundle.getInt returns 0 when the key
     * is absent, and no work type uses 0, so such an intent falls through to the default branch
     * and does nothing.
     */
    public static final String KEY_WORK_TYPE = "key_work_type";
    /**
     * Key for the notification id that the result notification's tap intent carries, so the tap
     * handler can dismiss that same notification.
     */
    public static final String KEY_NOTIFICATION_DISMISS_ID = "key_notification_id";
    /**
     * Key for the number of successfully received files. The tap handler opens a single file
     * directly only when this value is exactly 1.
     */
    public static final String KEY_SUCCESS_FILE_COUNT = "key_success_file_count";
    /**
     * Key for the last received path taken from TaskManager when the result notification is built;
     * it is the file opened on tap when one file succeeded.
     */
    public static final String KEY_LAST_SUCCESS_FILE_PATH = "key_last_success_file_path";

    /**
     * Key under which startTaskWork stores a Parcelable TaskInfo and postTaskToClient reads it
     * back.
     */
    public static final String KEY_TASK_INFO_TYPE = "key_task_info_type";

    /**
     * Extra put into the hide-keyboard broadcast; sendHideKeyboardBroadcast sets it to 1.
     */
    public static final String KEY_MESSAGE_TYPE = "key_message_type";

    /**
     * The SEND_ keys carry request details (sender name, counts, size, MIME type, thumbnail URL
     * and flags) from the static start helpers to the dialog handlers, which read them on the main
     * thread.
     */
    public static final String SEND_NAME = "send_name";
    public static final String SEND_FILES_THUMB_CONTENT_PATH = "send_files_thumb_content_path";
    public static final String SEND_FILES_TOTAL_LENGTH = "send_files_total_length";
    public static final String SEND_FILES_TOTAL_COUNT = "send_files_total_count";
    public static final String SEND_FILES_MIME_TYPE = "send_files_mime_type";
    public static final String SEND_FILES_SUPPORT_NOTES = "send_files_support_notes";
    public static final String SEND_FILES_HAS_THUMBNAIL = "send_files_has_thumbnail";
    public static final String SEND_FILES_SENDER_SAME_ACCOUNT = "send_files_sender_same_account";

    /**
     * Work-type codes dispatched by onHandleIntent. Each start helper writes exactly one of them;
     * a new code needs both a helper and a case in the switch, or it is ignored.
     */
    public static final int KEY_WORK_TYPE_REQUEST_DIALOG = 1;
    public static final int KEY_WORK_TYPE_NOTIFICATION_DOWNLOAD = 2;
    public static final int KEY_WORK_TYPE_POST_DATA_TASK = 4;
    public static final int KEY_WORK_TYPE_SHOW_DIALOG = 5;
    public static final int KEY_WORK_TYPE_SHOW_BLE_DIALOG = 6;
    public static final int KEY_WORK_TYPE_DOWNLOAD = 7;
    public static final int KEY_WORK_TYPE_CANCEL_DOWNLOAD = 8;
    public static final int KEY_WORK_TYPE_UPDATE_NOTIFICATION = 9;
    public static final int KEY_WORK_TYPE_UPDATE_PROGRESS = 10;
    public static final int KEY_WORK_TYPE_BLE_SHARE_REQUEST_DIALOG = 11;
    public static final int KEY_WORK_TYPE_UPDATE_BLE_THUMB = 12;
    public static final int KEY_WORK_TYPE_RECEIVE_NFC_FILE_DIALOG = 13;
    public static final int KEY_NWORK_TYPE_RELEASE_NFC_ROLE = 14;
    public static final int KEY_NWORK_TYPE_LOAD_THUMBNAIL = 15;
    public static final int KEY_NWORK_TYPE_DISCONNECT_NFC = 16;

    /**
     * Key for the NFC status passed by startNfcStatusWork; showNfcToast only has messages for the
     * values 10 and 11.
     */
    public static final String KEY_NFC_STATUES = "key_nfc_statues";

    /**
     * Delay before timeoutRunnable fires after a request dialog is shown: 30 seconds, here 30000
     * ms.
     */
    private static final long TIME_OUT_MS = TimeUnit.SECONDS.toMillis(30);

    /**
     * One dialog manager shared by every instance and by the static timeoutRunnable, so a dialog
     * opened by one job can be closed or updated by a later job in a new service instance.
     */
    private static final DialogManager shareDialog = new DialogManagerImpl();
    /**
     * True while the progress dialog is on screen. postProgress uses it to choose between updating
     * the dialog and showing the ongoing notification, and updateNotification uses it to decide
     * whether to show the done dialog.
     */
    private static final AtomicBoolean progressShowing = new AtomicBoolean(false);
    /**
     * Paths of files received in the current download, added by DownloadCallback.onResume from
     * several streams at once, hence the concurrent queue. They are media-scanned after the
     * download and then cleared, or kept for broadcastInsertFile when an insert is pending.
     */
    private static final ConcurrentLinkedQueue<String> filePaths = new ConcurrentLinkedQueue<>();

    /**
     * Number of download streams chosen by runDownloadTask, either 1 or 2. updateProgress sums
     * exactly this many entries of the per-stream byte array.
     */
    private static int downloadThreadCount = 1;
    /**
     * Time of the last posted progress update, shared by all streams, so together they post at
     * most one update per second. runDownloadTask resets it to 0 so the first update of the next
     * transfer is shown at once.
     */
    private static long lastProgressTime = 0;

    /**
     * Editor target captured when the NFC dialog is shown: 0 for none, 1 for the notes editor, 2
     * for the email composer, as returned by getInsertType. broadcastInsertFile and isInsertStale
     * compare it with the editor found on top after the download.
     */
    private static int insertType = 0;
    /**
     * Set to true only by the NFC dialog's neutral (insert) button. It is cleared by the other
     * buttons and by broadcastInsertFile, so an insert is attempted at most once per accepted
     * transfer.
     */
    private static boolean needInsert = false;
    /**
     * Set through setNfcTouchActive, which startSendRequest calls with true; read through
     * isNfcTouchActive.
     */
    private static boolean nfcTouchActive = false;

    /**
     * 是否显示接收进度弹窗，文件总大小不超过阈值时不显示.
     */
    private static boolean showProgressDialog = true;
    /**
     * Main-thread handler taken from the application when the service is constructed.
     * onHandleIntent runs on a worker thread, so dialogs, toasts and the timeout are all posted
     * through it.
     */
    Handler mainHandler = App.getInstance().getMainHandler();
    /**
     * Written by loadThumbnail's Glide callbacks: the loaded 200 by 200 bitmap, or null when
     * loading fails. It is also set to null before a new NFC dialog and when a BLE request is
     * accepted.
     */
    public static Bitmap thumbnail;

    /**
     * Created lazily by createServiceConnection the first time bindVivoShareService runs, then
     * reused for later binds.
     */
    private ServiceConnection vivoShareConnection = null;

    /**
     * Analytics value reported as button_name when the insert button is chosen. getInsertHint sets
     * it to 2 for the notes target and 4 for the email target, and it must run before the dialog
     * is shown.
     */
    private int targetAppType;
    /**
     * Brand code sent in the transfer report. runDownloadTask sets it to 1 for the -17 protocol
     * and 0 for version 1, and reportTransferStats forces it to 1 whenever the connection type is
     * 2.
     */
    private int sendDeviceBrand = 1;

    /**
     * Local paths already handed out in the current download, given to FileUtils.getUniquePath
     * along with each candidate path. runDownloadTask clears it before each download, so earlier
     * transfers do not affect the names chosen.
     */
    private final HashSet<String> receivedFiles = new HashSet<>();

    /**
     * IntentService uses the name passed to super to name its worker thread; here it is the fully
     * qualified class name.
     */
    public AsyncService() {
        super(AsyncService.class.getName());
    }

    /**
     * Binds to the app's own sharing service. The connection's onServiceConnected asks the binder
     * for extension 3, calls its close method and then unbinds, so each call is a one-shot request
     * and not a lasting binding.
     */
    private void bindVivoShareService() {
        if (vivoShareConnection == null) {
            createServiceConnection();
        }
        // setPackage limits the implicit action to this app's own package, which Android requires
        // for bindService on newer versions.
        Intent intent = new Intent("com.vivo.share.action.VIVO_SHARE_SERVICE");
        intent.setPackage(getPackageName());
        AppLog.debug(TAG, "bindService result = " + bindService(intent, vivoShareConnection, Context.BIND_AUTO_CREATE));
    }

    /**
     * Hands the files of the last download to the notes or email editor that was in front when the
     * NFC dialog offered "insert". It re-checks the foreground editor first, turns the collected
     * paths into Uris (FileProvider content Uris for email) and broadcasts them with a required
     * permission. In every exit path needInsert ends up false, so the broadcast is attempted at
     * most once per download.
     */
    private void broadcastInsertFile() {
        AppLog.info(TAG, "broadInsertFile  isNeed2Insert: " + needInsert);

        // Nothing to do unless the user chose the insert button in handleNfcReceive.
        if (!needInsert) return;

        // No received paths, for example when every file failed, so the pending insert is
        // cancelled without a broadcast.
        if (filePaths == null || filePaths.isEmpty()) {
            AppLog.warn(TAG, "broadInsertFile loadFilePath is invalid");
            needInsert = false;
            return;
        }

        // Passing true lets a split-screen layout keep the captured target even when another app
        // is on top; see getInsertType.
        int currInsertType = getInsertType(true);

        // Cleared before the comparison so that even the early return below leaves no insert
        // pending.
        needInsert = false;
        // The editor in front changed during the transfer, for example insertType 1 was captured
        // but the email composer (2) is now on top. A toast names the originally chosen app and
        // the paths are dropped instead of being sent to the wrong editor.
        if (insertType != currInsertType) {
            String warnText = getInsertWarning(insertType);
            if (!TextUtils.isEmpty(warnText)) {
                Toast.makeText(getApplicationContext(), warnText, Toast.LENGTH_SHORT).show();
            }
            filePaths.clear();
            AppLog.warn(TAG, "broadInsertFile insertType changed, warn text = " + warnText);
            return;
        }

        // Only paths that still exist as regular files are sent; empty entries, deleted files and
        // directories are skipped.
        ArrayList<Uri> loadFilePaths = new ArrayList<>();
        for (String path : filePaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                Uri filePathUri = Uri.fromFile(file);
                // if currInsertType is 2, it is email type, and we need to use FileProvider
                if (currInsertType == 2) {
                    filePathUri = FileUtils.getUriFromFileProvider(App.getInstance(), file);
                    AppLog.debug(TAG, "email get content uri");
                }
                loadFilePaths.add(filePathUri);
            }
        }
        // Cleared here, whatever the result, so the next download starts with an empty list.
        filePaths.clear();
        // Every collected path was skipped, so no broadcast is sent.
        if (loadFilePaths.isEmpty()) {
            return;
        }
        AppLog.info(TAG, "broadInsertFile to other app: ");
        Intent intent = new Intent();
        // The email app cannot open this app's FileProvider Uris without a grant, so read and
        // write access is granted per Uri. A failure is only logged so that the broadcast still
        // goes out.
        if (currInsertType == 2) {
            AppLog.debug(TAG, "email read write permission");
            try {
                for (Uri loadFilePath: loadFilePaths) {
                    App.getInstance().getApplicationContext().grantUriPermission("com.vivo.email",
                            loadFilePath,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (Exception e) {
                AppLog.error(TAG, "grantUriPermission error in share() : ", e);
            }
        }
        // The package comes from the captured insertType; for 0 it is null and the broadcast stays
        // unrestricted, but receivers must still hold the insert_file permission given to
        // sendBroadcast.
        intent.setAction("com.vivo.share.insert_file");
        String receivePackage = getReceivePackage(insertType);
        if (!TextUtils.isEmpty(receivePackage)) {
            intent.setPackage(receivePackage);
        }
        // The whole ArrayList of Uris goes in as one Parcelable list extra named data.
        intent.putExtra("data", loadFilePaths);
        try {
            sendBroadcast(intent, "com.vivo.share.permission.insert_file");
            AppLog.info(TAG, "broadcast sent, receive package = " + receivePackage);
        } catch (Exception e){
            AppLog.error(TAG, "error send broadcast");
        }
    }

    /**
     * Builds the sender label shown in dialogs: the sender_user_info prefix followed by the name,
     * where any "****" marker in the name is replaced by the device_nick_name string. A null or
     * empty name is returned as it is, without a prefix.
     */
    private String formatSenderName(Context context, String senderName) {
        if (TextUtils.isEmpty(senderName)) {
            return senderName;
        }

        String prefix = context.getString(R.string.sender_user_info);
        if (senderName.contains("****")) {
            return prefix + senderName.replace("****", context.getString(R.string.device_nick_name));
        } else {
            return prefix + senderName;
        }
    }

    /**
     * Queues KEY_WORK_TYPE_DOWNLOAD, whose handler only calls ShareLinkManager.disconnect(0).
     * Failure paths call it to tear the link down on the service thread.
     */
    public static void startDownloadWork() {
        Intent intent = new Intent();
        Context context = App.getInstance();
        intent.setClass(context, AsyncService.class);

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WORK_TYPE, KEY_WORK_TYPE_DOWNLOAD);

        intent.putExtras(bundle);

        App.getInstance().startService(intent);
    }

    /**
     * Downloads the accepted task on an executor thread and blocks until every stream has ended.
     * It chooses one or two streams, builds the URL for the selected protocol version (-17 or 1),
     * maps each remote path to a local file, waits on a CountDownLatch, then scans, notifies,
     * reports and resets the shared state. Any other version gives up and queues the disconnect
     * job.
     */
    private void runDownloadTask() {
        // The DownloadCallback listeners submit progress work to this executor, so it must exist
        // before any download starts.
        MultithreadedManager.ensureExecutor();
        // Drops paths left over from an earlier transfer so that scanning and inserting only see
        // this download's files.
        filePaths.clear();
        // Two streams are used only when the task has more than one file, multithreading is
        // supported and the protocol is -17; for example 5 files, support on, version -17 gives 2,
        // while a single file gives 1. This dereferences the task info, so one must already be
        // set.
        if (TaskManager.getInstance().getTaskInfo().fileCount == 1 || !TaskController.getSupportMultiThread() || RoleManager.getSelectedVersion() != -17) {
            downloadThreadCount = 1;
        } else {
            downloadThreadCount = 2;
        }
        // Copied to a local because the static downloadThreadCount could change if another
        // transfer started; the latch, arrays and loops must agree on one size.
        int threadCount = downloadThreadCount;
        AppLog.info(TAG, "DOWNLOAD_THREAD = " + downloadThreadCount);
        // Counted down once per stream, in onFinished or onError, so the await below returns when
        // every stream has ended in either way.
        CountDownLatch downLatch = new CountDownLatch(threadCount);
        // Counts streams that finished complete, not files; a transfer is a success only if this
        // equals the stream count.
        AtomicInteger successCount = new AtomicInteger(0);
        // Bytes downloaded so far per stream, indexed by each callback's threadIndex, and summed
        // by updateProgress for the overall percentage.
        long[] downloadedBytes = new long[threadCount];

        // One AbsPath per stream; its getFileName override decides where each incoming file is
        // written.
        AbsPath[] paths = new AbsPath[threadCount];
        // Protocol -17: plain HTTP(S) download from the sender's /file_download endpoint, with the
        // scheme flag taken from RoleManager.isEnabled().
        if (RoleManager.getSelectedVersion() == -17) {
            int port = RoleManager.getSenderPort();
            AppLog.debug(TAG, "senderPort = " + port);
            // A missing or invalid stored port (0 or negative) falls back to 10113.
            if (port <= 0) {
                port = 10113;
            }
            // The same RoleManager.isEnabled() flag goes to both buildUrl and
            // createDownloadClient, so the URL and the client agree.
            Uri downloadUri = UrlUtils.buildUrl(RoleManager.isEnabled(), RoleManager.getSenderAddress(), port, "/file_download");
            DownloadClient client = SslContextFactory.createDownloadClient(RoleManager.isEnabled());
            AppLog.debug(TAG, "Download uri: " + downloadUri.toString());
            // Brand code 1 for this protocol, read later by reportTransferStats.
            sendDeviceBrand = 1;
            // Captured once as a final local so the anonymous AbsPath classes can use it.
            final String appDirPath = StorageManagerUtil2.getAppDirPath();
            StatusManager.getInstance().setStatusForRole(true, 4);

            // Stored here so reportTransferStats can read the connection type after the transfer.
            ShareUtils.setConnectType(ShareLinkManager.getInstance().getCurrentFeature());
            // The unique-name set starts empty for each download, so names used by earlier
            // transfers are not avoided.
            receivedFiles.clear();
            for (int i = 0; i < threadCount; i++) {
                // Maps the sender's path to a local target. An empty path is returned unchanged. A
                // path inside the camera .bokeh folder that resolveBokehPath accepts is written to
                // that canonical path under the storage root. Anything else goes into the app
                // directory under its base name, made unique against receivedFiles.
                paths[i] = new AbsPath() {
                    @Override
                    public String getFileName() {
                        String path = getPath();
                        AppLog.error(TAG, "onFeedback originalPath : " + path);
                        if (TextUtils.isEmpty(path)) {
                            return path;
                        }
                        if (path.contains("DCIM/Camera/.bokeh/")) {
                            String bokehPath = resolveBokehPath(path);
                            if (bokehPath != null) {
                                return bokehPath;
                            }
                        }
                        return FileUtils.getUniquePath(appDirPath + File.separator + PathUtils.getFileName(path),receivedFiles);
                    }
                };
            }
            // elapsedRealtime is monotonic, so the duration is not affected by wall-clock changes
            // during the transfer.
            long start = SystemClock.elapsedRealtime();

            // Every stream requests the same URI with its own AbsPath and callback; the trailing 2
            // is passed through to DownloadClient unchanged.
            for (int i = 0; i < threadCount; i++) {
                final int index = i;
                client.download(
                        downloadUri,
                        null,
                        paths[i],
                        new DownloadCallback(downLatch, downloadedBytes, index, successCount), 2);
            }

            // If the wait is interrupted the error is only logged, and the steps below run with
            // whatever counts exist at that moment.
            try {
                downLatch.await();
            } catch (Exception e) {
                AppLog.error(TAG, "downLatch.await error.");
            }
            //Todo 分享速度计算
            long speedTime = SystemClock.elapsedRealtime() - start;

            // File counts come from MultithreadedManager.successCount, which onResume raises once
            // per received non-bokeh file, and fail is the rest of the task's files: fileCount 6
            // with 4 received gives success 4, fail 2.
            TaskManager.getInstance().setSuccessCount(MultithreadedManager.successCount.get());
            TaskInfo taskInfoTemp = TaskManager.getInstance().getTaskInfo();
            if (taskInfoTemp != null) {
                TaskManager.getInstance().setFailCount(taskInfoTemp.fileCount - MultithreadedManager.successCount.get());
            }

            // Scanning makes gallery and media apps see the new files; it is done before
            // updateNotification so the files are indexed when the result is shown.
            Collection<String> c = filePaths;
            AppLog.info(TAG, "scanFile loadFilePath.size()" + c.size());
            if (!c.isEmpty()) {
                MediaScannerConnection.scanFile(this, c.toArray(new String[0]), null, null);
            }
            // Must run while the task info is still set, since it reads the sender, counts and
            // thumbnail from it; the task info is cleared only after this.
            updateNotification();
            // If needInsert is still true here, broadcastInsertFile was posted to the main thread
            // and has not run yet, so the paths are kept for it and it clears them itself;
            // otherwise they are no longer needed.
            if (!needInsert) {
                filePaths.clear();
            }
            lastProgressTime = 0;
            // True only if every stream reported complete: with 2 streams where one called
            // onError, 1 differs from 2 and the transfer counts as failed.
            boolean isSuccess = successCount.get() == threadCount;

            // 接收端分享完成进行数据上报
            reportTransferStats(speedTime, isSuccess, MultithreadedManager.failCount.get(),
                    MultithreadedManager.skipCount.get(), MultithreadedManager.retryCount.get(),
                    MultithreadedManager.pendingCount.get(), MultithreadedManager.errorCount.get(),
                    MultithreadedManager.sentBytes.get(), MultithreadedManager.receivedBytes.get(),
                    MultithreadedManager.pendingBytes.get(), MultithreadedManager.speed.get(),
                    MultithreadedManager.lastBytes.get());
            // The speed log uses whole megabytes and whole seconds: 250,000,000 bytes in 10 s logs
            // 25 MB/S. It is skipped when under one second has passed, which avoids dividing by
            // zero.
            if (isSuccess) {
                AppLog.info(TAG, "onFinish() success true");
                StatusManager.getInstance().notifyStatus(8);

                long second = (SystemClock.elapsedRealtime() - start) / 1000;
                if (taskInfoTemp != null && second != 0) {
                    AppLog.info(TAG, "ShareSpeed: [" + (int) ((taskInfoTemp.totalSize / (1000 * 1000)) / second) + " MB/S].");
                }
            } else {
                AppLog.error(TAG, "onFinish() success false");
                StatusManager.getInstance().notifyStatus(9);
            }
            // Cleared only after reporting and notifying, which both read it;
            // MultithreadedManager.clear then resets the shared counters for the next transfer.
            TaskManager.getInstance().setTaskInfo(null);
            MultithreadedManager.clear();


            // Reverse transfer: on feature 2 (NFC), a tablet that received successfully sends its
            // own files back when its NFC info lists paths. A task is built from that info, the
            // role switches to 1 and the sender's address is allowed, then startTaskWork queues
            // the upload. If the HTTP server is not running or no task was built, the link is
            // disconnected with 2.
            boolean hasFilesToSend = ShareLinkManager.getInstance().getCurrentFeature() == 2
                    && DeviceUtils.isTablet() && isSuccess
                    && NfcTouchedInfoUtils.hasTransferPaths(NfcTouchedInfoUtils.getThisDeviceNfcInfo(TaskManager.getInstance().getTouchedInfos()));
            AppLog.info(TAG, "onFinish hasFilesToSend " + hasFilesToSend);
            if (hasFilesToSend) {
                boolean senderSameAccount = NfcTouchedInfoUtils.isSameAccount(TaskManager.getInstance().getTouchedInfos());
                NfcTouchedInfoUtils.generateTaskFromNfcInfo(NfcTouchedInfoUtils.getThisDeviceNfcInfo(TaskManager.getInstance().getTouchedInfos()),
                        senderSameAccount);
                if (HttpServer.getInstance().isRunning() && TaskManager.getInstance().getTaskInfo() != null) {
                    RoleManager.setRole(1);
                    TaskManager.getInstance().setAllowedAddress(RoleManager.getSenderAddress());
                    startTaskWork(App.getInstance(), TaskManager.getInstance().getTaskInfo());
                } else {
                    ShareLinkManager.getInstance().disconnect(2);
                }
            }

        } else if (RoleManager.getSelectedVersion() == 1) {

            // Reads taskId from the current task info, so one must be set before this branch runs.
            Uri downloadUri = UrlUtils.buildUrl(true, RoleManager.getSenderAddress(), RoleManager.getSenderPort(), "download")
                    .buildUpon().appendQueryParameter("taskId", TaskManager.getInstance().getTaskInfo().taskId).build();
            DownloadClient client = SslContextFactory.createDownloadClient(true);
            AppLog.debug(TAG, "Download uri: " + downloadUri.toString());
            // Brand code 0 marks protocol 1 in the transfer report.
            sendDeviceBrand = 0;
            final String appDirPath = StorageManagerUtil2.getAppDirPath();
            StatusManager.getInstance().setStatusForRole(true, 4);

            ShareUtils.setConnectType(ShareLinkManager.getInstance().getCurrentFeature());
            receivedFiles.clear();
            for (int i = 0; i < threadCount; i++) {
                // Same local path mapping as in the -17 branch: empty paths are returned as they
                // are, accepted .bokeh paths keep their canonical location, and all others get a
                // unique name in the app directory.
                paths[i] = new AbsPath() {
                    @Override
                    public String getFileName() {
                        String path = getPath();
                        AppLog.error(TAG, "onFeedback originalPath : " + path);
                        if (TextUtils.isEmpty(path)) {
                            return path;
                        }
                        if (path.contains("DCIM/Camera/.bokeh/")) {
                            String bokehPath = resolveBokehPath(path);
                            if (bokehPath != null) {
                                return bokehPath;
                            }
                        }
                        return FileUtils.getUniquePath(appDirPath + File.separator + PathUtils.getFileName(path),receivedFiles);
                    }
                };
            }
            long start = SystemClock.elapsedRealtime();

            for (int i = 0; i < threadCount; i++) {
                final int index = i;
                // Each stream asks for the same taskId URL; the listeners and latch work as in the
                // -17 branch.
                client.download(
                        downloadUri,
                        null,
                        paths[i],
                        new DownloadCallback(downLatch, downloadedBytes, index, successCount), 2);
            }

            try {
                downLatch.await();
            } catch (Exception e) {
                AppLog.error(TAG, "downLatch.await error.");
            }
            //Todo 分享速度计算
            long speedTime = SystemClock.elapsedRealtime() - start;

            // Same bookkeeping as in the -17 branch: per-file counts, scan, notification, then the
            // kept or cleared paths and the reset throttle.
            TaskManager.getInstance().setSuccessCount(MultithreadedManager.successCount.get());
            TaskInfo taskInfoTemp = TaskManager.getInstance().getTaskInfo();
            if (taskInfoTemp != null) {
                TaskManager.getInstance().setFailCount(taskInfoTemp.fileCount - MultithreadedManager.successCount.get());
            }

            Collection<String> c = filePaths;
            AppLog.info(TAG, "scanFile loadFilePath.size()" + c.size());
            if (!c.isEmpty()) {
                MediaScannerConnection.scanFile(this, c.toArray(new String[0]), null, null);
            }
            updateNotification();
            if (!needInsert) {
                filePaths.clear();
            }
            lastProgressTime = 0;
            // As before, success requires every stream to finish complete.
            boolean isSuccess = successCount.get() == threadCount;

            // 接收端分享完成进行数据上报
            reportTransferStats(speedTime, isSuccess, MultithreadedManager.failCount.get(),
                    MultithreadedManager.skipCount.get(), MultithreadedManager.retryCount.get(),
                    MultithreadedManager.pendingCount.get(), MultithreadedManager.errorCount.get(),
                    MultithreadedManager.sentBytes.get(), MultithreadedManager.receivedBytes.get(),
                    MultithreadedManager.pendingBytes.get(), MultithreadedManager.speed.get(),
                    MultithreadedManager.lastBytes.get());
            if (isSuccess) {
                AppLog.info(TAG, "onFinish() success true");
                StatusManager.getInstance().notifyStatus(8);

                long second = (SystemClock.elapsedRealtime() - start) / 1000;
                if (taskInfoTemp != null && second != 0) {
                    AppLog.info(TAG, "ShareSpeed: [" + (int) ((taskInfoTemp.totalSize / (1000 * 1000)) / second) + " MB/S].");
                }
            } else {
                AppLog.error(TAG, "onFinish() success false");
                StatusManager.getInstance().notifyStatus(9);
            }
            TaskManager.getInstance().setTaskInfo(null);
            MultithreadedManager.clear();


            // Same NFC reverse-transfer check as in the -17 branch, run after this protocol's task
            // info has been cleared.
            boolean hasFilesToSend = ShareLinkManager.getInstance().getCurrentFeature() == 2
                    && DeviceUtils.isTablet() && isSuccess
                    && NfcTouchedInfoUtils.hasTransferPaths(NfcTouchedInfoUtils.getThisDeviceNfcInfo(TaskManager.getInstance().getTouchedInfos()));
            AppLog.info(TAG, "onFinish hasFilesToSend " + hasFilesToSend);
            if (hasFilesToSend) {
                boolean senderSameAccount = NfcTouchedInfoUtils.isSameAccount(TaskManager.getInstance().getTouchedInfos());
                NfcTouchedInfoUtils.generateTaskFromNfcInfo(NfcTouchedInfoUtils.getThisDeviceNfcInfo(TaskManager.getInstance().getTouchedInfos()),
                        senderSameAccount);
                if (HttpServer.getInstance().isRunning() && TaskManager.getInstance().getTaskInfo() != null) {
                    RoleManager.setRole(1);
                    TaskManager.getInstance().setAllowedAddress(RoleManager.getSenderAddress());
                    startTaskWork(App.getInstance(), TaskManager.getInstance().getTaskInfo());
                } else {
                    ShareLinkManager.getInstance().disconnect(2);
                }
            }

        } else {
            // Neither -17 nor 1 is selected, so no URL can be built; the disconnect job is queued
            // and nothing is downloaded.
            AppLog.error(TAG, "downloadUri generate fail because of unsupported version.");
            startDownloadWork();
            return;
        }


    }

    /**
     * Accepts a sender path inside the camera .bokeh folder only if, after getCanonicalFile
     * resolves ".." segments and links, it still lies under the storage root and still contains
     * that folder. For example root/DCIM/Camera/.bokeh/../../x becomes root/DCIM/x, which fails
     * the check and returns null. Null, also returned on IOException, makes the caller fall back
     * to the app directory.
     */
    private static String resolveBokehPath(String path) {
        try {
            File file = new File(path).getCanonicalFile();
            String root = new File(StoragePathUtils.getRootPath()).getCanonicalPath();
            String canonical = file.getPath();
            if (canonical.startsWith(root + File.separator) && canonical.contains("/DCIM/Camera/.bokeh/")) {
                return canonical;
            }
        } catch (IOException e) {
            AppLog.error(TAG, "resolve bokeh path error", e);
        }
        return null;
    }

    /**
     * Listener for one download stream. It keeps that stream's byte count in a shared array, posts
     * throttled progress, tallies each received file by MIME category, and counts down the shared
     * latch exactly once when the stream finishes or fails.
     */
    class DownloadCallback extends EmptyTaskListener {

        /**
         * Shared with the other streams and awaited by runDownloadTask.
         */
        CountDownLatch latch;
        /**
         * Array shared by all streams; this instance only writes slot threadIndex.
         */
        long[] bytesPerThread;
        int threadIndex;
        /**
         * Shared counter of streams that finished complete, compared against the stream count in
         * runDownloadTask.
         */
        AtomicInteger successCount;
        /**
         * Set once the stream ends, after which postProgress ignores late progress work still
         * queued on the executor.
         */
        boolean finished = false;
        /**
         * Cancel token from onCancelable; onFinished cancels it when the stream finishes.
         */
        CancelToken task;

        public DownloadCallback(CountDownLatch latch, long[] bytesPerThread, int threadIndex, AtomicInteger successCount) {
            this.latch = latch;
            this.bytesPerThread = bytesPerThread;
            this.threadIndex = threadIndex;
            this.successCount = successCount;
        }

        /**
         * Stores this stream's byte total, then posts at most one update per second across all
         * streams. The percentage is the sum over all streams divided by the task's total size:
         * for 200 MB total with streams at 60 MB and 40 MB it posts 50. The slot is written before
         * the throttle check, so skipped calls still count toward the next sum.
         */
        private void updateProgress(DefaultNotifyDealer entity) {
            bytesPerThread[threadIndex] = entity.getTotalBytes();
            long now = System.currentTimeMillis();
            TaskInfo taskInfoTemp = TaskManager.getInstance().getTaskInfo();
            long totalSize = taskInfoTemp.totalSize;
            // Uses wall-clock time and the static lastProgressTime shared by all streams, so one
            // stream posting blocks the others for the rest of that second.
            if (now - lastProgressTime < 1000) {
                return;
            }
            long totalDownloadedBytes = 0L;
            for (int i = 0; i < downloadThreadCount; i++) {
                totalDownloadedBytes += bytesPerThread[i] ;
            }

            // The product is computed in long, so large byte counts do not overflow int before the
            // division.
            int percent = (int) (totalDownloadedBytes * 100L / totalSize);
            postProgress(percent, entity.getPath());
            lastProgressTime = now;
        }

        /**
         * Posts a progress value between 0 and 100 to the notification or to the dialog.
         * ProgressNotifier's stored progress info is updated on every call, which lets
         * KEY_WORK_TYPE_UPDATE_PROGRESS reopen the dialog at the latest value. The ongoing
         * notification is used when no dialog is showing; otherwise the dialog is updated, with an
         * empty file name for .bokeh paths.
         */
        private void postProgress(int percent, String fileName) {
            if (percent < 0 || percent > 100 || finished) {
                return;
            }
            final String trimName = FileUtils.getFileName(fileName);
            AppLog.debug(TAG, "postProgress: " + percent);
            String senderName = TaskManager.getInstance().getTaskInfo().senderName;
            String initDialogMessage = App.getInstance().getResources().getString(R.string.receive_result_file_format,
                    senderName,
                    TaskManager.getInstance().getDefaultTitle());
            ProgressNotifier.getInstance().getProgressInfo().setProgress(percent).setFileName(trimName);
            if (!isProgressShowing()) {
                ProgressNotifier.getInstance().showOngoingNotification(initDialogMessage, percent, 1);
            } else {
                if (!fileName.contains("DCIM/Camera/.bokeh/")) {
                    AsyncService.this.updateProgressNotification(trimName, percent);
                } else {
                    AsyncService.this.updateProgressNotification("", percent);
                }
            }
        }

        /**
         * The progress work is submitted to the MultithreadedManager executor, so it runs off the
         * thread that called this listener.
         */
        @Override
        public void onStart(DefaultNotifyDealer d) {
            super.onStart(d);
            MultithreadedManager.getExecutor().submit(() -> updateProgress(d));
        }

        /**
         * Cancels the stored token, counts a complete stream, marks the stream finished and only
         * then counts down the latch. Because of that order, runDownloadTask sees the incremented
         * success count once await returns.
         */
        @Override
        public void onFinished(DefaultNotifyDealer d, boolean isComplete) {
            super.onFinished(d, isComplete);
            AppLog.info(TAG, "onFinish() called success = " + isComplete);
            if (task != null) {
                task.cancel();
            }
            if (isComplete) {
                successCount.getAndIncrement();
            }
            finished = true;
            latch.countDown();
        }

        /**
         * Keeps the token so onFinished can cancel it later.
         */
        @Override
        public void onCancelable(CancelToken t) {
            super.onCancelable(t);
            task = t;
        }

        /**
         * Handles one delivered file. Paths outside the camera .bokeh folder are queued for
         * scanning and inserting, and tallied by MIME category into the MultithreadedManager
         * counters that runDownloadTask passes to reportTransferStats in the order image, video,
         * audio, document, other: image into failCount and sentBytes, video into skipCount and
         * receivedBytes, audio into retryCount and pendingBytes, document into pendingCount and
         * speed, the rest into errorCount and lastBytes. The success and fail counts are updated
         * live, so with fileCount 3 the second file leaves success 2, fail 1. Bokeh paths are
         * neither counted nor listed.
         */
        @Override
        public void onResume(DefaultNotifyDealer entity) {
            String path = entity.getPath();
            long totalBytes = entity.getExpectedBytes();
            AppLog.info(TAG, "onFeedback: " + path);
            if (!path.contains("DCIM/Camera/.bokeh/")) {
                filePaths.add(path);
                String mime = FormatUtils.getMimeTypeFromFile(new File(path));
                if (FormatUtils.isImageMimeType(mime)) {
                    MultithreadedManager.failCount.incrementAndGet();
                    MultithreadedManager.sentBytes.getAndAdd(totalBytes);
                } else if (FormatUtils.isVideoMimeType(mime)) {
                    MultithreadedManager.skipCount.incrementAndGet();
                    MultithreadedManager.receivedBytes.getAndAdd(totalBytes);
                } else if (FormatUtils.isAudioMimeType(mime)) {
                    MultithreadedManager.retryCount.incrementAndGet();
                    MultithreadedManager.pendingBytes.getAndAdd(totalBytes);
                } else if (FormatUtils.isDocumentMimeType(mime)) {
                    MultithreadedManager.pendingCount.incrementAndGet();
                    MultithreadedManager.speed.getAndAdd(totalBytes);
                } else {
                    MultithreadedManager.errorCount.incrementAndGet();
                    MultithreadedManager.lastBytes.getAndAdd(totalBytes);
                }

                MultithreadedManager.successCount.getAndIncrement();
                TaskManager.getInstance().setSuccessCount(MultithreadedManager.successCount.get());
                TaskInfo taskInfoTemp = TaskManager.getInstance().getTaskInfo();
                int totalCount = taskInfoTemp.fileCount;
                TaskManager.getInstance().setFailCount(totalCount - MultithreadedManager.successCount.get());

                AppLog.info(TAG, "onFeedback: thread-[" + threadIndex + "], "
                        + MultithreadedManager.successCount.get() + "    total = " + totalCount);
                // The last received path is kept in TaskManager. With a single received file,
                // this is the file the result dialog and the result notification open.
                TaskManager.getInstance().setLastReceivedPath(path);
            }
        }

        /**
         * Deletes a partial file if the entity has a path, on a new thread so file I/O does not
         * block the listener. It then ends the stream without raising the success count, so
         * runDownloadTask reports the whole transfer as failed.
         */
        @Override
        public void onError(DefaultNotifyDealer d, Exception e) {
            AppLog.error(TAG, "onFailed() called with: downReturnEntity = [" + d + "], e = ", e);

            if (d.getPath() != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(d.getPath());
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                    }
                }).start();
            }
            finished = true;
            latch.countDown();
        }
    }

    /**
     * 接收端分享完成
     * @param speedTime 速度时间
     * @param isSuccess 是否成功
     * @param sendImageCount 发送图片数量
     * @param sendVideoCount 发送视频数量
     * @param sendAudioCount 发送音频数量
     * @param sendDocumentCount 发送文档数量
     * @param sendOtherCount 发送其它数量
     * @param sendImageSize 发送图片大小
     * @param sendVideoSize 发送视频大小
     * @param sendAudioSize 发送音频大小
     * @param sendDocumentSize 发送文档大小
     * @param sendOtherSize 发送其它大小
     */
    private void reportTransferStats(long speedTime, boolean isSuccess, int sendImageCount,
                                     int sendVideoCount, int sendAudioCount, int sendDocumentCount,
                                     int sendOtherCount, long sendImageSize, long sendVideoSize,
                                     long sendAudioSize, long sendDocumentSize, long sendOtherSize) {
        // Any connection type other than 2 is reported as 1. When it is 2, the brand field is set
        // to 1, and that value stays on the instance.
        int connectType = ShareUtils.getConnectionType();
        if (connectType == 2) {
            connectType = 2;
            sendDeviceBrand = 1;
        } else {
            connectType = 1;
        }
        Map<String, String> params = new HashMap<>(24);
        params.put("connection_type", String.valueOf(connectType));
        params.put("result_code", String.valueOf(isSuccess ? 1 : 0));
        // The stored fail code is reported only on failure and then reset to 0, so it is not
        // carried into the next report.
        if (!isSuccess) {
            params.put("fail_code", String.valueOf(ShareUtils.getFailCode()));
            ShareUtils.setFailCode(0);
        }
        // These counts were written by runDownloadTask and onResume just before this call.
        params.put("success_num", String.valueOf(TaskManager.getInstance().getSuccessCount()));
        params.put("fail_num", String.valueOf(TaskManager.getInstance().getFailCount()));
        params.put("trans_duration", String.valueOf(speedTime));
        params.put("send_device_brand", String.valueOf(sendDeviceBrand));
        TaskInfo taskInfo = TaskManager.getInstance().getTaskInfo();
        if (taskInfo != null) {
            params.put("file_sum_size", String.valueOf(taskInfo.totalSize));
            params.put("file_sum_num", String.valueOf(taskInfo.fileCount));
            // Speed in MB/s with two decimals: 50,000,000 bytes in 4000 ms gives 50 / 4.0,
            // reported as 12.50. It is skipped for a zero duration.
            double speedTimeDb = speedTime / 1000.0;
            if (speedTimeDb > 0.0) {
                double speed = taskInfo.totalSize / (1000.0 * 1000.0) / speedTimeDb;
                params.put("trans_speed", String.format("%.2f", speed));
            }
        }

        // The planned figures come from the sender's optional parameters, next to the actual
        // tallies collected while receiving.
        if (taskInfo != null && taskInfo.optionalParameters != null) {
            params.put("image_count_plan", taskInfo.optionalParameters.imageCount + "");
            params.put("image_size_plan", taskInfo.optionalParameters.imageSize + "");
            params.put("video_count_plan", taskInfo.optionalParameters.videoCount + "");
            params.put("video_size_plan", taskInfo.optionalParameters.videoSize + "");
            params.put("audio_count_plan", taskInfo.optionalParameters.audioCount + "");
            params.put("audio_size_plan", taskInfo.optionalParameters.audioSize + "");
            params.put("doc_count_plan", taskInfo.optionalParameters.documentsCount + "");
            params.put("doc_size_plan", taskInfo.optionalParameters.documentSize + "");
            params.put("other_count_plan", taskInfo.optionalParameters.othersCount + "");
            params.put("other_size_plan", taskInfo.optionalParameters.othersSize + "");
            params.put("send_device_type", String.valueOf(ShareUtils.getReportDeviceType(taskInfo.optionalParameters.senderDeviceType)));

            // Both Android versions are sent only when the sender supplied its own version.
            if (!TextUtils.isEmpty(taskInfo.optionalParameters.senderArdVersion)) {
                params.put("send_ardversion", taskInfo.optionalParameters.senderArdVersion);
                params.put("receive_ardversion",
                        Build.VERSION.RELEASE);
            }
        }

        params.put("image_count_actual", sendImageCount + "");
        params.put("image_size_actual", sendImageSize + "");
        params.put("video_count_actual", sendVideoCount + "");
        params.put("video_size_actual", sendVideoSize + "");
        params.put("audio_count_actual", sendAudioCount + "");
        params.put("audio_size_actual", sendAudioSize + "");
        params.put("doc_count_actual", sendDocumentCount + "");
        params.put("doc_size_actual", sendDocumentSize + "");
        params.put("other_count_actual", sendOtherCount + "");
        params.put("other_size_actual", sendOtherSize + "");
        // The duration is also passed as the event's second argument, next to the parameter map.
        AnalyticsManager.getInstance().writeEventWithParams("00004|081", speedTime + "", params);
    }

    /**
     * 下载结束后更新结果弹窗与通知.
     */
    private synchronized void updateNotification() {
        AppLog.debug(TAG, "updateNotification: ");
        TaskInfo taskInfo = TaskManager.getInstance().getTaskInfo();
        // No task info means there is nothing to report, for example when a second request arrives
        // after runDownloadTask has cleared it.
        if (taskInfo == null) {
            AppLog.warn(TAG, "Update notification but task info is null.");
            return;
        }
        final int totalCount = taskInfo.fileCount;
        final String senderName = taskInfo.senderName;
        String senderId = taskInfo.senderId;
        String thumbUriStr = null;
        // A leading "/" is removed once before building the thumbnail URL. The scheme flag is
        // false for -17 and true for 1; any other version leaves the URL null.
        if (!TextUtils.isEmpty(taskInfo.thumbnail)) {
            String fileName = taskInfo.thumbnail;
            if (fileName.startsWith("/")) {
                fileName = fileName.replaceFirst("/", "");
            }
            if (RoleManager.getSelectedVersion() == -17) {
                thumbUriStr = UrlUtils.buildUrl(false, RoleManager.getSenderAddress(), RoleManager.getSenderPort(), fileName)
                        .toString();
            } else if (RoleManager.getSelectedVersion() == 1) {
                thumbUriStr = UrlUtils.buildUrl(true, RoleManager.getSenderAddress(), RoleManager.getSenderPort(), fileName)
                        .toString();
            } else {
                AppLog.error(TAG, "Unsupported version.");
            }
        }
        // The done dialog or an immediate insert is used when the progress dialog is showing, or
        // when it was never shown because the transfer was small. The dialog is hidden first. If
        // no valid insert is pending, the result dialog is posted to the main thread; otherwise
        // the files are broadcast right away on this thread.
        if (isProgressShowing() || !showProgressDialog) {
            shareDialog.hideProgressDialog();
            progressShowing.set(false);
            // isInsertStale can also clear needInsert and filePaths when the editor in front has
            // changed.
            if (isInsertStale()) {
                final int currentType = TaskManager.getInstance().getTaskType();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The counts are read inside the runnable on the main thread, before
                        // runDownloadTask clears the task info.
                        final int successCount = TaskManager.getInstance().getSuccessCount();
                        final int failedCount = totalCount - TaskManager.getInstance().getSuccessCount();
                        updateResultDialog(currentType, successCount, failedCount);
                    }
                });
            } else {
                broadcastInsertFile();
            }
        } else {
            // The user had moved the progress dialog to the background, so no done dialog is
            // shown; only the insert broadcast is attempted, on the main thread. runDownloadTask
            // keeps filePaths for it in this case.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastInsertFile();
                }
            });
        }
        // Reset to the default so the next transfer starts with the progress dialog enabled until
        // its size says otherwise.
        showProgressDialog = true;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // Intentionally ignored
        }
        // Removes notification 457, the same id the UPDATE_PROGRESS job dismisses before reopening
        // the progress dialog.
        ProgressNotifier.getInstance().dismissNotification(457);
        // Each sender gets a notification id. removeTask runs only when that notification is no
        // longer shown, so an entry tied to a notification still on screen is kept when
        // recordResult adds this run.
        int notifyId = TaskManager.getInstance().getOrAssignId(senderId, 1);
        if (!ProgressNotifier.getInstance().isNotificationActive(notifyId)) {
            AppLog.debug(TAG, "updateNotification: removeFromResultMap id = " + senderId);
            TaskManager.getInstance().removeTask(senderId, 1);
        }
        TaskManager.getInstance().recordResult(senderId, 1);
        final DownloadNotificationResult result = new DownloadNotificationResult().setSuccessCount(
                        TaskManager.getInstance().getTaskSuccessCount(senderId, 1))
                .setFailCount(TaskManager.getInstance().getTaskFailCount(senderId, 1))
                .setThumbUri(!TextUtils.isEmpty(thumbUriStr) ? thumbUriStr : null);
        final String savedDir = StoragePathUtils.getRootPath() + File.separator + StorageManagerUtil2.getRelativeAppDir();
        String title;
        String msg;
        int resultType = TaskManager.getInstance().getTaskResultType(senderId, 1);
        int pluralResId = TaskManager.getInstance().getPluralResId(resultType);
        // Three outcomes: no failures names the success count and the save folder, no successes
        // names the fail count, and a mixed result names both. For example 3 received and 0 failed
        // uses the plural form for 3 with the receive_success title.
        if (result.getFailCount() == 0) {
            String count = App.getInstance().getResources().getQuantityString(pluralResId,
                    (int) result.getSuccessCount(), (int) result.getSuccessCount());
            title = App.getInstance().getResources().getString(R.string.receive_success);
            msg = App.getInstance().getResources().getString(R.string.receive_success_msg_formart, senderName, count,
                    FileUtils.getRtlPath(savedDir));
        } else if (result.getSuccessCount() == 0) {
            String count = App.getInstance().getResources().getQuantityString(pluralResId,
                    (int) result.getFailCount(), (int) result.getFailCount());
            title = App.getInstance().getResources().getString(R.string.receive_success_msg_error);
            msg = App.getInstance().getResources().getString(R.string.receive_success_fail_file_formart, count, senderName);
        } else {
            String count = App.getInstance().getResources().getQuantityString(pluralResId,
                    (int) result.getSuccessCount(), (int) result.getSuccessCount());
            title = App.getInstance().getResources().getString(R.string.receive_success_part);
            msg = App.getInstance().getResources().getString(R.string.receive_success_part_formart, senderName, count,
                    FileUtils.getRtlPath(savedDir), (int) result.getFailCount());
        }
        // Tapping the notification brings this intent back to the service as
        // KEY_WORK_TYPE_NOTIFICATION_DOWNLOAD, with the id to dismiss, the success count and the
        // last received path.
        Intent intent = new Intent(App.getInstance(), AsyncService.class);

        final Bundle bundle = new Bundle();
        bundle.putInt(AsyncService.KEY_WORK_TYPE, AsyncService.KEY_WORK_TYPE_NOTIFICATION_DOWNLOAD);
        bundle.putInt(AsyncService.KEY_NOTIFICATION_DISMISS_ID, notifyId);
        bundle.putInt(AsyncService.KEY_SUCCESS_FILE_COUNT, (int) result.getSuccessCount());
        bundle.putString(AsyncService.KEY_LAST_SUCCESS_FILE_PATH, TaskManager.getInstance().getLastReceivedPath());
        intent.putExtras(bundle);

        // A random request code keeps each PendingIntent distinct, so a later result does not
        // reuse an earlier notification's extras; FLAG_IMMUTABLE is required on recent Android
        // versions.
        PendingIntent pendingIntent = PendingIntent.getService(App.getInstance(), UUID.randomUUID().hashCode(),
                intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            AppLog.error(TAG, "Exception trace:", e);
        }
        ProgressNotifier.getInstance().showSimpleNotification(notifyId, title, msg, result.getThumbUri(), pendingIntent);
        AppLog.debug(TAG, "updateNotification: send taskId =" + senderId + ", result = " + result);
        // Clears the stored progress once the final notification is shown.
        ProgressNotifier.getInstance().resetProgress();
    }

    /**
     * 是否存在分享中的分享内容无效数据
     *
     * @return true为数据无效，需要过滤
     */
    private boolean isInsertStale() {
        // Stale when no insert was requested, or when the editor on top differs from the captured
        // insertType; in the second case the pending insert and paths are dropped without the
        // toast that broadcastInsertFile shows. It returns false only when an insert was requested
        // and the same editor is still in front.
        if (!needInsert) {
            return true;
        } else {
            int currInsertType = getInsertType(true);
            if (insertType != currInsertType) {
                needInsert = false;
                if (filePaths != null && !filePaths.isEmpty()) {
                    filePaths.clear();
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 当任务执行完成后，展示弹窗.
     * @param taskType 任务类型
     * @param successCount 成功数量
     * @param failedCount 失败数量
     */
    @MainThread
    public void updateResultDialog(int taskType, final int successCount, int failedCount) {
        String message;
        String title;
        int pluralResId = TaskManager.getInstance().getPluralResId(taskType);
        final String savedDir = StoragePathUtils.getRootPath() + File.separator + StorageManagerUtil2.getRelativeAppDir();
        // The plural title carries the count: all succeeded names the save folder, all failed
        // names the failed count, and a mixed result names the success count, folder and failed
        // count.
        if (failedCount == 0) {
            title = getResources().getQuantityString(pluralResId, successCount, successCount);
            message = getResources().getString(R.string.receive_success_msg, title, FileUtils.getRtlPath(savedDir));
        } else if (successCount == 0) {
            title = getResources().getQuantityString(pluralResId, failedCount, failedCount);
            message = getResources().getString(R.string.receive_success_fail, title);
        } else {
            title = getResources().getQuantityString(pluralResId, successCount, successCount);
            message = getResources().getString(R.string.receive_success_msg_part, title, FileUtils.getRtlPath(savedDir), failedCount);
        }
        // The open button is offered for exactly one received file, or for several files when no
        // file manager is installed.
        boolean isOneSuccess = successCount == 1;
        boolean isMoreSuccess = successCount > 1;
        boolean isFileManagerInstalled = ApkUtils.isFileManagerInstalled(this);
        boolean isShowOpenButton = isOneSuccess || (isMoreSuccess && !isFileManagerInstalled);

        // The done dialog's negative button opens the result. With one success and a stored path
        // the file is opened, or a toast says it no longer exists; otherwise a file manager intent
        // for the app directory is started in a new task.
        shareDialog.showDoneDialog(message, isShowOpenButton, (dialog, which) -> {
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                final String fileName = TaskManager.getInstance().getLastReceivedPath();
                AppLog.info(TAG, "open file clicked, successCount = " + successCount + ", file = " + fileName);
                if (successCount == 1 && !TextUtils.isEmpty(fileName)) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        FileUtils.openFile(App.getInstance(), fileName);
                    } else {
                        Toast.makeText(App.getInstance(),
                                App.getInstance().getResources().getString(R.string.file_does_not_exist), Toast.LENGTH_LONG).show();
                        AppLog.warn(TAG, "file not exists!");
                    }
                } else {
                    Intent launchIntent = FileManagerUtils.buildOpenFileIntent(App.getInstance(), StorageManagerUtil2.getRelativeAppDir(), "");
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    } else {
                        AppLog.warn(TAG, "launch intent is null");
                    }
                }
            }
        });
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A restarted service can receive a null intent; it is ignored.
        if (intent == null) {
            AppLog.info(TAG, "onHandleIntent intent is null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            AppLog.info(TAG, "onHandleIntent intent extras is null");
            return;
        }
        // A missing work type reads as 0 and reaches the default branch.
        int type = bundle.getInt(KEY_WORK_TYPE);
        // Read once per job; only the REQUEST_DIALOG branch uses it, to look up the sending
        // device.
        String taskId = TransmitController.getInstance().getCurrentTaskId();
        AppLog.info(TAG, "onHandleIntent intent KEY_WORK_TYPE = " + type);
        switch (type) {
            // Cleanup job queued by startDownloadWork: it only disconnects the link with 0.
            case KEY_WORK_TYPE_DOWNLOAD:
                ShareLinkManager.getInstance().disconnect(0);
                break;
            // Cancels queued network requests tagged with the current task id when acting as role
            // 1, otherwise those tagged with this device's unique id. It also stops a pending
            // request timeout, closes request and progress dialogs, and clears the flag
            // checkStorageAndPrompt sets when acceptance came before the task info.
            case KEY_WORK_TYPE_CANCEL_DOWNLOAD:
                if (RoleManager.getRole() == 1) {
                    if (!TextUtils.isEmpty(TransmitController.getInstance().getCurrentTaskId())) {
                        App.getInstance().getRequestQueue().cancelAll(TransmitController.getInstance().getCurrentTaskId());
                    }
                } else {
                    App.getInstance().getRequestQueue().cancelAll(DeviceManager.getInstance().getUniqueId());
                }
                mainHandler.removeCallbacks(timeoutRunnable);
                shareDialog.closeRequestDialogs();
                shareDialog.hideProgressDialog();
                TaskController.setAgreeReceived(false);
                break;
            // Queued by the cancel buttons of the progress dialogs. It records fail code 1,
            // removes notification 456, rejects the share (or disconnects with 3 when the device
            // type is 3 or 4), then stops the HTTP server and releases the share.
            case KEY_WORK_TYPE_REQUEST_DIALOG:
                ShareDevice dev = DeviceManager.getInstance().getDevice(taskId);
                ShareUtils.setFailCode(1);
                StatusManager.getInstance().notifyStatus(5);
                ProgressNotifier.getInstance().dismissNotification(456);
                AnalyticsManager.getInstance().writeTrace("007|001|01|081");
                if (dev == null || (dev.getType() != 3 && dev.getType() != 4)) {
                    ShareLinkManager.getInstance().reject();
                } else {
                    ShareLinkManager.getInstance().disconnect(3);
                }

                HttpServer.getInstance().stop();
                TaskController.setAgreeReceived(false);
                App.getInstance().releaseShare();
                break;
            case KEY_WORK_TYPE_BLE_SHARE_REQUEST_DIALOG:
                handleSendRequest(intent);
                break;
            case KEY_WORK_TYPE_RECEIVE_NFC_FILE_DIALOG:
                handleNfcReceive(intent);
                AppLog.debug(TAG, "RECEIVE_NFC_FILE_DIALOG uri: ");
                break;
            // Tap on the result notification. The work runs on the main thread because it starts
            // activities and shows toasts: one successful file with a stored path is opened
            // directly, otherwise the app directory is opened only if a file manager is installed.
            case KEY_WORK_TYPE_NOTIFICATION_DOWNLOAD:
                final int successId = intent.getIntExtra(KEY_NOTIFICATION_DISMISS_ID, 0);
                AnalyticsManager.getInstance().writeTrace("007|002|01|081");
                App.getInstance().releaseShare();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.info(TAG, "details download.");
                        ProgressNotifier.getInstance().dismissNotification(successId);
                        StatusUtils.collapseStatusBar(App.getInstance());

                        final int successCount = bundle.getInt(KEY_SUCCESS_FILE_COUNT, 0);
                        final String fileName = bundle.getString(KEY_LAST_SUCCESS_FILE_PATH, null);
                        if (successCount == 1 && fileName != null) {
                            File file = new File(fileName);
                            if (file.exists()) {
                                FileUtils.openFile(App.getInstance(), fileName);
                            } else {
                                Toast.makeText(App.getInstance(),
                                        App.getInstance().getResources().getString(R.string.file_does_not_exist),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else if (ApkUtils.isFileManagerInstalled(AsyncService.this)) {
                            Intent launchIntent = FileManagerUtils.buildOpenFileIntent(App.getInstance(),
                                    StorageManagerUtil2.getRelativeAppDir(), "");
                            if (launchIntent != null) {
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launchIntent);
                            }
                        }

                    }
                });
                break;
            // The receiver address from RoleManager is passed as the target for the task post.
            case KEY_WORK_TYPE_POST_DATA_TASK:
                String senderAddress = RoleManager.getReceiverAddress();
                postTaskToClient(intent, senderAddress);
                break;
            // Shows the ongoing notification at 0% unless the dialog is already up, then starts
            // the download on the app executor. runDownloadTask blocks until the transfer ends, so
            // running it here would hold this worker and delay cancel and other jobs queued behind
            // it.
            case KEY_WORK_TYPE_SHOW_DIALOG:
                if (!isProgressShowing()) {
                    String senderName = TaskManager.getInstance().getTaskInfo().senderName;
                    String initDialogMessage = App.getInstance().getResources().getString(R.string.receive_result_file_format,
                            senderName,
                            TaskManager.getInstance().getDefaultTitle());
                    ProgressNotifier.getInstance().showOngoingNotification(initDialogMessage, 0, 1);
                }
                App.getInstance().getExecutor().execute(this::runDownloadTask);
                break;
            case KEY_WORK_TYPE_SHOW_BLE_DIALOG:
                handleSendWithoutInsert(intent);
                break;
            // Runs directly on the worker thread; updateNotification posts its own dialog work to
            // the main thread.
            case KEY_WORK_TYPE_UPDATE_NOTIFICATION:
                updateNotification();
                break;
            // Reopens the progress dialog at the last stored file name and percentage after
            // removing ongoing notification 457.
            case KEY_WORK_TYPE_UPDATE_PROGRESS:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressNotifier.getInstance().dismissNotification(457);
                        StatusUtils.collapseStatusBar(App.getInstance());
                        ShowProgressInfo progressInfo = ProgressNotifier.getInstance().getProgressInfo();
                        showProgress(progressInfo.getFileName(), progressInfo.getProgress(), false);
                    }
                });
                break;
            // Queued by startThumbnailUpdate; the path in the extras goes to the dialog manager on
            // the main thread.
            case KEY_WORK_TYPE_UPDATE_BLE_THUMB:
                updateBleThumbnail(intent);
                break;
            case KEY_NWORK_TYPE_RELEASE_NFC_ROLE:
                ShareLinkManager.getInstance().disconnect(3);
                break;
            case KEY_NWORK_TYPE_LOAD_THUMBNAIL:
                loadThumbnail(intent);
                break;
            // Disconnects the NFC link with 2 and shows a toast only for a positive status value.
            case KEY_NWORK_TYPE_DISCONNECT_NFC:
                ShareLinkManager.getInstance().disconnect(2);
                int nfcStatues = intent.getIntExtra(KEY_NFC_STATUES, 0);
                if (nfcStatues > 0) {
                    showNfcToast(nfcStatues);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a task description to the peer so it can start downloading. Protocol -17 posts JSON
     * over HTTP and falls back to the disconnect job on an empty task or a network failure;
     * protocol 1 sends it over the open WebSocket, and nothing is sent when none is open.
     */
    private void postTaskToClient(Intent intent, String senderAddress) {
        AppLog.debug(TAG, "postTaskToClient() called with: intent = [" + intent + "], ipAddress = [" + senderAddress + "]");
        // Resets the sending counters before a new task is posted.
        MultithreadedManager.running.set(false);
        MultithreadedManager.sendThreadCount.set(0);

        Gson gson = new Gson();
        TaskInfo taskInfo = intent.getParcelableExtra(KEY_TASK_INFO_TYPE);
        if (null == taskInfo) {
            AppLog.error(TAG, "Task info is null, which is really weird.");
            return;
        }
        if (RoleManager.getSelectedVersion() == -17) {
            TaskInfoV1 taskInfoV1 = TaskInfoConverter.toTaskInfoV1(taskInfo);
            AppLog.debug(TAG, "postTaskToClient: gson.toJson(taskInfo) = " + gson.toJson(taskInfoV1));
            // A task with zero items cannot be sent: status 9 is set, a toast is shown on the main
            // thread and the disconnect job is queued.
            if (taskInfoV1.getCount() == 0) {
                StatusManager.getInstance().setCurrentStatus(9);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getInstance().getApplicationContext(), R.string.transfer_all_empty, Toast.LENGTH_LONG).show();
                    }
                });
                startDownloadWork();
                return;
            }
            int port = RoleManager.getReceiverPort();
            AppLog.debug(TAG, "postTaskToClient port = " + port);
            // Same port fallback as the download side: 0 or a negative value becomes 10113.
            port = port > 0 ? port : 10113;
            // The /task URL carries this device's avatar URI when one is stored, and always
            // multi_thread_download=true.
            Uri.Builder b = UrlUtils.buildUrl(RoleManager.isEnabled(), senderAddress, port, "/task").buildUpon();
            String avatarUri = SharedPrefUtils.getAvatarPath(App.getInstance(), "key_my_avatar_uri");
            if (!TextUtils.isEmpty(avatarUri)) {
                b = b.appendQueryParameter("device_avatar_uri", avatarUri);
            }
            Uri uri = b.appendQueryParameter("multi_thread_download", String.valueOf(true)).build();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(taskInfoV1));
            Request request = new Request.Builder()
                    .url(uri.toString())
                    .post(body)
                    .build();
            // The three timeout values go to the client factory together with the same isEnabled
            // flag used for the URL, so the scheme and the client agree.
            SslContextFactory.createHttpClient(30L, 10L, 10L, RoleManager.isEnabled())
                    .newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            AppLog.error(TAG, "onFailure: " + e);
                            // A network failure reports code 1002 with status 9 for the current
                            // task and queues the disconnect job.
                            RemoteCallbackManager.getInstance()
                                    .notifyTransmitCallback(1002, TransmitController.getInstance().getCurrentTaskId(), 9);
                            startDownloadWork();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            AppLog.debug(TAG, response.isSuccessful() ? "onResponse: success" : "onResponse: fail");
                            // The response is only logged; closing it releases the OkHttp
                            // connection.
                            response.close();
                        }
                    });
        } else if (RoleManager.getSelectedVersion() == 1) {
            WebSocketBase webSocket = WebSocketHolder.webSocket;
            if (webSocket != null) {
                // A failed send sets status 9. On success with feature 3, the status moves to 17
                // unless it is already 4.
                webSocket.sendRequest("sendRequest", taskInfo, (isSuccess, jsonObject) -> {
                    AppLog.info(TAG, "send request : " + isSuccess);
                    if (!isSuccess) {
                        StatusManager.getInstance().notifyStatus(9);
                    } else if (ShareLinkManager.getInstance().getCurrentFeature() == 3 &&
                            StatusManager.getInstance().getCurrentStatus() != 4) {
                        StatusManager.getInstance().setCurrentStatus(17);
                    }
                });
            }
        }
    }

    /**
     * Loads the thumbnail URL from the extras with Glide as a 200 by 200 bitmap, center-cropped
     * with corners rounded by 20 pixels, and stores the result in the static thumbnail field, or
     * null when loading fails.
     */
    private void loadThumbnail(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        AppLog.info(TAG, "to load thumb.");
        String thumb = extras.getString(AsyncService.SEND_FILES_THUMB_CONTENT_PATH);
        Glide.with(App.getInstance())
                .asBitmap()
                .load(thumb)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)))
                .into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        AppLog.info(TAG, "onResourceReady: notification thumb glide ok.");
                        thumbnail = resource;
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        AppLog.error(TAG, "onLoadFailed: notification thumb glide error. use default thumb.");
                        thumbnail = null;
                    }
                });
    }

    /**
     * Insert type 1 targets the notes app and 2 the email app; any other value returns null, which
     * leaves broadcasts unrestricted or skips them in sendHideKeyboardBroadcast.
     */
    private String getReceivePackage(int type) {
        switch (type) {
            case 1:
                return "com.android.notes";
            case 2:
                return "com.vivo.email";
            default:
                return null;
        }
    }

    /**
     * Formats the insert hint with the target app's label, falling back to a bundled name when the
     * label cannot be read. It also sets targetAppType (2 for notes, 4 for email) for later
     * analytics. Type 0 returns null.
     */
    private String getInsertHint(int type) {
        Resources res = getResources();
        String hintText = res.getString(R.string.insert_text);
        String appName = null;
        switch (type) {
            case 1:
                appName = getAppLabel("com.android.notes");
                if (TextUtils.isEmpty(appName)) {
                    appName = res.getString(R.string.vivo_notes);
                }
                targetAppType = 2;
                break;
            case 2:
                appName = getAppLabel("com.vivo.email");
                if (TextUtils.isEmpty(appName)) {
                    appName = res.getString(R.string.vivo_email);
                }
                targetAppType = 4;
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        return String.format(hintText, appName);
    }

    /**
     * Returns the installed app's label, or null when the package is not found; the flag value
     * 16384 is passed to getPackageInfo as it stands.
     */
    private String getAppLabel(String packageName) {
        PackageManager manager = getPackageManager();
        String result = null;
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 16384);
            ApplicationInfo appInfo = info.applicationInfo;
            result = appInfo.loadLabel(manager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(TAG, "queryAppName error");
        }
        return result;
    }

    /**
     * Same label lookup and fallback as getInsertHint, formatted into the cancel-insert warning;
     * null for types other than 1 and 2.
     */
    private String getInsertWarning(int type) {
        Resources res = getResources();
        String warnText = res.getString(R.string.ble_cancel_insert);
        String appName = null;
        switch (type) {
            case 1:
                appName = getAppLabel("com.android.notes");
                if (TextUtils.isEmpty(appName)) {
                    appName = res.getString(R.string.vivo_notes);
                }
                break;
            case 2:
                appName = getAppLabel("com.vivo.email");
                if (TextUtils.isEmpty(appName)) {
                    appName = res.getString(R.string.vivo_email);
                }
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        return String.format(warnText, appName);
    }

    /**
     * Same label lookup and fallback, formatted into the insert failure text shown when notes
     * cannot take non-image files; null for other types.
     */
    private String getInsertFailText(int type) {
        Resources res = getResources();
        String failText = res.getString(R.string.insert_fail_text);
        String appName = null;
        switch (type) {
            case 1:
                appName = getAppLabel("com.android.notes");
                if (TextUtils.isEmpty(appName)) {
                    appName = res.getString(R.string.vivo_notes);
                }
                break;
            case 2:
                appName = getAppLabel("com.vivo.email");
                if (TextUtils.isEmpty(appName)) {
                    appName = res.getString(R.string.vivo_email);
                }
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        return String.format(failText, appName);
    }

    /**
     * 获取插入类型.
     * @param isCheckMultiScreen 是否分屏
     * @return 插入类型
     */
    private int getInsertType(boolean isCheckMultiScreen) {
        int result = 0;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the two most recent tasks are needed: the top one and the one beneath it.
        List<ActivityManager.RunningTaskInfo> runList = am.getRunningTasks(2);
        if (runList == null || runList.isEmpty()) {
            return result;
        }

        ActivityManager.RunningTaskInfo runtask = runList.get(0);
        ComponentName top = runtask.topActivity;
        // When this app's own dialog activity is on top, the task under it is the one the user was
        // working in.
        if (top != null && "com.vivo.share".equals(top.getPackageName())) {
            if (runList.size() > 1) {
                runtask = runList.get(1);
                top = runtask.topActivity;
            }
        }

        if (top == null) {
            return result;
        }

        String className = top.getClassName();
        String packageName = top.getPackageName();
        AppLog.error(TAG, "className: " + className);
        AppLog.error(TAG, "packageName: " + packageName);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return result;
        }
        // Notes counts as a target only in its list or edit screen and only when the global
        // settings flag allows image insertion; otherwise the result is 0.
        if (packageName.equals("com.android.notes")
                && (className.equals("com.android.notes.Notes")
                || className.equals("com.android.notes.EditNote"))) {
            boolean insertable = isNotesInsertable();
            AppLog.debug(TAG, "insertable = " + insertable);
            return insertable ? 1 : 0;
        }
        // The email composer is always an insert target, with no further check.
        if (packageName.equals("com.vivo.email")
                && className.equals("com.vivo.email.ui.compose.EmailComposeActivity")) {
            return 2;
        }
        // Any other foreground app keeps an already chosen target only when an insert is pending,
        // the caller asked for the multi-window check and the screen is split. Example: needInsert
        // true, insertType 2 and split screen return 2. A notes target also needs the settings
        // flag again.
        if (needInsert) {
            boolean multiWindow = isCheckMultiScreen && NfcDialogActivity.isMultiWindow();
            if (multiWindow) {
                if (insertType == 1 && !isNotesInsertable()) {
                    return result;
                }
                result = insertType;
            }
        }

        return result;
    }

    /**
     * Reads the global setting as an integer, treating a missing value or any read failure as 0;
     * only the value 1 makes notes insertable.
     */
    private boolean isNotesInsertable() {
        int value = 0;
        boolean insertable = false;
        try {
            value = Settings.Global.getInt(getContentResolver(), "vivo_note_nfc_image_insertable", 0);
        } catch (Exception e) {
            AppLog.error(TAG, "error get value");
        }
        if (value == 1) {
            insertable = true;
        }
        return insertable;
    }

    /**
     * Posted with the 30 second delay whenever a request dialog opens, and removed by every button
     * handler and by the cancel job. It is static so that removeCallbacks in any service instance
     * matches the same object. When it fires it closes the request dialogs, writes an event and
     * notifies status 11.
     */
    private static final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            shareDialog.closeRequestDialogs();
            AnalyticsManager.getInstance().writeEvent("00009|081");
            StatusManager.getInstance().notifyStatus(11);
        }
    };

    /**
     * Toasts need a Looper thread, so they are posted to the main handler; statuses other than 10
     * and 11 are only logged.
     */
    private void showNfcToast(int statues) {
        try {
            App.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (statues == 10) {
                        Toast.makeText(getApplicationContext(), R.string.transfer_nfc_disconnect, Toast.LENGTH_SHORT).show();
                    } else if (statues == 11) {
                        Toast.makeText(getApplicationContext(), R.string.transfer_nfc_disconnect_task, Toast.LENGTH_SHORT).show();
                    }else {
                        AppLog.error(TAG, "no toast reason: " + statues);
                    }
                }
            });
        } catch (Throwable e) {
            AppLog.error(TAG, "Exception trace:", e);
        }
    }

    /**
     * The connection calls close on the extension binder queried with id 3, then unbinds itself
     * inside onServiceConnected, so each bindVivoShareService call opens a short-lived binding. An
     * exception from the remote call is caught so that unbind still runs.
     */
    private void createServiceConnection() {
        vivoShareConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    VivoShareServiceExt vivoShare = VivoShareServiceExt.Stub.asInterface(
                            IVivoShareServiceBinder.Stub.asInterface(
                                    service).queryBinder(3));
                    vivoShare.closeVivoShare();
                    AppLog.debug(TAG, "service connected, close vivoshare");
                } catch (Exception e) {
                    AppLog.error(TAG, "close vivoshare error", e);
                }
                unbindService(vivoShareConnection);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    /**
     * Returns the flag set through setNfcTouchActive; startSendRequest sets it to true.
     */
    public static boolean isNfcTouchActive() {
        return nfcTouchActive;
    }

    /**
     * Read from the worker and executor threads as well as the main thread, which is why the flag
     * is an AtomicBoolean.
     */
    public static boolean isProgressShowing() {
        return progressShowing.get();
    }

    /**
     * 查询接收到的文件是不是全是图片.
     *
     * @param fileItemArrayList 包含接收文件的集合
     * @return 是否全是图片
     */
    private static boolean isAllImages(ArrayList<TaskInfo.FileItem> fileItemArrayList) {
        // Answers whether notes can take the files: an empty or null list, any null item, or any
        // MIME type not starting with "image" gives false. For example image/jpeg plus video/mp4
        // gives false.
        if (fileItemArrayList == null || fileItemArrayList.isEmpty()) {
            return false;
        }
        for (TaskInfo.FileItem item : fileItemArrayList) {
            if (item == null) {
                return false;
            }
            String mime = item.mimeType;
            if (TextUtils.isEmpty(mime) || !mime.startsWith("image")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Queues an NFC disconnect job that also carries the status shown by showNfcToast.
     */
    public static void startNfcStatusWork(int status) {
        Intent intent = new Intent();
        intent.setClass(App.getInstance(), AsyncService.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_NFC_STATUES, status);
        bundle.putInt(KEY_WORK_TYPE, KEY_NWORK_TYPE_DISCONNECT_NFC);

        intent.putExtras(bundle);
        App.getInstance().startService(intent);
    }

    /**
     * 显示接收进度弹窗.
     */
    @MainThread
    private void showReceiveDialog(String filePath, int percent, String senderName, int i, String mimeType, boolean needSwitch) {
        // Two versions of the same message: the raw sender name is used for the ongoing
        // notification when the dialog is sent to the background, and the prefixed name from
        // formatSenderName is shown in the dialog itself. The i argument is the file count used
        // for the count title.
        final String initDialogMessage = App.getInstance().getResources().getString(R.string.receive_result_file_format,
                senderName,
                TaskManager.getInstance().getCountTitle(i, mimeType));
        String message = formatSenderName(App.getInstance(), senderName);
        String dialogMessage = App.getInstance().getResources().getString(R.string.receive_result_file_format,
                message,
                TaskManager.getInstance().getCountTitle(i, mimeType));
        shareDialog.showProgressDialog(initDialogMessage, dialogMessage, filePath, percent,
               needSwitch, (dialog, which) -> {
                   // The negative button dismisses the dialog and queues the REQUEST_DIALOG cancel
                   // job; the positive button sends the transfer to the background, marking the
                   // dialog hidden and showing the ongoing notification at the current stored
                   // progress.
                   if (which == DialogInterface.BUTTON_NEGATIVE) {
                       AppLog.info(TAG, "ble Cancel transmit clicked.");
                       if (dialog != null) {
                           dialog.dismiss();
                       }
                       Intent stopIntent = new Intent(App.getInstance(), AsyncService.class);
                       Bundle bundleStop = new Bundle();
                       bundleStop.putInt(AsyncService.KEY_WORK_TYPE, KEY_WORK_TYPE_REQUEST_DIALOG);
                       stopIntent.putExtras(bundleStop);
                       startService(stopIntent);
                   } else if (which == DialogInterface.BUTTON_POSITIVE) {
                       AppLog.info(TAG, "ble Background clicked.");
                       dialog.dismiss();
                       progressShowing.set(false);
                       ProgressNotifier.getInstance().showOngoingNotification(initDialogMessage,
                               ProgressNotifier.getInstance().getProgressInfo().getProgress(), 1);
                   }
               });
        // Set only after the dialog has been requested, so progress posted before this point still
        // goes to the notification.
        progressShowing.set(true);
    }

    /**
     * 弹窗进度展示
     *
     * @param filePath 文件路径
     * @param percent  分享进度
     */
    @MainThread
    private void showProgress(String filePath, int percent, boolean noInsert) {
        // Needs the current task info for the sender name; without it no dialog is shown.
        TaskInfo taskInfoTemp = TaskManager.getInstance().getTaskInfo();
        if (taskInfoTemp == null) {
            AppLog.error(TAG, "showProgress error,taskInfo is null.");
            return;
        }
        final String initDialogMessage = App.getInstance().getResources().getString(R.string.receive_result_file_format,
                taskInfoTemp.senderName,
                TaskManager.getInstance().getDefaultTitle());
        String message = formatSenderName(App.getInstance(), taskInfoTemp.senderName);
        String dialogMessage = App.getInstance().getResources().getString(R.string.receive_result_file_format,
                message,
                TaskManager.getInstance().getDefaultTitle());

        // The boolean is handed to the dialog manager as its switch flag. The negative button
        // queues the REQUEST_DIALOG cancel job; the positive button moves to the ongoing
        // notification at the current progress.
        shareDialog.showProgressDialog(initDialogMessage, dialogMessage, filePath, percent,
                noInsert, (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        AppLog.info(TAG, "Cancel transmit clicked.");
                        Intent stopIntent = new Intent(App.getInstance(), AsyncService.class);

                        Bundle bundleStop = new Bundle();
                        bundleStop.putInt(AsyncService.KEY_WORK_TYPE, KEY_WORK_TYPE_REQUEST_DIALOG);
                        stopIntent.putExtras(bundleStop);
                        startService(stopIntent);
                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                        AppLog.info(TAG, "Background clicked.");
                        dialog.dismiss();
                        progressShowing.set(false);
                        ProgressNotifier.getInstance().showOngoingNotification(initDialogMessage,
                                ProgressNotifier.getInstance().getProgressInfo().getProgress(), 1);
                    }
                });
        // From here on postProgress updates the dialog instead of the notification.
        progressShowing.set(true);
    }

    /**
     * 根据任务信息弹出接收请求弹窗.
     *
     * @param context 上下文
     * @param taskInfo 任务信息
     */
    public static void startTaskInfoWork(Context context, TaskInfo taskInfo) {
        // Chooses the dialog job for an incoming task: feature 2 (NFC) gets the NFC receive
        // dialog, along with whether every file is an image so notes can be offered; any other
        // feature gets the BLE request dialog.
        if (null == taskInfo) {
            AppLog.error(TAG, "TaskInfo is null.");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, AsyncService.class);

        Bundle bundle = new Bundle();
        int feature = ShareLinkManager.getInstance().getCurrentFeature();
        if (feature == 2) {
            bundle.putInt(KEY_WORK_TYPE, AsyncService.KEY_WORK_TYPE_RECEIVE_NFC_FILE_DIALOG);
            bundle.putBoolean(AsyncService.SEND_FILES_SUPPORT_NOTES, isAllImages(taskInfo.files));
        } else {
            bundle.putInt(KEY_WORK_TYPE, AsyncService.KEY_WORK_TYPE_SHOW_BLE_DIALOG);
        }
        bundle.putString(AsyncService.SEND_NAME, taskInfo.senderName);
        bundle.putInt(AsyncService.SEND_FILES_TOTAL_COUNT, taskInfo.fileCount);
        bundle.putLong(AsyncService.SEND_FILES_TOTAL_LENGTH, taskInfo.totalSize);
        bundle.putString(SEND_FILES_MIME_TYPE, taskInfo.mimeType);
        TaskInfo.OptionalParameters p = taskInfo.optionalParameters;
        if (p != null) {
            // Same-account senders skip the request dialog in handleNfcReceive and start
            // downloading directly.
            bundle.putBoolean(AsyncService.SEND_FILES_SENDER_SAME_ACCOUNT, p.senderSameAccount == 1);
        }
        // A leading "/" is stripped once, and the thumbnail URL uses the same scheme rule as
        // updateNotification: false for -17, true for 1.
        if (!TextUtils.isEmpty(taskInfo.thumbnail)) {
            String fileName = taskInfo.thumbnail;
            if (fileName.startsWith("/")) {
                fileName = fileName.replaceFirst("/", "");
            }
            Uri uri;
            if (RoleManager.getSelectedVersion() == -17) {
                uri = UrlUtils.buildUrl(false, RoleManager.getSenderAddress(), RoleManager.getSenderPort(), fileName);
                bundle.putString(AsyncService.SEND_FILES_THUMB_CONTENT_PATH, uri.toString());
            } else if (RoleManager.getSelectedVersion() == 1) {
                uri = UrlUtils.buildUrl(true, RoleManager.getSenderAddress(), RoleManager.getSenderPort(), fileName);
                bundle.putString(AsyncService.SEND_FILES_THUMB_CONTENT_PATH, uri.toString());
            } else {
                AppLog.error(TAG, "Version not right: " + RoleManager.getSelectedVersion());
            }
        }

        // For NFC the role becomes receiver (2) before the dialog job is queued, so later jobs see
        // the device as the receiver.
        if (ShareLinkManager.getInstance().getCurrentFeature() == 2) {
            AppLog.debug(TAG, "nfc touch, download files, set role receiver");
            RoleManager.setRole(2);
        }
        intent.putExtras(bundle);

        App.getInstance().startService(intent);
    }


    /**
     * Queues KEY_WORK_TYPE_CANCEL_DOWNLOAD, which cancels requests and closes the dialogs.
     */
    public static void startCancelDownloadWork() {
        Intent intent = new Intent();
        intent.setClass(App.getInstance(), AsyncService.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WORK_TYPE, KEY_WORK_TYPE_CANCEL_DOWNLOAD);

        intent.putExtras(bundle);
        App.getInstance().startService(intent);
    }

    /**
     * Marks the NFC touch as active, then queues the BLE request dialog job with the sender's
     * name, count, size, MIME type and flags. The thumbnail flag is stored in the extras;
     * handleSendRequest does not read it.
     */
    public static void startSendRequest(Context context, String name, String fileName, int count, long fileSize, String mimeType, boolean isNeedThumb, boolean isSamAccount) {
        setNfcTouchActive(true);
        Intent intent = new Intent();
        intent.setClass(context, AsyncService.class);

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WORK_TYPE, AsyncService.KEY_WORK_TYPE_BLE_SHARE_REQUEST_DIALOG);
        bundle.putString(AsyncService.SEND_NAME, name);
        bundle.putInt(AsyncService.SEND_FILES_TOTAL_COUNT, count);
        bundle.putLong(AsyncService.SEND_FILES_TOTAL_LENGTH, fileSize);
        bundle.putString(AsyncService.SEND_FILES_MIME_TYPE, mimeType);
        bundle.putBoolean(AsyncService.SEND_FILES_HAS_THUMBNAIL, isNeedThumb);
        bundle.putBoolean(AsyncService.SEND_FILES_SENDER_SAME_ACCOUNT, isSamAccount);

        intent.putExtras(bundle);
        App.getInstance().startService(intent);
    }

    /**
     * Queues a job that disconnects the link with 3.
     */
    public static void startNfcRoleWork() {
        Intent intent = new Intent();
        intent.setClass(App.getInstance(), AsyncService.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WORK_TYPE, KEY_NWORK_TYPE_RELEASE_NFC_ROLE);
        intent.putExtras(bundle);
        App.getInstance().startService(intent);
    }

    /**
     * Uses the caller's context to start the service, unlike helpers that use the application
     * instance; runDownloadTask passes the application for the reverse NFC transfer.
     */
    public static void startTaskWork(Context context, TaskInfo taskInfo) {
        Intent intent = new Intent();
        intent.setClass(context, AsyncService.class);

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WORK_TYPE, AsyncService.KEY_WORK_TYPE_POST_DATA_TASK);
        bundle.putParcelable(AsyncService.KEY_TASK_INFO_TYPE, taskInfo);


        intent.putExtras(bundle);

        context.startService(intent);
    }

    /**
     * Queues updateNotification as a separate job on the service's worker thread.
     */
    public static void startUpdateNotificationWork() {
        Intent intent = new Intent();
        intent.setClass(App.getInstance(), AsyncService.class);

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WORK_TYPE, AsyncService.KEY_WORK_TYPE_UPDATE_NOTIFICATION);

        intent.putExtras(bundle);
        App.getInstance().startService(intent);
    }

    public static void setNfcTouchActive(boolean nfcTouchAct) {
        AsyncService.nfcTouchActive = nfcTouchAct;
    }

    /**
     * Shows the incoming-share request dialog on the main thread. A same-account sender goes
     * straight to checkStorageAndPrompt without asking. Otherwise a 30 second timeout is armed and
     * the buttons reject (raising the stored rejection count) or accept (resetting it and checking
     * storage).
     */
    @TargetApi(26)
    private void handleSendRequest(Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String name = bundle.getString(AsyncService.SEND_NAME);
                int fileTotalCount = bundle.getInt(AsyncService.SEND_FILES_TOTAL_COUNT);
                long fileTotalLen = bundle.getLong(AsyncService.SEND_FILES_TOTAL_LENGTH);
                boolean senderSameAccount = bundle.getBoolean(AsyncService.SEND_FILES_SENDER_SAME_ACCOUNT);
                // A missing name or a non-positive file count cannot be shown; status 10 is
                // notified and no dialog appears.
                if (TextUtils.isEmpty(name) || fileTotalCount <= 0) {
                    AppLog.error(TAG, "Param error.");
                    StatusManager.getInstance().notifyStatus(10);
                    return;
                }
                String mimeType = bundle.getString(SEND_FILES_MIME_TYPE, "");
                int plural;
                // The plural resource is picked by MIME prefix: "video/mp4" uses the video hint;
                // anything not matching a listed prefix uses the generic file hint.
                if (mimeType.startsWith("image")) {
                    plural = R.plurals.receive_image_hint;
                } else if (mimeType.startsWith("video")) {
                    plural = R.plurals.receive_video_hint;
                } else if (mimeType.startsWith("audio")) {
                    plural = R.plurals.receive_audio_hint;
                } else if (mimeType.startsWith("document")) {
                    plural = R.plurals.receive_document_hint;
                } else {
                    plural = R.plurals.receive_file_hint;
                }
                // requestTitle uses the raw name and title the prefixed one, both with the count
                // and a size formatted by Formatter.
                String requestTitle = getResources().getQuantityString(plural, fileTotalCount,
                        name, fileTotalCount,
                        Formatter.formatFileSize(App.getInstance(), fileTotalLen));
                String message = formatSenderName(App.getInstance(), name);
                String title = getResources().getQuantityString(plural, fileTotalCount,
                        message, fileTotalCount,
                        Formatter.formatFileSize(App.getInstance(), fileTotalLen));
                PowerUtils.turnOnScreen(App.getInstance());
                // Clears any leftover progress or done dialog from an earlier transfer before the
                // new request is shown.
                resetProgressDialog();

                if (senderSameAccount) {
                    checkStorageAndPrompt(fileTotalLen, name, fileTotalCount, mimeType, true);
                } else {
                    VMoveBoolButton.OnCheckedChangeListener checkedListener = null;
                    // After two or more consecutive rejections the dialog gets a switch. Turning
                    // it rejects this share, stops the server, clears the task and binds the
                    // sharing service so it closes itself.
                    if (SharedPrefUtils.getContinuousRejectionCount(App.getInstance()) >= 2) {
                        checkedListener = new VMoveBoolButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(VMoveBoolButton compoundButton, boolean checked) {
                                AnalyticsManager.getInstance().writeTrace("81|12|2|10");
                                mainHandler.removeCallbacks(timeoutRunnable);
                                shareDialog.closeRequestDialogs();
                                StatusManager.getInstance().notifyStatus(10);
                                ShareLinkManager.getInstance().reject();
                                HttpServer.getInstance().stop();
                                TaskManager.getInstance().setTaskInfo(null);
                                bindVivoShareService();
                            }
                        };

                        AppLog.debug(TAG, "reject times >= 2");
                    }
                    // Armed before the dialog is shown; every button click removes it first.
                    mainHandler.postDelayed(timeoutRunnable, TIME_OUT_MS);
                    shareDialog.showRequestDialog(requestTitle, title, false, checkedListener,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mainHandler.removeCallbacks(timeoutRunnable);
                                    dialog.dismiss();
                                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        AppLog.info(TAG, "Ble Reject clicked.");
                                        Map<String, String> param = new HashMap<String, String>();
                                        param.put("button_name",
                                                String.valueOf(0));
                                        AnalyticsManager.getInstance().writeTraceWithParams(
                                                "81|5|3|10", param);
                                        StatusManager.getInstance().notifyStatus(10);
                                        ShareLinkManager.getInstance().reject();
                                        HttpServer.getInstance().stop();
                                        TaskManager.getInstance().setTaskInfo(null);
                                        SharedPrefUtils.updateRejectionCount(App.getInstance());
                                    } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // Accepting goes through the storage check, which shows
                                        // the progress dialog for large transfers and starts or
                                        // arms the download.
                                        checkStorageAndPrompt(fileTotalLen, name, fileTotalCount, mimeType, false);
                                        Map<String, String> param = new HashMap<String, String>();
                                        param.put("button_name",
                                                String.valueOf(1));
                                        AnalyticsManager.getInstance().writeTraceWithParams(
                                                "81|5|3|10", param);
                                        SharedPrefUtils.resetRejectionCount(App.getInstance());
                                    }
                                }
                            });
                    // The switch-shown trace is written only when the rejection switch was added.
                    if (checkedListener != null) {
                        AnalyticsManager.getInstance().writeTrace("81|12|1|7");
                    }
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("scene_pkg",
                            "default");
                    AnalyticsManager.getInstance().writeTraceWithParams(
                            "005|000|02|081", param);
                }
            }
        });
    }

    /**
     * Shows the NFC receive dialog. It finds whether a notes or email editor is in front to offer
     * "insert", and auto-accepts same-account transfers that involve no insert. Reject, accept and
     * insert each set needInsert before any download begins, and the choice code given to
     * ShareUtils is 1 for reject, 2 for accept, 3 for insert and 0 for any other button.
     */
    @TargetApi(26)
    private void handleNfcReceive(Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String name = bundle.getString(AsyncService.SEND_NAME);
                int fileTotalCount = bundle.getInt(AsyncService.SEND_FILES_TOTAL_COUNT);
                long fileTotalLen = bundle.getLong(AsyncService.SEND_FILES_TOTAL_LENGTH);
                String thumbPath = bundle.getString(AsyncService.SEND_FILES_THUMB_CONTENT_PATH);
                boolean senderSameAccount = bundle.getBoolean(AsyncService.SEND_FILES_SENDER_SAME_ACCOUNT);
                // Invalid parameters notify status 10 and show nothing, as in the BLE request.
                if (TextUtils.isEmpty(name) || fileTotalCount <= 0) {
                    AppLog.error(TAG, "Param error.");
                    StatusManager.getInstance().notifyStatus(10);
                    return;
                }
                String mimeType = bundle.getString(SEND_FILES_MIME_TYPE, "");
                int plural;
                if (mimeType.startsWith("image")) {
                    plural = R.plurals.receive_image_hint;
                } else if (mimeType.startsWith("video")) {
                    plural = R.plurals.receive_video_hint;
                } else if (mimeType.startsWith("audio")) {
                    plural = R.plurals.receive_audio_hint;
                } else if (mimeType.startsWith("document")) {
                    plural = R.plurals.receive_document_hint;
                } else {
                    plural = R.plurals.receive_file_hint;
                }
                String requestTitle = getResources().getQuantityString(plural, fileTotalCount,
                        name, fileTotalCount,
                        Formatter.formatFileSize(App.getInstance(), fileTotalLen));
                String message = formatSenderName(App.getInstance(), name);
                String title = getResources().getQuantityString(plural, fileTotalCount,
                        message, fileTotalCount,
                        Formatter.formatFileSize(App.getInstance(), fileTotalLen));
                // Clears any thumbnail left from a previous transfer.
                thumbnail = null;
                // False skips the split-screen rule, so only a notes or email editor actually in
                // front counts at this point.
                int currInsertType = getInsertType(false);
                AppLog.info(TAG, "insertType = " + currInsertType);
                // 便签只支持插入图片
                if (currInsertType == 1 && !bundle.getBoolean(AsyncService.SEND_FILES_SUPPORT_NOTES, false)) {
                    String failText = getInsertFailText(currInsertType);
                    if (!TextUtils.isEmpty(failText)) {
                        Toast.makeText(App.getInstance(), failText, Toast.LENGTH_SHORT).show();
                    }
                    currInsertType = 0;
                }
                // Captured here so broadcastInsertFile and isInsertStale can later tell whether
                // the same editor is still in front.
                insertType = currInsertType;
                final boolean isInsert = currInsertType != 0;
                AppLog.info(TAG, "isInsert = " + isInsert);
                if (isInsert) {
                    String insertTip = getResources().getString(R.string.nfc_insert_tip);
                    requestTitle = requestTitle + insertTip;
                    // Asks the target editor to hide its keyboard, with the tip appended to both
                    // titles.
                    sendHideKeyboardBroadcast(currInsertType);
                    title = title + insertTip;
                }
                TraceUtils.endSection("onNfcConnected-showNfcReceiveDialog");
                PowerUtils.turnOnScreen(App.getInstance());
                resetProgressDialog();
                // Reset before any path below, so an earlier transfer's choice cannot carry over.
                needInsert = false;
                // Same-account senders with no insert offer are accepted without a dialog. If the
                // free space on external storage is smaller than the total, status 12 is notified
                // and the storage manager opens; otherwise the download starts, with the progress
                // dialog only above 5,000,000 bytes (6,000,000 shows it, 4,000,000 does not).
                if (senderSameAccount && !isInsert) {
                    if (fileTotalLen > StorageManagerUtil2.getAvailableSpace(Environment.getExternalStorageDirectory().getPath())) {
                        StatusManager.getInstance().notifyStatus(12);
                        IManagerUtils.openIManager(App.getInstance());
                    } else {
                        if (fileTotalLen > 5000000L) {
                            showProgressDialog = true;
                            showProgress("", 0, true);
                        } else {
                            showProgressDialog = false;
                            AppLog.debug(TAG, "don't show progress dialog total_size = " + fileTotalLen);
                        }
                        startDownloadService(App.getInstance().getApplicationContext());
                    }
                    return;
                }
                // Armed only for the dialog path; each button removes it first.
                mainHandler.postDelayed(timeoutRunnable, TIME_OUT_MS);
                // Must run before the dialog is shown because it also sets targetAppType, which
                // the insert button reports.
                String insertHint = getInsertHint(currInsertType);
                shareDialog.showNfcReceiveDialog(requestTitle, title, thumbPath, insertHint, isInsert,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mainHandler.removeCallbacks(timeoutRunnable);
                                dialog.dismiss();
                                int choice = 3;
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    AppLog.info(TAG, "Reject clicked.");
                                    needInsert = false;
                                    StatusManager.getInstance().notifyStatus(10);
                                    Map<String, String> param = new HashMap<String, String>();
                                    param.put("button_name", String.valueOf(0));
                                    AnalyticsManager.getInstance().writeTraceWithParams("81|5|3|10", param);
                                    choice = 1;
                                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                    AppLog.info(TAG, "Accept clicked.");
                                    needInsert = false;
                                    if (fileTotalLen > StorageManagerUtil2.getAvailableSpace(Environment.getExternalStorageDirectory().getPath())) {
                                        StatusManager.getInstance().notifyStatus(12);
                                        IManagerUtils.openIManager(App.getInstance());
                                    } else {
                                        if (fileTotalLen > 5000000L) {
                                            showProgressDialog = true;
                                            showProgress("", 0, false);
                                        } else {
                                            showProgressDialog = false;
                                            AppLog.debug(TAG, "don't show progress dialog total_size = " + fileTotalLen);
                                        }
                                        startDownloadService(App.getInstance().getApplicationContext());
                                    }
                                    Map<String, String> param = new HashMap<String, String>();
                                    param.put("button_name", isInsert ? String.valueOf(3) : String.valueOf(1));
                                    AnalyticsManager.getInstance().writeTraceWithParams("81|5|3|10", param);
                                    choice = 2;
                                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                                    needInsert = true;
                                    filePaths.clear();
                                    AppLog.info(TAG, "broadInsertFile Insert clicked isNeed2Insert: " + needInsert);
                                    if (fileTotalLen > StorageManagerUtil2.getAvailableSpace(Environment.getExternalStorageDirectory().getPath())) {
                                        StatusManager.getInstance().notifyStatus(12);
                                        IManagerUtils.openIManager(App.getInstance());
                                    } else {
                                        if (fileTotalLen > 5000000L) {
                                            showProgressDialog = true;
                                            showProgress("", 0, false);
                                        } else {
                                            showProgressDialog = false;
                                            AppLog.debug(TAG, "don't show progress dialog total_size = " + fileTotalLen);
                                        }
                                        startDownloadService(App.getInstance().getApplicationContext());
                                    }
                                    Map<String, String> param = new HashMap<String, String>();
                                    param.put("button_name", String.valueOf(targetAppType));
                                    AnalyticsManager.getInstance().writeTraceWithParams("81|5|3|10", param);
                                } else {
                                    choice = 0;
                                }
                                ShareUtils.setNfcDialogChoice(choice);
                            }
                        });
                // The scene reports which editor was captured: notes, email or default.
                Map<String, String> param = new HashMap<String, String>();
                param.put("scene_pkg",
                        insertType == 1 ? "com.android.notes"
                                : insertType == 2 ? "com.vivo.email" : "default");
                AnalyticsManager.getInstance().writeTraceWithParams("005|000|02|081", param);
                ShareUtils.onNfcDialogShown();
            }
        });
    }

    /**
     * Shows the BLE receive dialog, which never offers an insert. Accepting checks free space,
     * decides on the progress dialog with the 5,000,000 byte threshold, queues the thumbnail load
     * when the task has one, and starts the download.
     */
    @TargetApi(26)
    private void handleSendWithoutInsert(Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String name = bundle.getString(AsyncService.SEND_NAME);
                int fileTotalCount = bundle.getInt(AsyncService.SEND_FILES_TOTAL_COUNT);
                long fileTotalLen = bundle.getLong(AsyncService.SEND_FILES_TOTAL_LENGTH);
                if (TextUtils.isEmpty(name) || fileTotalCount <= 0) {
                    AppLog.error(TAG, "Param error.");
                    StatusManager.getInstance().notifyStatus(10);
                    return;
                }
                String mimeType = bundle.getString(SEND_FILES_MIME_TYPE, "");
                int plural;
                if (mimeType.startsWith("image")) {
                    plural = R.plurals.receive_image_hint;
                } else if (mimeType.startsWith("video")) {
                    plural = R.plurals.receive_video_hint;
                } else if (mimeType.startsWith("audio")) {
                    plural = R.plurals.receive_audio_hint;
                } else if (mimeType.startsWith("document")) {
                    plural = R.plurals.receive_document_hint;
                } else {
                    plural = R.plurals.receive_file_hint;
                }
                String requestTitle = getResources().getQuantityString(plural, fileTotalCount,
                        name, fileTotalCount,
                        Formatter.formatFileSize(App.getInstance(), fileTotalLen));
                String message = formatSenderName(App.getInstance(), name);
                String title = getResources().getQuantityString(plural, fileTotalCount,
                        message, fileTotalCount,
                        Formatter.formatFileSize(App.getInstance(), fileTotalLen));
                PowerUtils.turnOnScreen(App.getInstance());
                resetProgressDialog();
                VMoveBoolButton.OnCheckedChangeListener checkedListener = null;
                // After two or more consecutive rejections a switch is shown; turning it closes
                // the request dialogs, notifies status 10 and binds the sharing service so it
                // closes itself.
                if (SharedPrefUtils.getContinuousRejectionCount(App.getInstance()) >= 2) {
                    checkedListener = new VMoveBoolButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(VMoveBoolButton compoundButton, boolean checked) {
                            AnalyticsManager.getInstance().writeTrace("81|12|2|10");
                            mainHandler.removeCallbacks(timeoutRunnable);
                            shareDialog.closeRequestDialogs();
                            StatusManager.getInstance().notifyStatus(10);
                            bindVivoShareService();
                        }
                    };

                    AppLog.debug(TAG, "reject times >= 2");
                }
                // The same 30 second timeout as the other request dialogs, removed by either
                // button.
                mainHandler.postDelayed(timeoutRunnable, TIME_OUT_MS);
                shareDialog.showReceiveRequestDialog(requestTitle, title, checkedListener,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mainHandler.removeCallbacks(timeoutRunnable);
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    AppLog.info(TAG, "Reject clicked.");
                                    StatusManager.getInstance().notifyStatus(10);
                                    Map<String, String> param = new HashMap<String, String>();
                                    param.put("button_name", String.valueOf(0));
                                    AnalyticsManager.getInstance().writeTraceWithParams("81|5|3|10", param);
                                    SharedPrefUtils.updateRejectionCount(App.getInstance());
                                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                    AppLog.info(TAG, "Accept clicked.");
                                    if (fileTotalLen > StorageManagerUtil2.getAvailableSpace(Environment.getExternalStorageDirectory().getPath())) {
                                        StatusManager.getInstance().notifyStatus(12);
                                        IManagerUtils.openIManager(App.getInstance());
                                    } else {
                                        if (fileTotalLen > 5000000L) {
                                            showProgressDialog = true;
                                            showProgress("", 0, false);
                                        } else {
                                            showProgressDialog = false;
                                            AppLog.debug(TAG,
                                                    "BUTTON_POSITIVE, don't show progress dialog total_size = " + fileTotalLen);
                                        }
                                        // Reads the thumbnail from the current task info, which
                                        // must be set when accept is pressed.
                                        thumbnail = null;
                                        String thumb = TaskManager.getInstance().getTaskInfo().thumbnail;
                                        if (!TextUtils.isEmpty(thumb)) {
                                            AppLog.info(TAG, "ready to get thumbnail ");
                                            startThumbnailLoad(App.getInstance(), thumb);
                                        }
                                        startDownloadService(App.getInstance().getApplicationContext());
                                    }
                                    Map<String, String> param = new HashMap<String, String>();
                                    param.put("button_name", String.valueOf(1));
                                    AnalyticsManager.getInstance().writeTraceWithParams("81|5|3|10", param);
                                    SharedPrefUtils.resetRejectionCount(App.getInstance());
                                }
                            }
                        });
                if (checkedListener != null) {
                    AnalyticsManager.getInstance().writeTrace("81|12|1|7");
                }
                Map<String, String> param = new HashMap<String, String>();
                param.put("scene_pkg", "default");
                AnalyticsManager.getInstance().writeTraceWithParams("005|000|02|081", param);
            }
        });
    }


    /**
     * Hides both the progress and done dialogs and marks the progress dialog hidden, so a new
     * request starts with no dialog on screen.
     */
    @MainThread
    private void resetProgressDialog() {
        AppLog.info(TAG, "resetProgressDialog.");
        progressShowing.set(false);
        shareDialog.hideProgressDialog();
        shareDialog.closeDoneDialog();
    }

    /**
     * Sends message type 1 to the notes or email app; type 0 has no package, so nothing is sent.
     */
    private void sendHideKeyboardBroadcast(int type) {
        Intent intent = new Intent();
        intent.putExtra(AsyncService.KEY_MESSAGE_TYPE, 1);
        intent.setAction("com.vivo.share.nfc_touch_message");
        String receivePackage = getReceivePackage(type);
        if (TextUtils.isEmpty(receivePackage)) {
            AppLog.warn(TAG, "sendHideKeyboardBroadcastToNotes package is empty");
            return;
        }
        intent.setPackage(receivePackage);
        try {
            sendBroadcast(intent);
            AppLog.info(TAG, "hide keyboard broadcast sent, receivePackage = " + receivePackage);
        } catch (Exception e) {
            AppLog.error(TAG, "send broadcast error!", e);
        }
    }

    /**
     * Checks free space against the total size before accepting. Without enough room, status 12 is
     * notified if the task info is here, or the share is rejected if not, and the storage manager
     * opens. With room, the download starts at once when the task info is present; otherwise only
     * setAgreeReceived(true) records the acceptance. Both checks hold TaskController.lock, so they
     * cannot interleave with other code that takes the same lock.
     */
    private void checkStorageAndPrompt(long fileTotalLen, String name, int fileTotalCount, String mimeType, boolean senderSameAccount) {
        // 检查存储空间
        if (fileTotalLen > StorageManagerUtil2.getAvailableSpace(Environment.getExternalStorageDirectory().getPath())) {
            synchronized (TaskController.lock) {
                if (TaskManager.getInstance().getTaskInfo() != null) {
                    StatusManager.getInstance().notifyStatus(12);
                } else {
                    ShareLinkManager.getInstance().reject();
                }
                IManagerUtils.openIManager(App.getInstance());
            }
        } else {
            // Large transfers, above 5,000,000 bytes, get the progress dialog; smaller ones set
            // showProgressDialog false, so updateNotification shows the done dialog directly.
            if (fileTotalLen > 5000000L) {
                showProgressDialog = true;
                showReceiveDialog("", 0, name, fileTotalCount, mimeType, senderSameAccount);
            } else {
                showProgressDialog = false;
                AppLog.debug(TAG, "don't show progress dialog total_size = " + fileTotalLen);
            }
            synchronized (TaskController.lock) {
                TaskInfo taskInfo = TaskManager.getInstance().getTaskInfo();
                if (taskInfo != null) {
                    AppLog.info(TAG, "Ble Accept clicked downloadFiles fileName = " + taskInfo.fileName);
                    // The flag is cleared because the download is started right here.
                    TaskController.setAgreeReceived(false);
                    startDownloadService(App.getInstance().getApplicationContext());
                } else {
                    TaskController.setAgreeReceived(true);
                    AppLog.info(TAG, "Ble Accept clicked setIsAgreeReceived true");
                }
            }
        }
    }

    /**
     * Builds the thumbnail URL and queues loadThumbnail. An empty path returns before any service
     * start, as does any version other than -17 or 1; a leading "/" is stripped once.
     */
    public static void startThumbnailLoad(Context context, String thumb) {
        Intent intent = new Intent();
        intent.setClass(context, AsyncService.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WORK_TYPE, KEY_NWORK_TYPE_LOAD_THUMBNAIL);
        if (TextUtils.isEmpty(thumb)) {
            AppLog.error(TAG, "thumbnail is null");
            return;
        }
        if (thumb.startsWith("/")) {
            thumb = thumb.replaceFirst("/", "");
        }
        Uri uri;
        if (RoleManager.getSelectedVersion() == -17) {
            uri = UrlUtils.buildUrl(false, RoleManager.getSenderAddress(), RoleManager.getSenderPort(), thumb);
        } else if (RoleManager.getSelectedVersion() == 1) {
            uri = UrlUtils.buildUrl(true, RoleManager.getSenderAddress(), RoleManager.getSenderPort(), thumb);
        } else {
            AppLog.error(TAG, "Unsupported version.");
            return;
        }
        bundle.putString(AsyncService.SEND_FILES_THUMB_CONTENT_PATH, uri.toString());
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Queues KEY_WORK_TYPE_SHOW_DIALOG, which shows the ongoing notification if needed and runs
     * runDownloadTask on the app executor.
     */
    public static void startDownloadService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AsyncService.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WORK_TYPE, KEY_WORK_TYPE_SHOW_DIALOG);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * Builds a thumbnail URL only for protocol -17; other versions still queue the job, without a
     * path. The argument must not be null, since startsWith is called on it.
     */
    public static void startThumbnailUpdate(Context context, String thumb) {
        Intent intent = new Intent();
        intent.setClass(context, AsyncService.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_WORK_TYPE, KEY_WORK_TYPE_UPDATE_BLE_THUMB);
        if (thumb.startsWith("/")) {
            thumb = thumb.replaceFirst("/", "");
        }
        if (RoleManager.getSelectedVersion() == -17) {
            Uri uri = UrlUtils.buildUrl(false, RoleManager.getSenderAddress(), RoleManager.getSenderPort(), thumb);
            bundle.putString(AsyncService.SEND_FILES_THUMB_CONTENT_PATH, uri.toString());
        } else {
            AppLog.error(TAG, "update ble img Version not right: " + RoleManager.getSelectedVersion());
        }
        intent.putExtras(bundle);
        App.getInstance().startService(intent);
    }

    /**
     * Passes the thumbnail path, which may be null, to the dialog manager's dismissDialog on the
     * main thread.
     */
    @TargetApi(26)
    private void updateBleThumbnail(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        final String thumb = bundle.getString(AsyncService.SEND_FILES_THUMB_CONTENT_PATH);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                shareDialog.dismissDialog(thumb);
            }
        });
    }

    /**
     * Refreshes the open progress dialog with the sender message, file name and percentage.
     * Without a task info it only logs, so late progress after the task is cleared is ignored.
     */
    @MainThread
    public void updateProgressNotification(String filePath, int percent) {
        TaskInfo taskInfoTemp = TaskManager.getInstance().getTaskInfo();
        if (taskInfoTemp == null) {
            AppLog.error(TAG, "update error,taskInfo is null.");
            return;
        }
        final String initDialogMessage = App.getInstance().getResources().getString(R.string.receive_result_file_format,
                taskInfoTemp.senderName,
                TaskManager.getInstance().getDefaultTitle());
        shareDialog.updateProgressDialog(initDialogMessage, filePath, percent);
    }
}
