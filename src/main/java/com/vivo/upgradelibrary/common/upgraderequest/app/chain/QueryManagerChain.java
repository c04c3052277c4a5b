package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.modulebridge.DownloadStateStore;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppRequestManager;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * The link that asks the upgrade server. The chain goes on with the answer (a failure as stat
 * 300/303) unless doStopQuery was called meanwhile.
 */
public final class QueryManagerChain implements UpgradeChain {
    public final ChainMarker queryManager;

    public QueryManagerChain(ChainMarker queryManager) {
        this.queryManager = queryManager;
    }

    @Override
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        ((AppRequestManager) queryManager).query(appinfo, request);
        return !DownloadStateStore.queryStopped.get();
    }
}
