package com.torviria.core.utils;

/** See DeviceTypeUtils. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean isPad() {
        return DeviceTypeUtils.isPad();
    }
}
