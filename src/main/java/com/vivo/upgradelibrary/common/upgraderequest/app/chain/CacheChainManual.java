/*
 * Overrides the cache step for user or ignore-level checks, so the cache is never used and the
 * shared timestamp and network state are cleared.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CacheChainManual extends CacheChain {
    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.CacheChain
    public final boolean checkCache(UpgradeRequest request) {
        UpgradeLog.logDebug("CacheChainManual", "user or ignorelevel mode , can not use cache");
        CacheChain.lastCacheTime = 0;
        CacheChain.lastNetworkState = -1;
        return true;
    }

    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.CacheChain, com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        // The result of checkCache is ignored; handle always returns true after the reset, so no
        // cached answer is sent.
        checkCache(request);
        return true;
    }
}
