package com.vivo.vcode.fbe;

import android.content.Context;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: the context the SDK stores
 * its data under, the app's device-protected storage context so that it works before the user
 * unlocks.
 */
public final class DirectBootCompat {
    private static volatile Context globalContext;

    private DirectBootCompat() {
    }

    public static void appInit(Context context) {
        globalContext = context.getApplicationContext().createDeviceProtectedStorageContext();
    }

    public static Context getGlobalContext() {
        return globalContext;
    }
}
