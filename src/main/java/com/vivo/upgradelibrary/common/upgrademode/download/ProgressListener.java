/*
 * Callback for download progress and for whether the task is waiting to retry.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public interface ProgressListener {

    /**
     * 下载进度
     *
     * @param progress
     */
    void onProgressUpdate(float progress, boolean isPendingRetry);

}
