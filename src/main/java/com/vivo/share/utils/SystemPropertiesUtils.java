/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class. It returns the default (false for booleans) whenever the class, method or call fails, and
 * logs the error. debugEnabled reads "log.tag.jaldavan" once, when the class initializes, and is
 * final, so a later change to the property is not seen until the class loads again in a new
 * process.
 */
package com.vivo.share.utils;

import java.lang.reflect.Method;

import app.util.LogUtils;

public class SystemPropertiesUtils {


    public final static boolean debugEnabled = getBooleanProperty("log.tag.jaldavan");

    protected static boolean getBooleanProperty(String key) {
        boolean value = false;
        try {
            Class<?> sysClz = Class.forName("android.os.SystemProperties");
            // getMethod throws instead of returning null, so a missing method lands in the catch
            // below.
            Method method = sysClz.getMethod("getBoolean", String.class, boolean.class);
            if (null != method) {
                // getBoolean is static, so the receiver passed to invoke is ignored.
                Object obj = method.invoke(sysClz, key, false);
                if (null != obj && obj instanceof Boolean) {
                    value = (Boolean) obj;
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("SystemProperties", "getBoolean failed", e);
        }
        return value;
    }

    public static int getIntProperty(String key, int defaultValue) {
        int result = defaultValue;
        try {
            Class<?> sysClz = Class.forName("android.os.SystemProperties");
            Method method = sysClz.getMethod("getInt", String.class, int.class);
            Object obj = method.invoke(sysClz, key, defaultValue);
            if (null != obj && (obj instanceof Integer)) {
                // Unboxes the Integer; any other result type keeps defaultValue.
                result = (int) obj;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("SystemProperties", "getInt failed", e);
        }
        return result;
    }
}
