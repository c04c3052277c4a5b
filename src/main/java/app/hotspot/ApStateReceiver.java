/*
 * Listens for the system hotspot-state broadcast and tells one optional listener when the hotspot
 * reaches the enabled state. register and unregister track a flag, so repeated calls do nothing.
 * setListener may swap or clear the listener at any time. The state codes here are fixed literals,
 * unlike WifiApControl, which overwrites its copies from WifiManager when it can.
 */
package app.hotspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import app.log.AppLog;
import com.vivo.share.utils.BroadcastUtils;

public class ApStateReceiver extends BroadcastReceiver {
    public static String apStateAction = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    public static int disabledState = 11;
    public static int disablingState = 10;
    public static int enabledState = 13;
    public static int enablingState = 12;
    public static int failedState = 14;
    public static String extraState = "wifi_state";
    public ApStateListener listener;
    private boolean registered = false;

    /**
     * Used only for logging; an unknown code yields a readable message rather than an exception,
     * e.g. 20 gives "Unable to handle state:20".
     */
    private static String stateName(int wifi_state) {
        if (wifi_state == disabledState) {
            return "WIFI_AP_STATE_DISABLED";
        } else if (wifi_state == disablingState) {
            return "WIFI_AP_STATE_DISABLING";
        } else if (wifi_state == enabledState) {
            return "WIFI_AP_STATE_ENABLED";
        } else if (wifi_state == enablingState) {
            return "WIFI_AP_STATE_ENABLING";
        } else if (wifi_state == failedState) {
            return "WIFI_AP_STATE_FAILED";
        } else {
            return "Unable to handle state:" + wifi_state;
        }
    }


    private void notifyListener() {
        // Read once into a local, so a concurrent setListener(null) between the check and the call
        // cannot cause a NullPointerException.
        ApStateListener current = this.listener;
        if (current != null) {
            current.onApEnabled();
        }
    }

    public void register(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(apStateAction);
            BroadcastUtils.registerReceiver(context, this, filter);
            // Set only after registerReceiver returns, so if that call throws, a later register
            // tries again.
            registered = true;
        }
    }

    public void setListener(@Nullable ApStateListener apStateListener) {
        this.listener = apStateListener;
    }


    public void unregister(Context context) {
        if (registered) {
            // Guarded by the flag because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.info("ApStateReceiver", "onReceive: action=" + action + ", isInitialStickyBroadcast=" + isInitialStickyBroadcast());

        // The sticky replay delivered at registration is skipped, so only state changes after
        // register reach the listener.
        if (apStateAction.equals(action) && !isInitialStickyBroadcast()) {
            // A missing extra is treated as disabled, which never notifies.
            int apState = intent.getIntExtra(extraState, disabledState);
            AppLog.info("ApStateReceiver", "ap receiver state = " + stateName(apState));
            if (apState == enabledState) {
                notifyListener();
            }
        }

    }


    public interface ApStateListener {
        void onApEnabled();
    }
}
