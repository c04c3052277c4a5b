package common;

import android.app.ActivityThread;
import android.content.Context;
import android.os.PowerManager;

/** Advertising may run in balanced rather than low-latency mode while battery saver is on. */
public final class BalancedModeCheck {

    private BalancedModeCheck() {
    }

    public static boolean isEnabled() {
        Context context = ActivityThread.currentApplication();
        PowerManager power = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isPowerSaveMode();
    }
}
