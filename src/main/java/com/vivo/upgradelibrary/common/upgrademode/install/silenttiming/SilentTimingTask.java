package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.os.Handler;

import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;

/**
 * A silent install waiting for the app to stay delayMillis in the background (ActivityTracker).
 */
public class SilentTimingTask {
    public Handler handler;
    public long delayMillis;
    public final BaseUpgrade upgrade;
    public final String apkPath;

    public SilentTimingTask(Handler handler, long delayMillis, BaseUpgrade upgrade, String apkPath) {
        this.handler = handler;
        this.delayMillis = delayMillis;
        this.upgrade = upgrade;
        this.apkPath = apkPath;
    }
}
