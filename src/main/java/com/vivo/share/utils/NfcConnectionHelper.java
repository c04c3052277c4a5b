package com.vivo.share.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.share.App;
import com.vivo.share.R;

import app.log.AppLog;

/**
 * Whether an NFC touch can start a share here. A touch hands over the link details by NFC, then
 * the phones connect over Bluetooth and Wi-Fi P2P, so all three must exist on this device and NFC
 * must be on.
 */
public class NfcConnectionHelper {
    private static final String TAG = "NfcConnectionHelper";
    private static volatile boolean nfcEnabled;

    /**
     * Reads again whether NFC is on (the user may have changed it while share was closed).
     */
    public static void refreshNfcState(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        nfcEnabled = adapter != null && adapter.isEnabled();
        AppLog.info(TAG, "nfc enabled = " + nfcEnabled);
    }

    /**
     * Checks off the main thread and answers on it.
     */
    public static void checkConnectable(final Context context, final OnSuccessListener<Boolean> listener) {
        App.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                refreshNfcState(context);
                final boolean connectable = nfcEnabled
                        && BluetoothAdapter.getDefaultAdapter() != null
                        && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(connectable);
                    }
                });
            }
        });
    }

    public static void showNotConnectable(Context context) {
        Toast.makeText(ContextUtils.wrap(context), R.string.tips_fail_to_share_now, Toast.LENGTH_SHORT).show();
    }
}
