/*
 * Keeps a single integer share state, together with the time it was last set, guarded by one lock,
 * and announces it through a state-change broadcast. Every write stamps the time and broadcasts
 * unless the new state is 204. getState treats a 204 older than 8 seconds as stuck, closes the
 * link through LinkManager and falls back to 201. After register, a receiver listens for Wi-Fi,
 * Bluetooth and account actions; only the account ones act, by notifying the inner service when
 * the state is 0xC8. unregister resets the state to 201 before removing the receiver.
 */
package app.share.state;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.vivo.share.utils.BroadcastUtils;
import app.log.AppLog;

import com.vivo.share.proxy.services.ShareServiceProxy;
import com.vivo.share.service.inner.IVivoShareInnerService;

public class ShareStateManager {
    /**
     * Starts at -1 with lastUpdateTime 0. Only 204 can go stale, so this initial value is reported
     * as valid.
     */
    private int state = -1;
    private long lastUpdateTime = 0L;
    private int bluetoothState;
    private int wifiState;

    private final StateReceiver receiver = new StateReceiver();
    /**
     * Guards state and lastUpdateTime; getState and both setters take it.
     */
    private final Object lock = new Object();

    /**
     * Takes one snapshot of the Bluetooth and Wi-Fi states. Without a Bluetooth adapter or a Wi-Fi
     * service the matching field stays 0.
     */
    private ShareStateManager() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            bluetoothState = adapter.isEnabled() ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
        }
        WifiManager wifiManager = (WifiManager) ShareServiceProxy.getInstance().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiState = wifiManager.getWifiState();
        }
    }

    private static class InstanceHolder {
        private static ShareStateManager instance = new ShareStateManager();
    }

    private void broadcastState(boolean shouldClose) {
        Intent intent = new Intent();
        intent.setAction("com.vivo.share.STATE_CHANGE");
        // getState may itself reset a stale 204 to 201 before the value is put in the intent.
        intent.putExtra("vivoshare_state", getState());
        if (shouldClose) {
            intent.putExtra("is_vivoshare_auto_close", true);
        }
        ShareServiceProxy.getInstance().sendBroadcast(intent);
    }

    public static ShareStateManager getInstance() {
        return InstanceHolder.instance;
    }

    private void onAccountChanged() {
        // Uses getState so a stale state is reset first. The inner service call is posted to the
        // service handler only if the state is 0xC8 at this point.
        if (getState() == 0xC8) {
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null) {
                            innerService.onUniqueIdChanged();
                        } else {
                            AppLog.error("MessageBroadcaster", "get innerService null in handleAccountInfoChanged, btState = " + bluetoothState);
                        }
                    } catch (RemoteException e) {
                        AppLog.error("MessageBroadcaster", "Exception trace:", e);
                    }
                }
            });
        }
    }

    /**
     * setState is called while lock is held, which works because Java monitors are reentrant. The
     * broadcast it sends calls getState again on the same thread, which now sees 201 and returns
     * it.
     */
    public int getState() {
        synchronized (lock) {
            if (isValid()) {
                return state;
            } else {
                AppLog.warn("MessageBroadcaster", "isValid() return false.");
                LinkManager.getInstance().close();
                setState(201);
                return state;
            }
        }
    }

    public boolean isValid() {
        // Invalid only when the state is 204 and more than 8000 ms have passed since the last set.
        // For example, a 204 set 9 s ago is invalid, while a 204 set 5 s ago, or any other state,
        // is valid.
        boolean isOpening = (state == 204);
        boolean isStale = (System.currentTimeMillis() - lastUpdateTime) > 8000L;
        return (isOpening == false) || (isStale == false);
    }

    /**
     * Must be called before the account actions can reach onAccountChanged; a registration failure
     * is logged, not thrown.
     */
    public void register() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            filter.addAction("com.bbk.account.action.ACCOUNT_REMOVED");
            filter.addAction("com.bbk.account.action.LOGIN_SUCESS");
            BroadcastUtils.registerReceiver(ShareServiceProxy.getInstance(), receiver, filter);
        } catch (Exception e) {
            AppLog.error("MessageBroadcaster", "Exception trace:", e);
        }
    }

    public void unregister(boolean shouldClose) {
        // The state is set to 201 and broadcast, with the auto-close extra when shouldClose is
        // true, before the receiver is removed.
        setStateAndBroadcast(201, shouldClose);
        try {
            ShareServiceProxy.getInstance().unregisterReceiver(receiver);
        } catch (Exception e) {
            AppLog.error("MessageBroadcaster", "Exception trace:", e);
        }
    }

    /**
     * The time is stamped inside the lock, but the broadcast is sent after releasing it. 204 is
     * stored without a broadcast, and getState later times it out.
     */
    public void setState(int newState) {
        synchronized (lock) {
            state = newState;
            lastUpdateTime = System.currentTimeMillis();
        }
        if (newState != 204) {
            broadcastState(false);
        }
    }

    public void setStateAndBroadcast(int newState, boolean shouldClose) {
        synchronized (lock) {
            state = newState;
            lastUpdateTime = System.currentTimeMillis();
        }
        if (newState != 204) {
            broadcastState(shouldClose);
        }
    }

    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.debug("MessageBroadcaster", "onReceive: action:" + action);
            // Wi-Fi and Bluetooth actions are received but not acted on here; only the two account
            // actions lead to onAccountChanged.
            if (!"android.net.wifi.WIFI_STATE_CHANGED".equals(action) &&
                !"android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                if ("com.bbk.account.action.ACCOUNT_REMOVED".equals(action) ||
                    "com.bbk.account.action.LOGIN_SUCESS".equals(action)) {
                    ShareStateManager.this.onAccountChanged();
                }
            }
        }
    }
}
