/*
 * Collects device, ROM and accessibility facts for the upgrade library, mostly by reading hidden
 * Android classes and system properties through reflection. Every lookup swallows its failures and
 * falls back to a default. The static initializer runs once at class load and fixes isMtk and
 * isMulSimCard from the product solution property and the API level. getSupportedAbis,
 * getBuildNumber and getDeviceType cache their answer in public static fields and recompute only
 * while the field is empty. talkBackEnabled keeps what the last updateTalkBackState call found,
 * and the remaining queries read settings or services on each call.
 */
package com.vivo.upgradelibrary.common.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.vivo.upgradelibrary.ExceptionLogHelper;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.vivostyledialog.common.VersionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 系统工具箱类，主要用于提供系统相关信息的查询，详见每个方法的详细描述。
 * 该类通过反射访问了系统内部的类及方法。
 */

public abstract class SystemUtils {
    private static final String TAG = "SystemUtils";

    /**
     * Written only by the static initializer. It stays false on API 29 and above, on pre-21
     * devices that are neither MTK nor QCOM, and whenever the reflective lookup fails.
     */
    public static boolean isMulSimCard = false;

    /**
     * True only when ro.vivo.product.solution is exactly "MTK". Below API 21 it selects the
     * MediaTek reflection path.
     */
    public static final boolean isMtk;

    /**
     * Cache for getBuildNumber. It stays null until a lookup succeeds, and each call retries while
     * it is empty.
     */
    public static String buildNumber;

    /**
     * 当前手机对应的abis.
     */
    public static String supportedAbis;

    /**
     * 该字段代表了当前TalkBack服务在系统中的状态。
     */
    public static boolean talkBackEnabled;

    /**
     * Cache for getDeviceType. Once it holds a value, including the "phone" fallback, the ROM is
     * never asked again.
     */
    public static String deviceType;

    /**
     * Builds the list once and caches it. On API 21 and above all supported ABIs are listed, e.g.
     * "[arm64-v8a, armeabi-v7a]". Older devices list CPU_ABI and CPU_ABI2, which can give
     * "[armeabi-v7a, ]" when the second is empty.
     */
    public static String getSupportedAbis() {
        if (!TextUtils.isEmpty(supportedAbis)) {
            return supportedAbis;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //API21支持app同时支持多个指令集
            supportedAbis = Arrays.toString(Build.SUPPORTED_ABIS);
        } else {
            supportedAbis = Arrays.toString(new String[] {Build.CPU_ABI, Build.CPU_ABI2});
        }
        return supportedAbis;
    }

