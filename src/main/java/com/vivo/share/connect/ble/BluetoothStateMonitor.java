package com.vivo.share.connect.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.share.utils.BroadcastUtils;

/** Tells its listener when the Bluetooth adapter goes off, while monitoring is on. */
public class BluetoothStateMonitor {

    public interface StateListener {
        void onBluetoothStateOff();
    }

    private StateListener listener;
    private BroadcastReceiver receiver;

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void setMonitoring(Context context, boolean monitoring) {
        if (monitoring && receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    StateListener current = listener;
                    if (current != null && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                        current.onBluetoothStateOff();
                    }
                }
            };
            BroadcastUtils.registerReceiver(context, receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        } else if (!monitoring && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
