package com.vivo.upgradelibrary.common.modulebridge;

public abstract class DownloadStateHolder {

    /**
     * Shared store of per-file download state, keyed by the md5 argument.
     */
    public static final DownloadStateStore downloadState = new DownloadStateStore();

}
