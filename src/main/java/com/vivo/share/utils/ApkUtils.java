/*
 * Queries the package manager for an app's version name or whether a package is installed, with
 * two shortcuts for fixed package names.
 */
package com.vivo.share.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import app.log.AppLog;

public class ApkUtils {

    public static String getCurrentVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /**
     * Returns an empty string when the package is not found; the failure is logged as an error
     * rather than thrown.
     */
    public static String getVersionName(Context context, String pkgName) {
        String versionName = "";
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error("ApkUtils","Exception trace:", e);
        }
        return versionName;
    }

    /**
     * Presence is decided only by whether getPackageInfo succeeds; a missing package and any other
     * exception both log a warning and yield false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.warn("ApkUtils","isPackageInstalled: NameNotFound,pkgName="+pkgName);
        } catch (Exception e) {
            AppLog.warn("ApkUtils","isPackageInstalled: Exception,pkgName="+pkgName);
        }
        return false;
    }

    public static boolean isMusicAppInstalled(Context context) {
        return isPackageInstalled(context, "com.android.bbkmusic");
    }

    public static boolean isFileManagerInstalled(Context context) {
        return isPackageInstalled(context, "com.android.filemanager");
    }
}
