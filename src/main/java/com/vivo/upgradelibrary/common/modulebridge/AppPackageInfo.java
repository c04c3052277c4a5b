/*
 * Caches the host app's PackageInfo, which refresh looks up through the shared bridge context.
 * Until a refresh succeeds, getPackageName returns an empty string and getVersionCode returns 0.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.vivo.upgradelibrary.ExceptionLogHelper;

public final class AppPackageInfo {
    public PackageInfo packageInfo;

    public String getPackageName() {
        return this.packageInfo == null ? "" : this.packageInfo.packageName;
    }

    public long getVersionCode() {
        if (this.packageInfo == null) return 0L;

        // From Android P the long version code, which includes the major version bits, is used;
        // older releases only offer the int versionCode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? this.packageInfo.getLongVersionCode() : this.packageInfo.versionCode;
    }

    /**
     * Reads the package info again (the version changes when the app was upgraded).
     */
    public void refresh() {
        try {
            Context context = ModuleBridgeHolder.manager.getContext();
            this.packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // A failed lookup, including a null context, leaves the previously cached packageInfo
            // unchanged.
            ExceptionLogHelper.logException("Exception:", e, "AppPackageInfo", e);
        }
    }
}
