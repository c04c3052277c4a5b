/*
 * Runnable that finishes a successful download: it sets the package's progress to 60, removes the
 * task from DownloadManager under its lock, then hands the file path to the listener.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;

import java.util.Map;

public final class DownloadSuccessTask implements Runnable {

    public final BaseDownload task;
    public final String filePath;

    public DownloadSuccessTask(BaseDownload task, String filePath) {
        this.task = task;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        DownloadStateHolder.downloadState.setProgress(60, task.packageName);
        DownloadManager downloadManager = DownloadManagerHolder.instance;
        String packageName = task.packageName;
        // 从下载队列中移除该任务
        synchronized (downloadManager) {
            Map<String, BaseDownload> tasks = downloadManager.tasks;
            if (tasks != null && tasks.size() > 0) {
                downloadManager.tasks.remove(packageName);
            }
        }
        DownloadListener downloadListener = task.downloadListener;

        if (null != downloadListener) {
            downloadListener.onDownloadSuccess(filePath);
        }
    }
}
