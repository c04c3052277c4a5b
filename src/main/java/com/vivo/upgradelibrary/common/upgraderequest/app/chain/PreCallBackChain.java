/*
 * Sets needUpdate and willShowDialog on the update info from its stat and level, and sends
 * listener states for user-triggered checks. It then always passes the info to the caller and
 * returns true. A stat of 200 also queues a LatestVersionTask on the ThreadPool executor. Only
 * stat 210 yields needUpdate true. For levels 2, 7, 8 and 10, the dialog is shown only when a
 * downloaded apk or patch file is already valid.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManagerHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConstants;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.utils.LatestVersionTask;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

public final class PreCallBackChain implements UpgradeChain {
    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        // Stays false unless a valid downloaded file is found below.
        boolean showDialog = false;
        UpgradeLog.logInfo("PreCallBackChain", "PreCallBackChain work");
        UpgradeLog.logInfo("PreCallBackChain", "doBeforeUpdate");
        // stat 300 and 303 skip the flag updates. For those, only state 34 is sent, and only when
        // FLAG_CHECK_BY_USER is set.
        if (appinfo.stat != 300 && appinfo.stat != 303) {
            if (appinfo.stat == 200) {
                // FLAG_CHECK_BY_USER makes the context listener receive state 32 for the
                // latest-version result.
                boolean checkByUser = (BridgeConstants.flags.intValue() & UpgrageModleHelper.FLAG_CHECK_BY_USER) == UpgrageModleHelper.FLAG_CHECK_BY_USER;
                if (checkByUser) {
                    ModuleBridgeManager manager = ModuleBridgeHolder.manager;
                    manager.getContextListener().onStateChanged(manager.getContext(), 32);
                }
                ThreadPool.getExecutor().execute(new LatestVersionTask());
                UpgradeLog.logInfo("PreCallBackChain", "now LATEST_VERSION , unRegisterAllSilentTiming ");
            }
            // Every stat other than 210, including 200, clears both flags.
            if (appinfo.stat != 210) {
                appinfo.needUpdate = false;
                appinfo.willShowDialog = false;
            } else {
                appinfo.needUpdate = true;
                // Example: upgrade path /u/ and filename app_3 check /u/app_3.apk, then
                // /u/app_3.patch; if neither is valid, willShowDialog is false.
                if (appinfo.level == 2 || appinfo.level == 7 || appinfo.level == 8 || appinfo.level == 10) {
                    PathManager pathManager = PathManagerHolder.pathManager;
                    String filePath = pathManager.getUpgradePath() + appinfo.filename + ".apk";
                    if (pathManager.isValidFile(filePath) || pathManager.isValidFile(filePath.replace(".apk", ".patch"))) {
                        showDialog = true;
                    }
                    appinfo.willShowDialog = showDialog;
                } else {
                    // Other levels show the dialog whenever an update is needed.
                    appinfo.willShowDialog = true;
                }
            }
            UpgradeLog.logInfo("PreCallBackChain", "doBeforeUpdate appinfo.needUpdate: " + appinfo.needUpdate + " appinfo.willShowDialog " + appinfo.willShowDialog);
        } else if ((BridgeConstants.flags.intValue() & UpgrageModleHelper.FLAG_CHECK_BY_USER) == UpgrageModleHelper.FLAG_CHECK_BY_USER) {
            ModuleBridgeManager manager = ModuleBridgeHolder.manager;
            manager.getContextListener().onStateChanged(manager.getContext(), 34);
        }
        // Reached on every path, so the caller always receives the info and this step always
        // returns true.
        request.callResultToCaller(appinfo);
        return true;
    }
}
