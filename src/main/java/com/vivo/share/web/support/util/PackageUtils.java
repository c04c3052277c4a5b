/*
 * Package manager helpers that check whether a package name is installed, whether a package
 * carries the system flag, and whether one fixed package name is installed.
 */
package com.vivo.share.web.support.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.log.AppLog;

public class PackageUtils {

    private static final String TAG = "a";

    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown name; that and any other
            // exception are logged under tag "a" and give false.
            pm.getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.warn(TAG, "isPackageInstalled: NameNotFound,pkgName=" + pkgName);
        } catch (Exception e) {
            AppLog.warn(TAG, "isPackageInstalled: Exception,pkgName=" + pkgName);
        }
        return false;
    }

    public static boolean isSystemApp(PackageInfo pkgInfo) {
        // FLAG_SYSTEM is bit 0, value 1, so the masked result is 1 exactly for system apps.
        return ((pkgInfo.applicationInfo.flags &
                android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 1) ? true : false;
    }

    public static boolean isFileManagerInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, "com.android.filemanager");
    }
}