    static {
        getSystemProperty("ro.vivo.op.entry", "no").contains("CTCC");

        // 用于区分高通与联发科的标识。
        final String solution = getSystemProperty("ro.vivo.product.solution", "");
        final boolean isQcom = "QCOM".equals(solution);
        isMtk = "MTK".equals(solution);

        // 获取是否是双卡双待手机。
        boolean isMultiSim = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isMtk) {
                try {
                    // MediaTek before API 21: the MTK_GEMINI_SUPPORT flag, read through a fresh
                    // instance, decides multi-SIM. An exception after the flag is read keeps the
                    // value already read.
                    Class<?> clazz = Class.forName("com.mediatek.common.featureoption.FeatureOption");
                    Field field = clazz.getDeclaredField("MTK_GEMINI_SUPPORT");
                    field.setAccessible(true);
                    isMultiSim = field.getBoolean(clazz.newInstance());
                    Field vt3gField = clazz.getDeclaredField("MTK_VT3G324M_SUPPORT");
                    vt3gField.setAccessible(true);
                } catch (Exception e) {
                    UpgradeLog.logError(TAG, "Exception Exception:" + e);
                }
            } else if (isQcom) {
                isMultiSim = false;
                try {
                    // Qualcomm before API 21 asks
                    // MSimTelephonyManager.getDefault().isMultiSimEnabled() instead.
                    Class<?> telephonyManagerClass = Class.forName("android.telephony.MSimTelephonyManager");
                    Method getDefaultMethod = telephonyManagerClass.getMethod("getDefault");
                    if (getDefaultMethod != null) {
                        Object telephonyManagerObject = getDefaultMethod.invoke(null);
                        Method getSimStateGeminiMethod = telephonyManagerClass.getMethod("isMultiSimEnabled");
                        if (getSimStateGeminiMethod != null) {
                            isMultiSim = (boolean) getSimStateGeminiMethod.invoke(telephonyManagerObject);
                        }
                    }
                } catch (Exception e) {
                    UpgradeLog.logError(TAG, "Exception qcom errorException:" + e);
                }
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // API 21 to 28 uses the hidden TelephonyManager.getDefault and isMultiSimEnabled, and
            // failures silently leave false. API 29 and above skips the lookup entirely.
            try {
                @SuppressLint("PrivateApi") Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
                Method getDefaultMethod = telephonyManagerClass.getMethod("getDefault");
                if (getDefaultMethod != null) {
                    Object telephonyManagerObject = getDefaultMethod.invoke(null);
                    Method getSimStateGeminiMethod = telephonyManagerClass.getMethod("isMultiSimEnabled");
                    if (getSimStateGeminiMethod != null) {
                        isMultiSim = (boolean) getSimStateGeminiMethod.invoke(telephonyManagerObject);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        isMulSimCard = isMultiSim;
        UpgradeLog.logDebug(TAG, "isMtk " + isMtk + " isMulSimCard " + isMulSimCard);
    }

    /**
     * 获取ROM版本号。
     * 特定机型或ROM版本可能有些特殊取值，这里也替调用方处理了。
     *
     * @return ROM版本号。
     */
    public static String getBuildNumber() {
        // Chooses the version source in priority order. ro.vivo.net.entry "yes" takes the
        // netaccess version. An op entry equal to "CMCC" or containing "CMCC_RW" takes
        // ro.vivo.op.entry.version. Otherwise ro.build.version.bbk is used, with a carrier tag
        // inserted at its first underscore. Build.DISPLAY is passed as each property's default.
        if (TextUtils.isEmpty(buildNumber)) {
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                // Uses the two-argument get made accessible, so each read can carry its own
                // default, unlike getSystemProperty.
                Method getMethod = systemPropertiesClass.getDeclaredMethod("get",
                        new Class[]{String.class, String.class});
                getMethod.setAccessible(true);
                String version;
                // netaccess版本需要取netaccess版本号
                if ("yes".equals((String) getMethod.invoke(null, "ro.vivo.net.entry", "no"))) {
                    version = (String) getMethod.invoke(null, "ro.build.netaccess.version", Build.DISPLAY);
                } else {
                    String opEntry = (String) getMethod.invoke(null, "ro.vivo.op.entry", "no");
                    if ((TextUtils.isEmpty(opEntry) || !opEntry.contains("CMCC_RW")) && !"CMCC".equals(opEntry)) {
                        version = (String) getMethod.invoke(null, "ro.build.version.bbk", Build.DISPLAY);
                        String customize = (String) getMethod.invoke(null, "ro.product.customize.bbk", "N");
                        // A version with no underscore is kept unchanged. For example,
                        // "PD1234_A_1.2" with customize "CN-DX" becomes "PD1234-DX_A_1.2", and
                        // "CN-YD" on model PD1421 swaps "PD1421D" for "PD1421L" instead of adding
                        // a tag.
                        if (version.indexOf("_") >= 0) {
                            if ("CN-YD".equals(customize)) { // 区分移动版本
                                String model = (String) getMethod.invoke(null, "ro.vivo.product.model", "unknown");
                                if ("PD1421".equals(model)) {
                                    version = version.replaceFirst("PD1421D", "PD1421L");
                                } else {
                                    version = version.replaceFirst("_", "-YD_");
                                }
                            } else if ("CN-DX".equals(customize)) { // 区分电信版本
                                version = version.replaceFirst("_", "-DX_");
                            } else if ("CN-YD-A".equals(customize)) { // 区分移动版本
                                version = version.replaceFirst("_", "-YD-A_");
                            } else if ("CN-YD-B".equals(customize)) { // 区分移动版本
                                version = version.replaceFirst("_", "-YD-B_");
                            }
                        }
                    } else {
                        version = (String) getMethod.invoke(null, "ro.vivo.op.entry.version", Build.DISPLAY);
                    }
                }
                buildNumber = version;
            } catch (Exception e) {
                // On failure buildNumber keeps its previous value, so the caller can receive null.
                UpgradeLog.logError(TAG, "getBuildNumber error ");
            }
        }

        return buildNumber;
    }

    /**
     * 查询夜间护眼模式是否已经开启。
     *
     * @param context 上下文。
     * @return true表示已开启，否则没有开启。
     */
    public static boolean isNightMode(Context context) {
        // 全局夜间模式的vivo_nightmode_used标识符，开启全局夜间模式时值为1
        int isOpenNightModeValue = -2;
        ContentResolver contentResolver = context.getContentResolver();
        String nightModeKey = "vivo_nightmode_used";
        if (contentResolver != null && !TextUtils.isEmpty(nightModeKey)) {
            try {
                isOpenNightModeValue = Settings.System.getInt(contentResolver, nightModeKey, isOpenNightModeValue);
            } catch (Exception e) {
                ExceptionLogHelper.logException("Exception:", e, "SystemSettingUtils", e);
            }
        }
        UpgradeLog.logDebug("SystemUtils", "nightMode is " + isOpenNightModeValue);
        // Only the exact value 1 counts as on. An unset key (default -2), a 0, or a failed read
        // all give false.
        return (isOpenNightModeValue == (1));
    }

    /**
     * 返回设备的类型。
     *
     * @return 设备类型，获取不到时为phone
     */
    public static String getDeviceType() {
        if (TextUtils.isEmpty(deviceType)) {
            try {
                @SuppressLint("PrivateApi") Class<?> ftDeviceInfoClass = Class.forName("android.util.FtDeviceInfo");
                Method getDeviceTypeMethod = ftDeviceInfoClass.getDeclaredMethod("getDeviceType");
                getDeviceTypeMethod.setAccessible(true);
                // The ROM-only FtDeviceInfo class is absent on other builds. The exception is
                // logged, and the method then falls back to "phone".
                deviceType = (String) getDeviceTypeMethod.invoke(null);
            } catch (Exception e) {
                UpgradeLog.logDebug(TAG, "getDeviceType is not rom ");
            }
            if (TextUtils.isEmpty(deviceType)) {
                deviceType = "phone";
            }
        }
        return deviceType;
    }

    /**
     * 查询当前应用是否运行在系统uid下。
     *
     * @param context 上下文。
     * @return true表示是系统uid，否则不是。
     */
    public static boolean isSystemUid(Context context) {
        boolean systemUid = false;
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Compares the remainder after dividing the app uid by 100000 with 1000, so the check
            // holds in every user profile. For example, 1001000 gives 1000 and is accepted, while
            // 10123 is not.
            if (packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).uid % 100000 == 1000) {
                systemUid = true;
            }
        } catch (Exception e) {
            UpgradeLog.logError(TAG, "getuid : Exception:" + e);
            systemUid = false;
        }
        return systemUid;
    }

