package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

/**
 * Runs a silent install once the app has stayed in the background for the task's delay
 * (posted by ActivityTracker).
 */
public class SilentTimingRunnable implements Runnable {
    public final SilentTimingTask task;
    public final Context context;

    public SilentTimingRunnable(SilentTimingTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void run() {
        UpgradeLog.logDebug("BackgroundSilentTime", "in background long enough, install " + task.apkPath);
        ModuleBridgeHolder.manager.getActivityCallback().cancelSilentTask();
        ModuleBridgeHolder.manager.silentTimer = null;
        task.upgrade.installSilently(task.apkPath);
    }
}
