/*
 * Failure result with a numeric code and a message, passed to listeners and the reporter. The code
 * stays mutable, and DownloadFailedTask treats code 22 specially.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * 下载状态封装
 */
public final class DownloadState {

    public int code;
    public final String msg;

    public DownloadState(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final String toString() {
        return "DownloadState{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

}
