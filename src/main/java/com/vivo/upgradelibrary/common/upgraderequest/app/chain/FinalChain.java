package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.os.SystemClock;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpgradeHolder;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Keeps a valid answer of the server (200 or 210) with its time and network for CacheChain.
 */
public final class FinalChain implements UpgradeChain {
    @Override
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        if (appinfo.stat == 200 || appinfo.stat == 210) {
            AppUpgradeHolder.INSTANCE.updateInfo = appinfo;
            CacheChain.lastCacheTime = SystemClock.elapsedRealtime();
            CacheChain.lastNetworkState = NetworkUtils2.getNetworkType(ModuleBridgeHolder.manager.getContext());
        }
        return true;
    }
}
