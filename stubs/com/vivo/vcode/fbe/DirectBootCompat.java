package com.vivo.vcode.fbe;

import android.content.Context;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the context the SDK works in (the application context; direct boot is not modelled).
 */
public final class DirectBootCompat {
    private static Context globalContext;

    private DirectBootCompat() {
    }

    public static void appInit(Context context) {
        globalContext = context.getApplicationContext();
    }

    public static Context getGlobalContext() {
        return globalContext;
    }
}
