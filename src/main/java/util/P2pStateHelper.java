package util;

import android.content.Context;
import android.provider.Settings;

/**
 * Publishes whether share holds a Wi-Fi P2P connection, in the global setting other system parts
 * read (written here for the link layer, its only caller).
 */
public final class P2pStateHelper {

    public static final String KEY_P2P_CONNECTED = "vivo_share_p2p_connected";
    private static Context appContext;

    private P2pStateHelper() {
    }

    public static void onP2pConnected(Context context) {
        appContext = context.getApplicationContext();
        Settings.Global.putInt(appContext.getContentResolver(), KEY_P2P_CONNECTED, 1);
    }

    /** Clears the flag set by onP2pConnected; nothing to clear before a connection. */
    public static void onP2pDisconnected() {
        if (appContext != null) {
            Settings.Global.putInt(appContext.getContentResolver(), KEY_P2P_CONNECTED, 0);
        }
    }
}
