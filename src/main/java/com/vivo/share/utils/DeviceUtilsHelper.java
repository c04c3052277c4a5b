package com.vivo.share.utils;

import android.content.Context;

import app.log.AppLog;

/**
 * Writes the device profile the screens adapt to into the log once the app has started.
 */
public class DeviceUtilsHelper {

    public static void init(Context context) {
        AppLog.info("DeviceUtilsHelper", "device type = " + DeviceUtils.getDeviceType()
                + ", rom >= 13: " + DeviceUtils.isRomVersionAtLeast13()
                + ", rom >= 14: " + DeviceUtils.isRomVersionAtLeast14()
                + ", rom >= 15: " + DeviceUtils.isRomVersionAtLeast15()
                + ", smallest width dp = " + context.getResources().getConfiguration().smallestScreenWidthDp);
    }
}
