/*
 * Tracks groups of files that a web client uploads to the device, and shows their progress and
 * results in a dialog or, once the user sends it to the background, in notifications. EventBus
 * upload events and pre-upload info calls are each posted to a handler on the main looper and run
 * under the instance lock, so group state, percent and file name change on one thread. Progress
 * events raise a throttled percentage; finish, cancel and interrupt paths count items as finished.
 * When a group is complete it moves into the background group and a delayed result message shows
 * the outcome and resets state. start must run before uploads, since it registers for events and
 * creates the dialog helper.
 */
package app.upload;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.share.WebAsyncService;
import com.vivo.share.web.support.util.MimeTypes;
import com.vivo.share.web.support.util.PackageUtils;

import analytics2.AnalysisHelper;
import app.channel.WebController;
import handler.WeakHandler;
import app.model.PreUploadInfoBody;
import app.model.UploadGroupNode;
import app.transfer3.TransferNotifyUtil;
import app.util.AppLabelUtil;
import app.util.DeviceTypeUtils;
import app.util.FileManagerUtils;
import app.util.FileOpener;
import app.util.FileUtils;
import app.util.LogUtils;
import app.webshare.ShareApi;
import app.webshare.event.WebUploadAddItemEvent;
import app.webshare.event.WebUploadFinishEvent;
import app.webshare.event.WebUploadProgressEvent;
import notification.ShareNotificationManager;
import de.greenrobot.event.EventBus;
import ui.dialog.BasicDialogConfig;
import ui.dialog.StringFormatter;
import upload.dialog.UploadDialogHelper;
import upload.dialog.UploadDialogHelperFactory;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebUploadManager {
    private static final String TAG = "WebUploadManger";
    /**
     * Id of the ongoing progress notification, shown only while the upload runs in the background.
     */
    private static final int NOTIFICATION_PROGRESS_ID = 20000;
    /**
     * Id of the completion notification; while it is still showing, later finished groups are
     * merged into backgroundUploadGroup instead of replacing it.
     */
    private static final int NOTIFICATION_DOWNLOAD_ID = 20001;
    /**
     * Handler的消息标示
     **/
    public static final int MESSAGE_UPLOAD_PROGRESS = 1;
    /**
     * Only ever removed from the queue when a result is handled; nothing in this class sends it.
     */
    public static final int MESSAGE_UPLOAD_DISCONNECT_EVENT = 2;
    public static final int MESSAGE_UPLOAD_RESULT = 3;
    public static final int MESSAGE_UPLOAD_DISMISS = 5; //dismiss
    public static final int MESSAGE_UPLOAD_BACKGROUND = 6;

    /**
     * Set true by the progress dialog's positive button. Progress then goes to a notification and
     * results are counted from backgroundUploadGroup.
     */
    private AtomicBoolean inBackground = new AtomicBoolean(false);
    /**
     * Set by the progress dialog's negative button so that later progress messages are ignored;
     * resetUploadState clears it again.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Save path of the most recent successful file. It travels as the result message's obj and is
     * opened when exactly one file succeeded.
     */
    private String resultFilePath = null;

    /**
     * Time of the last progress message sent, used to space progress messages at least 300 ms
     * apart.
     */
    private long lastProgressTime;
    private static volatile WebUploadManager instance;

    /**
     * Bound to the main looper, so every posted runnable and message in this class runs there in
     * posting order.
     */
    public WebUploadHandler handler = new WebUploadHandler(this, ShareApi.getContext().getMainLooper());

    /**
     * currentUploadGroup is the group being received, or null between groups.
     * backgroundUploadGroup holds finished groups and feeds the completion notification.
     */
    private UploadGroupNode currentUploadGroup, backgroundUploadGroup;
    private static UploadDialogHelper dialogManager;
    /**
     * 0 means no type yet; 1 to 4 select image, document, video and audio wording; 7 means mixed
     * types and selects the generic file wording.
     */
    private int dialogContentType = 0;
    /**
     * Type last used in the completion notification, or -1 before any has been shown since start.
     */
    private int notifiedContentType = -1;
    private int progressPercent = 0;
    private String currentFileName = "";
    /**
     * Double-checked locking inside an already synchronized method; either lock alone makes
     * creation happen once.
     */
    public static synchronized WebUploadManager getInstance() {
        if (instance == null) {
            synchronized (WebUploadManager.class) {
                if (instance == null) {
                    instance = new WebUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Interrupt is posted to the handler but unregistering happens at once, so no new events are
     * delivered while the queued interrupt still runs.
     */
    public void exitUpload() {
        LogUtils.logDebugWithTag(TAG, "exit: ");
        interruptUpload();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Resets the notification type, percent and result path, and creates the dialog helper that
     * dismissDialog and the progress dialog call without a null check.
     */
    public void start() {
        //注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        notifiedContentType = -1;
        progressPercent = 0;
        resultFilePath = null;
        dialogManager = UploadDialogHelperFactory.create(ShareApi.getContext(), textFormatter);
    }

    /**
     * Posted rather than run inline, so when called from a result message it runs after that
     * message finishes. dialogContentType is kept here; updateCurrentType replaces it because the
     * group is null.
     */
    private void resetUploadState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                inBackground.set(false);
                currentUploadGroup = null;
                resultFilePath = "";
                progressPercent = 0;
                currentFileName = "";
                cancelled.set(false);
            }
        });
    }

    /**
      * 停止manager的工作(需要清空)
      */
    public void interruptUpload() {
        LogUtils.logDebugWithTag(TAG, "interruptPreUploadInfoBody");
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (WebUploadManager.this) {
                    if (currentUploadGroup != null) {
                        currentUploadGroup.addFinishedCount(currentUploadGroup.getCount());
                        if (isAllUploaded()) {
                            LogUtils.logDebugWithTag(TAG, "is all finished ");
                            // Starts a fresh background group unless the completion notification
                            // is still showing, in which case the totals accumulate across groups.
                            if (backgroundUploadGroup == null || !ShareNotificationManager.getInstance().isNotificationShowing(NOTIFICATION_DOWNLOAD_ID)) {
                                backgroundUploadGroup = currentUploadGroup;
                            } else {
                                backgroundUploadGroup.merge(currentUploadGroup);

                            }
                            Message message = handler.obtainMessage(MESSAGE_UPLOAD_RESULT);
                            int count, success;

                            // In the foreground the dialog shows only this group's counts; in the
                            // background the counts of all groups merged since the notification
                            // appeared are used.
                            if (!inBackground.get()) {
                                count = currentUploadGroup.getCount();
                                success = currentUploadGroup.getSuccessCount();
                                LogUtils.logDebugWithTag(TAG, "current , all:" + count + ", success:" + success);
                            } else {
                                count = backgroundUploadGroup.getCount();
                                success = backgroundUploadGroup.getSuccessCount();
                                LogUtils.logDebugWithTag(TAG, "background, all:" + count + ", success:" + success);
                            }
                            message.arg1 = success;
                            message.arg2 = count - success;
                            message.obj = resultFilePath;
                            // The 100 ms delay queues the result behind progress messages already
                            // posted, and the result handler then removes any that remain.
                            handler.sendMessageDelayed(message, 100);
                            currentUploadGroup = null;
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds the manager weakly, so a queued message cannot keep it alive.
     */
    public static class WebUploadHandler extends WeakHandler<WebUploadManager> {

        public WebUploadHandler(WebUploadManager obj, Looper looper) {
            super(obj, looper);
        }

        @Override
        public void dispatchMessage(Message message, WebUploadManager manager) {
            // manager is null once the weak reference has been cleared. Messages are then
            // dropped.
            super.dispatchMessage(message, manager);
            if (manager != null) {
                manager.handleMessage(message);
            }
        }
    }

    /**
     * Runs on the main looper under the instance lock. node is a snapshot of the current group
     * when the message is handled.
     */
    private void handleMessage(Message msg) {
        synchronized (WebUploadManager.this) {
            UploadGroupNode node = currentUploadGroup;
            switch (msg.what) {
                case MESSAGE_UPLOAD_PROGRESS:
                    if (node == null) {
                        LogUtils.logWarnWithTag(TAG, "currentUploadGroupNode is null!");
                        break;
                    }
                    LogUtils.logDebugWithTag(TAG, "progress event: count:" + node.getCount()
                        + ", filename:" + currentFileName + ", percent:" + progressPercent);
                    if (cancelled.get()) {
                        LogUtils.logDebugWithTag(TAG, "upload cancel!");
                        break;
                    }
                    // Only one of dialog or progress notification is visible at a time: the
                    // foreground path cancels the notification, and the background path dismisses
                    // the dialog.
                    if (!inBackground.get()) {
                        //show current dialog
                        if (ShareNotificationManager.getInstance().isNotificationShowing(NOTIFICATION_PROGRESS_ID)) {
                            ShareNotificationManager.getInstance().cancelNotification(NOTIFICATION_PROGRESS_ID);
                        }
                        updateProgressDialog(node.getCount(), progressPercent);
                    } else  {
                        //show notification
                        dismissDialog();
                        updateProgressNotification(node.getCount(), progressPercent);
                    }
                    break;
                case MESSAGE_UPLOAD_RESULT:
                    LogUtils.logDebugWithTag(TAG, "MESSAGE_UPLOAD_RESULT:" + msg.toString());
                    final int successCount = msg.arg1;
                    final int failCount = msg.arg2;
                    final String filePath = (String) msg.obj;
                    // Drops pending progress messages so that none reopens the progress dialog
                    // after the result is shown.
                    handler.removeMessages(MESSAGE_UPLOAD_PROGRESS);
                    handler.removeMessages(MESSAGE_UPLOAD_DISCONNECT_EVENT);
                    handler.removeMessages(MESSAGE_UPLOAD_RESULT);
                    dismissDialog();
                    ShareNotificationManager.getInstance().cancelNotification(NOTIFICATION_PROGRESS_ID);
                    LogUtils.logDebugWithTag(TAG, "successNum=" + successCount + "; " + "errorNum=" + failCount);
                    LogUtils.logDebugWithTag(TAG, "current result file path:" + filePath);
                    // Only document or image paths are handed to the completion notification as a
                    // file to open; other types get null.
                    final boolean openable = FileUtils.isDocumentPath(filePath) || FileUtils.isImagePath(filePath);
                    // Skips both dialog and notification when the group had no items at all.
                    if (successCount + failCount > 0) {
                        //show result dialog/notification
                        if (!inBackground.get() && dialogManager != null) {

                            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Negative opens the file or the file manager, then falls
                                        // through so the dialog is also dismissed and closed, as
                                        // with positive.
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            updateUploadResult(successCount, filePath);
                                            // falls through
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();
                                            dialogManager.onDialogClosed();
                                            break;
                                        default:
                                    }
                                }
                            };

                            BasicDialogConfig dialogConfig = dialogManager.obtainDialogState(2);
                            // A second button appears only when something can be opened. success 1
                            // gives two buttons (open the file); success 3 gives two buttons if a
                            // file manager is installed, else one; success 0 always gives one
                            // button.
                            final boolean singleButton = successCount != 1 && (successCount <= 0 || !PackageUtils.isFileManagerInstalled(ShareApi.getContext().getApplicationContext()));

                            // The runnable fills in the config, is kept on it, and runs once here.
                            // A config that already holds one is applied unchanged, without new
                            // counts.
                            if (dialogConfig.cancelAction == null) {
                                dialogConfig.cancelAction = new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogConfig.title = AppLabelUtil.getAppName();
                                        dialogConfig.message = ShareApi.getContext().getString(R.string.web_dialog_download_result_known);
                                        if (!singleButton) {
                                            dialogConfig.buttonText = ShareApi.getContext().getString(R.string.web_dialog_download_result_check);
                                        }
                                        dialogConfig.positiveListener = onClickListener;
                                        dialogConfig.putExtra("single_button", singleButton);
                                        dialogConfig.putExtra("success_count", successCount);
                                        dialogConfig.putExtra("fail_count", failCount);
                                        dialogConfig.putExtra("dialog_content_type", dialogContentType);
                                    }
                                };
                                dialogConfig.cancelAction.run();
                            }
                            dialogManager.applyState(dialogConfig);
                        }
                        // Called in both foreground and background, so every finished group
                        // updates the completion notification.
                        updateCompleteNotification(filePath, openable);
                    }
                    resetUploadState();
                    break;
                // Returns the upload to the foreground and re-sends a progress message so the
                // dialog reappears; the progress case reads the percent field, not the message
                // arguments.
                case MESSAGE_UPLOAD_BACKGROUND:
                    inBackground.set(false);
                    if (node == null) {
                        break;
                    }
                    Message message = handler.obtainMessage(MESSAGE_UPLOAD_PROGRESS);
                    message.arg1 = node.getCount();
                    message.arg2 = progressPercent;
                    handler.sendMessage(message);
                    break;
                case MESSAGE_UPLOAD_DISMISS:
                    LogUtils.logDebugWithTag(TAG, "Dismiss NOTIFICATION_DOWNLOAD");
                    // Falls into default, which does nothing.
                    ShareNotificationManager.getInstance().cancelNotification(NOTIFICATION_DOWNLOAD_ID);
                default:
            }
        }
    }

    /**
     * An absent group counts as finished. >= rather than == also accepts finished counts pushed
     * past the total by interruptUpload or cancelPreUploadInfo.
     */
    private boolean isAllUploaded() {
        if (currentUploadGroup == null) {
            return true;
        }
        LogUtils.logDebugWithTag(TAG, "isAllcount:" + currentUploadGroup.getFinishedCount() + ";" + "total:" + currentUploadGroup.getCount());
        return currentUploadGroup.getFinishedCount() >= currentUploadGroup.getCount();
    }

    /**
     * The dialog is refreshed only after an add-item event has set a file name and before
     * resetUploadState clears it.
     */
    private void notifyReceiveDialogItem(final int count) {
        LogUtils.logDebugWithTag(TAG, "receiveDialogAddItem:" + count);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(currentFileName)) {
                    updateProgressDialog(count, progressPercent);
                }
            }
        });

    }

    /**
     * Exactly one success opens that file with a viewer chosen from its MIME type; any other count
     * opens the file manager instead. Clears the stored path afterwards.
     */
    private void updateUploadResult(long success, String filePath) {
        LogUtils.logDebugWithTag(TAG, "updateUploadResult success:" + success);
        if (success == 1) {
            LogUtils.logDebugWithTag(TAG, "updateUploadResult open file:" + filePath);
            if (!TextUtils.isEmpty(filePath)) {
                String type = MimeTypes.getMimeType(filePath);
                FileOpener.openFile(ShareApi.getContext().getApplicationContext(), filePath, type);
            }
        } else {
            LogUtils.logDebugWithTag(TAG, "updateUploadResult enter FileSystem");
            WebAsyncService.openFileManager(ShareApi.getContext().getApplicationContext());
        }
        resultFilePath = "";
    }

    /**
     * Dialog state 1 is the progress dialog. Its first build sets the title, message, buttons and
     * extras; later calls update only the count, percent and name.
     */
    private synchronized void updateProgressDialog(final int count, final int percent) {
        BasicDialogConfig dialogConfig = dialogManager.obtainDialogState(1);
        if (dialogConfig.cancelAction == null) {
            dialogConfig.cancelAction = new Runnable() {
                @Override
                public void run() {
                    dialogConfig.title = (AppLabelUtil.getAppName());
                    dialogConfig.message = (ShareApi.getContext().getString(R.string.web_dialog_downloading_files_background));
                    dialogConfig.buttonText = (ShareApi.getContext().getString(R.string.web_cancel));
                    dialogConfig.positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Positive sends the upload to the background: pending progress is
                                // dropped, so the next progress message goes to the notification
                                // path.
                                case DialogInterface.BUTTON_POSITIVE:
                                    //接收后台
                                    handler.removeMessages(MESSAGE_UPLOAD_PROGRESS);
                                    dialog.dismiss();
                                    inBackground.set(true);
                                    LogUtils.logDebugWithTag(TAG, "btn background");
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // 取消
                                    handler.removeMessages(MESSAGE_UPLOAD_PROGRESS);
                                    dialog.dismiss();
                                    WebController.getInstance().stopTransfer();
                                    interruptUpload();
                                    LogUtils.logDebugWithTag(TAG, "btn cancel");
                                    cancelled.set(true);
                                    break;
                                default:
                                    // Other button values return before onDialogClosed, leaving
                                    // the helper's dialog state open.
                                    return;
                            }
                            dialogManager.onDialogClosed();
                        }
                    };
                    dialogConfig.putExtra("progress_receive_count", count);
                    dialogConfig.putExtra("progress_percent", percent);
                    dialogConfig.putExtra("dialog_content_type", dialogContentType);
                    dialogConfig.putExtra("progress_name", currentFileName);
                }
            };
            dialogConfig.cancelAction.run();
        } else {
            dialogConfig.putExtra("progress_receive_count", count);
            dialogConfig.putExtra("progress_percent", percent);
            dialogConfig.putExtra("progress_name", currentFileName);
        }

        dialogManager.applyState(dialogConfig);
    }


    /**
     * Uses the same downloading text as the dialog, with the percent as notification progress.
     */
    private void updateProgressNotification(int count, int percent) {
        Resources resources = ShareApi.getContext().getResources();
        ShareNotificationManager.getInstance().showProgressNotification(NOTIFICATION_PROGRESS_ID, getDownloadingContent(resources, count, dialogContentType), percent);
    }

    /**
     * Must be called before the new node is merged. A null group (new group) or unset type takes
     * the body's type; a differing type in the same group becomes 7. For example, images (1) then
     * a document (2) in one group give 7.
     */
    private void updateCurrentType(PreUploadInfoBody body) {
        if (dialogContentType == 0 || currentUploadGroup == null) {
            dialogContentType = body.getType();
        } else if (dialogContentType != body.getType()) {
            dialogContentType = 7; // mixed
        }
        LogUtils.logDebugWithTag(TAG, "currentType:" + dialogContentType);
    }

    /**
     * Counts always come from backgroundUploadGroup, which at this point holds the finished group,
     * merged with earlier ones if the notification is still up.
     */
    private void updateCompleteNotification(String resultPath, boolean openable) {
        Resources resources = ShareApi.getContext().getResources();
        int success = backgroundUploadGroup.getSuccessCount();
        int failed = backgroundUploadGroup.getCount() - success; // count minus success
        if (success + failed <= 0) {
            return;
        }
        // Becomes 7 only when the notification is already showing, a type was shown before, and it
        // differs from the current type; otherwise the current type is used.
        notifiedContentType = ShareNotificationManager.getInstance().isNotificationShowing(NOTIFICATION_DOWNLOAD_ID)
            && (notifiedContentType != -1) && (notifiedContentType != dialogContentType) ? 7 : dialogContentType;
        ShareNotificationManager.getInstance().showNotification(NOTIFICATION_DOWNLOAD_ID,
            getReceiveNotificationText(resources, success, failed), getDownloadResultNotification(resources, success, failed, notifiedContentType, FileManagerUtils.getDownloadFolderPath()),
            openable ? resultPath : null, ShareNotificationManager.getInstance().createPendingIntent(success, failed, resultPath));
    }

    private void dismissDialog() {
        dialogManager.dismiss();
    }

    /**
     * count is both the plural selector and the format argument, so 1 and 3 images pick different
     * plural forms with the number filled in.
     */
    public static String getFileTypeName(Resources resources, int count, int type) {
        switch (type) {
            case 1:
                return resources.getQuantityString(R.plurals.web_image_type, count, count);
            case 2:
                return resources.getQuantityString(R.plurals.web_doc_type, count, count);
            case 3:
                return resources.getQuantityString(R.plurals.web_video_type, count, count);
            case 4:
                return resources.getQuantityString(R.plurals.web_audio_type, count, count);
            case 7:
            default:
                return resources.getQuantityString(R.plurals.web_file_type, count, count);
        }
    }

    public static String getDownloadingContent(Resources resources, int count, int type) {
        return resources.getString(R.string.web_dialog_downloading_content_file, getFileTypeName(resources, count, type));
    }

    /**
     * The plural form follows the failed count; the arguments are the success phrase, folder path
     * and failed number. With success 2 and failed 1 the first branch applies; with both 0 the
     * failed branch is used with a count of 0.
     */
    private static String getDownloadResultContent(Resources resources, int success, int failed, int type, String folderPath) {
        if (success > 0 && failed > 0) { // success and failed
            return resources.getQuantityString(R.plurals.web_dialog_download_result_content_file_success_and_failed,
                failed, getFileTypeName(resources, success, type), folderPath, failed);
        } else if (success > 0) {
            return resources.getString(R.string.web_dialog_download_result_content_file_success, getFileTypeName(resources, success, type), folderPath);
        } else {
            return resources.getString(R.string.web_dialog_download_result_content_file_failed, getFileTypeName(resources, failed, type));
        }
    }

    /**
     * Same three cases as the dialog text, built from the notification string resources.
     */
    public static String getDownloadResultNotification(Resources resources, int success, int failed, int type, String folderPath) {
        if (success > 0 && failed > 0) {
            return resources.getQuantityString(R.plurals.web_notification_download_result_content_file_success_and_failed,
                failed, getFileTypeName(resources, success, type), folderPath, failed);
        } else if (success > 0) {
            return resources.getString(R.string.web_notification_download_result_content_file_success, getFileTypeName(resources, success, type), folderPath);
        } else {
            return resources.getString(R.string.web_notification_download_result_content_file_failed, getFileTypeName(resources, failed, type));
        }
    }

    /**
     * Picks a title for mixed, all-success or all-failed results; success 0 with failed 0 falls to
     * the failed title.
     */
    public static String getReceiveNotificationText(Resources resources, int success, int failed) {
        int textId = (success > 0 && failed > 0) ? R.string.web_notification_receive_complete : (success > 0) ? R.string.web_notification_receive_success : R.string.web_notification_receive_failed;
        return resources.getString(textId);
    }

    /**
     * Passed to the dialog helper factory in start: formatCounted builds the result text and
     * formatRange the progress text. The folder is always the download folder, whatever the
     * context.
     */
    public static final StringFormatter textFormatter = new StringFormatter() {
        @Override
        public String formatCounted(Context context, int success, int failed, int type) {
            return getDownloadResultContent(context.getResources(), success, failed, type, getFolderPath(context));
        }

        @Override
        public String formatRange(Context context, int count, int type) {
            return getDownloadingContent(context.getResources(), count, type);
        }

        public String getFolderPath(Context context) {
            return FileManagerUtils.getDownloadFolderPath();
        }
    };

    /**
     * 配置改变
     */
    public void onUiModeChange() {
        LogUtils.logInfoWithTag(TAG, "notifyUiModeChange");
        // Only non-tablet devices recreate the dialog on a UI mode change.
        if (!DeviceTypeUtils.isTablet()) {
            //更新dialog
            if (dialogManager != null) {
                dialogManager.recreate();
            }
        }
    }

    /**
     * With EventBus onEventAsync runs on a background thread; posting moves the work to the main
     * looper. Events for other group ids are ignored.
     */
    public void onEventAsync(final WebUploadProgressEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (WebUploadManager.this) {
                    if (currentUploadGroup == null || !currentUploadGroup.getGroupId().equals(event.getUploadGroupId())) {
                        return;
                    }
                    currentUploadGroup.addFinishedSize(event.getStatus());
                    long currentTime = new Date().getTime();
                    //刷新间隔300毫秒
                    if (currentTime - lastProgressTime > 300) {
                        lastProgressTime = currentTime;
                        // Truncated percent of bytes done, e.g. 750 of 1000 bytes gives 75; values
                        // above 100 are capped.
                        int percent = new Double(currentUploadGroup.getFinishedSize() * 100.0 / currentUploadGroup.getTotalSize()).intValue();
                        progressPercent = percent > 100 ? 100 : percent;
                        Message message = handler.obtainMessage(MESSAGE_UPLOAD_PROGRESS);
                        handler.sendMessage(message);
                    }
                }
            }
        });


    }

    public void onEventAsync(final WebUploadFinishEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (WebUploadManager.this) {
                    LogUtils.logDebugWithTag(TAG, "doWebUploadFinishEvent event:" + event.toString());
                    // Recorded once with true for every finish event, before the group check, and
                    // again with false only for successful files of the current group.
                    AnalysisHelper.getInstance().saveUploadData(event.getSavePath(), true);
                    if (currentUploadGroup != null && currentUploadGroup.getGroupId().equals(event.getUploadGroupid())) {
                        if ("UploadSuccess".equals(event.getStatus())) {
                            AnalysisHelper.getInstance().saveUploadData(event.getSavePath(), false);
                            currentUploadGroup.addSuccessCount();
                            resultFilePath = event.getSavePath();
                        }
                        // Counted for failures as well as successes, so the group completes even
                        // when some files fail.
                        currentUploadGroup.addFinishedCount();
                        if (isAllUploaded()) {
                            LogUtils.logDebugWithTag(TAG, "is all finished ");
                            if (backgroundUploadGroup == null || !ShareNotificationManager.getInstance().isNotificationShowing(NOTIFICATION_DOWNLOAD_ID)) {
                                backgroundUploadGroup = currentUploadGroup;
                            } else {
                                backgroundUploadGroup.merge(currentUploadGroup);

                            }

                            Message message = handler.obtainMessage(MESSAGE_UPLOAD_RESULT);
                            int count, success;

                            if (!inBackground.get()) {
                                count = currentUploadGroup.getCount();
                                success = currentUploadGroup.getSuccessCount();
                                LogUtils.logDebugWithTag(TAG, "current , all:" + count + ", success:" + success);
                            } else {
                                count = backgroundUploadGroup.getCount();
                                success = backgroundUploadGroup.getSuccessCount();
                                LogUtils.logDebugWithTag(TAG, "background, all:" + count + ", success:" + success);
                            }
                            message.arg1 = success;
                            message.arg2 = count - success;
                            message.obj = resultFilePath;
                            // Unlike the cancel and interrupt paths, the group is not cleared
                            // here; resetUploadState clears it after the result message is
                            // handled.
                            handler.sendMessageDelayed(message, 100);
                        }
                    }
                    // Runs for every finish event, whether or not it matched the current group.
                    TransferNotifyUtil.onUploadEnd(0);
                }
            }
        });
    }

    public void onEventAsync(final WebUploadAddItemEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (WebUploadManager.this) {
                    // Set even when no group exists yet, so a later notifyReceiveDialogItem can
                    // show the name.
                    currentFileName = event.getTitle();
                    LogUtils.logDebugWithTag(TAG, "add new upload item, update filename:" + currentFileName);
                    if (currentUploadGroup == null) {
                        return;
                    }
                    // Posted again and rechecks the group, since a result may have cleared it
                    // before this runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentUploadGroup != null) {
                                updateProgressDialog(currentUploadGroup.getCount(), progressPercent);
                            }
                        }
                    });
                    TransferNotifyUtil.onUploadStart();
                }

            }
        });
    }

    public void addPreUploadInfo(final PreUploadInfoBody body) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //如果当前组不为空，但是id 和要加进去的组id不同，则接收前一组；
                synchronized (WebUploadManager.this) {
                    // A body with a new group id closes the previous group: its size and count are
                    // forced to complete and status is set to 2, and it moves into the background
                    // group without a result message.
                    if (currentUploadGroup != null && !currentUploadGroup.getGroupId().equals(body.getUploadGroupId())) {
                        currentUploadGroup.setFinishedSize(currentUploadGroup.getTotalSize());
                        currentUploadGroup.setFinishedCount(currentUploadGroup.getCount());
                        currentUploadGroup.setStatus(2);
                        if (backgroundUploadGroup == null || !ShareNotificationManager.getInstance().isNotificationShowing(NOTIFICATION_DOWNLOAD_ID)) {
                            backgroundUploadGroup = currentUploadGroup;
                        } else {
                            backgroundUploadGroup.merge(currentUploadGroup);

                        }
                        currentUploadGroup = null;
                    }
                    { //加入到当前组，若当前组已结束则新建一组
                        updateCurrentType(body);
                        UploadGroupNode node = new UploadGroupNode(body);
                        // Items with the same group id merge into one node, so the count shown
                        // grows as pre-upload info arrives.
                        if (currentUploadGroup == null) {
                            currentUploadGroup = node;
                        } else {
                            currentUploadGroup.merge(node);
                        }
                        notifyReceiveDialogItem(currentUploadGroup.getCount());
                    }
                }
            }
        });
    }

    /**
     * Items cancelled before upload are counted as finished. For example, with 5 items and 3
     * finished, cancelling a body of 2 brings the total to 5, so the group completes and its
     * result is queued.
     */
    public void cancelPreUploadInfo(final PreUploadInfoBody body) {
        LogUtils.logDebugWithTag(TAG, "cancel pre upload info");
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (WebUploadManager.this) {
                    int count = body.getCount();
                    if (currentUploadGroup != null) {
                        currentUploadGroup.addFinishedCount(count);
                        if (isAllUploaded()) {
                            LogUtils.logDebugWithTag(TAG, "is all finished ");
                            if (backgroundUploadGroup == null || !ShareNotificationManager.getInstance().isNotificationShowing(NOTIFICATION_DOWNLOAD_ID)) {
                                backgroundUploadGroup = currentUploadGroup;
                            } else {
                                backgroundUploadGroup.merge(currentUploadGroup);

                            }
                            Message message = handler.obtainMessage(MESSAGE_UPLOAD_RESULT);
                            int total, success;

                            if (!inBackground.get()) {
                                total = currentUploadGroup.getCount();
                                success = currentUploadGroup.getSuccessCount();
                                LogUtils.logDebugWithTag(TAG, "current , all:" + total + ", success:" + success);
                            } else {
                                total = backgroundUploadGroup.getCount();
                                success = backgroundUploadGroup.getSuccessCount();
                                LogUtils.logDebugWithTag(TAG, "background, all:" + total + ", success:" + success);
                            }
                            message.arg1 = success;
                            message.arg2 = total - success;
                            message.obj = resultFilePath;
                            handler.sendMessageDelayed(message, 100);
                            currentUploadGroup = null;
                        }
                    }
                }
            }
        });

    }


}
