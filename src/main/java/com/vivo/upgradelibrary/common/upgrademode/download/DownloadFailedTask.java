/*
 * Runnable that finishes a failed download: it updates the package's progress, removes the task
 * from DownloadManager, reports a failed download result and passes the failure state to the
 * listener.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

import java.util.Map;

/**
 * 下载任务失败回调
 */
public final class DownloadFailedTask implements Runnable {

    public final BaseDownload task;
    public final DownloadState state;

    public DownloadFailedTask(BaseDownload task, DownloadState state) {
        this.task = task;
        this.state = state;
    }

    @Override
    public final void run() {
        // Code 22 is the only failure that leaves the stored progress unchanged; every other code,
        // and a null state, sets it to 60.
        if (state == null || state.code != 22) {
            DownloadStateHolder.downloadState.setProgress(60, task.packageName);
        }
        DownloadManager downloadManager = DownloadManagerHolder.instance;
        String packageName = task.packageName;
        // 从下载队列中移除该任务
        synchronized (downloadManager) {
            Map<String, BaseDownload> tasks = downloadManager.tasks;
            if (tasks != null && tasks.size() > 0) {
                downloadManager.tasks.remove(packageName);
            }
        }

        ModuleBridgeHolder.manager.getReporter().reportDownloadResult(task.packageName, task.updateInfo, false, String.valueOf(state.code), state.msg, "");
        DownloadListener downloadListener = task.downloadListener;
        if (downloadListener != null) {
            downloadListener.onDownloadFailed(state);
        }
    }
}
