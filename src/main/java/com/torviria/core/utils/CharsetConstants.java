package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

/** Device type and screen checks of the widgets (see DeviceTypeUtils). */
public final class CharsetConstants {
    private CharsetConstants() {
    }

    public static boolean isPad() {
        return DeviceTypeUtils.isPad();
    }

    public static boolean isPadDevice() {
        return DeviceTypeUtils.isPad();
    }

    public static boolean isFoldDevice() {
        return DeviceTypeUtils.isFold();
    }

    public static boolean isFlipDevice() {
        return DeviceTypeUtils.isFlip();
    }

    /** A flip's outside screen is display 1. */
    public static boolean isFlipScreen(Activity activity) {
        if (!DeviceTypeUtils.isFlip() || activity == null) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display != null && display.getDisplayId() == 1;
    }

    public static boolean isFlipFoldDevice(Context context) {
        return DeviceTypeUtils.isFlip() || DeviceTypeUtils.isFold();
    }

    /** Hover effects follow a pointer, which pads have. */
    public static boolean isHoverSupported() {
        return DeviceTypeUtils.isPad();
    }

    /** A screen narrower than 360dp on its short side. */
    public static boolean isCompactDevice() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 360;
    }

    public static boolean isNewRom() {
        return RomVersionUtils.getRomVersion() >= 13.0f;
    }

    /** Rom 12 has its own progress style. */
    public static boolean isRom12StyleEnabled() {
        return RomVersionUtils.getRomVersion() >= 12.0f;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
