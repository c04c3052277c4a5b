/*
 * Implements all fourteen IReportManager overrides with empty bodies, so install, download, patch,
 * error and event reports end here. No argument is read, so null update infos, beans or maps cause
 * no error.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.bean.StringInfoBean;
import com.vivo.upgradelibrary.common.report.IReportManager;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallStatus;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;

/**
 * Fallback that ModuleBridgeManager.getReporter installs when no reporter has been set, so report
 * calls need no null check. Every overload ignores its arguments, so events, synchronous requests
 * and report tasks passed here are dropped without any record.
 */
public final class NoOpReportListener implements IReportManager {
    /**
     * A null infoBean or status is harmless here, since nothing is dereferenced.
     */
    @Override
    public void reportInstallState(AppUpdateInfo infoBean, String installSource, InstallStatus installStatus) {
    }

    @Override
    public void reportErrorCode(String pkgName, int code, int netCode, String verCode, String showModel, String updateType) {
    }

    @Override
    public void reportUpdateInfo(String updateType, AppUpdateInfo appUpdateInfo) {
    }

    @Override
    public void reportPatchResult(String pkgName, AppUpdateInfo info, String patchResult, long cost) {
    }

    @Override
    public void reportDownloadResult(String pkgName, AppUpdateInfo appUpdateInfo, boolean success, String errorCode, String errorMsg, String waitingToTry) {
    }

    @Override
    public void reportPackageEvent(String pkg, String action, StringInfoBean stringInfoBean) {
    }

    /**
     * The params map is neither kept nor copied, so callers may reuse or change it after the call.
     */
    @Override
    public void reportEventMap(String pkgName, String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap<String, String> params) {
    }

    @Override
    public void reportAppEvent(String pkgName, String reason, String installAppVersionCode, String updateType, boolean isWaitingToTry) {
    }

    @Override
    public void reportSystemEvent(String cur_sys_version, String tar_sys_version, String cur_app_vercode, boolean isWaitingToTry) {
    }

    @Override
    public void reportNormalEvent(String pkgName, String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap<String, String> params) {
    }

    @Override
    public void reportElapsedTime(String pkgName, long elapsedTime) {
    }

    /**
     * The Runnable is never invoked, so any other work a caller wraps inside the task is skipped
     * along with the report.
     */
    @Override
    public void report(Runnable task) {
    }

    @Override
    public void reportPriorityEvent(String pkgName, String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap<String, String> params) {
    }

    @Override
    public void reportUpgradeSuccess(String pkgName, int level, int originLevel, String targetVerCode, String setupWay, String setupTime) {
    }
}
