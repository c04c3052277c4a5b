/*
 * Builds the request chain for a user-started check and marks it manual. Compared with the
 * automatic chains, it uses a notification gate instead of the notification check and a manual
 * download check that takes no abort flag, so nothing here reads the upgrade provider. The
 * network, cache, query, final and callback steps follow in the same relative order as in the
 * other chains.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.ui;

import com.vivo.upgradelibrary.common.upgraderequest.app.AppChainManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CacheChainManual;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckDownloadChainManual;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckNetWorkChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.ChainMarker;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.FinalChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.NotificationChainGate;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.PreCallBackChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.PreInnerCallBackChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.QueryManagerChain;

public class ManualAppChainManager extends AppChainManager {
    public ManualAppChainManager(String pkgName, ChainMarker queryManager, boolean isInner, boolean isAsync, String checkWay) {
        super(pkgName, queryManager, isInner, isAsync, checkWay);
    }

    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.AppChainManager
    protected void initRequestChain() {
        addRequestChain(new NotificationChainGate());
        addRequestChain(new CheckDownloadChainManual());
        addRequestChain(new CheckNetWorkChain());
        addRequestChain(new CacheChainManual());
        addRequestChain(new QueryManagerChain(this.mIQueryManager));
        addRequestChain(new FinalChain());
        addRequestChain(this.mIsInner ? new PreInnerCallBackChain() : new PreCallBackChain());
    }

    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.AppChainManager
    public boolean isManual() {
        // Returning true sets this chain apart from the two automatic variants, which both return
        // false.
        return true;
    }
}
