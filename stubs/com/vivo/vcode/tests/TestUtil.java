package com.vivo.vcode.tests;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: the SDK's debug switch; in
 * debug mode the events themselves are logged too.
 */
public final class TestUtil {
    private static volatile boolean logDebug;

    private TestUtil() {
    }

    public static void setLogDebug() {
        logDebug = true;
    }

    public static boolean isLogSensitiveTestMode() {
        return logDebug;
    }
}
