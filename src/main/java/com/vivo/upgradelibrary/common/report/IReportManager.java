package com.vivo.upgradelibrary.common.report;

import com.vivo.upgradelibrary.common.bean.StringInfoBean;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallStatus;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;

/**
 * The library's event reporter (normal.report.ReportManager; NoOpReportListener before
 * initialize).
 */
public interface IReportManager {
    void report(Runnable task);

    void reportInstallState(AppUpdateInfo infoBean, String installSource, InstallStatus installStatus);

    void reportErrorCode(String pkgName, int code, int netCode, String verCode, String showModel, String updateType);

    void reportElapsedTime(String pkgName, long elapsedTime);

    void reportUpdateInfo(String updateType, AppUpdateInfo appUpdateInfo);

    void reportPatchResult(String pkgName, AppUpdateInfo info, String patchResult, long cost);

    void reportDownloadResult(String pkgName, AppUpdateInfo appUpdateInfo, boolean success, String errorCode, String errorMsg, String waitingToTry);

    void reportPackageEvent(String pkg, String action, StringInfoBean stringInfoBean);

    void reportEventMap(String pkgName, String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap<String, String> params);

    void reportAppEvent(String pkgName, String reason, String installAppVersionCode, String updateType, boolean isWaitingToTry);

    void reportSystemEvent(String cur_sys_version, String tar_sys_version, String cur_app_vercode, boolean isWaitingToTry);

    void reportNormalEvent(String pkgName, String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap<String, String> params);

    void reportPriorityEvent(String pkgName, String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap<String, String> params);

    void reportUpgradeSuccess(String pkgName, int level, int originLevel, String targetVerCode, String setupWay, String setupTime);
}
