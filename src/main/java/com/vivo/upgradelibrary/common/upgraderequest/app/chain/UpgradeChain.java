/*
 * Contract for one step of the upgrade request chain, given the update info and the request.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public interface UpgradeChain {

    boolean handle(AppUpdateInfo appinfo, UpgradeRequest request);
}
