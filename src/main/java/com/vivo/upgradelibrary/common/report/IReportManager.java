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

    void reportPatchResult(String errorCode, AppUpdateInfo info, String diffSize, long cost);

    void reportDownloadResult(String updateType, AppUpdateInfo appUpdateInfo, boolean isWaitingToTry, String packgeName, String version, String path);

    void reportPackageEvent(String pkg, String action, StringInfoBean stringInfoBean);

    void reportEventMap(String pkgName, String appName, String version, String eventId, String appVersion, String versionCode, HashMap<String, String> params);

    void reportAppEvent(String pkgName, String upgradeVersion, String installAppVersionCode, String updateType, boolean isWaitingToTry);

    void reportSystemEvent(String cur_sys_version, String tar_sys_version, String cur_app_vercode, boolean isWaitingToTry);

    void reportNormalEvent(String pkgName, String appName, String version, String eventType, String updateType, String time, HashMap<String, String> params);

    void reportPriorityEvent(String pkgName, String appName, String version, String eventType, String updateType, String time, HashMap<String, String> params);

    void reportUpgradeSuccess(String pkgName, int level, int originLevel, String targetVerCode, String setupWay, String setupTime);
}
