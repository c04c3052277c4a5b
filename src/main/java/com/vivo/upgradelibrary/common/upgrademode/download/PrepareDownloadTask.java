/*
 * Runnable that tells the listener how much of the file is already on disk before a resumed
 * download starts.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import java.io.File;

/**
 * 准备下载任务
 */
public final class PrepareDownloadTask implements Runnable {

    public final BaseDownload task;


    public PrepareDownloadTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DownloadListener downloadListener = task.downloadListener;
        if (null != downloadListener) {
            File tempFile = task.tempFile;
            // The fraction is the temp file length over totalSize; for example, 25 MB of 100 MB
            // gives 0.25. A null temp file reports 0.
            downloadListener.prepareDownload(tempFile == null ? 0 : ((float) tempFile.length() / task.totalSize));
        }
    }
}
