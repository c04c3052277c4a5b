package com.vivo.vcodecommon.logcat;

import android.util.Log;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the SDK's logger, on android.util.Log.
 */
public final class LogUtil {
    private static boolean logLimit;

    private LogUtil() {
    }

    public static void setLogLimit(boolean limit) {
        logLimit = limit;
    }

    public static void d(String tag, String msg) {
        if (!logLimit) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (!logLimit) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
