/*
 * Marks a cancelled download in the shared state store by setting the package's progress to 60,
 * then calls onDownloadCancel on the task's listener if one is set. Unlike the success and failure
 * tasks, it leaves the task registered in DownloadManager.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;

/**
 * 下载任务取消回调
 */
public final class DownloadCancelTask implements Runnable {

    public final BaseDownload task;

    public DownloadCancelTask(BaseDownload task) {
        this.task = task;
    }

    @Override
    public final void run() {
        UpgradeLog.logDebug("BaseDownload", "callback download cancel");
        DownloadStateHolder.downloadState.setProgress(60, task.packageName);
        DownloadListener downloadListener = task.downloadListener;
        if (downloadListener != null) {
            downloadListener.onDownloadCancel();
        }
    }
}
