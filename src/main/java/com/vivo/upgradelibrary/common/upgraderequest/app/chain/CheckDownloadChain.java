/*
 * Checks whether the package named by the update info reports a download progress of 50 before a
 * new request goes on. With bit 16 of BridgeConstants.flags set, the step only stops the current
 * upgrade provider when its level is 2, 7 or 8, and it always continues. Otherwise a progress of
 * 50 sends result 6 to the caller. blockOnFail, fixed at construction, then decides whether the
 * chain stops.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateStore;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConstants;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeModel;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CheckDownloadChain implements UpgradeChain {
    /**
     * When true, a progress of 50 in the normal path returns false; when false, the caller is told
     * and the chain still goes on.
     */
    public final boolean blockOnFail;

    public CheckDownloadChain(boolean blockOnFail) {
        this.blockOnFail = blockOnFail;
    }

    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        if ((BridgeConstants.flags.intValue() & 16) == 16) {
            // Progress is looked up by package name, so appinfo must be non-null here.
            if (DownloadStateHolder.downloadState.getProgress(appinfo.getPkgName()) == 50) {
                ModuleBridgeManager manager = ModuleBridgeHolder.manager;
                UpgradeModel upgradeProvider = manager.upgradeProvider;
                if (upgradeProvider != null && (upgradeProvider.getUpgradeLevel() == 2 || upgradeProvider.getUpgradeLevel() == 7 || upgradeProvider.getUpgradeLevel() == 8)) {
                    UpgradeModel upgradeProvider2 = manager.upgradeProvider;
                    if (upgradeProvider2 != null) {
                        UpgradeLog.logInfo("CheckDownloadChain", "silent downloading , this is light mode , stop other silent downloading " + request.getTaskId());
                        upgradeProvider2.stopUpgrade();
                    }
                }
            }
            UpgradeLog.logDebug("CheckDownloadChain", "light mode , unRegisterAllSilentTiming");
            // In this path the result is true whether or not a provider was stopped.
            return true;
        }
        if (DownloadStateHolder.downloadState.getProgress(appinfo.getPkgName()) == 50) {
            request.callResultToCaller(6, appinfo, 4);
            return !this.blockOnFail;
        }
        return true;
    }
}
