/*
 * Turns off the device's Wi-Fi hotspot and checks whether it is still on. disableAp calls
 * stopTethering through ConnectivityManagerProxy and reports through ApCallback. disableApEnsure
 * wraps that call, pauses briefly, then asks WifiApControl whether any hotspot, including a
 * local-only one, is still up. getInstance hands out one shared instance.
 */
package app.hotspot;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import app.log.AppLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ApManager {


    public void disableAp(Context context, ApCallback apCallback) {
        AppLog.info("ApManager", "disableAp with ConnMgr Reflection: ");
        int err;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // The callback fires on both outcomes: code 1 when the reflective call returned without
        // throwing, and code 2 when it threw or the method could not be found.
        if (ConnectivityManagerProxy.stopTethering(connectivityManager, 0)) {
            AppLog.error("ApManager", "disableAp with ConnMgr Reflection success.");
            err = 1;
        } else {
            err = 2;
            AppLog.error("ApManager", "disableAp with ConnMgr Reflection failed.");
        }
        apCallback.onStopFailed(err);
    }

    public boolean disableApEnsure(Context context) {
        final CountDownLatch latch = new CountDownLatch(1);
        // disableAp runs this callback before it returns, so the latch is already at zero when
        // await is reached and the wait returns true at once; the one-second sleep then follows
        // before the state is read.
        disableAp(context, new ApCallback() {
            @Override
            public void onStopFailed(int i) {
                latch.countDown();
                AppLog.warn("ApManager", "stop ap fail, reason: " + i);
            }
        });
        try {
            boolean result = latch.await(10, TimeUnit.SECONDS);
            if (result) {
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            AppLog.error("ApManager", "Disabling original hotspot on preparation timeout", e);
            Thread.currentThread().interrupt();
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean isWifiApEnabled = WifiApControl.isApEnabled(wifiManager);
        AppLog.info("ApManager", "disableApEnsure isApEnabled : " + isWifiApEnabled);

        // True means no hotspot is on. isApEnabled reports a reflection error as off, so this also
        // returns true in that case.
        return !isWifiApEnabled;
    }

    public boolean isApEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return WifiApControl.isApEnabled(wifiManager);
    }

    public interface ApCallback {
        void onStopFailed(int err);
    }

    /**
     * The JVM builds the instance only on the first getInstance call, and only once, as part of
     * class initialization.
     */
    private static class InstanceHolder {
        static final ApManager instance = new ApManager();
    }

    public static ApManager getInstance() {
        return ApManager.InstanceHolder.instance;
    }
}
