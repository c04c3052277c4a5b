package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.os.Handler;

/**
 * A silent install waiting for the app to stay delayMillis in the background (ActivityTracker).
 */
public class SilentTimingTask {
    public Handler handler;
    public long delayMillis;
}
