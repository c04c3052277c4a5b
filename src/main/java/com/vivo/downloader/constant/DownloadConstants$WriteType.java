/*
 * Strategies for a target file that already exists: overwrite it, rename the new task, or append
 * to resume a partial download.
 */
package com.vivo.downloader.constant;

public enum DownloadConstants$WriteType {
    /**
     * 覆盖
     */
    OVER_WRITE,
    /**
     * 新任务重命名
     */
    RENAME,
    /**
     * 断点续传未完成
     */
    APPEND,
}