    /**
     * 查询TalkBack是否处于打开状态。主要用于TalkBack的屏蔽（不提供开启功能）。
     *
     * @param context 上下文。
     */
    public static void updateTalkBackState(Context context) {
        try {
            if (context == null) {
                talkBackEnabled = false;
                return;
            }
            // Only the OS 2 branch can report true. It needs touch exploration on and the TalkBack
            // service in the enabled accessibility list, and any other outcome ends with
            // talkBackEnabled false.
            if (DeviceInfoUtils.isOs2()) {
                AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (!accessibilityManager.isTouchExplorationEnabled()) {
                    talkBackEnabled = false;
                    UpgradeLog.logDebug(TAG, "isTouchExplorationEnabled false");
                    return;
                }
                String enabledServicesSetting = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (TextUtils.isEmpty(enabledServicesSetting)) {
                    UpgradeLog.logDebug(TAG, "enabledServicesSetting empty");
                    talkBackEnabled = false;
                    return;
                }
                // The setting is a colon-separated list such as
                // "a.pkg/.Svc:com.google.android.marvin.talkback/.TalkBackService".
                // unflattenFromString expands the short ".Cls" form, so the last entry matches the
                // full component compared here.
                TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
                colonSplitter.setString(enabledServicesSetting);
                ComponentName expectedComponentName = new ComponentName("com.google.android.marvin.talkback",
                        "com.google.android.marvin.talkback.TalkBackService");
                while (colonSplitter.hasNext()) {
                    ComponentName enabledService = ComponentName.unflattenFromString(colonSplitter.next());
                    if (enabledService != null && enabledService.compareTo(expectedComponentName) == 0) {
                        UpgradeLog.logDebug(TAG, "updateTalkBackState true");
                        talkBackEnabled = true;
                        return;
                    }
                }
            } else {
                talkBackEnabled = false;
                UpgradeLog.logDebug(TAG, "is not os2.0");
                return;
            }
        } catch (Exception e) {
            // An exception, such as a null AccessibilityManager, is logged and falls through to
            // the false result below.
            UpgradeLog.logDebug(TAG, "updateTalkBackState " + e.getMessage());
        }
        UpgradeLog.logDebug(TAG, "updateTalkBackState false");
        talkBackEnabled = false;
    }

