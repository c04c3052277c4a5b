package com.vivo.upgradelibrary.common.utils;

import java.lang.reflect.Method;

/**
 * 系统属性访问类。
 * Utility class for reading system property.
 */
public abstract class SystemPropertiesUtils {
	public static final Class systemPropertiesClass;

    static {
        Class tempClass;
        try {
            tempClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            tempClass = null;
        }
        systemPropertiesClass = tempClass;
    }

    /**
     * 读取系统属性的int值。
     * Get system int property
     *
     * @param defaultValue defaultValue
     * @param key          key
     * @return default value if failed
     */
    public static int getSystemInt(int defaultValue, String key) {
        int result = defaultValue;
        try {
            Method getInt = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            result = (Integer) (getInt.invoke(null, key, defaultValue));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 读取系统属性的字符串值。
     * Get system string property s
     *
     * @param key key
     * @return default value("") if failed
     */
    public static String getSystemString(String key) {
        String result = "";
        try {
            Method getString = systemPropertiesClass.getMethod("get", String.class, String.class);
            result = (String) getString.invoke(null, key, "");
        } catch (Exception e) {
        }
        return result;
    }
}
