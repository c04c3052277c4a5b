package com.torviria.core.utils;

import java.lang.reflect.Method;

/**
 * The device type as the phone framework's android.util.FtDeviceInfo reports it ("phone",
 * "tablet", "foldable", "flip"), read once. Without that class the type is "" and the device
 * counts as unsupported: no device-specific resources are mapped for it.
 */
public final class DeviceTypeUtils {
    private static String sDeviceType;

    private DeviceTypeUtils() {
    }

    public static String getDeviceType() {
        if (sDeviceType == null) {
            String type = "";
            try {
                Class<?> cls = Class.forName("android.util.FtDeviceInfo");
                Method method = cls.getDeclaredMethod("getDeviceType");
                Object value = java.lang.reflect.Modifier.isStatic(method.getModifiers())
                        ? method.invoke(null) : method.invoke(cls.newInstance());
                if (value instanceof String) {
                    type = (String) value;
                }
            } catch (Throwable e) {
                VLogger.warn("DeviceTypeUtils", "FtDeviceInfo#getDeviceType: " + e);
            }
            sDeviceType = type;
        }
        return sDeviceType;
    }

    public static boolean isPad() {
        return "tablet".equals(getDeviceType());
    }

    public static boolean isFold() {
        return "foldable".equals(getDeviceType());
    }

    public static boolean isFlip() {
        return "flip".equals(getDeviceType());
    }

    public static boolean isUnsupportedDevice() {
        String type = getDeviceType();
        return !("phone".equals(type) || isPad() || isFold() || isFlip());
    }
}
