package com.vivo.vcodecommon.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: an app's own module id, read
 * from its manifest meta-data "vcode_module_id" (null when the app defines none).
 */
public final class ModuleUtil {
    private ModuleUtil() {
    }

    public static String getMyModuleId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("vcode_module_id");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
