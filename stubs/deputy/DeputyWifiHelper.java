package deputy;

import android.content.Context;

import app.log.AppLog;

/**
 * Stand-in for the phone framework's secondary Wi-Fi (dual STA) switch, which share turns off so
 * that P2P gets the radio. The host has no secondary station and no API for it, so there is
 * nothing to turn off.
 */
public final class DeputyWifiHelper {

    private DeputyWifiHelper() {
    }

    public static void disable(Context context) {
        AppLog.info("DeputyWifiHelper", "No secondary Wi-Fi station on this device.");
    }
}