    /**
     * VIVO的系统拓展了一些属性，可以通过SystemProperty来获取，所以封装一个方法来读取这些系统属性。
     *
     * @param key          SystemProperty的键。
     * @param defaultValue SystemProperty的默认值，如果找不到或值为空则返回默认值。
     * @return SystemProperty的值
     */
    public static String getSystemProperty(String key, String defaultValue) {
        // Uses the one-argument get. A null or empty value is replaced by defaultValue, so an
        // unset property and an empty one look the same to callers.
        String result = defaultValue;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            result = (String) getMethod.invoke(null, key);
        } catch (Exception e) {
            ExceptionLogHelper.logException("Exception:", e, "SystemUtils", e);
        }
        if (result == null || result.length() == 0) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * 查询当前设备的省电状态。
     *
     * @param context 上下文。
     * @return true标识当前手机处于省电模式，否则不是。
     */
    public static boolean isLowPowerMode(Context context) {
        boolean lowPowerMode = false;
        if (context == null) {
            return false;
        }
        // Without PowerManager support, the setting power_save_type equal to 2 means low power,
        // and its default of 1 means not. Otherwise PowerManager.isPowerSaveMode is asked on API
        // 21 and above, and older versions or a null manager give false.
        if (!DeviceInfoUtils.isPowerManagerSupported()) {
            try {
                if(Settings.System.getInt(context.getContentResolver(),
                        "power_save_type", 1) == 2) {
                    lowPowerMode = true;
                }
            } catch (Exception e) {
                UpgradeLog.logError(TAG, "checkLowPowerMode : Exception:" + e);
                lowPowerMode = false;
            }
        } else {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pm != null) {
                lowPowerMode = pm.isPowerSaveMode();
            }
        }
        return lowPowerMode;
    }

    /**
     * 查询当前设备的厂商。
     *
     * @return 返回的设备厂商名称。
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // Null is turned into "", so callers can compare the result without a null check.
        if (manufacturer == null) {
            manufacturer = "";
        }
        return manufacturer;
    }

    /**
     * Name of the phone's OS ("" where the ROM doesn't name it).
     */
    public static String getOsName() {
        return getSystemProperty("ro.vivo.os.name", "");
    }

    /**
     * Version of the vivo OS, -1 where there is none.
     */
    public static float getOsVersion() {
        return VersionUtil.getRomVersion();
    }
}
