/*
 * Turns connectivity broadcasts into a debounced UP, DOWN or LOADING signal for a single
 * StateListener. When Wi-Fi is enabling, enabled or connecting, onReceive marks the state LOADING
 * and schedules a check after 3 seconds. Wi-Fi disabled, Wi-Fi disconnected and connectivity
 * changes schedule a check after 1 second. A smart-wifi report of no internet access cancels any
 * pending check and goes DOWN at once. The check runs on the main looper, asks NetworkUtils2
 * whether Wi-Fi or mobile data is connected and updates InternetState, which calls the listener
 * only when the state actually changes. Broadcasts arrive only after setRegistered(true); checkNow
 * starts a check without one.
 */
package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import app.util.LogUtils;
import app.util.NetworkUtils2;
import app.util.ReceiverRegistrar;

/**
 * 监听 wifi 与网络连接相关的广播，收到后通过定时任务延时检查 wifi 与移动数据的连接情况，并更新网络状态。
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * This is the constructor's context, used for registration and by the check task; the context
     * parameter of onReceive shadows it.
     */
    private Context context;
    private WifiManager wifiManager;

    /**
     * This main-looper handler runs checkTask and also serves as the lock in scheduleCheck.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NetworkStateReceiver(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Removing the task before posting keeps at most one check pending, so a burst of broadcasts
     * becomes a single check timed from the last of them. With check false the method only
     * cancels. immediate selects a 1000 ms delay, otherwise 3000 ms.
     */
    private void scheduleCheck(boolean check, boolean immediate) {
        synchronized (handler) {
            if (check) {
                handler.removeCallbacks(checkTask);
                long delay = immediate ? 1000L : 3000L;
                handler.postDelayed(checkTask, delay);
            } else {
                handler.removeCallbacks(checkTask);
            }
        }
    }

    public void checkNow() {
        LogUtils.logDebugWithTag("ConnStateReceiver", "Check by invoke instead of broadcast.");
        // Resetting to DEFAULT makes the next setUp or setDown notify the listener even when the
        // result has not changed, so a forced check always reports.
        internetState.setDefault();
        scheduleCheck(true, true);
    }

    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {

            final boolean wifi = NetworkUtils2.isWifiConnected(context);
            final boolean data = NetworkUtils2.isMobileDataConnected(context);

            LogUtils.logDebugWithTag("ConnStateReceiver", "Internet check: wifi: " + wifi + ", data: " + data);

            // A connection on either transport is enough for UP; only both absent gives DOWN.
            if (wifi || data) {
                internetState.setUp();
            } else {
                internetState.setDown();
            }
        }
    };

    private static class InternetState {
        // -1: DEFAULT, 0: LOADING, 1: DOWN, -2: UP
        private int state = -1;
        /**
         * There is at most one listener: a new one replaces the old, and null silences
         * notifications.
         */
        private StateListener listener;

        void setListener(StateListener listener) {
            this.listener = listener;
        }

        /**
         * This notifies no one; it only clears the remembered state so that the next transition is
         * reported.
         */
        synchronized void setDefault() {
            LogUtils.logDebugWithTag("InternetState", "State transit from " + this.state + " to DEFAULT.");
            this.state = -1;
        }

        /**
         * Every call is logged, but the listener hears only a change, so two UP checks in a row
         * give one onUp. Callbacks run while this object's monitor is held.
         */
        synchronized void setUp() {
            LogUtils.logDebugWithTag("InternetState", "State transit from " + this.state + " to UP.");
            if (this.state != -2) {
                this.state = -2;
                if (listener != null) {
                    listener.onUp();
                }
            }
        }

        synchronized void setDown() {
            LogUtils.logDebugWithTag("InternetState", "State transit from " + this.state + " to DOWN.");
            if (this.state != 1) {
                this.state = 1;
                if (listener != null) {
                    listener.onDown();
                }
            }
        }

        synchronized void setLoading() {
            LogUtils.logDebugWithTag("InternetState", "State transit from " + this.state + " to LOADING.");
            if (this.state != 0) {
                this.state = 0;
                if (listener != null) {
                    listener.onLoading();
                }
            }
        }
    }

    private InternetState internetState = new InternetState();

    /**
     * Registration covers three platform connectivity actions plus a custom smart-wifi action.
     * Unregistering swallows any exception, such as the one thrown for a receiver that is not
     * registered, so a second call is harmless.
     */
    public void setRegistered(boolean registered) {
        if (registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); //自带wifi更新
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); //自带wifi更新
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //自带3g、wifi更新
            filter.addAction("vivo_smart_wifi_wifi_is_available");  //VIVO smart wifi
            ReceiverRegistrar.register(context, this, filter);
            LogUtils.logDebugWithTag("ConnStateReceiver", "Registered.");
        } else {
            try {
                context.unregisterReceiver(this);
                LogUtils.logDebugWithTag("ConnStateReceiver", "Unregistered.");
            } catch (Exception e) {
            }
        }
    }

    public void setStateListener(StateListener listener) {
        this.internetState.setListener(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        LogUtils.logDebugWithTag("ConnStateReceiver", "Received action: " + action + ", isSticky: " + isInitialStickyBroadcast());

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // The state is read from WifiManager rather than from the intent. ENABLING or ENABLED
            // shows LOADING and waits 3 seconds.
            int state = wifiManager.getWifiState();
            LogUtils.logDebugWithTag("ConnStateReceiver", "Wifi state: " + state);
            if (state == WifiManager.WIFI_STATE_ENABLING || state == WifiManager.WIFI_STATE_ENABLED) {
                LogUtils.logDebugWithTag("ConnStateReceiver", "Wifi is starting, wait 3 seconds.");
                scheduleCheck(true, false);
                internetState.setLoading();
                return;
            }
            // DISABLED falls through to the 1-second check at the end; DISABLING and UNKNOWN are
            // ignored.
            if (state != WifiManager.WIFI_STATE_DISABLED) {
                return;
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            LogUtils.logDebugWithTag("ConnStateReceiver", "Network state: " + netInfo.getState());
            // CONNECTING restarts the 3-second wait and DISCONNECTED falls through to the 1-second
            // check; every other state, CONNECTED included, schedules nothing here.
            if (netInfo.getState() == NetworkInfo.State.CONNECTING) {
                LogUtils.logDebugWithTag("ConnStateReceiver", "Wifi is connecting, wait connected or disconnected.");
                scheduleCheck(true, false);
                internetState.setLoading();
                return;
            }
            if (netInfo.getState() != NetworkInfo.State.DISCONNECTED) {
                return;
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            LogUtils.logDebugWithTag("ConnStateReceiver", "Connectivity changed.");
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            LogUtils.logDebugWithTag("ConnStateReceiver", "Network info: " + info);
            // Any connectivity broadcast that carries network info schedules a 1-second check,
            // whatever that info says.
            if (info == null) {
                return;
            }
        } else if ("vivo_smart_wifi_wifi_is_available".equals(action)) {
            // A missing extra counts as having access. Only a report of no access acts on the
            // state: it drops the pending check, so that check cannot replace DOWN with a later
            // result, and it goes DOWN immediately.
            final boolean hasInternetAccess = !intent.getBooleanExtra("no_internet_access", false);
            LogUtils.logDebugWithTag("ConnStateReceiver", "Smart wifi: internet access: " + hasInternetAccess);
            if (!hasInternetAccess) {
                scheduleCheck(false, true);
                internetState.setDown();
            }
            return;
        } else {
            return;
        }

        // This point is reached by Wi-Fi DISABLED, Wi-Fi DISCONNECTED and any connectivity change
        // that carries info.
        scheduleCheck(true, true);
    }

    /**
     * There is one callback for each state change; setDefault has none.
     */
    public interface StateListener {
        void onUp();
        void onDown();
        void onLoading();
    }
}
