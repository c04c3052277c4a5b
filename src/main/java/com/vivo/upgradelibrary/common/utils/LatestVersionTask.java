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
        String prefix = upgradePath + packageName;
        String suffixes[] = new String[]{".apk", ".patch"};
        ExtendUtils.removeFilesWithPrefix(prefix, suffixes);
        String upgradePath1 = pathManager.context.getFilesDir() + "/Download/upgrade/";
        String prefix1 = upgradePath1 + appPackageInfo.getPackageName();
        String suffixes1[] = new String[]{".apk", ".patch"};
        ExtendUtils.removeFilesWithPrefix(prefix1, suffixes1);
        String upgradePath2 = PathManager.getExternalStoragePath() + "/Download/upgrade/";
        String prefix2 = upgradePath2 + appPackageInfo.getPackageName();
        String suffixes2[] = new String[]{".apk", ".patch"};
        ExtendUtils.removeFilesWithPrefix(prefix2, suffixes2);
        UpgradeLog.logInfo("ExtendUtils", "LatestVersion over");
    }
}
