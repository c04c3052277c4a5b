/*
 * Starts the update directly through UpgradeManager.doUpdate with the request's exit callback, a
 * null third argument and true, then always returns true.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManager;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class PreInnerCallBackChain implements UpgradeChain {
    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        UpgradeLog.logInfo("PreInnerCallBackChain", "PreInnerCallBackChain work");
        UpgradeManager.doUpdate(appinfo, request.getExitCallBack(), null, true);
        return true;
    }
}
