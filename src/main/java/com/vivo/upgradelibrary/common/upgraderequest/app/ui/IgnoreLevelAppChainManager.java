/*
 * Builds a request chain shaped like the automatic one, but it starts at the notification check,
 * skipping the light-upgrade environment and push-message steps, and it uses the manual cache
 * step. The download check still reads the provider's upgrade level to decide whether to abort,
 * and mIsInner still picks the final callback step. It takes no push parameter, so it calls the
 * five-argument base constructor, and it reports itself as not manual.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.ui;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeModel;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppChainManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CacheChainManual;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckDownloadChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckNetWorkChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckNotificationChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.ChainMarker;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.FinalChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.PreCallBackChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.PreInnerCallBackChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.QueryManagerChain;

public class IgnoreLevelAppChainManager extends AppChainManager {
    public IgnoreLevelAppChainManager(String pkgName, ChainMarker queryManager, boolean isInner, boolean isAsync, String checkWay) {
        super(pkgName, queryManager, isInner, isAsync, checkWay);
    }

    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.AppChainManager
    protected void initRequestChain() {
        addRequestChain(new CheckNotificationChain());
        UpgradeModel upgradeModel = ModuleBridgeHolder.manager.upgradeProvider;
        // A silent download in progress aborts this automatic check
        boolean abortCheck;
        // Same rule as the automatic chain: a null provider gives false, and level 2, 7, 8 or 10
        // gives true.
        if (upgradeModel != null && (upgradeModel.getUpgradeLevel() == 2 || upgradeModel.getUpgradeLevel() == 7 || upgradeModel.getUpgradeLevel() == 8 || upgradeModel.getUpgradeLevel() == 10)) {
            UpgradeLog.logInfo("UpgradeManager", "silent downloading , if auto check , this check is abort");
            abortCheck = true;
        } else {
            abortCheck = false;
        }
        addRequestChain(new CheckDownloadChain(abortCheck));
        addRequestChain(new CheckNetWorkChain());
        // Cache handling here matches the manual chain even though isManual below returns false.
        addRequestChain(new CacheChainManual());
        ChainMarker chainMarker = this.mIQueryManager;
        addRequestChain(new QueryManagerChain(chainMarker));
        addRequestChain(new FinalChain());
        addRequestChain(this.mIsInner ? new PreInnerCallBackChain() : new PreCallBackChain());
    }

    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.AppChainManager
    public boolean isManual() {
        return false;
    }
}
