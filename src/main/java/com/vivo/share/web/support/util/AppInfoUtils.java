/*
 * Helpers that look up the label and version of a non-system installed app by its APK path, and
 * that test a user agent or file path against simple rules.
 */
package com.vivo.share.web.support.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import app.webshare.ShareApi;
import app.model.AppFile2;

public class AppInfoUtils {

    public static AppFile2 getInstalledAppInfo(String path) {
        PackageManager pm = ShareApi.getAppContext().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            File file = new File(packageInfo.applicationInfo.sourceDir);
            // A match needs a non-empty APK on disk, a non-system package and an exact string
            // match of sourceDir with path; the first match wins, and null means none matched.
            if (file.exists() && file.length() > 0 && !PackageUtils.isSystemApp(packageInfo) && packageInfo.applicationInfo.sourceDir.equals(path)) {
                String name = packageInfo.applicationInfo.loadLabel(pm).toString();
                String version = packageInfo.versionName;
                return new AppFile2(name, version);
            }
        }
        return null;
    }

    public static boolean isFirefox(String userAgent) {
        userAgent = userAgent.toLowerCase();
        // The match requires "firefox" after index 0, so a user agent that begins with it returns
        // false.
        return (!TextUtils.isEmpty(userAgent) && userAgent.indexOf("firefox") > 0) ? true : false;
    }

    public static boolean hasKnownMimeType(String path) {
        boolean flag = false;
        if (path != null) {
            if (path.length() > 0) {
                flag = MimeTypes.getMimeType(path) != null;
            }
        }
        return flag;
    }

    public static boolean isSafari(String userAgent) {
        userAgent = userAgent.toLowerCase();
        return (!TextUtils.isEmpty(userAgent) && userAgent.indexOf("safari") > 0) ? true : false;
    }

}
