package com.vivo.share.connect.ble;

import android.bluetooth.BluetoothAdapter;

/** Adapter state checks of the BLE service. */
public final class BluetoothAdapterUtil {

    public static final String ACTION_STATE_CHANGED = BluetoothAdapter.ACTION_STATE_CHANGED;
    /** The state the service waits for before it sets up advertising and scanning. */
    public static final int expectedState = BluetoothAdapter.STATE_ON;

    private BluetoothAdapterUtil() {
    }

    public static boolean isOn(BluetoothAdapter adapter) {
        return adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    public static boolean isEnabling(BluetoothAdapter adapter) {
        return adapter != null && adapter.getState() == BluetoothAdapter.STATE_TURNING_ON;
    }
}
