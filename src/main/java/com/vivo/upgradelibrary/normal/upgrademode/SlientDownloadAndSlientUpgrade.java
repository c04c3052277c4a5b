package com.vivo.upgradelibrary.normal.upgrademode;

import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeParams;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentInstallTimer;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingTask;
import com.vivo.upgradelibrary.common.utils.CommonUtils;

/**
 * Level 8: downloads silently and installs without asking, once the app has been in the
 * background for a minute (or when the app calls UpgrageModleHelper.triggerSInstall). An app
 * that may not install silently asks through the dialog, as level 2.
 */
public class SlientDownloadAndSlientUpgrade extends SlientDownloadAndNotifyUpgrade {
    static final long BACKGROUND_DELAY_MILLIS = 60 * 1000L;

    public SlientDownloadAndSlientUpgrade(UpgradeParams params) {
        super(params);
    }

    @Override
    protected void onPackageReady(String path) {
        if (!CommonUtils.hasSilentPermission(context)) {
            UpgradeLog.logDebug(TAG, "no silent install permission, ask the user");
            super.onPackageReady(path);
            return;
        }
        ModuleBridgeManager manager = ModuleBridgeHolder.manager;
        ActivityCallback activityCallback = manager.getActivityCallback();
        if (activityCallback.isBackGround()) {
            installSilently(path);
            return;
        }
        manager.silentTimer = new SilentInstallTimer(this, path);
        activityCallback.setSilentTask(new SilentTimingTask(new Handler(Looper.getMainLooper()),
                BACKGROUND_DELAY_MILLIS, this, path));
    }
}
