/*
 * Does the same progress-50 check for manual mode, but when the value matches it always reports
 * result 6 to the caller and never blocks the chain. On a match it also stops the current upgrade
 * provider when its level is 2, 7, 8 or 10, one level more than the automatic check.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateStore;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeModel;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CheckDownloadChainManual implements UpgradeChain {
    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        if (DownloadStateHolder.downloadState.getProgress(appinfo.getPkgName()) == 50) {
            request.callResultToCaller(6, appinfo, 4);
            ModuleBridgeManager manager = ModuleBridgeHolder.manager;
            UpgradeModel upgradeProvider = manager.upgradeProvider;
            // Read through the double negation: the provider is stopped only if it is non-null and
            // its level is one of 2, 7, 8 or 10.
            if (!(upgradeProvider == null || (upgradeProvider.getUpgradeLevel() != 2 && upgradeProvider.getUpgradeLevel() != 7 && upgradeProvider.getUpgradeLevel() != 8 && upgradeProvider.getUpgradeLevel() != 10))) {
                UpgradeModel upgradeProvider2 = manager.upgradeProvider;
                if (upgradeProvider2 != null) {
                    UpgradeLog.logInfo("CheckDownloadChainManual", "silent downloading , this is user mode , stop silent downloading " + request.getTaskId());
                    upgradeProvider2.stopUpgrade();
                }
            }
        }
        UpgradeLog.logDebug("CheckDownloadChainManual", "manual mode , unRegisterAllSilentTiming");
        // Returns true on every path, so a match never ends the chain here.
        return true;
    }
}
