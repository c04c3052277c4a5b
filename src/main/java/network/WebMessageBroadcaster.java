/*
 * Keeps one process-wide receiver that disconnects WebController when Wi-Fi is switched off.
 * getInstance creates the singleton lazily through a holder class, and the constructor records the
 * current Bluetooth and Wi-Fi states. register listens for Wi-Fi, Bluetooth, connectivity and a
 * custom smart-wifi action. Only Wi-Fi state changes reach handleNetworkChange, which clears
 * WebController's status and transfer flag, disconnects it and posts a WebUploadStartEvent.
 * unregister removes the receiver created by the most recent register call.
 */
package network;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.vivo.easyshare.web.R;

import app.channel.WebController;
import app.util.LogUtils;
import app.util.ReceiverRegistrar;
import app.webshare.ShareApi;
import app.webshare.event.WebUploadStartEvent;
import de.greenrobot.event.EventBus;

public class WebMessageBroadcaster {
    private StateReceiver receiver;
    private int bluetoothState;
    private int wifiState;

    /**
     * The constructor is package-private, so callers get the instance from getInstance. On a
     * device without a Bluetooth adapter, bluetoothState stays 0.
     */
    WebMessageBroadcaster() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            bluetoothState = adapter.isEnabled() ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
        }
        WifiManager wifiManager = (WifiManager)ShareApi.getAppContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiState = wifiManager.getWifiState();
        }
    }

    /**
     * With the holder idiom the JVM initialises this class on the first getInstance call, so the
     * instance is created lazily and only once, even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final WebMessageBroadcaster instance = new WebMessageBroadcaster();
    }

    public static WebMessageBroadcaster getInstance() {
        return InstanceHolder.instance;
    }

    private void handleNetworkChange(Intent intent) {
        try {
            // A missing extra yields 0, which is WIFI_STATE_DISABLING rather than DISABLED, so it
            // does not trigger the teardown below.
            wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        } catch (Exception e) {
            wifiState = 0;
        }

        LogUtils.logInfoWithTag("WebMessageBroadcaster","wifiState:"+wifiState+", webJaldavan state:"+WebController.getInstance().isConnected());
        // Teardown runs only for DISABLED, only outside proxy mode and only while connected; in
        // every other case nothing changes.
        if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            if (WebController.getInstance().isProxyMode())
                return;

            if (!WebController.getInstance().isConnected())
                return;

            boolean isTransferringFile = WebController.getInstance().isTransferReady();
            LogUtils.logInfoWithTag("WebMessageBroadcaster", "handleNetworkChange: isTransferringFile：" + isTransferringFile);
            // A toast reports a failed transfer only if a transfer was ready at the moment Wi-Fi
            // went off.
            if (isTransferringFile) {
                Toast.makeText(ShareApi.getAppContext().getApplicationContext(), R.string.web_transfer_fail, Toast.LENGTH_SHORT).show();
            }
            WebController.getInstance().setStatus(0);
            WebController.getInstance().setTransferReady(false);
            WebController.getInstance().disconnect();
            //公告通知连接已断开
            EventBus.getDefault().post(new WebUploadStartEvent());
        }
    }

    public void register() {
        // Each call creates a fresh receiver, and only that one is kept for unregister.
        this.receiver = new StateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("vivo_smart_wifi_wifi_is_available");
        ReceiverRegistrar.register(ShareApi.getAppContext(), this.receiver, intentFilter);
    }

    public void unregister() {
        // Without an earlier register nothing happens. An IllegalArgumentException from
        // unregistering a receiver that is not registered is printed and swallowed.
        try {
            if (this.receiver != null) {
                ShareApi.getAppContext().unregisterReceiver(this.receiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Of the four registered actions, only Wi-Fi state changes are acted on; the others are logged
     * and dropped.
     */
    private class StateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfoWithTag("WebMessageBroadcaster", "onReceive: action:" + action);
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                handleNetworkChange(intent);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // 蓝牙状态变化暂不处理
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // 连接变化暂不处理
            }
            //其他厂商的需要单独适配
            else if ("vivo_smart_wifi_wifi_is_available".equals(action)) {
                // 暂不处理
            }
        }
    }
}
