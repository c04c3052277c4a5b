/*
 * Takes an update-check result and decides whether to start an upgrade flow, and also starts the
 * foreground download service. doUpdate reads shared state from static holders:
 * ModuleBridgeHolder.manager, UpgradeConfigHolder, AppUpgradeHolder, DownloadStateHolder and
 * AppPackageHolder. Unless a silent download is being replaced, it returns early while a
 * notification, request, download or install is busy, then branches on the response stat. For stat
 * 210 with a handled level, it creates the BaseUpgrade class mapped to that level through
 * UpgradeFactory by reflection, stores it as the manager's upgradeProvider and calls startUpgrade.
 * startDownloadService passes progress and size to DownloadService for its foreground
 * notification.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageInfo;
import com.vivo.upgradelibrary.common.modulebridge.DownloadState;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateStore;
import com.vivo.upgradelibrary.common.modulebridge.PendingUpdateTask;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfig;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ContextListener;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification.NOTIFICATIONSTATE;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppRequestManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpgradeHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadService;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.LatestVersionTask;
import com.vivo.upgradelibrary.moduleui.notification.UpgradeNotification;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public abstract class UpgradeManager {
   
    /**
     * 根据升级信息执行升级流程
     */
    public static void doUpdate(AppUpdateInfo updateInfo, OnExitApplicationCallback exitCallback, OnUpgradeButtonOnClickListener buttonListener, boolean isInnerProcess) {
        // The checks run in this order: context, updateInfo, visible notification, busy
        // request/download/install, stat code, background activity, then level. Most early returns
        // leave only a debug log, and none calls back to the caller, so the log is the only record
        // of why no upgrade started.
        UpgradeLog.logDebug("UpgradeManager", "doDownloadProgress");

        ModuleBridgeManager manager = ModuleBridgeHolder.manager;

        if (manager.getContext() == null) {
            UpgradeLog.logDebug("UpgradeManager", "context is null");
            return;
        }

        if (null == updateInfo) {
            UpgradeLog.logDebug("UpgradeManager", "params updateInfo is null");
            return;
        }

        // A compliance match rewrites level to -1, so a stat 210 result later reaches the final
        // else branch and does nothing. For example, level 10 becomes -1, which also keeps
        // stopCurrent false below.
        if (CommonUtils.isOverSeaLevelCompliance(updateInfo)) {
            UpgradeLog.logDebug("UpgradeManager", "do update OverSeaLevelCompliance");
            updateInfo.level = -1;
        }

        UpgradeLog.logDebug("UpgradeManager", "do update and current update is " + (updateInfo.patchProperties == null ? "all mode" : "patch mode"));

        UpgradeConfig upgradeConfig = UpgradeConfigHolder.upgradeConfig;
        // The notification must be an UpgradeNotification or the cast throws. If it is visible while
        // downloading, checking or installing, a new result is dropped so the active flow is not
        // interrupted.
        INotification dialog = upgradeConfig.notification;
        if (null != dialog) {
            UpgradeNotification notification = (UpgradeNotification) dialog;
            INotification.NOTIFICATIONSTATE state = notification.state;
            boolean visible = notification.notificationShown;
            if (visible && (state == INotification.NOTIFICATIONSTATE.DOWNLOADING || state == INotification.NOTIFICATIONSTATE.CHECKING || state == INotification.NOTIFICATIONSTATE.INSTALL)) {
                return;
            }
        }
        // The tip string only logs the same busy conditions that are checked further down and has
        // no effect on control flow. When no DownloadState exists for the package, the install
        // part uses 70 in place of a stage value, so it logs false.
        StringBuilder tip = new StringBuilder();
        AppRequestManager appRequestManager = AppUpgradeHolder.INSTANCE;
        UpgradeRequest request = appRequestManager.request;
        tip.append("isInnerProcess:")
                .append(isInnerProcess)
                .append(" updateQuery: ")
                .append(request != null && request.isRunning())
                .append(" downloadState:");

        DownloadStateStore downloadStateStore = DownloadStateHolder.downloadState;

        AppPackageInfo localPInfo = AppPackageHolder.appPackageInfo;
        tip.append(downloadStateStore.getProgress(localPInfo.getPackageName()) == 50)
                .append(" installState:");

        String pkgName = localPInfo.getPackageName();
        DownloadState state = downloadStateStore.stateMap.get(pkgName);

        tip.append((state == null ? 70 : state.stageProgress.get()) == 80);
        UpgradeLog.logDebug("UpgradeManager", tip.toString());

        // 当前正在静默下载且新的升级等级为10时，停止当前下载并重新开始
        UpgradeModel upgradeModel = manager.upgradeProvider;
        // The levels 2, 7 and 8 are read from the current upgradeProvider. That field may still be
        // null if no upgrade has been created yet, and in that case stopCurrent stays false.
        boolean stopCurrent = false;
        if (null != upgradeModel && (upgradeModel.getUpgradeLevel() == 2
                || upgradeModel.getUpgradeLevel() == 7
                || upgradeModel.getUpgradeLevel() == 8)) {
            UpgradeLog.logInfo("UpgradeManager", "silent downloading , need stop current download");
            if (updateInfo.level == 10) {
                UpgradeLog.logInfo("UpgradeManager", " silent level stop current download， new one");
                stopCurrent = true;
            }
        }
        if (!stopCurrent) {
            // isInnerProcess skips only the running-request check; the download-progress and
            // install-stage checks below still apply.
            if (!isInnerProcess) {
                UpgradeRequest runningRequest = appRequestManager.request;
                //是否有请求正在进行中
                if (runningRequest != null && runningRequest.isRunning()) {
                    UpgradeLog.logDebug("UpgradeManager", "current have some task running");
                    return;
                }
            }
            // A stored progress of 50 for the package, or a stage value of 80 in its
            // DownloadState, drops the new result as busy. A package with no DownloadState counts
            // as 70, which passes.
            if (downloadStateStore.getProgress(localPInfo.getPackageName()) == 50) {
                UpgradeLog.logDebug("UpgradeManager", "current have some task running");
                return;
            }
            DownloadState installState = downloadStateStore.stateMap.get(localPInfo.getPackageName());
            if ((installState == null ? 70 : installState.stageProgress.get()) == 80) {
                UpgradeLog.logDebug("UpgradeManager", "current have some task running");
                return;
            }
        }

        // isPush is consulted only for the failure stats 300 and 303, where it decides whether the
        // context listener receives state 32.
        boolean isPush = (updateInfo.modeFlag & 0x4000000) == 0x4000000;
        // For stat 200, LatestVersionTask and PendingUpdateTask are both queued on the shared
        // ThreadPool executor. The latest-version event is reported only when bit 0x10 of modeFlag
        // is set.
        if (updateInfo.stat == 200) {//最新版本
            if ((updateInfo.modeFlag & 0x10) == 0x10) {
                manager.getReporter().reportAppEvent("-1", "latest version", "", "", true);
            }
            ThreadPool.getExecutor().execute(new LatestVersionTask());
            ThreadPool.getExecutor().execute(new PendingUpdateTask());
            return;
        }

        if (updateInfo.stat == 300 || updateInfo.stat == 303) {
            UpgradeLog.logDebug("UpgradeManager", "doUpdate server return code failed");
            if (isPush) {
                ContextListener contextListener = manager.getContextListener();
                if (null != contextListener) {
                    contextListener.onStateChanged(manager.getContext(), 32);
                }
            }
            return;
        }
        // Any stat other than 200, 300, 303 or 210 ends the call here without a log line.
        if (updateInfo.stat != 210) {
            return;
        }

        // If the upgrade activity exists but is in the background, it is brought back rather than
        // starting a new flow. This is skipped when bit 0x10 of modeFlag is set.
        DialogBridgeCallback mDialog = upgradeConfig.getDialogBridge();
        if (mDialog.isActivityActive() && !mDialog.isActivityForeground()
                && ((updateInfo.modeFlag & 0x10) != 0x10)) {
            UpgradeLog.logDebug("UpgradeManager", "doUpdate, upgrade mDialog is active, but is not at foreground,recovery");
            mDialog.recoveryActivity();
            return;
        }

        Context context = manager.getContext();
        if (context == null) {
            UpgradeLog.logError("UpgradeManager", "doUpdateWork context is null");
            return;
        }
        UpgradeLog.logDebug("UpgradeManager", "doUpdateWork level:" + updateInfo.level);
        int level = updateInfo.level;
        if (-1 != level) {
            // The upgrade proceeds when the level is 10 or bit 0x10 of modeFlag is clear. For
            // example, level 3 with modeFlag 0x10 goes to the else branch, which only queues
            // PendingUpdateTask.
            if (level == 10 || (updateInfo.modeFlag & 0x10) != 0x10) {
                // The package's download state is disabled before the upgrade object is built, and
                // it stays disabled even if the reflective creation below fails.
                downloadStateStore.setEnabled(localPInfo.getPackageName(), false);
                int upgradeLevel = updateInfo.level;
                UpgradeParams params = new UpgradeParams(context, upgradeLevel);
                UpgradeModleBuilder.getsIgnoreDays();
                params.updateInfo = updateInfo;
                params.exitCallback = exitCallback;
                params.buttonListener = buttonListener;
                params.stateCallback = upgradeConfig.stateCallback;

                // 按升级等级通过反射创建对应的升级实现
                HashMap upgradeClasses = manager.upgradeClasses;
                // The factory is built once, with the upgradeClasses of the first call. Later calls
                // reuse it and ignore their own upgradeClasses.
                if (UpgradeFactory.instance == null) {
                    synchronized (UpgradeFactory.class) {
                        if (UpgradeFactory.instance == null) {
                            UpgradeFactory.instance = new UpgradeFactory(upgradeClasses);
                        }
                    }
                }
                UpgradeFactory factory = UpgradeFactory.instance;
                BaseUpgrade upgradeProvider = null;
                // upgradeClasses is null when the manager had none at the call that first built
                // the factory. In that case no upgrade is created and the call ends after this
                // log.
                if (factory.upgradeClasses == null) {
                    UpgradeLog.logError("UpgradeFactory", "maybe not call method init!");
                } else {
                    UpgradeLog.logDebug("UpgradeFactory", "getUpgrade:" + upgradeLevel);
                    try {
                        // The raw map is looked up with the level boxed to an Integer. A level
                        // with no entry makes get return null, and the resulting
                        // NullPointerException is caught and logged, leaving upgradeProvider null.
                        // A missing UpgradeParams constructor or a throwing constructor is handled
                        // the same way.
                        Class upgradeClass = factory.upgradeClasses.get(upgradeLevel);
                        Constructor declaredConstructor = upgradeClass.getDeclaredConstructor(UpgradeParams.class);
                        UpgradeLog.logDebug("UpgradeFactory", "createNewInstance " + upgradeClass.getSimpleName());
                        upgradeProvider = (BaseUpgrade) declaredConstructor.newInstance(params);
                    } catch (Exception e) {
                        UpgradeLog.logError("UpgradeFactory", "Exception:" + e);
                    }
                }

                // On failure the previous model stays in place and keeps running. On success the
                // previous model is stopped if marked above, and the new model is stored before
                // startUpgrade runs.
                if (null != upgradeProvider) {
                    if (stopCurrent) {
                        upgradeModel.stopUpgrade();
                    }
                    manager.upgradeProvider = upgradeProvider;
                }

                if (null != upgradeProvider) {
                    upgradeProvider.startUpgrade();
                }
            } else {
                UpgradeLog.logDebug("UpgradeManager", "doUpdateWork from push but level is not LEVEL_LIGHT_SILENT_UPGRADE,return");
                ThreadPool.getExecutor().execute(new PendingUpdateTask());
            }
        } else {
            UpgradeLog.logDebug("UpgradeManager", "doUpdateWork appinfo level is NOT_HANDLE, return");
        }
    }

    /**
     * Nothing happens without a context or when CommonUtils.checkDownloadAllowed refuses. On
     * Android 8.0 and later the start must be a foreground-service start, and the platform then
     * expects the service to call startForeground promptly. DownloadService does that only when a
     * notification dealer exists. Exceptions from the start call are logged and not rethrown.
     */
    public static void startDownloadService(int progress, long totalSize) {
        Context context = ModuleBridgeHolder.manager.getContext();
        if (context == null) {
            return;
        }
        if (!CommonUtils.checkDownloadAllowed(context)) {
            return;
        }
        Intent service = new Intent(context, DownloadService.class);
        service.putExtra("intent_key_progress", progress);
        service.putExtra("intent_key_apk_size", totalSize);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        } catch (Exception e) {
            UpgradeLog.logError("UpgradeManager", "start download service error!" + e.getMessage());
        }
    }
}
