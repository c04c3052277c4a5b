/*
 * Decides whether an interrupted upgrade dialog should be brought back. It reads the shared config
 * from UpgradeConfigHolder and the package's download progress from DownloadStateHolder. When the
 * download has not reached the installed threshold, it cancels any pending upgrade query held in
 * AppUpgradeHolder's cache and asks the dialog bridge callback to recover the dialog. The result
 * is true only when that recovery was triggered.
 */
package com.vivo.upgradelibrary.moduleui.common;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageInfo;
import com.vivo.upgradelibrary.common.modulebridge.DownloadState;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateStore;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfig;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppRequestManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpgradeHolder;
import com.vivo.upgradelibrary.moduleui.notification.UpgradeNotification;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

/**
 * UI 模块管理
 */
public abstract class UiModuleManager {
    /**
     * Needs a non-null context on ModuleBridgeHolder.manager and a non-null dialogConfig before it
     * can recover; any other case returns false.
     */
    public static boolean tryToRecoveryUpgrade() {
        UpgradeLog.logInfo("UIModuleManager", "tryToRecoveryUpgrade VivoUpgradeActivityDialog.isActive()>>" + VivoUpgradeActivityDialog.isActive() + "VivoUpgradeActivityDialog.isDialogInfoExists()>>");

        UpgradeConfig config = UpgradeConfigHolder.upgradeConfig;
        DialogBridgeCallback callback = config.getDialogBridge();
        // Runs before every check: a dialog that is only hidden shows again, even on calls that end
        // up returning false.
        callback.showDialog();
        if (!(ModuleBridgeHolder.manager.getContext() == null) && config.dialogConfig != null) {
            UpgradeNotification notification = (UpgradeNotification) config.notification;
            // A notification flagged suppressRecovery blocks recovery outright, whatever the
            // download progress.
            if (notification.suppressRecovery) {
                return false;
            }
            DownloadStateStore store = DownloadStateHolder.downloadState;
            AppPackageInfo appPackageInfo = AppPackageHolder.appPackageInfo;
            // a missing state counts as progress 70; 80 or more means already installed
            DownloadState state = store.stateMap.get(appPackageInfo.getPackageName());
            // haveInstall is only logged; the branch below reads the state again and compares it
            // with the same threshold.
            boolean haveInstall = (state == null ? 70 : state.progress.get()) >= 80;
            UpgradeLog.logInfo("UIModuleManager", "tryToRecoveryUpgrade haveInstalled>>" + haveInstall);

            DownloadState currentState = store.stateMap.get(appPackageInfo.getPackageName());
            // Example: progress 50 (or no stored state, counted as 70) is below 80, so recovery
            // proceeds; progress 85 skips it and the method returns false.
            if ((currentState != null ? currentState.progress.get() : 70) < 80) {
                UpgradeLog.logInfo("UIModuleManager", "tryToRecoveryUpgradestopAllQueryThread");
                AppRequestManager appRequestManager = AppUpgradeHolder.INSTANCE;
                UpgradeRequest request = appRequestManager.request;
                if (request != null) {
                    // The in-flight query is cancelled first so it cannot race with the recovered
                    // dialog.
                    request.cancel();
                }
                // The cache is cleared even when the request was already null, so a later call
                // never cancels a stale request.
                appRequestManager.request = null;
                UpgradeLog.logInfo("UIModuleManager", "tryToRecoveryUpgraderecovery mDialog");
                callback.recoveryActivity();
                return true;
            }
        }

        return false;
    }
}
