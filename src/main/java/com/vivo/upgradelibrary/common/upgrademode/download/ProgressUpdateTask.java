/*
 * Runnable that forwards a progress value to the task's callback. The pendingRetry flag is read
 * when the runnable runs, not when it is created.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * 进度参数更新
 */
public final class ProgressUpdateTask implements Runnable {

    public final DownloadTask task;
    public final float progress;

    public ProgressUpdateTask(DownloadTask task, float progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ProgressListener callback = task.callback;
        if (null != callback) {
            callback.onProgressUpdate(progress, task.pendingRetry.get());
        }
    }
}
