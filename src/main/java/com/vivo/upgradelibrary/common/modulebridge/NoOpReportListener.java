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
    @Override
    public void reportInstallState(AppUpdateInfo appUpdateInfo, String eventId, InstallStatus code) {
    }

    @Override
    public void reportErrorCode(String eventId, int fromPage, int toPage, String exposeType, String exposeItem, String errorCode) {
    }

    @Override
    public void reportUpdateInfo(String eventId, AppUpdateInfo info) {
    }

    @Override
    public void reportPatchResult(String eventId, AppUpdateInfo info, String errorCode, long loadedSize) {
    }

    @Override
    public void reportDownloadResult(String eventId, AppUpdateInfo info, boolean result, String patchMd5, String errorCode, String processCode) {
    }

    @Override
    public void reportPackageEvent(String eventId, String action, StringInfoBean report) {
    }

    @Override
    public void reportEventMap(String eventId, String msg, String iclickType, String isNewUser, String isSameUserTest, String isSilent, HashMap<String, String> params) {
    }

    @Override
    public void reportAppEvent(String eventId, String msg, String iclickType, String isSilent, boolean syncRequest) {
    }

    @Override
    public void reportSystemEvent(String eventId, String msg, String iclickType, boolean syncRequest) {
    }

    @Override
    public void reportNormalEvent(String eventId, String recordDateBegin, String msg, String packageName, String isSilent, String isSilentOrSystem, HashMap<String, String> params) {
    }

    @Override
    public void reportElapsedTime(String eventId, long l) {
    }

    @Override
    public void report(Runnable task) {
    }

    @Override
    public void reportPriorityEvent(String eventId, String recordDateBegin, String msg, String isSilent, String isNewUser, String isSameUserTest, HashMap<String, String> params) {
    }

    @Override
    public void reportUpgradeSuccess(String pkgName, int level, int originLevel, String targetVerCode, String setupWay, String setupTime) {
    }
}
