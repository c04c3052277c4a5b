/*
 * Decides whether an upgrade query can be answered from the update info already held by
 * AppUpgradeHolder.INSTANCE instead of going on. The two static fields record when the cache was
 * filled and on which network type. They are shared with CacheChainManual, which clears them. A
 * cached answer is sent only when info exists, is under 60 seconds old and the network type is
 * unchanged. Otherwise both fields are reset and true is returned.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.os.SystemClock;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConstants;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppRequestManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpgradeHolder;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public class CacheChain implements UpgradeChain {
    /**
     * Elapsed-realtime stamp in milliseconds of the cached info; set to 0 whenever the cache is
     * refused.
     */
    public static long lastCacheTime;
    /**
     * Network type seen when the cache was filled, compared against NetworkUtils2.getNetworkType;
     * set to -1 whenever the cache is refused.
     */
    public static long lastNetworkState;

    public boolean checkCache(UpgradeRequest request) {
        // When bit value 16 is set in BridgeConstants.flags, the cache is never used.
        if ((BridgeConstants.flags.intValue() & 16) == 16) {
            return true;
        }
        AppRequestManager appRequestManager = AppUpgradeHolder.INSTANCE;
        AppUpdateInfo cacheInfo = appRequestManager.updateInfo;
        String logReason = null;
        if (cacheInfo == null) {
            logReason = "no AppUpdateInfo , can not use cache";
        } else if (SystemClock.elapsedRealtime() - lastCacheTime >= 60000) {
            logReason = "over cache time , can not use cache";
        } else if (lastNetworkState != NetworkUtils2.getNetworkType(ModuleBridgeHolder.manager.getContext())) {
            logReason = "changed network , can not use cache";
        }
        if (logReason == null) {
            UpgradeLog.logDebug("CacheChain", "use cache");
            // The cached info goes straight to the caller, and false is returned so the request is
            // not carried further.
            request.callResultToCaller(cacheInfo);
            return false;
        }
        UpgradeLog.logDebug("CacheChain", logReason);
        lastCacheTime = 0;
        lastNetworkState = -1;
        return true;
    }

    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain
    public boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        // appinfo is ignored; only the request is needed to deliver a cached answer.
        return checkCache(request);
    }
}
