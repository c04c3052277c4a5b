package com.vivo.upgradelibrary.normal.upgrademode.install.utils;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallTask;
import com.vivo.upgradelibrary.common.upgrademode.install.utils.ApkInstallUtils;

/**
 * The library's installer (ModuleBridgeManager.installer). The phone's app store can install for
 * an app that may not itself; where no store is installed the package goes to the system
 * installer (ApkInstallUtils) alone.
 */
public final class InstallerHolder implements InstallTask {
    public static final InstallerHolder INSTANCE = new InstallerHolder();
    public volatile boolean cancelled;
    public volatile boolean storeAvailable;

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void bindAppStore() {
        storeAvailable = ApkInstallUtils.getAppStoreVersion(ModuleBridgeHolder.manager.getContext()) > 0;
        UpgradeLog.logDebug("InstallerHolder", "app store available: " + storeAvailable);
    }

    @Override
    public void onDownloadFinished() {
        storeAvailable = false;
    }
}
