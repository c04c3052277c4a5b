package com.vivo.vcode.tests;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the SDK's debug switch.
 */
public final class TestUtil {
    private static boolean logDebug;

    private TestUtil() {
    }

    public static void setLogDebug() {
        logDebug = true;
    }
}
