/*
 * Sends debug and error messages to VLog under one fixed tag, with the caller's tag as a prefix.
 * Logging runs only when DebugConfig reports debug mode and VLog has all five level methods. That
 * check runs once, and its result is cached for the life of the class.
 */
package com.vivo.ic.multiwebview;

import vivo.util.VLog;

public class WebLog {

    /**
     * Null means the check has not run yet; after the first call it holds the cached result.
     */
    private static Boolean logEnabled;

    public static void debug(String TAG, String data) {
        if (isVLogAvailable()) {
            VLog.d("CommonWebView", TAG + " >>> " + data);
        }
    }

    public static void error(String TAG, String data) {
        if (isVLogAvailable()) {
            VLog.e("CommonWebView", TAG + " >>> " + data);
        }
    }

    // Logging is on only in debug mode and when VLog exposes all its log methods
    private static boolean isVLogAvailable() {
        if (logEnabled == null) {
            if (DebugConfig.isDebugEnabled()) {
                try {
                    // Each lookup throws if VLog lacks that method, which turns logging off for
                    // good.
                    VLog.class.getMethod("v", String.class, String.class);
                    VLog.class.getMethod("i", String.class, String.class);
                    VLog.class.getMethod("d", String.class, String.class);
                    VLog.class.getMethod("w", String.class, String.class);
                    VLog.class.getMethod("e", String.class, String.class);
                    logEnabled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    logEnabled = false;
                }
            } else {
                logEnabled = false;
            }
        }

        return logEnabled;
    }
}
