/*
 * Wakes the screen briefly by acquiring a short wake lock that causes wake-up, only when the
 * device is not interactive.
 */
package com.vivo.share.utils;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import app.log.AppLog;

public class PowerUtils {
    //app 亮屏
    public static void turnOnScreen(@NonNull Context context) {
        // Guards against a null context despite the annotation, logging and returning instead of
        // throwing.
        if (null == context) {
            AppLog.error("PowerUtils", "ScreenLightOn: context = null");
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // 如果为灭屏状态则进行唤醒: a short wake lock that causes wake-up lights the screen.
        if (null != powerManager && !powerManager.isInteractive()) {
            // The timed acquire releases the lock by itself after one second, so no release call
            // is needed.
            powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "Share:turnOnScreen").acquire(1000L);
        }
    }
}
