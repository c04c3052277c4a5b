/*
 * Deletes leftover .apk and .patch files named after the host package from three download places:
 * the PathManager upgrade path, Download/upgrade under the app's internal files directory, and the
 * same folder on external storage. Each place becomes a prefix of directory plus package name,
 * which is passed with both suffixes to ExtendUtils.removeFilesWithPrefix.
 * PathManagerHolder.pathManager and AppPackageHolder.appPackageInfo must be set before run, since
 * both are dereferenced unchecked.
 */
package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageInfo;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManagerHolder;

public final class LatestVersionTask implements Runnable {
    @Override
    public void run() {
        PathManager pathManager = PathManagerHolder.pathManager;
        String upgradePath = pathManager.getUpgradePath();
        AppPackageInfo appPackageInfo = AppPackageHolder.appPackageInfo;
        String packageName = appPackageInfo.getPackageName();
        // The upgrade path is joined straight to the package name with no separator added, unlike
        // the two later paths, which end in a slash.
        String prefix = upgradePath + packageName;
        String suffixes[] = new String[]{".apk", ".patch"};
        ExtendUtils.removeFilesWithPrefix(prefix, suffixes);
        String internalPath = pathManager.context.getFilesDir() + "/Download/upgrade/";
        String internalPrefix = internalPath + appPackageInfo.getPackageName();
        String internalSuffixes[] = new String[]{".apk", ".patch"};
        ExtendUtils.removeFilesWithPrefix(internalPrefix, internalSuffixes);
        String externalPath = PathManager.getExternalStoragePath() + "/Download/upgrade/";
        String externalPrefix = externalPath + appPackageInfo.getPackageName();
        String externalSuffixes[] = new String[]{".apk", ".patch"};
        ExtendUtils.removeFilesWithPrefix(externalPrefix, externalSuffixes);
        UpgradeLog.logInfo("ExtendUtils", "LatestVersion over");
    }
}
