/*
 * Registry of download tasks keyed by package name, shared through DownloadManagerHolder. Its
 * synchronized methods and the success and failure runnables all lock this one object around the
 * map, since neither ArrayMap nor HashMap is thread-safe. It cancels, resumes and queries tasks
 * but never adds entries itself.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.os.Build;
import android.util.ArrayMap;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateStore;

import java.util.HashMap;
import java.util.Map;

//用于管理下载任务的类
public final class DownloadManager {

    //k: packageName v:BaseDownload
    public final Map<String, BaseDownload> tasks;

    public DownloadManager() {
        // ArrayMap is available only from API 19, so older devices fall back to HashMap; both give
        // the same lookups here.
        boolean greaterT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        tasks = greaterT ? new ArrayMap<String, BaseDownload>() : new HashMap<String, BaseDownload>();
    }


    /**
     * 取消下载任务
     *
     * @param packageName
     */
    public synchronized void cancelTask(String packageName) {
        // Only asks the registered task to cancel; its entry stays in the map. An unknown package
        // or an empty map does nothing.
        if (null != tasks && tasks.size() > 0) {
            BaseDownload downloadItem = tasks.get(packageName);
            if (null != downloadItem) {
                downloadItem.cancelDownload(true);
            }
        }
    }

    /**
     * 恢复等待重试的下载任务
     *
     * @param packageName
     * @param isAvailable
     */
    public synchronized void resumeTask(String packageName, boolean isAvailable) {
        DownloadTask downloadItem = null;
        if (null != tasks && tasks.size() > 0) {
            if (tasks.get(packageName) instanceof DownloadTask) {
                downloadItem = (DownloadTask) tasks.get(packageName);
            }
            // Acts only on a DownloadTask with pendingRetry set. It does nothing while the task is
            // handling, or while it is running and isAvailable is false. Otherwise it posts
            // PrepareDownloadTask to the task's main handler to report the fraction already on
            // disk, and resubmits the task to DownloadExecutor's pool.
            if (downloadItem != null && downloadItem.pendingRetry.get()) {
                if (downloadItem.isHandling.get()) {
                    return;
                }
                if (downloadItem.isRunning.get() && !isAvailable) {
                    return;
                }
                UpgradeLog.logDebug("DownloadManager", "execute continue download task!");
                BaseDownload download = downloadItem;
                download.mainHandler.post(new PrepareDownloadTask(downloadItem));
                DownloadExecutor.threadPool.submit(download);
                return;
            }
            UpgradeLog.logDebug("DownloadManager", "download task is not waiting to retry");
        }
    }

    public synchronized boolean hasTasks() {
        return null != tasks && tasks.size() > 0;
    }

    public synchronized boolean isTaskDownloading(String packageName) {
        if (null != tasks && tasks.size() > 0) {
            BaseDownload downloadItem = tasks.get(packageName);
            // An absent entry, or one that is not a DownloadTask, counts as not downloading.
            if (null != downloadItem && downloadItem instanceof DownloadTask) {
                return ((DownloadTask) downloadItem).isHandling.get();
            }
        }
        return false;
    }

    /**
     * Downloads stop once the app stopped querying (UpgrageModleHelper.doStopQuery sets
     * DownloadStateStore.queryStopped; the next query clears it).
     */
    public boolean isRunnable() {
        return !DownloadStateStore.queryStopped.get();
    }

    /**
     * The package's task is still registered, so a failure of it may still be handled.
     */
    public synchronized boolean canRetry(String packageName) {
        return null != tasks && tasks.containsKey(packageName);
    }
}
