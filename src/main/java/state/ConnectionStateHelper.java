package state;

import android.content.Context;
import android.provider.Settings;

import util.P2pStateHelper;

/**
 * Publishes the share connection state in global settings that other system parts read: a
 * connect in progress, an NFC connect in progress, and (through P2pStateHelper) a held P2P link.
 * They outlive the process, so a restart after the process was killed resets them.
 */
public final class ConnectionStateHelper {

    public static final String KEY_CONNECTING = "vivo_share_connecting";
    public static final String KEY_NFC_CONNECTING = "vivo_share_nfc_connecting";

    private ConnectionStateHelper() {
    }

    public static void onConnectStarted(Context context) {
        put(context, KEY_CONNECTING, true);
    }

    public static void onConnectStopped(Context context) {
        put(context, KEY_CONNECTING, false);
    }

    public static void setNfcConnecting(boolean connecting, Context context) {
        put(context, KEY_NFC_CONNECTING, connecting);
    }

    public static void resetStates(Context context) {
        put(context, KEY_CONNECTING, false);
        put(context, KEY_NFC_CONNECTING, false);
        put(context, P2pStateHelper.KEY_P2P_CONNECTED, false);
    }

    private static void put(Context context, String key, boolean value) {
        Settings.Global.putInt(context.getContentResolver(), key, value ? 1 : 0);
    }
}
