package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class NotificationChainGate implements UpgradeChain {
    public final CheckNotificationChain notificationCheck = new CheckNotificationChain();

    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        // The check's result is passed on unchanged. Only a refusal also dismisses the dialog
        // the dialog bridge.
        boolean result = this.notificationCheck.handle(appinfo, request);
        if (!result) {
            UpgradeConfigHolder.upgradeConfig.getDialogBridge().dismissDialog();
        }
        return result;
    }
}
