package com.torviria.core.utils;

import android.util.Log;

import com.torviria.widget.drawable.VLogUtils;

import vivo.util.VLog;

/**
 * The widgets' logger. Every call is handed to VLogUtils, which writes under its fixed tag
 * (TorviRiaDebug/&lt;tag&gt;). The widgets call it under several names; the names of one level
 * do the same. The boolean fields guard the debug-only string building in the callers: they
 * are all the same flag, on when the tag is loggable at DEBUG.
 */
public final class VLogger {
    private static final String TAG = "TorviRiaDebug";

    public static final boolean DEBUG = VLog.isLoggable(TAG, Log.DEBUG);
    public static final boolean debug = DEBUG;
    public static final boolean debugEnabled = DEBUG;
    public static final boolean isDebug = DEBUG;
    public static final boolean isDebugEnabled = DEBUG;
    public static final boolean enabled = DEBUG;
    public static final boolean logEnabled = DEBUG;

    private VLogger() {
    }

    public static void debug(String tag, String msg) {
        VLogUtils.d(tag, msg);
    }

    public static void debug(String msg) {
        VLogUtils.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debugTagD(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void logMessage(String msg) {
        debug(msg);
    }

    public static void logTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        VLogUtils.i(tag, msg);
    }

    public static void info(String msg) {
        VLogUtils.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        VLogUtils.w(tag, msg);
    }

    public static void warning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        VLogUtils.e(tag, msg);
    }

    public static void error(String msg) {
        VLogUtils.e(TAG, msg);
    }

    public static void error(String tag, String msg, Exception e) {
        VLogUtils.e(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        error(tag, msg, e);
    }

    public static void debugTagE(String tag, String msg, Exception e) {
        error(tag, msg, e);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String msg) {
        error(msg);
    }
}
