package connectbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.connect.ConnectBase;
import com.vivo.connect.discovery.ScanCallback;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.discovery.ScanOptions;
import com.vivo.share.utils.BroadcastUtils;

import java.util.List;

import app.log.AppLog;

/**
 * The app's standing link to the connectivity service while it runs: devices of the same account
 * that advertise ACCOUNT_SERVICE_ID are found by a scan, and NFC touches arrive as the
 * service's ACTION_NFC_TOUCHED broadcast (the touched devices, the connect state, and whether
 * the service counts it as the same touch again). Both go to the registered callback, on the
 * main thread.
 */
public class ConnectBaseHelper {
    private static final String TAG = "ConnectBaseHelper";
    public static final String ACCOUNT_SERVICE_ID = "com.vivo.share.ACCOUNT_SERVICE";
    public static final String ACTION_NFC_TOUCHED = "com.vivo.connbase.action.NFC_TOUCHED";
    public static final String EXTRA_TOUCHED_INFOS = "touched_infos";
    public static final String EXTRA_CONNECT_STATE = "connect_state";
    public static final String EXTRA_TOUCHED_AGAIN = "touched_again";

    private static ConnectBaseHelper instance;

    private final Context context;
    private CallbackTouch callback;

    /**
     * What the app does with a found device or an NFC touch.
     */
    public abstract static class CallbackTouch {

        public void onServiceFound(ScanInfo info) {
            AppLog.debug(TAG, "onServiceFound " + info);
        }

        public abstract void onNfcTouched(List<NfcTouchedInfo> nfcTouchedInfos, int connectState);

        public void onNfcTouchedAgain(List<NfcTouchedInfo> nfcTouchedInfos, int connectState) {
            AppLog.debug(TAG, "onNfcTouchedAgain connectState = " + connectState);
        }
    }

    public static synchronized ConnectBaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ConnectBaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Sets the callback; the first registration starts the scan and the touch receiver.
     */
    public synchronized void registerCallback(CallbackTouch callbackTouch) {
        boolean first = callback == null;
        callback = callbackTouch;
        if (!first) {
            return;
        }
        ScanOptions options = new ScanOptions.Builder()
                .setCheckVivoAccount(true)
                .build();
        ConnectBase.getConnectionClient(context).startScan(ACCOUNT_SERVICE_ID, options, new ScanCallback() {
            @Override
            public void onFound(String deviceId, ScanInfo scanInfo) {
                currentCallback().onServiceFound(scanInfo);
            }

            @Override
            public void onLost(String deviceId) {
                AppLog.debug(TAG, "onLost " + deviceId);
            }
        });
        BroadcastUtils.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<NfcTouchedInfo> infos = intent.getParcelableArrayListExtra(EXTRA_TOUCHED_INFOS);
                int connectState = intent.getIntExtra(EXTRA_CONNECT_STATE, 0);
                if (intent.getBooleanExtra(EXTRA_TOUCHED_AGAIN, false)) {
                    currentCallback().onNfcTouchedAgain(infos, connectState);
                } else {
                    currentCallback().onNfcTouched(infos, connectState);
                }
            }
        }, new IntentFilter(ACTION_NFC_TOUCHED));
    }

    private synchronized CallbackTouch currentCallback() {
        return callback;
    }
}
