/*
 * Ends the request when no network is available, and tells the caller, the reporter and, in some
 * modes, the context listener. A usable network lets the chain go on with no side effects.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.content.Context;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConstants;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CheckNetWorkChain implements UpgradeChain {
    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        ModuleBridgeManager manager = ModuleBridgeHolder.manager;
        Context context = manager.getContext();
        // A null context counts as no network, as does a network type of -1.
        if (context != null && NetworkUtils2.getNetworkType(context) != -1) {
            UpgradeLog.logDebug("NetWorkHelperUtils", "Network true");
            return true;
        }
        UpgradeLog.logDebug("NetWorkHelperUtils", "Network false");
        // The no-network event is reported only when bit 16 of BridgeConstants.flags is set.
        if ((BridgeConstants.flags.intValue() & 16) == 16) {
            manager.getReporter().reportAppEvent("-1", "no network", "", "", true);
        }
        UpgradeLog.logDebug("CheckNetWorkChain", "net work error , abort request");
        // Only when FLAG_CHECK_BY_USER is set does the context listener receive state 63.
        if ((BridgeConstants.flags.intValue() & UpgrageModleHelper.FLAG_CHECK_BY_USER) == UpgrageModleHelper.FLAG_CHECK_BY_USER) {
            manager.getContextListener().onStateChanged(manager.getContext(), 63);
        }
        // stat is set to 302 before the callback, so the caller sees it in the info passed with
        // result 3.
        appinfo.stat = 302;
        request.callResultToCaller(3, appinfo, 6);
        return false;
    }
}
