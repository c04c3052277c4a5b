/*
 * Routes upgrade-library events (install results, error codes, timings, update info, patch and
 * download results, package, app and system events) to one of three reporting back ends, picked
 * once at construction by probing which analytics classes are on the classpath. Each method packs
 * its values into a HashMap of d_param keys plus four positional strings and hands them to the
 * chosen ReportBase through reportImmediate, reportDelayed or reportNow. Install-state and
 * retry-download results instead go through whatever report manager ModuleBridgeHolder.manager
 * holds, reaching its reportPriorityEvent. For update-info, patch and download results, a level of
 * 10 picks the immediate path and any other level the delayed one.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.upgradelibrary.common.bean.StringInfoBean;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.NetworkInfoProvider;
import com.vivo.upgradelibrary.common.report.IReportManager;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallStatus;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.normal.NormalUpdateProvider;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.vcode.TrackerConfig;

import java.util.HashMap;

public final class ReportManager implements IReportManager {

    /**
     * Back end chosen in the constructor and never replaced; every direct report in this class
     * goes through it, and every constructor path assigns it an object.
     */
    public final ReportBase reporter;

    /**
     * Referencing a class literal throws NoClassDefFoundError when that class is absent, so each
     * getName call acts as a presence probe, and catching Throwable turns a miss into a
     * fall-through to the next back end. The empty-string comparisons only touch the classes and
     * log. type ends at 1 when both first-choice classes resolve, 2 when they don't but the vcode
     * classes resolve and setIdentifier succeeds, and 0 otherwise.
     */
    public ReportManager() {
        int type = 0;
        try {
            if (!"".equals(VivoDataReport.class.getName())) {
                UpgradeLog.logInfo("ReportManager",
                        "report class find");
            }
            if (!"".equals(SingleEvent.class.getName())) {
                UpgradeLog.logInfo("ReportManager",
                        "report event class find");
            }
            type = 1;
        } catch (Throwable e) {
            UpgradeLog.logError("ReportManager",
                    "report class not find");
            try {
                if (!"".equals(TrackerConfig.class.getName())) {
                    UpgradeLog.logInfo("ReportManager",
                            "report class find");
                }
                if (!"".equals(com.vivo.vcode.bean.SingleEvent.class.getName())) {
                    UpgradeLog.logInfo("ReportManager",
                            "report event class find");
                }
                // Called inside the probe so that a vcode library lacking this method also counts
                // as missing and leaves type at 0.
                TrackerConfig.setIdentifier("165", 255);
                type = 2;
            } catch (Throwable e1) {
                UpgradeLog.logError("ReportManager",
                        "vcode class not find or version old");
            }
        }

        if (type == 1) {
            UpgradeLog.logDebug("ReportManager", "use ReportImpl");
            reporter = new VivoReporter();
        } else if (type == 2) {
            UpgradeLog.logDebug("ReportManager", "use VcodeImpl");
            reporter = new VcodeReporter();
        } else {
            UpgradeLog.logDebug("ReportManager", "no reportSdk return null");
            reporter = new DisabledReport();
        }
    }

    @Override
    public void report(Runnable event) {
        // Ready-made runnables skip parameter packing and go straight to the back end's post.
        reporter.post(event);
    }

    /**
     * 上报升级相关信息
     */
    @Override
    public void reportInstallState(AppUpdateInfo infoBean, String installSource,
            InstallStatus installStatus) {
        // The error code is read before the null checks, so installStatus must be non-null even
        // when nothing ends up reported.
        int error = installStatus.errorCode;
        ModuleBridgeManager manager = ModuleBridgeHolder.manager;
        // Nothing is reported when the bridge has no report manager or infoBean is null; otherwise
        // the event reaches that manager's reportPriorityEvent.
        if (manager.getReporter() != null && infoBean != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("d_param1", installSource);
            params.put("d_param2", String.valueOf(error));
            //平滑升级包
            if (CommonUtils.isOversea) {
                switch (infoBean.level) {
                    case 2:
                    case 10:
                    case 100:
                    case 7:
                    case 8:
                        params.put("d_param2",
                                Integer.toString(infoBean.allowSiUpdate));
                        break;
                }
            }

            // After the event id come vercode, level, update type and originalLevel; when the
            // vcode back end handles them, ReportEventTask stores these as targetVerCode, level,
            // install and originLevel.
            manager.getReporter().reportPriorityEvent(infoBean.getPkgName(),
                    "00014|165",
                    String.valueOf(infoBean.vercode),
                    String.valueOf(infoBean.level),
                    CommonUtils.getUpdateType(infoBean),
                    String.valueOf(infoBean.originalLevel),
                    params);
        }
    }

    @Override
    public void reportErrorCode(String pkgName, int code, int netCode, String verCode,
            String showModel, String updateType) {
        // pkgName is not sent; the error code travels in the third positional slot and the network
        // code in the fifth, with the fourth left empty.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("d_param1", showModel);
        params.put("d_param2", updateType);
        reporter.reportImmediate("00016|165",
                verCode,
                Integer.toString(code),
                "",
                String.valueOf(netCode),
                params);
    }

    @Override
    public void reportElapsedTime(String pkgName, long elapsedTime) {
        // d_param1 carries the wall-clock moment of reporting in milliseconds, while the measured
        // duration fills the first positional slot.
        long time = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("d_param1", String.valueOf(time));
        reporter.reportImmediate("00057|165",
                String.valueOf(elapsedTime),
                "",
                "",
                "",
                params);
    }

    @Override
    public void reportUpdateInfo(String updateType, AppUpdateInfo appUpdateInfo) {
        // A null info skips the report entirely, as in the patch and non-retry download paths.
        if (appUpdateInfo == null) {
            return;
        }
        appUpdateInfo.getPkgName();
        String rUpdateType = CommonUtils.getUpdateType(appUpdateInfo);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("d_param1", updateType);
        // Level 10 updates go through reportImmediate; every other level is handed to
        // reportDelayed with identical arguments.
        if (appUpdateInfo.level == 10) {
            reporter.reportImmediate("00015|165",
                    String.valueOf(appUpdateInfo.vercode),
                    String.valueOf(appUpdateInfo.level),
                    rUpdateType,
                    String.valueOf(appUpdateInfo.originalLevel),
                    params);
        } else {
            reporter.reportDelayed("00015|165",
                    String.valueOf(appUpdateInfo.vercode),
                    String.valueOf(appUpdateInfo.level),
                    rUpdateType,
                    String.valueOf(appUpdateInfo.originalLevel),
                    params);
        }
    }

    @Override
    public void reportPatchResult(String pkgName, AppUpdateInfo info, String patchResult,
            long cost) {
        if (info == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Patch result, patch version and cost go into params; the update-type slot is a fixed "2"
        // rather than the value from CommonUtils.getUpdateType.
        params.put("d_param1", patchResult);
        params.put("patch_type", info.getPatchVersion());
        params.put("patch_time", String.valueOf(cost));
        if (info.level == 10) {
            reporter.reportImmediate("00033|165",
                    String.valueOf(info.vercode),
                    String.valueOf(info.level),
                    "2",
                    String.valueOf(info.originalLevel),
                    params);
        } else {
            reporter.reportDelayed("00033|165",
                    String.valueOf(info.vercode),
                    String.valueOf(info.level),
                    "2",
                    String.valueOf(info.originalLevel),
                    params);
        }
    }

    @Override
    public void reportDownloadResult(String pkgName, AppUpdateInfo appUpdateInfo,
            boolean success, String errorCode, String errorMsg, String waitingToTry) {
        // On success appUpdateInfo must be non-null, waitingToTry is stored under the
        // isWaitingToTry key, and the event goes through the bridge's report manager as a priority
        // event.
        if (success) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("isWaitingToTry",
                    waitingToTry);
            params.put("d_param4",
                    String.valueOf(appUpdateInfo.truncateTime));
            params.put("patch_type", appUpdateInfo.getPatchVersion());
            ModuleBridgeManager manager = ModuleBridgeHolder.manager;
            if (manager.getReporter() != null) {
                manager.getReporter().reportPriorityEvent(appUpdateInfo.getPkgName(),
                        "00013|165",
                        String.valueOf(appUpdateInfo.vercode),
                        String.valueOf(appUpdateInfo.level),
                        CommonUtils.getUpdateType(appUpdateInfo),
                        String.valueOf(appUpdateInfo.originalLevel),
                        params);
            }
        } else {
            if (appUpdateInfo == null) {
                return;
            }
            // A failure sends error code, message and download URL, choosing immediate for level
            // 10 and delayed otherwise.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("d_param1", errorCode);
            params.put("d_param2", errorMsg);
            params.put("d_param3", appUpdateInfo.durl);
            params.put("patch_type", appUpdateInfo.getPatchVersion());
            if (appUpdateInfo.level == 10) {
                reporter.reportImmediate("00012|165",
                        String.valueOf(appUpdateInfo.vercode),
                        String.valueOf(appUpdateInfo.level),
                        CommonUtils.getUpdateType(appUpdateInfo),
                        String.valueOf(appUpdateInfo.originalLevel),
                        params);
            } else {
                reporter.reportDelayed("00012|165",
                        String.valueOf(appUpdateInfo.vercode),
                        String.valueOf(appUpdateInfo.level),
                        CommonUtils.getUpdateType(appUpdateInfo),
                        String.valueOf(appUpdateInfo.originalLevel),
                        params);
            }
        }
    }

    /**
     * 包事件上报
     */
    @Override
    public void reportPackageEvent(String pkg, String action, StringInfoBean stringInfoBean) {
        // pkg is not sent and stringInfoBean must be non-null; its link fills the first positional
        // slot, while the level and originLevel slots are a fixed 10 and the update type a fixed
        // "2".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("d_param1", action);
        reporter.reportImmediate("00037|165",
                stringInfoBean.link,
                String.valueOf(10),
                "2",
                String.valueOf(10),
                params);
    }

    @Override
    public void reportEventMap(String pkgName, String eventId, String targetVerCode,
            String level, String updateType, String originLevel, HashMap<String, String> params) {
        // pkgName is dropped; the other arguments go to reportNow in order.
        reporter.reportNow(eventId, targetVerCode, level, updateType, originLevel, params);
    }

    @Override
    public void reportAppEvent(
            String pkgName,
            String reason,
            String installAppVersionCode,
            String updateType,
            boolean isWaitingToTry) {
        // A null or empty reason suppresses the report.
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("d_param1",
                pkgName);
        params.put("d_param2",
                reason);
        params.put("d_param3",
                installAppVersionCode);
        params.put("d_param4",
                updateType);
        // The package holder is refreshed before dispatch on both the immediate and delayed paths.
        AppPackageHolder.appPackageInfo.refresh();
        // A pending retry sends the event immediately, otherwise it is delayed; all four
        // positional slots are empty, so only params carry data.
        if (isWaitingToTry) {
            reporter.reportImmediate("00001|165",
                    "",
                    "",
                    "",
                    "",
                    params);
        } else {
            reporter.reportDelayed("00001|165",
                    "",
                    "",
                    "",
                    "",
                    params);
        }
    }

    @Override
    public void reportSystemEvent(String cur_sys_version, String tar_sys_version,
            String cur_app_vercode, boolean isWaitingToTry) {
        HashMap<String, String> params = new HashMap<String, String>();
        ModuleBridgeManager manager = ModuleBridgeHolder.manager;
        // The device id comes from the bridge's provider, which must be a NormalUpdateProvider for
        // the cast to succeed; with no provider an empty string is sent, and cur_sys_version is
        // not included.
        NetworkInfoProvider provider = manager.networkInfoProvider;
        String vId = provider == null ? ""
                : ((NormalUpdateProvider) provider).getDevId(manager.application);
        params.put("d_param1", vId);
        params.put("d_param2", cur_app_vercode);
        params.put("d_param4", tar_sys_version);
        if (isWaitingToTry) {
            reporter
                    .reportImmediate("00021|165", "", "", "", "", params);
        } else {
            reporter.reportDelayed("00021|165", "", "", "", "", params);
        }
    }

    @Override
    public void reportNormalEvent(String pkgName, String eventId, String targetVerCode, String level,
            String updateType, String originLevel, HashMap<String, String> params) {
        // pkgName is dropped; the other arguments go to reportDelayed in order.
        reporter.reportDelayed(eventId, targetVerCode, level, updateType, originLevel, params);
    }

    @Override
    public void reportPriorityEvent(String pkgName, String eventId, String targetVerCode,
            String level, String updateType, String originLevel, HashMap<String, String> params) {
        // Same mapping as reportNormalEvent but through reportImmediate; reportInstallState and
        // reportDownloadResult reach this via the bridge.
        reporter.reportImmediate(eventId, targetVerCode, level, updateType, originLevel, params);
    }

    /**
     * The app now runs the version an upgrade of this library installed.
     */
    @Override
    public void reportUpgradeSuccess(String pkgName, int level, int originLevel, String targetVerCode,
            String setupWay, String setupTime) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("d_param1", pkgName);
        params.put("d_param2", setupWay);
        params.put("d_param3", setupTime);
        reporter.reportDelayed("00001|165",
                targetVerCode,
                String.valueOf(level),
                "",
                String.valueOf(originLevel),
                params);
    }
}
