/*
 * Holds the single DownloadManager instance, created when this class first loads.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public abstract class DownloadManagerHolder {

    public static final DownloadManager instance = new DownloadManager();

}
