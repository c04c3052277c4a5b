package p2p;

import android.net.wifi.p2p.WifiP2pManager;

import app.log.AppLog;

/** Ends a Wi-Fi P2P channel so the framework drops its client connection. */
public final class WifiP2pChannelUtils {

    private WifiP2pChannelUtils() {
    }

    public static void release(WifiP2pManager manager, WifiP2pManager.Channel channel) {
        if (manager == null || channel == null) {
            return;
        }
        try {
            channel.close();
        } catch (NullPointerException e) {
            // A channel whose connection to the framework never came up has nothing to close.
            AppLog.warn("WifiP2pChannelUtils", "Channel was not connected.");
        }
    }
}
