package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

/**
 * The app asked for the pending silent install now (UpgrageModleHelper.triggerSInstall).
 */
public class SilentInstallTask implements Runnable {
    public final SilentInstallTimer timer;
    public final Context context;

    public SilentInstallTask(SilentInstallTimer timer, Context context) {
        this.timer = timer;
        this.context = context;
    }

    @Override
    public void run() {
        ModuleBridgeHolder.manager.silentTimer = null;
        ModuleBridgeHolder.manager.getActivityCallback().cancelSilentTask();
        timer.upgrade.installSilently(timer.apkPath);
    }
}
