/*
 * Reads build facts and Android system properties once, when the class loads, into static fields
 * that callers read directly. The static block fills them in a fixed order because later steps
 * read earlier ones: isVivo gates primaryEmulateMode and overseasFlag, and romVersionNumber is
 * parsed from romVersion. The property readers reach android.os.SystemProperties by reflection and
 * fall back to a default on any failure, so class loading does not throw over a missing property.
 * hasInternalStorageSettings instead queries the package manager on first use and caches the
 * answer.
 */
package app.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import app.webshare.ShareApi;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

    public static String overseasFlag;
    public static final int primaryEmulateMode;
    public static final boolean jaldavanLogEnabled;
    public static final String bbkModel;
    public static final String bbkCustomize;
    public static final String bbkVersion;
    public static final String romVersion;
    public static final String doubleInstance;
    public static final String marketName;
    public static final String region;
    public static final String osDisplayId;
    public static final boolean sdCardSupported;

    public static final String hardware;
    public static final boolean isVivo;
    public static final boolean isGoogle;
    /**
     * Parsed from romVersion during class loading; -1 when that string does not fit the pattern in
     * getRomVersionNumber.
     */
    public static final float romVersionNumber;

    public static String phonePropertiesClassName = "com.vivo.easyshare.gson.PhoneProperties";

    /**
     * Together these memoize hasInternalStorageSettings, so later calls reuse the first answer
     * instead of querying the package manager again.
     */
    private static boolean internalStorageSettingsChecked = false;
    private static boolean internalStorageSettingsCached = false;

    static {

        // The manufacturer comparison ignores case, and it must run first because
        // primaryEmulateMode and initOverseasFlag both read isVivo.
        isVivo = Build.MANUFACTURER.compareToIgnoreCase("bbk") == 0 || Build.MANUFACTURER.compareToIgnoreCase("vivo") == 0;
        // Other manufacturers get 1 without reading the property; a matching manufacturer reads
        // it, with 0 as the fallback.
        primaryEmulateMode = isVivo
                ? getSystemIntProperty("persist.sys.primary.emulate", 0)
                : 1;
        //log.tag.jaldavan 显示log
        jaldavanLogEnabled = getSystemBooleanProperty("log.tag.jaldavan");
        bbkModel = getSystemStringProperty("ro.product.model.bbk");
        bbkCustomize = getSystemStringProperty("ro.product.customize.bbk");
        bbkVersion = getSystemStringProperty("ro.build.version.bbk");
        int sdkInt = Build.VERSION.SDK_INT;
        String version = "";
        // Above Android 10 (Q) the version comes from RomVersionUtils; on Q and below it comes
        // from a property, which yields "unknown" when absent.
        if (sdkInt > Build.VERSION_CODES.Q) {
            version = RomVersionUtils.getOsVersion();
        } else {
            version = getSystemStringProperty("ro.vivo.rom.version");
        }
        romVersion = version;

        sdCardSupported = DeviceInfo.getSystemBooleanProperty("persist.sys.sd_card_support");
        hardware = Build.HARDWARE;
        doubleInstance = getSystemStringProperty("persist.vivo.doubleinstance");
        String marketNameProp = getSystemStringProperty("ro.vivo.market.name");
        // Falls back to Build.MODEL when the property is empty or holds the reader's "unknown"
        // sentinel.
        marketName = TextUtils.isEmpty(marketNameProp) || TextUtils.equals("unknown", marketNameProp) ? Build.MODEL : marketNameProp;
        initOverseasFlag();
        // Must come after romVersion is assigned, since getRomVersionNumber reads that field.
        romVersionNumber = getRomVersionNumber();
        // From Android 8 (O) on, a dedicated region key is read; earlier releases reuse the
        // customize key, and a missing value gives "N" in both cases.
        String regionKey = sdkInt >= Build.VERSION_CODES.O ? "ro.product.country.region" : "ro.product.customize.bbk";
        region = getSystemStringPropertyWithDefault(regionKey, "N");
        osDisplayId = getSystemStringProperty("ro.vivo.os.build.display.id");
        isGoogle = Build.BRAND.compareToIgnoreCase("google") == 0;
    }


    /**
     * @param key 获取的属性的key名
     * @return 返回获取到的的value
     */
    protected static boolean getSystemBooleanProperty(String key) {
        // The hidden static getBoolean is called by reflection, with false as its default; invoke
        // ignores the receiver for a static method. Any lookup or call error is logged and yields
        // false.
        try {
            boolean value = false;
            Class<?> klass = Class.forName("android.os.SystemProperties");
            Method getMethod = klass.getMethod("getBoolean", new Class<?>[]{String.class, boolean.class});
            Object[] valueObj = {key, false};

            Object temp = getMethod.invoke(klass, valueObj);
            if (temp != null) {
                value = (Boolean) temp;
            }

            return value;
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("SystemProperties", "getBoolean failed", e);
        }
        return false;
    }

    /**
     * @param key 获取的属性的key名
     * @return 返回获取到的的value
     */
    public static int getSystemIntProperty(String key, int defValue) {
        // Uses the same reflective pattern with getInt; defValue is both the property default and
        // the result when reflection fails or returns something other than an Integer.
        try {
            int value = defValue;
            Class<?> klass = Class.forName("android.os.SystemProperties");
            Method getMethod = klass.getMethod("getInt", new Class<?>[]{String.class, int.class});
            Object[] valueObj = {key, defValue};

            Object temp = getMethod.invoke(klass, valueObj);
            if (temp != null && temp instanceof Integer) {
                value = (Integer) temp;
            }

            return value;
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("SystemProperties", "getInt failed", e);
        }
        return defValue;
    }


    protected static String getSystemStringProperty(String key) {
        // Both a missing property and a reflection failure yield "unknown", which the marketName
        // and overseas checks test for.
        String result = "unknown";
        try {
            Class<?> klass = Class.forName("android.os.SystemProperties");
            Method getMethod = klass.getMethod("get", String.class, String.class);
            Object value = getMethod.invoke(klass, key, "unknown");
            if (value != null && value instanceof String) {
                result = (String) value;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("SystemProperties", "getString failed", e);
        }
        return result;
    }

    public static String getSystemStringPropertyWithDefault(String key, String defValue) {
        // defValue is passed on as the property default, but if reflection itself fails the result
        // is "unknown" rather than defValue.
        String result = "unknown";
        try {
            Class<?> klass = Class.forName("android.os.SystemProperties");
            Method getMethod = klass.getMethod("get", String.class, String.class);
            Object value = getMethod.invoke(klass, key, defValue);
            if (value != null && value instanceof String) {
                result = (String) value;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("SystemProperties", "getString failed", e);
        }
        return result;
    }

    /**
     * A matching manufacturer gets the property value, with "no" replacing an empty or "unknown"
     * value; every other manufacturer gets "".
     */
    private static void initOverseasFlag() {
        if (isVivo) {
            overseasFlag = getSystemStringProperty("ro.vivo.product.overseas");
            if (TextUtils.isEmpty(overseasFlag)
                    || TextUtils.equals("unknown", overseasFlag)) {
                overseasFlag = "no";
            }
        } else {
            overseasFlag = "";
        }
    }

    public static float getRomVersionNumber() {
        String romVersionText = DeviceInfo.romVersion;
        // The whole string must match: an optional run of the letters r, o, m and underscore, then
        // digits, a dot and exactly one digit. For example, "rom_3.0" gives 3.0 and "4.5" gives
        // 4.5, while "rom_3.0.1" or "unknown" fail and leave -1.
        String pattern = "^[rom_]*(\\d{1,}\\.\\d{1})";
        Pattern p = Pattern.compile(pattern);
        // Lowercasing first lets "ROM_3.0" match as well.
        Matcher m = p.matcher(romVersionText.toLowerCase());
        float romVersion = -1;
        if (m.matches()) {
            String strNum = m.group(1);
            LogUtils.logInfo("VERSION_ROM strNum " + strNum);
            try {
                romVersion = Float.parseFloat(strNum);
            } catch (Exception e) {
                LogUtils.logErrorWithTagAndThrowable("SystemProperties", "parseDouble failed", e);
            }
        }
        return romVersion;
    }


    /**
     * Re-parses romVersion on every call rather than reading romVersionNumber; an unparsable
     * version (-1) counts as below 2.
     */
    public static boolean isRomVersionAtLeast2() {
        return getRomVersionNumber() >= 2.0;
    }

    public static boolean isRomVersionAtLeast3() {
        return getRomVersionNumber() >= 3.0;
    }

    private static boolean resolvesActivity(String action) {
        Intent intent = new Intent(action);
        PackageManager pm = ShareApi.getAppContext().getApplicationContext().getPackageManager();
        // True when at least one activity handles the bare action under MATCH_DEFAULT_ONLY; this
        // needs ShareApi's app context to be available.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }


    /**
     * Reads the value cached at load, so an unparsable version (-1) gives false.
     */
    public static boolean isOsVersionAtLeast15() {
        return romVersionNumber >= 15.0;
    }

    public static boolean hasInternalStorageSettings() {
        if (!internalStorageSettingsChecked) {
            // The answer decides between 1000 and 1024 as the size unit in
            // FileSizeUtils.formatFileSizeWithPattern.
            internalStorageSettingsCached = resolvesActivity("com.vivo.settings.INTERNAL_STORAGE_SETTINGS_THOUSAND");
            internalStorageSettingsChecked = true;
        }
        return internalStorageSettingsCached;
    }


    public static boolean isPad() {
        return com.torviria.core.utils.DeviceTypeUtils.isPad();
    }
}
