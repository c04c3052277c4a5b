package com.vivo.upgradelibrary.common.upgraderequest.app;

import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.ChainMarker;
import com.vivo.upgradelibrary.normal.upgraderequest.NormalRequestApp;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's query state (AppUpgradeHolder.INSTANCE): the running and the parked request, the
 * "a query is running" flag, and the last answer of the server for CacheChain.
 */
public final class AppRequestManager implements ChainMarker {
    public volatile UpgradeRequest request;
    public volatile UpgradeRequest pendingRequest;
    public final AtomicBoolean querying = new AtomicBoolean(false);
    public volatile AppUpdateInfo updateInfo;

    /**
     * Asks the upgrade server for this app and fills appinfo with its answer.
     */
    public void query(AppUpdateInfo appinfo, UpgradeRequest request) {
        new NormalRequestApp().query(appinfo, request);
    }
}
