/*
 * Looks up an installed package's info once, in the constructor, through the shared bridge
 * context, and then reports its version code. If the lookup fails, for example because the package
 * is not installed or the context is null, the failure is logged and getVersionCode returns 0.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.upgradelibrary.ExceptionLogHelper;

public final class PackageVersionHelper {
    public PackageInfo packageInfo;

    public PackageVersionHelper(String packageName) {
        try {
            Context context = ModuleBridgeHolder.manager.getContext();
            PackageManager packageManager = context.getPackageManager();
            this.packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception ex) {
            ExceptionLogHelper.logException("Exception:", ex, "PackageInfoUtils", ex);
        }
    }

    public long getVersionCode() {
        if (this.packageInfo == null) return 0L;

        // On API 28+ the long version code is returned; earlier releases only have the int
        // versionCode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? this.packageInfo.getLongVersionCode() : this.packageInfo.versionCode;
    }
}
