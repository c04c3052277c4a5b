package com.torviria.core.utils;

import java.lang.reflect.Method;

/**
 * Reads system properties through the hidden android.os.SystemProperties. The default comes back
 * when the property is unset or empty, or the class cannot be reached.
 */
public final class SystemPropertyUtils {
    private static Method sGet;

    private SystemPropertyUtils() {
    }

    public static String get(String key, String def) {
        try {
            if (sGet == null) {
                sGet = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            }
            String value = (String) sGet.invoke(null, key);
            return value == null || value.isEmpty() ? def : value;
        } catch (Throwable e) {
            return def;
        }
    }

    public static String getProperty(String key, String def) {
        return get(key, def);
    }
}
