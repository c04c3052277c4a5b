package com.vivo.share.connect.wifip2p;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

/** Wi-Fi P2P capabilities of this device. */
public final class WifiP2pUtil {

    /** Bits of the access-point feature value sent to the peer. */
    public static final int AP_FEATURE_5GHZ = 1;
    public static final int AP_FEATURE_STA_AP_CONCURRENCY = 2;

    private WifiP2pUtil() {
    }

    public static boolean isP2pSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);
    }

    public static int getApFeature(WifiManager wifiManager) {
        if (wifiManager == null) {
            return 0;
        }
        int feature = 0;
        if (wifiManager.is5GHzBandSupported()) {
            feature |= AP_FEATURE_5GHZ;
        }
        if (wifiManager.isStaApConcurrencySupported()) {
            feature |= AP_FEATURE_STA_AP_CONCURRENCY;
        }
        return feature;
    }
}
