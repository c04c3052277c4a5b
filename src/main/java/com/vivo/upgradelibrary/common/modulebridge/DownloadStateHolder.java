package com.vivo.upgradelibrary.common.modulebridge;

public abstract class DownloadStateHolder {

    /**
     * Shared store of per-package download state, keyed by package name.
     */
    public static final DownloadStateStore downloadState = new DownloadStateStore();

}
