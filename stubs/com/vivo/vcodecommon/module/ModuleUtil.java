package com.vivo.vcodecommon.module;

import android.content.Context;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the module id of the calling app: its package name.
 */
public final class ModuleUtil {
    private ModuleUtil() {
    }

    public static String getMyModuleId(Context context) {
        return context.getPackageName();
    }
}
