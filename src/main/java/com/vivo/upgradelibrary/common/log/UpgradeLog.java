/*
 * Static logging helpers over VLog. Each one prefixes the tag with "icupgrade_v: " and turns a
 * null message into an empty string before logging at debug, info or error level, with or without
 * an attached exception.
 */
package com.vivo.upgradelibrary.common.log;

import vivo.util.VLog;

public abstract class UpgradeLog {
    public static void logDebug(String tag, String msg) {
        if (msg == null) msg = "";
        VLog.d("icupgrade_v: ".concat(tag), msg);
    }

    public static void logDebugWithException(String tag, String msg, Exception exception) {
        if (msg == null) msg = "";
        VLog.d("icupgrade_v: ".concat(tag), msg, exception);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        if (msg == null) msg = "";
        VLog.e("icupgrade_v: ".concat(tag), msg, throwable);
    }

    public static void logError(String tag, String msg) {
        if (msg == null) msg = "";
        VLog.e("icupgrade_v: " + tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (msg == null) msg = "";
        VLog.i("icupgrade_v: " + tag, msg);
    }
}
