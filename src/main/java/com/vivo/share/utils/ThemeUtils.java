package com.vivo.share.utils;

import android.content.Context;
import android.os.Build;

/**
 * Which system theming the screens can follow. ROM 13 brought the OS theme with its status bar
 * colours; ROM 14 on Android 12 or later brought the system colour palette (Material You).
 */
public class ThemeUtils {

    public static boolean isThemeSupported(Context context) {
        return DeviceUtils.isRomVersionAtLeast13();
    }

    public static boolean isMaterialYouSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && DeviceUtils.isRomVersionAtLeast14();
    }
}
