package com.vivo.share.connect.ble;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.List;

/**
 * The framework LE scanner with a two-kind callback: type 1 for a device seen (first or repeated
 * match, batch results) and type 0 for a device lost.
 */
public class BleScanner {

    public interface ScanCallback2 {
        void onScanFailed(int errorCode);

        void onScanResult(int callbackType, ScanResult result);
    }

    private final BluetoothLeScanner scanner;
    private ScanCallback active;

    private BleScanner(BluetoothLeScanner scanner) {
        this.scanner = scanner;
    }

    /** Null while the adapter is off and the framework has no scanner. */
    public static BleScanner wrap(BluetoothLeScanner scanner) {
        return scanner == null ? null : new BleScanner(scanner);
    }

    /** Starts a scan; a running one is stopped first. */
    public synchronized void startScan(List<ScanFilter> filters, ScanSettings settings, final ScanCallback2 callback) {
        stopScan();
        active = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                callback.onScanResult(callbackType == ScanSettings.CALLBACK_TYPE_MATCH_LOST ? 0 : 1, result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    callback.onScanResult(1, result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.onScanFailed(errorCode);
            }
        };
        scanner.startScan(filters, settings, active);
    }

    public synchronized void stopScan() {
        if (active != null) {
            scanner.stopScan(active);
            active = null;
        }
    }
}
