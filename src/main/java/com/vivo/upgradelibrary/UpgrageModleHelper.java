/*
 * Entry point of the upgrade SDK. initialize fills the shared holders (ModuleBridgeHolder.manager,
 * AppPackageHolder, PathManagerHolder, UpgradeConfigHolder) with concrete providers, maps level
 * numbers to upgrade-mode classes, marks DownloadStateStore.initState as initialized and then
 * starts a light query. The query entry points all go through startQuery. startQuery turns
 * configure flags into one of three chain managers. It then uses AppRequestManager's querying flag
 * and current request to decide whether the new request runs, is kept as pending, or is rejected.
 * Most other methods forward to those shared holders or to the dialog bridge.
 */
package com.vivo.upgradelibrary;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.interfaces.IUserConfig;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnInstallCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.interfaces.ToastListener;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageInfo;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConstants;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateStore;
import com.vivo.upgradelibrary.common.modulebridge.EmptyIdentifierProvider;
import com.vivo.upgradelibrary.common.modulebridge.EmptyStringProvider;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManagerHolder;
import com.vivo.upgradelibrary.common.modulebridge.SecurityManager;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeModel;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManagerHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentInstallTask;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentInstallTimer;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimerExecutor;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppRequestManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpgradeHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.UpgradeQueryHolder;
import com.vivo.upgradelibrary.common.upgraderequest.app.ui.AutoAppChainManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.ui.IgnoreLevelAppChainManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.ui.ManualAppChainManager;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.moduleui.common.UiModuleManager;
import com.vivo.upgradelibrary.moduleui.dialog.common.UpgradeDialogManager;
import com.vivo.upgradelibrary.moduleui.notification.UpgradeNotification;
import com.vivo.upgradelibrary.moduleui.res.ResourceProvider;
import com.vivo.upgradelibrary.moduleui.toast.ToastManager;
import com.vivo.upgradelibrary.normal.NormalUpdateProvider;
import com.vivo.upgradelibrary.normal.exitApp.ActivityTracker;
import com.vivo.upgradelibrary.normal.report.ReportManager;
import com.vivo.upgradelibrary.normal.upgrademode.ForceUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.LightDownloadAndSilentUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.NormalUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndExitUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndNotifyUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.SlientDownloadAndSlientUpgrade;
import com.vivo.upgradelibrary.normal.upgrademode.install.InstallCleaner;
import com.vivo.upgradelibrary.normal.upgrademode.install.utils.InstallerHolder;
import com.vivo.upgradelibrary.normal.upgraderequest.NormalRequestApp;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

import java.util.HashMap;

public class UpgrageModleHelper {

    /**
     * Level values. Those mapped in initialize are keys of manager.upgradeClasses, and isForceMode
     * and tryToRecoveryForForceUpgrade compare against LEVEL_FORCE_UPGRADE.
     */
    public static final int LEVEL_NONE = -1;
    public static final int LEVEL_NORMAL_UPGRADE = 1;

    public static final int LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE = 2;
    public static final int LEVEL_FORCE_UPGRADE = 3;

    /**
     * Levels 5 and 6, like LEVEL_NONE, get no class in the map built by initialize.
     */
    public static final int LEVEL_HAND_UPGRADE = 5;

    public static final int LEVEL_WIFI_FORCE_UPGRADE = 6;

    public static final int LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE = 7;

    public static final int LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE = 8;
    /**
     * Equals FLAG_DOWNLOAD_DIALOG_HAS_BACKGROUND_BTN | FLAG_DIALOG_BACKGROUND_COLOR_WHITE |
     * FLAG_SUPPORT_PATCH_UPDATE, that is 33554432 + 512 + 2. Bits 26, 3 and 16 are clear, so the
     * default never selects the manual or ignore-level path in startQuery.
     */
    public final static int DEFAULT_FLAG = 33554946;
    public final static int FLAG_DIALOG_BACKGROUND_COLOR_WHITE = 512;
    public final static int FLAG_DOWNLOAD_DIALOG_HAS_BACKGROUND_BTN = 33554432;
    public final static int FLAG_SUPPORT_PATCH_UPDATE = 2;
    /**
     * Bit 26. When set, startQuery builds a ManualAppChainManager, and this check takes precedence
     * over FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL.
     */
    public final static int FLAG_CHECK_BY_USER = 67108864;
    /**
     * Bit 3. It is tested only when FLAG_CHECK_BY_USER is clear, and it selects
     * IgnoreLevelAppChainManager.
     */
    public final static int FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL = 8;

