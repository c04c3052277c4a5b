package com.vivo.vcodecommon.logcat;

import android.util.Log;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: the SDK's logger over
 * android.util.Log; with the log limit on, only errors are written.
 */
public final class LogUtil {
    private static volatile boolean logLimit;

    private LogUtil() {
    }

    public static void setLogLimit(boolean isLogLimit) {
        logLimit = isLogLimit;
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

    public static void i(String tag, String msg, Throwable tr) {
        if (!logLimit) {
            Log.i(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
