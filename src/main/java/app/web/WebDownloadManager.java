/*
 * Tracks download tasks served to a browser over Netty and mirrors their state into a progress
 * notification (20002) and a result notification (20003). addTask puts tasks into pendingTasks and
 * taskById, attachChannel binds channels to them, and finished or failed tasks move to
 * finishedTasks. connectionIds holds the bytes written per task and per channel, and
 * reportProgress sums these against progressBytes. scheduleFinish drops a connection; once no task
 * has connections left, it posts a type-4 event, which onEventMainThread turns into the final
 * summary. register must run before events are delivered, and exit tears everything down.
 */
package app.web;

import android.os.Handler;
import android.os.Looper;

import app.util.LogUtils;

import app.channel.WebController;

import app.webshare.event.WebUploadState;

import download.DownloadWrapper;

import notification.ShareNotificationManager;

import de.greenrobot.event.EventBus;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebDownloadManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a
     * half-constructed instance to another thread.
     */
    private static volatile WebDownloadManager instance;
    private final Object progressLock = new Object();
    private final Object listLock = new Object();
    /**
     * Guards connectionIds and its inner plain HashMaps, which are not thread-safe on their own.
     * The connection add, lookup, update, remove and report methods all take this lock.
     */
    private final Object connectionLock = new Object();
    /**
     * Sum of the total sizes of attached tasks, added once per attachChannel call. reportProgress
     * divides by it. addProgress clamps it at zero, and both register and exit reset it.
     */
    private long progressBytes = 0;
    //等待下载的下载组
    private ConcurrentHashMap<String, DownloadWrapper> pendingTasks;
    //已经完成下载或失败的下载组
    private ConcurrentHashMap<String, DownloadWrapper> finishedTasks;
    //所有的任务
    private ConcurrentHashMap<String, DownloadWrapper> taskById;
    //以下载组id为key，存储该组各链接（channel的hashcode为key，progress为值）已经发送的文件大小
    private ConcurrentHashMap<String, HashMap<Long, Long>> connectionIds;
    private Handler mainHandler;
    /**
     * Set by addConnection and cleared by register. exit marks leftover pending tasks as failed
     * only when this is true, so tasks that never got a connection produce no summary.
     */
    private boolean hasPendingDownloads = false;

    /**
     * Set by exit and cleared by register. While true, updateNotification and onEventMainThread
     * return early.
     */
    private boolean stopped = false;
    /**
     * Every channel passed to attachChannel, held in a synchronized list so that closeChannels can
     * close them all.
     */
    public List<Channel> channels;

    public WebDownloadManager() {
        this.pendingTasks = new ConcurrentHashMap<>();
        this.finishedTasks = new ConcurrentHashMap<>();
        this.taskById = new ConcurrentHashMap<>();
        this.connectionIds = new ConcurrentHashMap<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.channels = Collections.synchronizedList(new ArrayList<Channel>());

    }

    private void clearTaskMap(){
        if(taskById != null) {
            taskById.clear();
        }
    }

    public static WebDownloadManager getInstance() {
        if (instance == null) {
            synchronized (WebDownloadManager.class) {
                if (instance == null) {
                    instance = new WebDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Folds one task's type into a running type, where -1 means no type yet. For example, types 1
     * then 1 stay 1, while 1 then 3 become 7. Once the result is 7 it stays 7.
     */
    private int mergeStatus(int transferType, DownloadWrapper download) {
        int type = transferType;
        if (type == -1) {
            type = download.getType();
        } else if (type != download.getType()) {
            // 类型不一致时记为混合类型
            type = 7;
        }
        return type;
    }

    /**
     * removeConnection drops a task id when its last connection goes, so a count of zero means no
     * task still holds a connection.
     */
    private boolean isAllFinished() {
        synchronized (connectionLock) {
            long downloadCount = connectionIds.keySet().toArray().length;
            LogUtils.logDebugWithTag("WebDownloadManager", "isAllFinished: downloadCount:" + downloadCount);
            return downloadCount <= 0;
        }
    }

    /**
     * Any pending task whose status is not 2 is forced to 3, and every task is moved to
     * finishedTasks. Removing entries while iterating is allowed because ConcurrentHashMap
     * iterators are weakly consistent.
     */
    private void moveUnfinishedToFailed() {
        for (DownloadWrapper download : pendingTasks.values()) {
            if (download.getStatus() != 2) {
                download.setStatus(3);
            }
            pendingTasks.remove(download.getId());
            finishedTasks.put(download.getId(), download);
        }
    }

    /**
     * Replaces the progress notification with a summary of all finished tasks. Here every file
     * whose task status is not 2 counts as failed, unlike updateNotification, which counts only
     * status 3. If there are no files at all, nothing is shown.
     */
    private void updateDownloadFinishNotification() {
        LogUtils.logDebugWithTag("WebDownloadManager", "updateDownloadFinishNoti");

        ShareNotificationManager.getInstance().cancelNotification(20002);
        moveUnfinishedToFailed();

        int allFiles = 0;
        int successFiles = 0;
        int transferType = -1;
        for (DownloadWrapper download : finishedTasks.values()) {
            allFiles += download.getFileCount();
            if (download.getStatus() == 2) {
                successFiles += download.getFileCount();
            }
            transferType = mergeStatus(transferType, download);
        }
        if (allFiles == 0) return;
        ShareNotificationManager.getInstance().showNotification(
                20003,
                NotificationText.sendResultText(successFiles, allFiles - successFiles),
                NotificationText.uploadResultText(successFiles, allFiles - successFiles, transferType),
                null, null);
        LogUtils.logDebugWithTag("WebDownloadManager", "update all over :allFiles=" + allFiles + " successFilse=" + successFiles);
    }

    /**
     * Refreshes the result notification only if it is already showing, and cancels it when no
     * counted files remain. It then shows an indeterminate progress bar (-1) for the files still
     * pending, typed by the finished tasks' merged type.
     */
    private void updateNotification() {
        LogUtils.logDebugWithTag("WebDownloadManager", "updateNotification");
        if (stopped) {
            return;
        }
        int successFiles = 0;
        int failedFiles = 0;
        int transferType = -1;
        for (DownloadWrapper download : finishedTasks.values()) {
            if (download.getStatus() == 2) {
                successFiles += download.getFileCount();
            } else if (download.getStatus() == 3) {
                failedFiles += download.getFileCount();
            }
            transferType = mergeStatus(transferType, download);
        }
        LogUtils.logDebugWithTag("WebDownloadManager", "success:" + successFiles + ";failed:" + failedFiles);
        if (ShareNotificationManager.getInstance().isNotificationShowing(20003)) {
            if (successFiles + failedFiles > 0) {
                ShareNotificationManager.getInstance().showNotification(
                        20003,
                        NotificationText.sendResultText(successFiles, failedFiles),
                        NotificationText.uploadResultText(successFiles, failedFiles, transferType),
                        null, null);
            } else {
                ShareNotificationManager.getInstance().cancelNotification(
                        20003);
            }
        }
        int currentNum = 0;
        for (DownloadWrapper download : pendingTasks.values()) {
            currentNum += download.getFileCount();
        }
        LogUtils.logDebugWithTag("WebDownloadManager", "uploading:" + currentNum);
        if (currentNum != 0) {
            ShareNotificationManager.getInstance().showProgressNotification(
                    20002,
                    NotificationText.uploadingText(currentNum, transferType),
                    -1);//reset to processing
        }
    }

    /**
     * Unknown task ids are ignored. A task at status 0 or 1 posts a type-1 event, which shows the
     * uploading notification. A task at any other status is moved from finishedTasks back to
     * pendingTasks instead. In both cases the task becomes status 1, and its total size is added
     * to progressBytes.
     */
    public void attachChannel(ChannelHandlerContext conn, String taskId) {
        DownloadWrapper download = taskById.get(taskId);
        boolean fromOtherQueue = false;
        if (download != null) {
            if (download.getStatus() != 0 && download.getStatus() != 1) {
                fromOtherQueue = true;
            } else {
                LogUtils.logDebugWithTag("WebDownloadManager", "eventbus add item");
                EventBus.getDefault().post(new WebUploadState(1));
            }
            download.setStatus(1);
            addProgress(download.getTotalSize());
            channels.add(conn.channel());
            // The channel's hashCode is the key under which this connection's written bytes are
            // later looked up, updated and removed.
            addConnection(taskId, conn.channel().hashCode());

            if (fromOtherQueue) {
                pendingTasks.put(taskId, download);
                finishedTasks.remove(taskId);
                updateNotification();
            }
        }
    }

    /**
     * Old results are kept only while the result notification is visible. taskById is wiped when
     * no task has live connections; this happens before the put, so the new task survives the
     * wipe.
     */
    public void addTask(String taskId, DownloadWrapper downloadWrapper) {
        if (!ShareNotificationManager.getInstance().isNotificationShowing(20003)) {
            finishedTasks.clear();
        }
        pendingTasks.put(taskId, downloadWrapper);
        if (isAllFinished()) {
            clearTaskMap();
        }
        taskById.put(taskId, downloadWrapper);
    }

    /**
     * Registers the connection with 0 bytes written. Adding an existing conId for the same task
     * resets its count to 0.
     */
    public void addConnection(String taskId, long conId) {
        synchronized (connectionLock) {
            hasPendingDownloads = true;
            if (connectionIds.containsKey(taskId)) {
                connectionIds.get(taskId).put(conId, 0L);
            } else {
                HashMap<Long, Long> connection = new HashMap<>();
                connection.put(conId, 0L);
                connectionIds.put(taskId, connection);
            }
        }
    }

    /**
     * Negative deltas are accepted, and a total that would drop below zero is clamped to 0.
     */
    public void addProgress(long progress) {
        synchronized (progressLock) {
            progressBytes += progress;
            if (progressBytes < 0) {
                progressBytes = 0;
            }
        }
    }

    /**
     * 断开所有的下载链接
     */
    public void closeChannels() {
        LogUtils.logDebugWithTag("WebDownloadManager", "clearFuture: future size = " + channels.size());
        // Netty's close is asynchronous and is only started here. The list is emptied afterwards
        // so later attachments start fresh.
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).close();
        }
        channels.clear();
    }

    /**
     * 退出：未完成的下载组记为失败并更新通知，然后清空下载组并断开所有链接
     */
    public void exit() {
        LogUtils.logDebugWithTag("WebDownloadManager", "exit: ");
        // Set first, so any notification or event updates triggered during teardown are ignored.
        this.stopped = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (connectionIds != null) {
            connectionIds.clear();
        }
        synchronized (progressLock) {
            this.progressBytes = 0L;
        }
        // Earlier results are kept only while their notification is on screen, so the summary
        // below can merge them with the tasks failed here.
        if (!ShareNotificationManager.getInstance().isNotificationShowing(20003)) {
            finishedTasks.clear();
        }
        ShareNotificationManager.getInstance().cancelNotification(20002);
        // Leftover pending tasks are marked failed and summarized only if a connection was added
        // since register. Otherwise they are dropped silently by the clears below.
        if (pendingTasks.size() > 0 && hasPendingDownloads) {
            for (DownloadWrapper download : pendingTasks.values()) {
                download.setStatus(3);
                finishedTasks.put(download.getId(), download);
                pendingTasks.remove(download.getId());
            }
            int successFiles = 0;
            int failedFiles = 0;
            int transferType = -1;
            for (DownloadWrapper download : finishedTasks.values()) {
                if (download.getStatus() == 2) {
                    successFiles += download.getFileCount();
                } else if (download.getStatus() == 3) {
                    failedFiles += download.getFileCount();
                }
                transferType = mergeStatus(transferType, download);
            }
            LogUtils.logDebugWithTag("WebDownloadManager", "success:" + successFiles + ";failed:" + failedFiles);
            // A failure while building or showing the summary is only logged, so the clearing and
            // channel closing below still run.
            try {
                ShareNotificationManager.getInstance().showNotification(
                        20003,
                        NotificationText.sendResultText(successFiles, failedFiles),
                        NotificationText.uploadResultText(successFiles, failedFiles, transferType),
                        null, null);
            } catch (Throwable t) {
                LogUtils.logErrorWithTagAndThrowable("WebDownloadManager", "updateDownloadFinishNotification error", t);
            }
        }
        pendingTasks.clear();
        finishedTasks.clear();
        //断开链接
        closeChannels();
    }

    public DownloadWrapper getTask(String taskId) {
        return taskById.get(taskId);
    }

    public long getProgress() {
        synchronized (progressLock) {
            return progressBytes;
        }
    }

    /**
     * Subscribes to EventBus so that onEventMainThread receives WebUploadState events; the
     * isRegistered check skips a second subscription. It then resets the flags and the byte total
     * left behind by exit.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    /*
      Some init data
     */
        this.stopped = false;
        this.hasPendingDownloads = false;
        synchronized (progressLock) {
            this.progressBytes = 0;
        }
    }

    /**
     * Runs on the main thread for each posted WebUploadState. The pending file count and merged
     * type are computed first for the progress cases. Type 3 sets the task with the event's group
     * id to status 2, type 4 builds the final summary, type 2 shows the event's percentage, and
     * type 1 shows an indeterminate bar.
     */
    public void onEventMainThread(WebUploadState event) {

        LogUtils.logDebugWithTag("WebDownloadManager", "WebDownloadEvent:type:" + event.getType());

        if (stopped) return;
        int currentNum = 0;
        int transferType = -1;
        for (DownloadWrapper download : pendingTasks.values()) {
            currentNum += download.getFileCount();
            transferType = mergeStatus(transferType, download);
        }

        if (!ShareNotificationManager.getInstance().isNotificationShowing(20003)) {
            finishedTasks.clear();
        }
        switch (event.getType()) {
            case 3:
                LogUtils.logDebugWithTag("WebDownloadManager", "result:ok=" + event.getFinishSize() + ";id=" + event.getUploadGroupId());
                taskById.get(event.getUploadGroupId()).setStatus(2);
                break;
            case 4:
                updateDownloadFinishNotification();
                break;
            case 2:
                ShareNotificationManager.getInstance().showProgressNotification(
                        20002,
                        NotificationText.uploadingText(currentNum, transferType),
                        event.getStatus());
                break;
            case 1:
                LogUtils.logDebugWithTag("WebDownloadManager", "currentNum:" + currentNum);
                ShareNotificationManager.getInstance().showProgressNotification(
                        20002,
                        NotificationText.uploadingText(currentNum, transferType),
                        -1);
                break;
            default:
                break;
        }
    }

    /**
     * 检查客户端是否已经存在于当前下载组的链接中
     *
     * @return 是否存在
     */
    public boolean hasConnection(String taskId, long conId) {
        // conId must be the same hashCode key that addConnection stored.
        synchronized (connectionLock) {
            return connectionIds.containsKey(taskId) && connectionIds.get(taskId).containsKey(conId);
        }
    }

    /**
     * After 1300 ms on the main thread, this drops the connection. Only if that leaves no task
     * with connections does it continue: it sets controller status 2 if connected, calls
     * onComplete or onFail from this last connection's ok flag, posts a type-4 event and clears
     * transfer-ready 700 ms later.
     */
    public void scheduleFinish(final String taskId, final long conId, final boolean ok) {

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeConnection(taskId, conId);
                if (isAllFinished()) {

                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WebController.getInstance().setTransferReady(false);
                        }
                    }, 700);

                    if (WebController.getInstance().isConnected()) {
                        WebController.getInstance().setStatus(2);
                    }
                    if (WebController.getInstance().getTransferListener() != null) {
                        if (ok) {
                            WebController.getInstance().getTransferListener().onComplete();
                        } else {
                            WebController.getInstance().getTransferListener().onFail();
                        }
                    }
                    WebUploadState event = new WebUploadState(4);
                    EventBus.getDefault().post(event);
                }
            }
        }, 1300);
    }

    /**
     * taskId is not used; the method only calls the listener's onStart when a listener is set.
     */
    public void cancelAction(String taskId) {
        if (WebController.getInstance().getTransferListener() != null) {
            WebController.getInstance().getTransferListener().onStart();
        }
    }

    /**
     * 移除客户端在对应组中的链接对象
     */
    public void removeConnection(String taskId, long connId) {
        // The outer iterator removes a task's entry once its inner map is empty, and isAllFinished
        // relies on that. An unknown connId leaves the map unchanged, unless the task's map was
        // already empty.
        synchronized (connectionLock) {
            LogUtils.logDebugWithTag("WebDownloadManager", "removeid:" + connId + "; map:" + connectionIds.toString());

            for (Iterator<Map.Entry<String, HashMap<Long, Long>>> iterator = connectionIds.entrySet().iterator();
                 iterator.hasNext(); ) {
                Map.Entry<String, HashMap<Long, Long>> entry = iterator.next();
                if (entry.getKey().equals(taskId)) {//如果当前组
                    HashMap<Long, Long> value = entry.getValue();
                    boolean finished = false;
                    for (Iterator<Map.Entry<Long, Long>> iterator1 = value.entrySet().iterator(); iterator1.hasNext(); ) {
                        Map.Entry<Long, Long> entry1 = iterator1.next();
                        if (entry1.getKey() == connId) {//如果存在
                            iterator1.remove();
                            finished = true;
                            break;
                        }
                    }
                    if (value.size() == 0) {//如果当前下载组没有链接了，移除当前下载组
                        iterator.remove();
                    }
                    if (finished) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 更新此链接的已发送数据大小
     */
    public void updateConnectionValue(String taskId, long conId, long progress) {
        // The value is overwritten, not added to, so progress must be the cumulative bytes written
        // on this connection. Unknown task or connection ids are ignored.
        synchronized (connectionLock) {
            for (Map.Entry<String, HashMap<Long, Long>> entry : connectionIds.entrySet()) {
                if (entry.getKey().equals(taskId)) {
                    boolean finished = false;
                    for (Map.Entry<Long, Long> entry1 : entry.getValue().entrySet()) {
                        if (entry1.getKey() == conId) {
                            entry1.setValue(progress);
                            finished = true;
                            break;
                        }
                    }
                    if (finished) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * The percentage is written bytes across all connections times 100 divided by progressBytes.
     * For example, 30 MB written of 120 MB gives 25; when progressBytes is 0 the result is 0. It
     * is posted as a type-2 event for onEventMainThread to display.
     */
    public void reportProgress() {
        synchronized (connectionLock) {
            long totalBytes = getProgress();
            long writeBytes = 0;
            for (HashMap<Long, Long> connections : connectionIds.values()) {//for each Group
                for (Long progress : connections.values()) {
                    writeBytes += progress;
                }
            }
            int status = totalBytes > 0 ? (int) (writeBytes * 100 / totalBytes) : 0;
            LogUtils.logDebugWithTag("WebDownloadManager", "update download file progress:" + status);
            WebUploadState state = new WebUploadState(2);
            state.setStatus(status);
            EventBus.getDefault().post(state);
        }
    }
}
