package com.vivo.upgradelibrary.common.upgrademode.install;

/**
 * The installer a download hands its package to (ModuleBridgeManager.installer, set on each
 * DownloadTask): told when the download starts and ends.
 */
public interface InstallTask {
    void setCancelled(boolean cancelled);

    /**
     * Asks the app store to install for the library where the app can't.
     */
    void bindAppStore();

    void onDownloadFinished();
}
