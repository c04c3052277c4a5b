/*
 * Refuses a new request while the configured upgrade notification is shown in the downloading,
 * checking or install state. With no notification configured, the request always goes on.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.moduleui.notification.UpgradeNotification;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CheckNotificationChain implements UpgradeChain {
    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        INotification installDialog = UpgradeConfigHolder.upgradeConfig.notification;
        if (installDialog != null) {
            // The cast requires the configured INotification to be an UpgradeNotification; any
            // other implementation throws ClassCastException here.
            UpgradeNotification notification = (UpgradeNotification) installDialog;
            INotification.NOTIFICATIONSTATE state = notification.state;
            // Both conditions are needed: a hidden notification, or one in any other state, does
            // not block.
            if (notification.notificationShown && (state == INotification.NOTIFICATIONSTATE.DOWNLOADING || state == INotification.NOTIFICATIONSTATE.CHECKING || state == INotification.NOTIFICATIONSTATE.INSTALL)) {
                UpgradeLog.logDebug("CheckNotificationChain", "has notification download now , abort request");
                // stat 400 marks the abort in the info handed to the caller.
                appinfo.stat = 400;
                request.callResultToCaller(appinfo);
                return false;
            }
        }
        return true;
    }
}
