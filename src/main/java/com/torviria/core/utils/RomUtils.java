package com.torviria.core.utils;

/** Pads take their own text paddings. */
public final class RomUtils {
    private RomUtils() {
    }

    public static boolean isRomPaddingAdapt() {
        return DeviceTypeUtils.isPad();
    }
}
