/*
 * Assembles the request chain for an automatic update check by registering a fixed sequence of
 * chain steps through the inherited addRequestChain. One step is configured from the current
 * upgrade provider's level. The constructor only forwards its arguments, and the setup reads
 * mIQueryManager and mIsInner from the base class. Compared with the manual variant, it adds
 * light-upgrade environment and push-message checks, uses the non-manual cache step, and reports
 * itself as not manual.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.ui;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeModel;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppChainManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CacheChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckDownloadChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckLightUpgradeEnvChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckNetWorkChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckNotificationChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.CheckPushMsgChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.ChainMarker;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.FinalChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.PreCallBackChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.PreInnerCallBackChain;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.QueryManagerChain;

public class AutoAppChainManager extends AppChainManager {
    public AutoAppChainManager(String pkgName, ChainMarker queryManager, boolean isInner, boolean isAsync, String pushParam, String checkWay) {
        // pushParam and checkWay go straight to the base constructor; this class keeps no state of
        // its own.
        super(pkgName, queryManager, isInner, isAsync, pushParam, checkWay);
    }

    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.AppChainManager
    protected void initRequestChain() {
        addRequestChain(new CheckLightUpgradeEnvChain());
        addRequestChain(new CheckPushMsgChain());
        addRequestChain(new CheckNotificationChain());
        UpgradeModel upgradeModel = ModuleBridgeHolder.manager.upgradeProvider;
        // A silent download in progress aborts this automatic check
        boolean abortCheck;
        // A null provider counts as not downloading. Otherwise any of levels 2, 7, 8 or 10 sets
        // the flag, so a provider at level 3 yields false.
        if (upgradeModel != null && (upgradeModel.getUpgradeLevel() == 2 || upgradeModel.getUpgradeLevel() == 7 || upgradeModel.getUpgradeLevel() == 8 || upgradeModel.getUpgradeLevel() == 10)) {
            UpgradeLog.logInfo("UpgradeManager", "silent downloading , if auto check , this check is abort");
            abortCheck = true;
        } else {
            abortCheck = false;
        }
        addRequestChain(new CheckDownloadChain(abortCheck));
        addRequestChain(new CheckNetWorkChain());
        addRequestChain(new CacheChain());
        // The query manager given to the constructor reaches this step through the base-class
        // field.
        ChainMarker chainMarker = this.mIQueryManager;
        addRequestChain(new QueryManagerChain(chainMarker));
        addRequestChain(new FinalChain());
        // The last step depends on the isInner constructor flag: true registers the inner callback
        // chain, false the regular one.
        addRequestChain(this.mIsInner ? new PreInnerCallBackChain() : new PreCallBackChain());
    }

    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.AppChainManager
    public boolean isManual() {
        return false;
    }
}
