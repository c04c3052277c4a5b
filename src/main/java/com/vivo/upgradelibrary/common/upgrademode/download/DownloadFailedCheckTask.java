/*
 * Runnable that reports a download failure only when DownloadManager still has tasks and this
 * package's task is not currently being handled.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;

/**
 * 下载任务直接失败时，先判断是否有下载任务以及该任务是否仍在下载中
 */
public final class DownloadFailedCheckTask implements Runnable {

    public final BaseDownload task;
    public final DownloadState state;

    public DownloadFailedCheckTask(BaseDownload task, DownloadState state) {
        this.task = task;
        this.state = state;
    }


    @Override
    public final void run() {
        DownloadManager downloadManager = DownloadManagerHolder.instance;
        // Either condition suppresses the callback: an empty task map, or a DownloadTask for this
        // package whose isHandling flag is set. Otherwise progress is set to 60 and the failure
        // goes to the listener, but the task stays in the map.
        if (!downloadManager.hasTasks() || downloadManager.isTaskDownloading(task.packageName)) {
            UpgradeLog.logDebug("BaseDownload", "not has download task or has downloading task,don't callback");
            return;
        }

        DownloadStateHolder.downloadState.setProgress(60, task.packageName);
        DownloadListener downloadListener = task.downloadListener;
        if (downloadListener != null) {
            downloadListener.onDownloadFailed(state);
        }
    }
}
