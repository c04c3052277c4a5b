/*
 * Reads the vivo ROM version from system properties by reflection and parses it into a float,
 * which is cached in a public static field. AlertDialogWrapper uses this value to choose a dialog
 * theme and may overwrite the cache with 2.51.
 */
package com.vivo.upgradelibrary.vivostyledialog.common;

import android.text.TextUtils;

import com.vivo.upgradelibrary.ExceptionLogHelper;
import com.vivo.upgradelibrary.common.log.UpgradeLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description vivo系统版本
 */
public abstract class VersionUtil {
    /**
     * -1 means not read yet or not parsable; any positive value is returned at once without
     * reading properties again.
     */
    public static float romVersion = -1.0F;

    public static float getRomVersion() {
        if (romVersion > 0) {
            return romVersion;
        }
        String romVersionStr = getSystemProperty("ro.vivo.os.version");
        //2.51 用2.5
        String osBuildId = getSystemProperty("ro.vivo.os.build.display.id");
        if (!TextUtils.isEmpty(romVersionStr)) {
            // A "2.5" version whose build id ends in "2.5.1" yields 2.51; this result is not
            // stored, so each such call reads both properties again.
            if ("2.5".equals(romVersionStr) && !TextUtils.isEmpty(osBuildId) && osBuildId.endsWith("2.5.1")) {
                return 2.51F;
            }
            try {
                romVersion = Float.parseFloat(romVersionStr);
            } catch (Exception e) {
                UpgradeLog.logError("VersionUtil", "parseFloat error :romVersion is " + romVersionStr);
                UpgradeLog.logErrorWithThrowable("VersionUtil", "Exception:" + e, e);
            }
        }
        return romVersion;
    }

    /**
     * Calls SystemProperties.get(key, null) by reflection and returns an empty string if the class
     * cannot be loaded or the call throws one of the caught exceptions.
     */
    public static String getSystemProperty(String key) {
        Class<?> cls = null;
        try {
            cls = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            ExceptionLogHelper.logException("Exception:", e, "VersionUtil", e);
        }
        if (cls == null) {
            return "";
        }
        String value = "";
        try {
            Method method = cls.getDeclaredMethod("get", String.class, String.class);
            value = (String) method.invoke(null, key, null);
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException |
                 InvocationTargetException e) {
            UpgradeLog.logErrorWithThrowable("VersionUtil", "Exception:" + e, e);
        }
        return value;
    }
}
