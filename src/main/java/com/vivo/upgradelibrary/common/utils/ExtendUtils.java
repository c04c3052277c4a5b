/*
 * Static helpers for the upgrade flow: they format byte sizes into localized strings, keep a
 * dialog show counter in a global system setting, decide whether and how an update may run
 * silently, and exit the host app. Most helpers reach the app through the shared
 * ModuleBridgeHolder.manager and UpgradeConfigHolder.upgradeConfig, so those must be set up before
 * calls. getString and the show-count helpers catch failures and fall back to an empty string or a
 * default pair. Sizes flow from formatSize or formatSizeDecimal through formatNumber into
 * getString(int, String). The show count is stored as a "time|count" string: clearShowTimes writes
 * it, getDialogShowTimes parses it and incrementDialogShowTimes rewrites it.
 */
package com.vivo.upgradelibrary.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.upgradelibrary.ExceptionLogHelper;
import com.vivo.upgradelibrary.common.bean.LongIntPair;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManagerHolder;
import com.vivo.upgradelibrary.common.modulebridge.UpgradeConfigHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridgeCallback;
import com.vivo.upgradelibrary.common.report.IReportManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UpdateListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.vivostyledialog.common.VersionUtil;
import x.SdkMarker;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class ExtendUtils {

    public static final int ZERO = 0;

    private static final String TAG = "ExtendUtils";

    static {
        // Runs once on class load: the overseas flag and the region code are read from system
        // properties and logged, and the region falls back to a second property when the first is
        // empty.
        String ipStr =
                "^((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}$";
        Pattern.compile(ipStr);
        String isOversea = SystemPropertiesUtils.getSystemString("ro.vivo.product.overseas");
        boolean isOverSea = "yes".equals(isOversea);
        UpgradeLog.logDebug(TAG, "isOverSea : " + isOverSea);

        String countryCode = SystemPropertiesUtils.getSystemString("ro.product.country.region");
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = SystemPropertiesUtils.getSystemString("ro.product.customize.bbk");
        }
        UpgradeLog.logDebug(TAG, "countryCode : " + countryCode);
    }

    /**
     * Rounds number to scale decimal places with BigDecimal rounding mode 4 (half-up), formats it
     * with the default locale's NumberFormat, and places the text into the string resource behind
     * outputFormatId. For example, 1.25F at scale 1 becomes 1.3, shown as "1.3" in an English
     * locale or "1,3" in a German one; NumberFormat drops trailing zeros, so 2.50 prints as "2.5".
     */
    public static String formatNumber(float number, int scale, int outputFormatId) {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        BigDecimal bigdecimal = new BigDecimal(number);
        double doubleNumber = bigdecimal.setScale(scale, 4)
                .doubleValue();
        String formatNumber = numberFormat.format(doubleNumber);
        return getString(outputFormatId, formatNumber);
    }

    /**
     * Turns the library's logical id into a host resource id through the configured resource
     * provider, then resolves it with the bridge context. Any exception along the way, such as an
     * unset bridge or a missing resource, is logged and an empty string is returned instead.
     */
    public static String getString(int id) {
        String str = "";
        try {
            ModuleBridgeManager moduleBridgeManager = ModuleBridgeHolder.manager;
            Context context = moduleBridgeManager.getContext();
            UpdateListener resourceProvider = UpgradeConfigHolder.upgradeConfig.resourceProvider;
            int resId = resourceProvider.getResourceId(id);
            str = context.getString(resId);
        } catch (Exception e) {
            ExceptionLogHelper.logException("Exception:", e, TAG, e);
        }
        return str;
    }

    /**
     * Same as getString(int), with param filled into the resource's single format argument.
     */
    public static String getString(int id, String param) {
        String str = "";
        try {
            ModuleBridgeManager moduleBridgeManager = ModuleBridgeHolder.manager;
            Context context = moduleBridgeManager.getContext();
            UpdateListener resourceProvider = UpgradeConfigHolder.upgradeConfig.resourceProvider;
            int resId = resourceProvider.getResourceId(id);
            str = context.getString(resId, param);
        } catch (Exception e) {
            ExceptionLogHelper.logException("Exception:", e, TAG, e);
        }
        return str;
    }

    /**
     * Picks the bucket from the raw byte count using binary limits (1024, then 2^20, then 2^30),
     * but divides by 1000 on ROM version 4.5 or later and by 1024 before that. Non-positive sizes
     * return the literal "size_error" rather than a resource string. Example with divisor 1000:
     * 1,500,000 bytes is past 2^20 but below 2^30, so it is divided by 1,000,000 and shown as 1.5
     * with resource 88; with divisor 1024 the same size rounds to 1.4.
     */
    public static String formatSize(long size) {
        float divisor;
        if (VersionUtil.getRomVersion() >= 4.5F) {
            divisor = 1000.0F;
        } else {
            divisor = 1024.0F;
        }
        if (size <= 0L) {
            return "size_error";
        } else if (size < 1024L) {
            // Below 1024 bytes the count is shown unscaled with no decimals, even on the 1000
            // divisor path, so 1000 bytes stays "1,000" in an English locale.
            return formatNumber(size, 0, 86);
        } else if ((size >> 20) == 0L) {
            return formatNumber(size / divisor, 1, 87);
        } else if ((size >> 30) == 0L) {
            return formatNumber(size / (divisor * divisor), 1, 88);
        } else {
            return formatNumber(size / (divisor * divisor * divisor), 2, 89);
        }
    }

    /**
     * Read-modify-write of the show counter: it loads the stored pair, or a fresh one stamped with
     * now, adds one to count and stores the pair's toString form, which getDialogShowTimes must be
     * able to split on '|' into a long and an int. Nothing happens below API 17, and any failure,
     * such as a refused write, is logged and dropped.
     */
    public static void incrementDialogShowTimes() {
        UpgradeLog.logDebug(TAG, "setDialogShowTimes");

        try {
            ModuleBridgeManager moduleBridgeManager = ModuleBridgeHolder.manager;
            Context context = moduleBridgeManager.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                LongIntPair longIntPair = getDialogShowTimes();
                longIntPair.count++;
                Settings.Global.putString(context.getContentResolver(),
                        "vivo.upgrade.sdk.dialog.showtimes", longIntPair.toString());
                UpgradeLog.logDebug(TAG, "set showtimes to setting:" + longIntPair.toString());
            }
        } catch (Exception e) {
            UpgradeLog.logError(TAG, "Exception:" + e);
        }
    }

    /**
     * Each entry is appended to prefix with no separator, so entries act as suffixes. suffixes
     * must be non-null unless prefix is empty.
     */
    public static void removeFilesWithPrefix(String prefix, String[] suffixes) {
        if (TextUtils.isEmpty(prefix)) {
            return;
        }
        int len = suffixes.length;
        for (int i = 0; i < len; ++i) {
            // The name is plain concatenation, so prefix "/a/b" with entry ".tmp" deletes
            // "/a/b.tmp".
            PathManagerHolder.pathManager.deleteFile(prefix + suffixes[i]);
        }
    }

    /**
     * 退出应用
     *
     * @param isQuitByInstall 是否安装删除界面退出的
     */
    public static void exitApp(boolean isQuitByInstall, OnExitApplicationCallback callback) {
        UpgradeLog.logDebug(TAG, "exitApp and is quitByInstall " + isQuitByInstall);
        // With TalkBack on, exit is deferred by 100 ms on the main looper even when already on the
        // main thread; otherwise it runs at once on the main thread, or is posted there without
        // delay from other threads.
        if (SystemUtils.talkBackEnabled) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ExitApplicationRunnable(isQuitByInstall, callback), 100L);
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                exitApplication(isQuitByInstall, callback);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new ExitApplicationRunnable2(isQuitByInstall, callback));
            }
        }
    }

    /**
     * Silent update needs both conditions: the host has no activity callback or reports being in
     * the background, and either the SDK is disabled or the allowSiUpdate flag is nonzero. A null
     * info or a foreground app yields false; for example, background with sdkEnabled true and
     * allowSiUpdate 0 also gives false.
     */
    public static boolean isSilentUpdateAllowed(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo == null) {
            return false;
        } else {
            ModuleBridgeManager moduleBridgeManager = ModuleBridgeHolder.manager;

            ActivityCallback activityCallback = moduleBridgeManager.getActivityCallback();
            boolean bSilentUpdateAllowed = false;
            if (activityCallback == null || activityCallback.isBackGround()) {
                if (!CommonUtils.sdkEnabled || appUpdateInfo.allowSiUpdate != 0) {
                    bSilentUpdateAllowed = true;
                }
            }
            return bSilentUpdateAllowed;
        }
    }

    /**
     * Like formatSize, but each value is rounded to two decimals, sizes below 2^20 bytes
     * (including those under 1024) are divided once by the divisor and use resource 83, and
     * non-positive sizes print 0 with that same resource. Example with divisor 1024: 512 bytes
     * gives 0.50, shown as "0.5" because NumberFormat drops the trailing zero.
     */
    public static String formatSizeDecimal(long size) {
        float divisor;
        if (VersionUtil.getRomVersion() >= 4.5F) {
            divisor = 1000.0F;
        } else {
            divisor = 1024.0F;
        }
        if (size <= 0L) {
            return formatNumber(0.0F, 0, 83);
        } else if (size < 1024L) {
            return formatNumber(size / divisor, 2, 83);
        } else if ((size >> 20) == 0L) {
            return formatNumber(size / divisor, 2, 83);
        } else if ((size >> 30) == 0L) {
            return formatNumber(size / (divisor * divisor), 2, 84);
        } else {
            return formatNumber(size / (divisor * divisor * divisor), 2, 85);
        }
    }

    /**
     * Resets the counter by writing "now|0", the same two-field form getDialogShowTimes parses, so
     * the time field restarts at the reset moment. Below API 17 it does nothing, and failures are
     * only logged.
     */
    public static void clearShowTimes() {
        UpgradeLog.logDebug(TAG, "clearShowTimes");
        try {
            ModuleBridgeManager moduleBridgeManager = ModuleBridgeHolder.manager;
            Context context = moduleBridgeManager.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                long time = System.currentTimeMillis();
                Settings.Global.putString(context.getContentResolver(),
                        "vivo.upgrade.sdk.dialog.showtimes", time + "|0");
            }
        } catch (Exception e) {
            UpgradeLog.logError(TAG, "Exception:" + e);
        }
    }

    /**
     * 真实的退出应用
     */
    public static void exitApplication(boolean isQuitByInstall, OnExitApplicationCallback callback) {
        // Order matters: the upgrade dialog is dismissed and the host callback runs before any
        // attempt to stop the package, so that work is done before the process can be stopped.
        DialogBridgeCallback dialogBridgeCallback =
                UpgradeConfigHolder.upgradeConfig.getDialogBridge();
        if (dialogBridgeCallback != null) {
            dialogBridgeCallback.destroyDialog();
        }

        if (callback != null) {
            callback.onExitApplication();
            UpgradeLog.logDebug(TAG, "callback from upgrade:mExitApplicationCallback called");
        }

        // On Android M and later, an exit started from the install screen ends here after the
        // callback, and the package is not force-stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isQuitByInstall) {
            String msg = "quit kill process";
            UpgradeLog.logDebug(TAG, msg);
            return;
        }
        try {
            ModuleBridgeManager moduleBridgeManager = ModuleBridgeHolder.manager;
            Context context = moduleBridgeManager.getContext();
            // Without a bridge context there is no package name to stop, so the method returns
            // quietly.
            if (context == null) {
                return;
            }

            // forceStopPackage 为隐藏接口，通过反射调用
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            // If the lookup or the invocation fails for any reason, the empty catch below swallows
            // it and the app is simply not stopped.
            Class clazz = Class.forName("android.app.ActivityManager");
            Method method =
                    clazz.getMethod("forceStopPackage", new Class[] {String.class});
            method.invoke(am, new Object[] {context.getPackageName()});
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * 获取弹窗显示次数
     */
    public static LongIntPair getDialogShowTimes() {
        // Starts from a pair stamped with the current time and overwrites both fields only when
        // the setting holds exactly two '|'-separated parts. "5000|3" gives time 5000 and count 3,
        // while an empty value, a single field or three fields keep the default. Below API 17 the
        // default is returned without reading.
        UpgradeLog.logDebug(TAG, "getDialogShowTimes");
        LongIntPair pair = new LongIntPair(System.currentTimeMillis());
        try {
            ModuleBridgeManager moduleBridgeManager = ModuleBridgeHolder.manager;
            Context context = moduleBridgeManager.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String sValue = Settings.Global.getString(context.getContentResolver(),
                        "vivo.upgrade.sdk.dialog.showtimes");
                if (!TextUtils.isEmpty(sValue)) {
                    String[] values = sValue.split("\\|");
                    if (values.length == 2) {
                        // A non-numeric part throws NumberFormatException, which is logged; if
                        // only the count is bad, time has already been replaced by then.
                        pair.time = Long.parseLong(values[0]);
                        pair.count = Integer.parseInt(values[1]);
                    }
                }
                UpgradeLog.logDebug(TAG, "getDialogShowTimes showtimes from setting:"
                        + pair.toString());
            }
        } catch (Exception e) {
            UpgradeLog.logErrorWithThrowable(TAG, "", e);
        }

        return pair;
    }

    /**
     * Downgrades silent upgrade levels while the device is in low power mode and otherwise returns
     * appUpdateInfo.level unchanged; appUpdateInfo must be non-null since it is read before any
     * check. Levels 7 and 2 report an event and return 1, and level 8 reports and returns -1.
     * Level 10 does so only when there is no silent install config or its condition is true.
     * Example: level 7 in low power mode returns 1 but returns 7 otherwise; level 10 with
     * condition false falls through to 10.
     */
    public static int handleLowMode(AppUpdateInfo appUpdateInfo) {
        int currentLevel = appUpdateInfo.level;
        int versionCode = appUpdateInfo.vercode;
        String originalLevelStr = String.valueOf(appUpdateInfo.originalLevel);
        ModuleBridgeManager moduleBridgeManager = ModuleBridgeHolder.manager;
        // 如果当前开了低电量模式
        if (SystemUtils.isLowPowerMode(moduleBridgeManager.getContext())) {
            String levelParam;
            String eventId;
            if (currentLevel == 7) {
                // 低电量 退出安装静默升级
                eventId = "00019|165";
                levelParam = "";
                CommonUtils.reportLowModeEvent(appUpdateInfo.getPkgName(), eventId,
                        String.valueOf(versionCode), String.valueOf(currentLevel), levelParam,
                        originalLevelStr, null);
                String conditionStr = "low mode exit_upgrade";
                UpgradeLog.logInfo(TAG, conditionStr);
                return 1;
            } else if (currentLevel == 2) {
                // 低电量 后台静默下载更新
                levelParam = "";
                eventId = "00018|165";
                CommonUtils.reportLowModeEvent(appUpdateInfo.getPkgName(), eventId,
                        String.valueOf(versionCode), String.valueOf(currentLevel), levelParam,
                        originalLevelStr, null);
                String conditionStr = "low mode notify_upgrade";
                UpgradeLog.logInfo(TAG, conditionStr);
                return 1;
            } else if (currentLevel == 8) {
                // 低电量 静默安装
                levelParam = "";
                eventId = "00020|165";
                CommonUtils.reportLowModeEvent(appUpdateInfo.getPkgName(), eventId,
                        String.valueOf(versionCode), String.valueOf(currentLevel), levelParam,
                        originalLevelStr, null);
                String conditionStr = "low mode silent_upgrade";
                UpgradeLog.logInfo(TAG, conditionStr);
                return -1;
            } else if (currentLevel == 10) {
                AppUpdateInfo.SilentInstallConfig config = appUpdateInfo.sic;
                if (config == null || config.condition) {
                    // 低电量 后台静默下载静默安装更新
                    levelParam = "";
                    eventId = "00020|165";
                    CommonUtils.reportLowModeEvent(appUpdateInfo.getPkgName(), eventId,
                            String.valueOf(versionCode), String.valueOf(currentLevel), levelParam,
                            originalLevelStr, null);
                    String conditionStr = "low mode light_silent_upgrade";
                    UpgradeLog.logInfo(TAG, conditionStr);
                    // 设置静默更新原因
                    appUpdateInfo.silentDownUpgradeReason = 2;
                    // The extra "00028|165" event is sent only when a reporter is attached, while
                    // the low mode event above goes through CommonUtils either way.
                    if (moduleBridgeManager.getReporter() != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("d_param1", String.valueOf(1));
                        int level = appUpdateInfo.level;
                        IReportManager reporter = moduleBridgeManager.getReporter();
                        String pkg = appUpdateInfo.getPkgName();
                        if (level == 10) {
                            reporter.reportPriorityEvent(pkg, "00028|165",
                                    String.valueOf(appUpdateInfo.vercode),
                                    String.valueOf(appUpdateInfo.level),
                                    CommonUtils.getUpdateType(appUpdateInfo),
                                    String.valueOf(appUpdateInfo.originalLevel), map);
                        } else {
                            reporter.reportNormalEvent(pkg, "00028|165",
                                    String.valueOf(appUpdateInfo.vercode),
                                    String.valueOf(appUpdateInfo.level),
                                    CommonUtils.getUpdateType(appUpdateInfo),
                                    String.valueOf(appUpdateInfo.originalLevel), map);
                        }
                    }
                    // Level 10 is resolved to -1 when CommonUtils.shouldSilentInstall() holds and
                    // to 1 otherwise.
                    if (CommonUtils.shouldSilentInstall()) {
                        return -1;
                    }
                    return 1;
                }
            }

        }
        return currentLevel;
    }

    /**
     * 获取升级模式名称
     */
    public static String getModeName(int mode) {
        // Maps level numbers to log names; 4, 9 and any other value, including the -1 that
        // handleLowMode can return, map to "NOT_HANDLE".
        if (1 == mode) {
            return "NORMAL_MODE";
        } else if (2 == mode) {
            return "WIFI_SLIENTDOWLOAD_NOTIFYSETUP_MODE";
        } else if (3 == mode) {
            return "FORCE_MODE";
        } else if (5 == mode) {
            return "HAND_MODE";
        } else if (6 == mode) {
            return "WIFI_FORCE_MODE";
        } else if (7 == mode) {
            return "WIFI_SLIENTDOWLOAD_EXITSETUP_MODE";
        } else if (8 == mode) {
            return "SLIENT_DOWLOAD_SLIENT_INSTALL";
        } else if (10 == mode) {
            return "LEVEL_LIGHT_SILENT_UPGRADE";
        } else {
            return "NOT_HANDLE";
        }
    }

    /**
     * 是否加载了sdk
     */
    public static boolean isSdkLoaded() {
        // Returns false at once when the SDK switch is off. Otherwise it probes for SdkMarker by
        // name and catches Throwable, so a NoClassDefFoundError raised when the marker class is
        // absent yields false instead of crashing.
        boolean isSdkLoaded = true;
        if (!CommonUtils.sdkEnabled) {
            return false;
        } else {
            try {
                Class.forName(SdkMarker.class.getName());
            } catch (Throwable e) {
                isSdkLoaded = false;
            }
            return isSdkLoaded;
        }
    }
}
