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
        DownloadListener downloadRecord = task.downloadRecord;
        if (null != downloadRecord) {
            File tempFile = task.tempFile;
            // Fraction already on disk, file length over totalSize: 25 MB of 100 MB gives 0.25. No
            // temp file gives 0.
            downloadRecord.prepareDownload(tempFile == null ? 0 : ((float) tempFile.length() / task.totalSize));
        }
    }
}
