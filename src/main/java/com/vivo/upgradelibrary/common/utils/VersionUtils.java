package com.vivo.upgradelibrary.common.utils;

import android.os.Build;

/**
 * Android-version questions the download and notification code asks.
 */
public abstract class VersionUtils {

    /**
     * Android 8 (API 26) or later: notifications need a channel.
     */
    public static boolean isAndroidO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Below Android 5 (API 21): network changes come through the connectivity broadcast.
     */
    public static boolean isBelowLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Notification.Builder.setShowWhen exists from API 17.
     */
    public static boolean supportsShowWhen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * On the vivo ROM from Android 7 the notification header already names the app, so the
     * title is left out.
     */
    public static boolean isTitleHidden() {
        return DeviceInfoUtils.isRom && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
