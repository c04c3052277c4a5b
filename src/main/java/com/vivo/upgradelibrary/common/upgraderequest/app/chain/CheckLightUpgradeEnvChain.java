/*
 * Stops the chain when bit 16 of BridgeConstants.flags is set but the patch engine cannot do light
 * upgrades.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConstants;
import com.vivo.upgradelibrary.common.patch.PatchEngineHolder;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CheckLightUpgradeEnvChain implements UpgradeChain {
    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        // Passes when the bit is clear, in which case the engine is not queried, or when the
        // engine reports support.
        if ((BridgeConstants.flags.intValue() & 16) != 16 || PatchEngineHolder.instance.supportsLightUpgrade()) {
            return true;
        }
        UpgradeLog.logError("CheckLightUpgradeEnvChain", "current patch version don't support LightUpgrade");
        // No result is sent to the caller on this refusal; only the error is logged.
        return false;
    }
}
