package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManagerHolder;

import java.io.File;

/**
 * Run when the app's main screen goes (UpgrageModleHelper.onMainActivityDestroy): partial
 * downloads left in files/downloadopt are removed unless a download still writes one.
 */
public final class InstallCleaner {
    public static final InstallCleaner INSTANCE = new InstallCleaner();

    public void clear() {
        Context context = ModuleBridgeHolder.manager.getContext();
        if (context == null || DownloadManagerHolder.instance.hasTasks()) {
            return;
        }
        File[] files = new File(context.getFilesDir(), "downloadopt").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith("uppre-") && file.delete()) {
                UpgradeLog.logDebug("InstallCleaner", "removed " + file.getName());
            }
        }
    }
}