    public static boolean sInstalling;
    /**
     * Created on the first getBuilder call and reused afterwards for the life of this instance.
     */
    private UpgradeModleBuilder.Builder builder = null;
    /**
     * Thrown by checkWriteSecurePermission only for debuggable apps. initialize rethrows it but
     * logs and swallows every other exception from that check.
     */
    public class NoWriteSecureException extends RuntimeException {
        public NoWriteSecureException(String detailMessage) {
            super(detailMessage);
        }
    };

    /**
     * Enforces WRITE_SECURE_SETTINGS only for apps whose signature matches the "android" package.
     * The check is skipped when CommonUtils.skipPermissionCheck is set or no PackageManager is
     * returned. A missing permission throws NoWriteSecureException when the app's FLAG_DEBUGGABLE
     * bit is set; otherwise it is only logged as an error.
     */
    private void checkWriteSecurePermission(Context applicationContext) {
        if(CommonUtils.skipPermissionCheck) {
            return;
        }
        PackageManager packageManager = applicationContext.getPackageManager();
        if(packageManager == null) {
            return;
        }
        // Any result other than SIGNATURE_MATCH ends the check, including the result for an
        // unknown package.
        if(packageManager.checkSignatures("android", applicationContext.getPackageName()) != PackageManager.SIGNATURE_MATCH) {
            UpgradeLog.logDebug("UpgrageModleHelper","This is not system signature app ,do not need WRITE_SECURE_SETTINGS permission.");
            return;
        }

        if (PackageManager.PERMISSION_GRANTED != packageManager.checkPermission(Manifest.permission.WRITE_SECURE_SETTINGS,
                applicationContext.getPackageName())) {
            // A non-zero result of masking ApplicationInfo.flags with FLAG_DEBUGGABLE means the
            // manifest marks the app debuggable.
            boolean isDebuggable = ( 0 !=  ( applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if(isDebuggable) {
                throw new NoWriteSecureException("domestic app must have WRITE_SECURE_SETTINGS permission!!!");
            } else {
                UpgradeLog.logError("UpgrageModleHelper", "domestic app must have WRITE_SECURE_SETTINGS permission!!!");
            }

        }
    }

    /**
     * Package-private, so code outside this package cannot construct it and must use getInstance.
     */
    UpgrageModleHelper() {

    }

    /**
     * Returns the instance held in UpgradeHelperHolder.helper. initialize also uses it to start
     * the first light query.
     */
    public static UpgrageModleHelper getInstance() {

        return UpgradeHelperHolder.helper;
    }

    public UpgradeModleBuilder.Builder getBuilder() {
        if(builder == null) {
            builder = new UpgradeModleBuilder.Builder();
        }
        return builder;
    }

    /**
     * 初始化升级sdk
     * @param application 项目Application的context
     * @param identifierInfo 设备唯一标识
     */
    public void initialize(Application application, Identifier identifierInfo) {
        // Same as the three-argument form with a null user config.
        initialize(application,identifierInfo,null);
    }


    /**
     * 初始化升级sdk
     * @param application 项目Application的context
     * @param identifierInfo 设备唯一标识
     * @param userConfig sdk config for user
     */
    public void initialize(Application application, Identifier identifierInfo, IUserConfig userConfig) {
        // Returns silently for a null application or when initState is already non-negative, so a
        // repeated call does not rebuild the shared state.
        if (application == null || isInited()) {
            return;
        }
        // Only NoWriteSecureException escapes initialize. Any other exception from the permission
        // check is logged and initialization continues.
        try {
            //power by system we need check the permission frist
            checkWriteSecurePermission(application);
        } catch (NoWriteSecureException noWriteSecureException) {
            throw noWriteSecureException;
        } catch (Exception e) {
            UpgradeLog.logErrorWithThrowable("UpgrageModleHelper", "checkWriteSecurePermission error : ", e);
        }

        // Fields assigned on this shared manager below become global SDK state, reachable through
        // ModuleBridgeHolder.manager.
        ModuleBridgeManager manager = ModuleBridgeHolder.manager;

        // Set before the package-info lookup, so it stays assigned even when initialize returns
        // early below.
        manager.application = application;
        //////////////1// 先初始化应用信息,后续所有处理都依赖这个数据///////////////
        AppPackageInfo appPackageInfo = AppPackageHolder.appPackageInfo;
        try {
            // Flags 0 requests only the basic PackageInfo. A failure is logged and leaves
            // packageInfo unassigned by this call, which the check below then catches.
            appPackageInfo.packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (Exception e) {
            ExceptionLogHelper.logException("Exception:", e, "PackageInfoManager", e);
        }
        ///////////////2// 如果没有应用信息,不进行以下初始化//////////////////////
        if (appPackageInfo.packageInfo == null) {
            // Reaching here means initState was negative on entry. Returning before it is set
            // leaves the SDK uninitialized, so a later initialize call runs the whole sequence
            // again.
            return;
        }

        PathManager pathManager = PathManagerHolder.pathManager;
        // Falls back to the Application itself when getApplicationContext returns null.
        if (application.getApplicationContext() == null) {
            pathManager.context = application;
        } else {
            pathManager.context = application.getApplicationContext();
        }

        SystemUtils.updateTalkBackState(application);

        manager.appId = "com.vivo.upgradelibrary";
        manager.sdkVersionName = "6.6.2.0";
        manager.sdkVersion = 6620;

        // A null identifier becomes an EmptyIdentifierProvider, so the stored provider is never
        // null after this line.
        manager.identifierProvider = identifierInfo != null ? identifierInfo : new EmptyIdentifierProvider();
        // Stored as given and may be null, which is what the two-argument initialize passes.
        manager.userConfig = userConfig;
        ///UI激活的Activity状态跟踪
        manager.registerActivityCallback(new ActivityTracker());
        manager.updateInfoClass = AppUpdateInfo.class;
        manager.networkInfoProvider = new NormalUpdateProvider();
        //设置上报派发器
        ReportManager reporter = new ReportManager();
        manager.reporter = reporter;
        // The inner reporter is initialized with the Application stored on the manager above.
        reporter.reporter.initReport(manager.application);


        //UI模块属性
        UpgradeConfigHolder.upgradeConfig.dialogBridge = new UpgradeDialogManager();
        UpgradeConfigHolder.upgradeConfig.resourceProvider = new ResourceProvider();
        //设置toast回调
        manager.contextListener = new ToastManager();


        // forceCancelNotification and setNotifyDealer cast notification back to
        // UpgradeNotification, so it must stay that type.
        UpgradeConfigHolder.upgradeConfig.notification = new UpgradeNotification(application);
        manager.stringProvider = new EmptyStringProvider();

        manager.identifierClass = Identifier.class;
        manager.requestClass = NormalRequestApp.class;

        manager.installer = InstallerHolder.INSTANCE;
        manager.securityHandler = new SecurityManager();

        // Raw Class values keyed by upgrade level. Level 10 has no named constant in this class.
        HashMap<Integer, Class> map = new HashMap<>();
        //序号下方为写死的值
        map.put(LEVEL_NORMAL_UPGRADE, NormalUpgrade.class);
        //强制升级
        map.put(LEVEL_FORCE_UPGRADE, ForceUpgrade.class);
        //微下载
        map.put(LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE, SlientDownloadAndNotifyUpgrade.class);
        //微下载,升级成功后退出主界面
        map.put(LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE, SlientDownloadAndExitUpgrade.class);
        //静默安装
        map.put(LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE, SlientDownloadAndSlientUpgrade.class);
        //轻量级轻量级静默静默升级
        map.put(10, LightDownloadAndSilentUpgrade.class);
        manager.upgradeClasses = map;

        // The report is submitted before initState is set, so it is queued while isInited still
        // returns false.
        manager.getReporter().report(new UpgradeReportRunnable(this));
        // 标记为已初始化
        DownloadStateStore.initState.set(0);
        // A null checkParam goes to startQuery as pushUrl. If the resulting flags take the auto
        // path with bit 16 set, the check way becomes "3".
        getInstance().doLightUpdateProgress(null);

    }

    /**
     * Any non-negative initState counts as initialized, and initialize sets it to 0.
     */
    public boolean isInited() {
        return DownloadStateStore.initState.get() >= 0;
    }

    /**
     * 停止当前应用的下载
     */
    public void tryStopDownload() {
        // Cancels by this app's package name, so it targets the download task registered under
        // that name.
        DownloadManagerHolder.instance.cancelTask(AppPackageHolder.appPackageInfo.getPackageName());
    }

    public InstallOptimal getInstallOptimal() {
        return UpgradeConfigHolder.upgradeConfig.installOptimal;
    }
    /**
     * Replaces any previously registered installer, and getInstallOptimal returns the new one.
     */
    public void registerBackInstaller(InstallOptimal installOptimal) {
        UpgradeConfigHolder.upgradeConfig.installOptimal = installOptimal;
    }

    /**
     * 注册升级阶段回调
     * @param callback
     */
    public void setUpgradeStateCallBack(UpgradeStateCallBack callback) {
        UpgradeConfigHolder.upgradeConfig.stateCallback = callback;
    }

    public void setOnInstallCallback(OnInstallCallback callback) {
        ModuleBridgeHolder.manager.installCallback = callback;
    }

    public OnInstallCallback getOnInstallCallback() {
        return ModuleBridgeHolder.manager.installCallback;
    }

    public void setCountryCode(ICountryCode countryCode) {
        ModuleBridgeHolder.manager.countryCodeProvider = countryCode;
    }

    public void setOnActivityMultiWindowChangedCallback(OnActivityMultiWindowChangedCallback callback) {
        UpgradeConfigHolder.upgradeConfig.multiWindowCallback = callback;
    }

    /**
     * 强制关闭当前通知升级栏
     * @param applicationContext
     */
    public void forceCancelNotification(Context applicationContext) {
        // Before initialize notification is null and this does nothing.
        if (UpgradeConfigHolder.upgradeConfig.notification != null) {
            UpgradeNotification upgradeNotification = (UpgradeNotification) UpgradeConfigHolder.upgradeConfig.notification;
            upgradeNotification.cancelNotification(applicationContext);
        }
    }

    /**
     * True only when an upgrade model exists and its level is 3. Before any model is set, the
     * result is false.
     */
    public boolean isForceMode() {
        UpgradeModel upgradeModel = ModuleBridgeHolder.manager.upgradeProvider;
        if(upgradeModel != null && upgradeModel.getUpgradeLevel() == LEVEL_FORCE_UPGRADE) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only in force mode, after asking UiModuleManager to recover and ignoring that
     * call's result. tryToRecoveryUpgrade instead returns that result for any level.
     */
    public static boolean tryToRecoveryForForceUpgrade() {
        UpgradeLog.logInfo("UIModuleManager", "tryToRecoveryForForceUpgrade()");
        UpgradeModel upgradeModel = ModuleBridgeHolder.manager.upgradeProvider;
        if(upgradeModel != null) {
            if (upgradeModel.getUpgradeLevel() == LEVEL_FORCE_UPGRADE) {
                UiModuleManager.tryToRecoveryUpgrade();
                return true;
            } else {
                UpgradeLog.logInfo("UIModuleManager", "not force upgrade mode, stop.");
            }
        }
        return false;
    }

    public static boolean tryToRecoveryUpgrade() {
        return UiModuleManager.tryToRecoveryUpgrade();
    }

    /**
     * Saves nothing itself. It only reports whether the upgrade dialog Activity is active, leaving
     * the caller to act on the result.
     */
    public static boolean tryToSaveUpgradeState() {
        UpgradeLog.logInfo("UIModuleManager", "tryToSaveUpgradeStateVivoUpgradeActivityDialog.isActive()>>"+VivoUpgradeActivityDialog.isActive());
        return VivoUpgradeActivityDialog.isActive();
    }

    /**
     * Passes the background-state source to whatever activity callback the manager currently
     * returns.
     */
    public void setAppBackGroundState(AppBackGroundState appBackGroundState) {
        ModuleBridgeManager manager = ModuleBridgeHolder.manager;
        manager.getActivityCallback().setBackGroundState(appBackGroundState);
    }
    /**
     * Non-light query with a caller-supplied listener. The empty pushUrl only matters on the auto
     * path, where bit 16 would make the check way "3".
     */
    public void doQueryProgress(UpgradeConfigure upgradeConfigure,OnUpgradeQueryListener queryListener,OnExitApplicationCallback callback) {
        startQuery(upgradeConfigure,queryListener,callback,false,"");
    }
    /**
     * 用户启动应用自动检查升级入口
     */
    public void doLightUpdateProgress(String checkParam) {
        // Only logs which push variant applies. The actual choice is made in startQuery from the
        // flags and pushUrl.
        UpgradeLog.logDebug("UpgrageModleHelper",TextUtils.isEmpty(checkParam)?"flag is INNER_FLAG_CHECK_BY_PUSH_RETRY":"flag is INNER_FLAG_CHECK_BY_PUSH");
        // Builds the configure from 16, the bit that startQuery tests to treat the check as
        // push-triggered.
        startQuery(UpgradeConfigure.getConfigure(16),null,null,true,checkParam);
    }


    /**
     * Builds one request for the computed flags and starts it only if no conflicting query is
     * running. When a request is turned away by the missing-package or duplicate-query checks, its
     * caller is told through callResultToCaller on the UpgradeQueryHolder wrapping the listener.
     */
    private static void startQuery(UpgradeConfigure upgradeConfigure,OnUpgradeQueryListener queryListener,OnExitApplicationCallback callback,boolean isLight,String pushUrl) {
        Integer flag = DEFAULT_FLAG;
        if (upgradeConfigure == null) {
            flag = DEFAULT_FLAG;
        } else {
            boolean useDef = upgradeConfigure.isUseDefultFlags();
            int configFlags = upgradeConfigure.getFlags();
            // Example: with useDef and configFlags 16, flag is 16 | 33554946 = 33554962, which
            // keeps bits 1, 9 and 25 and adds bit 16. Without useDef the configure's flags are
            // used alone, so the default bits can be dropped.
            flag = useDef?configFlags | DEFAULT_FLAG: configFlags;
        }
        // Written globally, overwriting the previous query's flags even when that query is still
        // running or this one is rejected below.
        BridgeConstants.flags = flag;
        UpgradeRequest requestManager = null;
        // The bits are tested in priority order: manual (bit 26), then ignore-level (bit 3), else
        // auto. A null configure yields DEFAULT_FLAG, which sets neither bit, so it always takes
        // the auto path.
        if((BridgeConstants.flags&FLAG_CHECK_BY_USER) == FLAG_CHECK_BY_USER) {//用户手动升级
            UpgradeLog.logDebug("UpgrageModleHelper","flag is INNER_FLAG_CHECK_BY_USER");
            requestManager = new ManualAppChainManager(AppPackageHolder.appPackageInfo.getPackageName(), AppUpgradeHolder.INSTANCE, isLight, true, "1");
        } else if((BridgeConstants.flags&FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL) == FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL) {//弹框忽略升级级别
            UpgradeLog.logDebug("UpgrageModleHelper", "flag is INNER_FLAG_SHOW_DIALOG_IGNORE_UPGRADE_LEVEL");
            requestManager = new IgnoreLevelAppChainManager(AppPackageHolder.appPackageInfo.getPackageName(), AppUpgradeHolder.INSTANCE, isLight, true, "4");
        } else {
            UpgradeLog.logDebug("UpgrageModleHelper", "flag is AUTO");
            String checkWay;
            // 推送触发的检查
            if(((BridgeConstants.flags&16) == 16)){
                checkWay = TextUtils.isEmpty(pushUrl)?"3":"2";
            }
            else{
                checkWay = "0";
            }
            requestManager = new AutoAppChainManager(AppPackageHolder.appPackageInfo.getPackageName(), AppUpgradeHolder.INSTANCE, isLight, true, pushUrl,checkWay);
        }

        // Callbacks are attached before the init check. If that check returns, the request is
        // discarded and neither callback is called.
        requestManager.registerCallBack(new UpgradeQueryHolder(queryListener));
        requestManager.registerExitCallBack(callback);

        AppRequestManager appRequestManager = AppUpgradeHolder.INSTANCE;
        String packageName = AppPackageHolder.appPackageInfo.getPackageName();
        // Before initialize, the query is dropped silently and the listener gets no result.
        if (DownloadStateStore.initState.get() < 0) {
            UpgradeLog.logInfo("AppRequestManager", "doQueryProgress , not query before init");
            return;
        }
        // This may be a request that has already finished, which is why the checks below also test
        // isRunning.
        UpgradeRequest runningRequest = appRequestManager.request;
        if (TextUtils.isEmpty(packageName)) {
            // A missing package name is reported right away, without touching the querying flag.
            requestManager.callResultToCaller(1, null, 4);
        } else if (!appRequestManager.querying.compareAndSet(false, true) && !requestManager.isManual()) {
            // 已有查询在进行，非手动查询直接放弃
            UpgradeLog.logInfo("AppRequestManager", "doQueryProgress , had query checking , abort");
            // compareAndSet failed, so another query holds the flag, and this non-manual request
            // is kept as pendingRequest and reported as rejected. A manual request whose
            // compareAndSet fails does not stop here; it falls through to the next branch while
            // the flag stays true.
            appRequestManager.pendingRequest = requestManager;
            requestManager.callResultToCaller(5, null, 4);
        } else {
            // 推送重试查询正在执行
            if (runningRequest != null && "3".equals(runningRequest.getCheckWay()) && runningRequest.isRunning()) {
                if ("3".equals(requestManager.getCheckWay())) {
                    UpgradeLog.logDebug("AppRequestManager", "push retry query was execute, new push request abort");
                    // Releases the querying flag and drops the new push retry without calling its
                    // listener.
                    appRequestManager.querying.compareAndSet(true, false);
                    return;
                }
                UpgradeLog.logDebug("AppRequestManager", "push retry query was execute, cancel it");
                // After cancelling, the check below still reads isRunning and isManual on this
                // same object.
                runningRequest.cancel();
            }
            // Runs the new request unless a manual query is still running. Clearing queryStopped
            // keeps an earlier doStopQuery from affecting it. This path does not reset the
            // querying flag.
            if (runningRequest == null || !runningRequest.isManual() || !runningRequest.isRunning()) {
                DownloadStateStore.queryStopped.set(false);
                requestManager.request();
                return;
            }
            // 用户手动查询正在执行，放弃新的查询
            UpgradeLog.logInfo("AppRequestManager", "user query was execute \uff0c new quest abort");
            // A running manual query wins over any new request, including another manual one. The
            // new request is rejected and the querying flag is reset to false.
            requestManager.callResultToCaller(5, null, 4);
            appRequestManager.querying.compareAndSet(true, false);
        }
    }

    /**
     * 检查并执行升级
     * @param upgradeConfigure
     * @param callback
     */

    public void doUpdateProgress(UpgradeConfigure upgradeConfigure, OnExitApplicationCallback callback) {
        // Light query with no listener and an empty pushUrl.
        startQuery(upgradeConfigure,null,callback,true,"");
    }

    /**
     * 当前页面存在,关闭所有的弹框
     */
    public void destroyDialogActivity(){
        // This and the other dialog methods return quietly while no dialog bridge is configured.
        // initialize installs an UpgradeDialogManager as the bridge.
        DialogBridgeCallback dialogBridge = UpgradeConfigHolder.upgradeConfig.getDialogBridge();
        if(dialogBridge == null) {
            return;
        }
        dialogBridge.destroyDialog();
    }


    /**
     * 给UI传递数据，直接展示弹框
     * @param updateInfo 升级数据信息
     */
    public void doDownloadProgress(AppUpdateInfo updateInfo){
        // These overloads pass null for whichever of the exit callback and click listener is
        // omitted.
        doDownloadProgress(updateInfo,null,null);
    }

    /**
     * 给UI传递数据，直接展示弹框
     * @param updateInfo 升级数据信息
     * @param callback 弹框升级手动升级的退出回调(强制升级则不需要)
     */
    public void doDownloadProgress(AppUpdateInfo updateInfo,OnExitApplicationCallback callback){
        doDownloadProgress(updateInfo,callback,null);
    }

    /**
     * 给UI传递数据，直接展示弹框
     * @param updateInfo 升级数据信息
     * @param listener  弹框升级更新按钮点击监听(强制升级则不需要)
     */
    public void doDownloadProgress(AppUpdateInfo updateInfo,OnUpgradeButtonOnClickListener listener){
        doDownloadProgress(updateInfo,null, listener);
    }
    /**
     * 给UI传递数据，直接展示弹框
     * @param updateInfo 升级数据信息
     * @param callback 弹框升级手动升级的退出回调(强制升级则不需要)
     * @param listener  弹框升级更新按钮点击监听(强制升级则不需要)
     */
    public void doDownloadProgress(AppUpdateInfo updateInfo,OnExitApplicationCallback callback,OnUpgradeButtonOnClickListener listener) {
        // Hands the info straight to UpgradeManager.doUpdate with false as the last argument,
        // bypassing startQuery and its init and duplicate-query checks.
        UpgradeManager.doUpdate(updateInfo, callback,listener,false);
    }

    /**
     * 应用业务数据准备销毁
     */
    public void doClearWork() {
    }

    public void onMainActivityDestroy() {
        UpgradeLog.logDebug("UpgrageModleHelper","onMainActivityDestroy");
        InstallCleaner.INSTANCE.clear();
    }

    /**
     * 停止查询更新
     */
    public void doStopQuery() {
        // Set before cancelling. startQuery clears it again when it next starts a request, so the
        // stop only covers the current query.
        DownloadStateStore.queryStopped.set(true);
        AppRequestManager appRequestManager = AppUpgradeHolder.INSTANCE;
        UpgradeRequest requestManager = appRequestManager.request;
        if(requestManager != null) {
            requestManager.cancel();
        }
        // Only the request reference is cleared. The querying flag and pendingRequest are left as
        // they are.
        appRequestManager.request = null;
    }
    /**
     * 设置toast监听
     * @param listener 监听
     */
    public void setmToastListener(ToastListener listener) {
        // A null listener is ignored, so an existing listener cannot be removed through this
        // method.
        if(listener != null) {
            ToastManager.toastListener = listener;
        }
    }

    /**
     * 隐藏dialog
     **/
    public void hideDialog(){
        DialogBridgeCallback dialogBridge = UpgradeConfigHolder.upgradeConfig.getDialogBridge();
        if(dialogBridge == null) {
            return;
        }
        dialogBridge.dismissDialog();
    }

    /**
     * 移除dialog
     */
    public void removeDialog(){
        DialogBridgeCallback dialogBridge = UpgradeConfigHolder.upgradeConfig.getDialogBridge();
        if(dialogBridge == null) {
            return;
        }
        dialogBridge.removeDialog();
    }

    /**
     * 显示dialog
     */
    public void showDialog(){
        DialogBridgeCallback dialogBridge = UpgradeConfigHolder.upgradeConfig.getDialogBridge();
        if(dialogBridge == null) {
            return;
        }
        dialogBridge.showDialog();
    }

    /**
     * 弹框是否显示中
     * @return true 显示,false 不显示
     */
    public boolean isDialogActivityShowing() {
        DialogBridgeCallback dialogBridge = UpgradeConfigHolder.upgradeConfig.getDialogBridge();
        if(dialogBridge == null) {
            return false;
        }
        // False when no bridge exists; otherwise the bridge reports whether its dialog Activity is
        // active.
        return dialogBridge.isActivityActive();
    }

    /**
     * 设置通知解析器
     * @param notifyDealer
     */
    public void setNotifyDealer(NotifyDealer notifyDealer) {
        // Does nothing before initialize stores a notification, or when notifyDealer is null, so a
        // dealer cannot be cleared through this method.
        if (UpgradeConfigHolder.upgradeConfig.notification != null) {
            UpgradeNotification notification = (UpgradeNotification) UpgradeConfigHolder.upgradeConfig.notification;
            if(notifyDealer != null) {
                notification.dealer = notifyDealer;
            }
        }
    }
    /**
     * Acts only when the manager holds a silent-install timer. It wraps that timer and the
     * manager's context in a SilentInstallTask and submits the task to SilentTimerExecutor.
     */
    public void triggerSInstall() {
        ModuleBridgeManager manager = ModuleBridgeHolder.manager;
        UpgradeLog.logDebug("ModuleBridgeManager", "triggerSInstall");
        SilentInstallTimer silentInstallTimer = manager.silentTimer;
        if (silentInstallTimer != null) {
            Context context = manager.getContext();
            SilentTimerExecutor.INSTANCE.execute(new SilentInstallTask(silentInstallTimer, context));
        }
    }

}
