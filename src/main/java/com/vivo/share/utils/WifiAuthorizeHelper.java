package com.vivo.share.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Whether the user must allow a Wi-Fi P2P connection first. A P2P group takes over the WLAN
 * radio, so while the phone is on a Wi-Fi network the user is asked; otherwise it goes ahead.
 */
public class WifiAuthorizeHelper {

    public interface AuthorizeCallback {
        void onNeedAuthorize();

        void onAuthorized();
    }

    public static void checkWifiAuthorize(Context context, AuthorizeCallback callback) {
        if (isOnWifiNetwork(context)) {
            callback.onNeedAuthorize();
        } else {
            callback.onAuthorized();
        }
    }

    private static boolean isOnWifiNetwork(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
