/*
 * Takes device and event bundles arriving through the DeviceCallback binder interface and passes
 * them to every registered listener. onDevice posts each bundle to a main-looper handler, which
 * switches on the bundle's integer "type" key and calls a dispatch method, which forwards to a
 * notify method that checks and parses the input and loops over a copy of the static listener
 * list. Each ListenerWrapper calls its own listener and, for BLE and Wi-Fi, tracks which addresses
 * or SSIDs it has seen in the current scan round. replaceListener changes that list and request
 * stores the remote NotifyHandler, both under the lock on listeners.
 */
package com.vivo.connect.sdk.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import ipc.AppFolderNames;
import ipc.DefaultNotifyDealer;
import ipc.DeviceCallback;
import ipc.NotifyHandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.sdk.util.SdkConverters;

import app.iot.util.IotLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanResultStub extends DeviceCallback.Stub {

    public static final String TAG = "ScanResultStub";

    /**
     * The only what-code in use: onDevice sends it and handleMessage ignores any other.
     */
    public static final int MSG_DEVICE_INFO = 0x01;

    /**
     * All Listeners
     */
    public static final List<ListenerWrapper> listeners = new ArrayList<>();

    /**
     * Static like listeners and so shared by every instance; written by request and read by
     * getService, both while holding the listeners lock.
     */
    public static NotifyHandler remoteService;
    /**
     * Bound to the main looper, so every listener callback reached through onDevice runs on the
     * main thread, in the order the bundles were posted.
     */
    public Handler mHandler = new DeviceInfoHandler();

    /**
     * Matches by identity (==), not equals, and removes every wrapper holding that listener, so a
     * listener added twice goes in one call; a null listener removes nothing. replaceListener
     * calls this while holding the listeners lock.
     */
    public static void removeListener(DefaultNotifyDealer.Listener listener) {
        IotLogger.debug(TAG, "remove listener : " + listener);
        if (listener != null) {
            Iterator<ListenerWrapper> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                DefaultNotifyDealer.Listener each = ListenerWrapper.listenerOf(iterator.next());
                if (each == listener) iterator.remove();
            }
        }
    }

    /**
     * This and the other static dispatch methods only forward to the given stub's notify method;
     * the handler passes ScanResultStub.this.
     */
    public static void dispatchBle(ScanResultStub stub, BluetoothDevice device,
            ScanResult scanResult, String configJson, long timestamp, String bleName,
            String macAddress) {
        stub.notifyBle(device, scanResult, configJson, timestamp, bleName, macAddress);
    }

    public static void dispatchWifi(ScanResultStub stub, android.net.wifi.ScanResult wifiResult,
            String configJson, long timeStamp) {
        stub.notifyWifi(wifiResult, configJson, timeStamp);
    }

    public static void dispatchServiceDisconnected(ScanResultStub stub, String deviceId,
            int dataAmount, long timeStamp) {
        stub.notifyServiceDisconnected(deviceId, dataAmount, timeStamp);
    }

    public static void dispatchScanInfo(ScanResultStub stub, String configJson, long timeStamp) {
        stub.notifyScanInfo(configJson, timeStamp);
    }

    public static void dispatchNfcTouched(ScanResultStub stub, String configJson, long timeStamp,
            int touchedValue, boolean isSecondCallback) {
        stub.notifyNfcTouched(configJson, timeStamp, touchedValue, isSecondCallback);
    }

    public static void dispatchTransferLayerSwitched(ScanResultStub stub, String deviceId,
            String switchResult, long timestamp) {
        stub.notifyTransferLayerSwitched(deviceId, switchResult, timestamp);
    }

    public static void dispatchConnectionInitiated(ScanResultStub stub, String configJson,
            long timeStamp) {
        stub.notifyConnectionInitiated(configJson, timeStamp);
    }

    public static void dispatchConnectionResult(ScanResultStub stub, String configJson,
            long timeStamp) {
        stub.notifyConnectionResult(configJson, timeStamp);
    }

    public static void dispatchConnectionStateChanged(ScanResultStub stub,
            String connectionInitInfo) {
        stub.notifyConnectionStateChanged(connectionInitInfo);
    }

    /**
     * Three cases. pre set and current null removes pre. current set and different from pre
     * removes pre, if any, then adds a wrapper for current. Otherwise, when both are the same
     * object or both null, nothing changes. Since removing a null pre removes nothing, calling
     * replaceListener(null, a) twice leaves two wrappers for a and each event reaches a twice,
     * while replaceListener(a, a) adds nothing.
     */
    public static void replaceListener(DefaultNotifyDealer.Listener pre,
            DefaultNotifyDealer.Listener current) {
        if (pre != null && current == null) {//unregist
            IotLogger.debug(TAG, "unregister listener");
            synchronized (listeners) {
                removeListener(pre);
            }
        } else if (pre != current && current != null) {//regist
            synchronized (listeners) {
                removeListener(pre);
                listeners.add(new ListenerWrapper(current));
            }
            IotLogger.debug(TAG, "add listener : " + current);
        } else {
            IotLogger.debug(TAG, "replaceListener return, new one is " + current);
        }
    }

    public final void notifyBle(BluetoothDevice device, ScanResult scanResult, String configJson,
            long timeStamp, String bleName, String macAddress) {
        // A BLE event with no device or an empty address is dropped before any listener sees it;
        // the wrappers key their round tracking on that address.
        if (device == null) {
            IotLogger.error(TAG, "notifyBle: device is null");
            return;
        }
        if (TextUtils.isEmpty(device.getAddress())) {
            IotLogger.error(TAG, "notifyBle: mac is empty");
            return;
        }
        // Loops over a new copy of the static listeners list, as every notify method does, so a
        // listener that registers or unregisters from inside its callback does not disturb the
        // loop in progress and only affects later events.
        for (ListenerWrapper wrapper : new ArrayList<>(listeners)) {
            ListenerWrapper.notifyBle(wrapper, device, scanResult, configJson, timeStamp,
                    bleName, macAddress);
        }
    }

    public final void notifyWifi(android.net.wifi.ScanResult wifiResult, String configJson,
            long timeStamp) {
        if (wifiResult == null) {
            IotLogger.debug(TAG, "result is null");
            return;
        }
        // A result with a null or empty SSID is dropped, since the wrappers track Wi-Fi rounds by
        // SSID.
        if (TextUtils.isEmpty(wifiResult.SSID)) {
            IotLogger.error(TAG, "notifyWifi: mac is empty");
            return;
        }
        List<ListenerWrapper> copy = new ArrayList<>(listeners);
        IotLogger.debug(TAG, "listener size = " + copy.size());
        for (ListenerWrapper wrapper : copy) {
            ListenerWrapper.notifyWifi(wrapper, wifiResult, configJson, timeStamp);
        }
    }

    /**
     * No checks here: when the bundle lacks the keys, deviceId arrives null and dataAmount -1, and
     * listeners receive them as is.
     */
    public final void notifyServiceDisconnected(String deviceId, int dataAmount, long timeStamp) {
        List<ListenerWrapper> copy = new ArrayList<>(listeners);
        IotLogger.debug(TAG, "listener size = " + copy.size());
        for (ListenerWrapper wrapper : copy) {
            ListenerWrapper.notifyServiceDisconnected(wrapper, deviceId, dataAmount, timeStamp);
        }
    }

    public final void notifyScanInfo(String configJson, long timeStamp) {
        if (TextUtils.isEmpty(configJson)) {
            IotLogger.debug(TAG, "result is null");
            return;
        }
        // Gson returns null for input that holds only a JSON null, in which case the copy is still
        // taken but no listener is called; malformed JSON makes Gson throw JsonSyntaxException,
        // which is not caught here.
        ScanInfo scanInfo = new Gson().fromJson(configJson, ScanInfo.class);
        IotLogger.debug(TAG, "scanInfo  is null :" + (scanInfo == null));
        List<ListenerWrapper> copy = new ArrayList<>(listeners);
        IotLogger.debug(TAG, "listener size = " + copy.size());
        if (scanInfo != null) {
            for (ListenerWrapper wrapper : copy) {
                ListenerWrapper.notifyScanInfo(wrapper, scanInfo, timeStamp);
            }
        }
    }

    public final void notifyNfcTouched(String configJson, long timeStamp, int touchedValue,
            boolean isSecondCallback) {
        if (TextUtils.isEmpty(configJson)) {
            IotLogger.debug(TAG, "result is null");
            return;
        }
        // The anonymous TypeToken subclass keeps the element type List<NfcTouchedInfo>, which
        // erasure would otherwise lose, so Gson builds NfcTouchedInfo elements instead of generic
        // maps.
        List<NfcTouchedInfo> nfcTouchedBean = new Gson().fromJson(configJson,
                new TypeToken<List<NfcTouchedInfo>>() {}.getType());
        IotLogger.debug(TAG, "scanInfo  is null :" + (nfcTouchedBean == null));
        List<ListenerWrapper> copy = new ArrayList<>(listeners);
        IotLogger.debug(TAG, "listener size = " + copy.size());
        if (nfcTouchedBean != null) {
            for (ListenerWrapper wrapper : copy) {
                // Each listener gets exactly one of the two NFC callbacks per event, chosen by the
                // same isSecondCallback flag for all of them.
                if (isSecondCallback) {
                    wrapper.notifyNfcTouchedSecondCallback(nfcTouchedBean, timeStamp, touchedValue);
                    continue;
                }
                wrapper.notifyNfcTouched(nfcTouchedBean, timeStamp, touchedValue);
            }
        }
    }

    public final void notifyTransferLayerSwitched(String deviceId, String switchResult, long timeStamp) {
        // Converted once before the loop, so every listener receives the same SwitchLayerResult
        // object; switchResult is not checked first, so how null or empty text is handled is up to
        // SdkConverters.
        SwitchLayerResult result = SdkConverters.toSwitchLayerResult(switchResult);
        List<ListenerWrapper> copy = new ArrayList<>(listeners);
        IotLogger.debug(TAG, "listener size = " + copy.size());
        for (ListenerWrapper wrapper : copy) {
            ListenerWrapper.notifyTransferLayerSwitched(wrapper, deviceId, result, timeStamp);
        }
    }

    /**
     * connectionInitInfo is passed through unchecked, and is null when the bundle lacks its key.
     */
    public final void notifyConnectionStateChanged(String connectionInitInfo) {
        List<ListenerWrapper> copy = new ArrayList<>(listeners);
        IotLogger.debug(TAG, "listener size = " + copy.size());
        for (ListenerWrapper wrapper : copy) {
            wrapper.notifyConnectionStateChanged(connectionInitInfo);
        }
    }

    public final void notifyConnectionInitiated(String configJson, long timeStamp) {
        if (TextUtils.isEmpty(configJson)) {
            IotLogger.debug(TAG, "result is null");
            return;
        }
        // Each listener gets the device id read from the parsed ConnectionInfo plus the object
        // itself; a JSON null yields no callbacks.
        ConnectionInfo connectionInfo = new Gson().fromJson(configJson, ConnectionInfo.class);
        IotLogger.debug(TAG, "connectionInfo  is null :" + (connectionInfo == null));
        if (connectionInfo != null) {
            List<ListenerWrapper> copy = new ArrayList<>(listeners);
            IotLogger.debug(TAG, "listener size = " + copy.size());
            for (ListenerWrapper wrapper : copy) {
                ListenerWrapper.notifyConnectionInitiated(wrapper, connectionInfo.getDeviceId(),
                        connectionInfo, timeStamp);
            }
        }
    }

    public final void notifyConnectionResult(String configJson, long timeStamp) {
        if (TextUtils.isEmpty(configJson)) {
            IotLogger.debug(TAG, "result is null");
            return;
        }
        // Same parse-then-loop path as notifyConnectionInitiated, with the device id taken from
        // the parsed ConnectionResult.
        ConnectionResult connectionResult = new Gson().fromJson(configJson, ConnectionResult.class);
        IotLogger.debug(TAG, "connectionResult  is null :" + (connectionResult == null));
        if (connectionResult != null) {
            List<ListenerWrapper> copy = new ArrayList<>(listeners);
            IotLogger.debug(TAG, "listener size = " + copy.size());
            for (ListenerWrapper wrapper : copy) {
                ListenerWrapper.notifyConnectionResult(wrapper, connectionResult.getDeviceId(),
                        connectionResult, timeStamp);
            }
        }
    }

    /**
     * One wrapper per registration, holding the listener plus its own scan-round state, so two
     * listeners each see a device as new in the same round.
     */
    public static class ListenerWrapper {

        /**
         * Timestamp of the current BLE round, starting at 0; an event with any other timestamp
         * starts a new round and clears mBleMacs.
         */
        public long mBleTimeStamp;

        public long mWifiTimeStamp;

        /**
         * Device addresses already reported in the current BLE round; checked with contains, so
         * lookup time grows with the round's size.
         */
        public List<String> mBleMacs = new ArrayList<>();

        public List<String> mWifiSsids = new ArrayList<>();

        /**
         * removeListener uses this to compare each stored wrapper's listener with the one being
         * removed.
         */
        public static DefaultNotifyDealer.Listener listenerOf(ListenerWrapper mListenerWrapper) {
            return mListenerWrapper.getListener();
        }

        public static void notifyBle(ListenerWrapper listenerWrapper, BluetoothDevice device,
                ScanResult scanResult, String configJson, long timeStamp, String bleName,
                String macAddress) {
            listenerWrapper
                    .notifyBle(device, scanResult, configJson, timeStamp, bleName, macAddress);
        }

        public static void notifyWifi(ListenerWrapper listenerWrapper,
                android.net.wifi.ScanResult wifiResult, String configJson, long timeStamp) {
            listenerWrapper.notifyWifi(wifiResult, configJson, timeStamp);
        }

        public static void notifyScanInfo(ListenerWrapper listenerWrapper, ScanInfo scanInfo,
                long timestamp) {
            listenerWrapper.notifyScanInfo(scanInfo, timestamp);
        }

        public static void notifyServiceDisconnected(ListenerWrapper listenerWrapper, String deviceId,
                int dataAmount, long timeStamp) {
            listenerWrapper.notifyServiceDisconnected(deviceId, dataAmount, timeStamp);
        }

        public static void notifyConnectionInitiated(ListenerWrapper listenerWrapper, String deviceId,
                ConnectionInfo connectionInfo, long timeStamp) {
            listenerWrapper.notifyConnectionInitiated(deviceId, connectionInfo, timeStamp);
        }

        public static void notifyConnectionResult(ListenerWrapper listenerWrapper, String deviceId,
                ConnectionResult connectionResult, long timestamp) {
            listenerWrapper.notifyConnectionResult(deviceId, connectionResult, timestamp);
        }

        public static void notifyTransferLayerSwitched(ListenerWrapper listenerWrapper, String deviceId,
                SwitchLayerResult switchResult, long timestamp) {
            listenerWrapper.notifyTransferLayerSwitched(deviceId, switchResult, timestamp);
        }

        public DefaultNotifyDealer.Listener listener;

        public ListenerWrapper(DefaultNotifyDealer.Listener listener) {
            this.listener = listener;
        }

        public final DefaultNotifyDealer.Listener getListener() {
            return listener;
        }

        public final void notifyBle(BluetoothDevice device, ScanResult scanResult, String configJson,
                long timeStamp,
                String bleName, String macAddress) {
            // Example: events at timestamp 100 for address A, then A again, call onBleDeviceFound
            // and onBleAddressFound, then the two Updated callbacks; an event for A at 200 clears
            // the list and calls the Found pair again. Events from a bundle without a timestamp
            // carry -1 and share one round.
            if (mBleTimeStamp != timeStamp) {
                mBleTimeStamp = timeStamp;
                mBleMacs.clear();
            }
            // The round key is the device's own address, not the macAddress argument, which is
            // only handed to the address callbacks. The stub's notifyBle has already rejected a
            // null device.
            String mac = device.getAddress();
            boolean isFirst = !mBleMacs.contains(mac);
            IotLogger.debug(TAG, "invoke function start : " + device + ", config = " + configJson);
            if (isFirst) {
                mBleMacs.add(mac);
                // Device callback first, then address callback, in both the found and the updated
                // case.
                listener.onBleDeviceFound(device, scanResult, configJson);
                listener.onBleAddressFound(bleName, macAddress, scanResult, configJson);
            } else {
                listener.onBleDeviceUpdated(device, scanResult, configJson);
                listener.onBleAddressUpdated(bleName, macAddress, scanResult, configJson);
            }
            IotLogger.debug(TAG, "invoke function end :" + device + ", config = " + configJson);
        }

        public final void notifyWifi(android.net.wifi.ScanResult wifiResult, String configJson,
                long timeStamp) {
            // Wi-Fi rounds work like BLE rounds but with their own timestamp, so a new BLE
            // timestamp does not reset the SSID list, and the reverse.
            if (mWifiTimeStamp != timeStamp) {
                mWifiTimeStamp = timeStamp;
                mWifiSsids.clear();
            }

            String ssid = wifiResult.SSID;
            // isFirst is only logged. onWifiFound fires for every result, and the SSID is appended
            // only when not yet present, so each round holds each SSID once.
            boolean isFirst = !mWifiSsids.contains(ssid);
            IotLogger.debug(TAG, "invoke function start");
            if (isFirst) {
                mWifiSsids.add(ssid);
            }
            listener.onWifiFound(wifiResult, configJson);
            IotLogger.debug(TAG, "invoke function end :  first = " + isFirst
                    + ", mWifiTimeStamp = " + mWifiTimeStamp + ", timestamp = " + timeStamp
                    + ", configJson = " + configJson);
        }

        /**
         * A listener exception is caught and logged here, so the loop in the stub goes on to the
         * remaining listeners; the same holds for every callback below, while the BLE and Wi-Fi
         * paths above catch nothing, so a throwing listener there stops delivery to the rest and
         * the exception leaves the handler.
         */
        public final void notifyScanInfo(ScanInfo scanInfo, long timeStamp) {
            try {
                listener.onService(scanInfo);
                IotLogger.info(TAG, "invoke function onService end " + scanInfo.toString()
                        + ", timeStamp = " + timeStamp);
            } catch (Exception e) {
                IotLogger.error(TAG, "invoke function onService error: " + e.toString()
                        + ", " + scanInfo.toString() + ", timeStamp = " + timeStamp);
            }

        }

        public void notifyConnectionStateChanged(String connectionInitInfo) {
            try {
                listener.onConnectionStateChange(connectionInitInfo);
                IotLogger.info(TAG, "ionConnectionStateChange ");
            } catch (Exception e) {
                IotLogger.error(TAG, "invoke function onNfcTouched error:" + e.toString());
            }
        }

        public final void notifyServiceDisconnected(String deviceId, int dataAmount, long timeStamp) {
            try {
                listener.onServiceDisconnected(deviceId, dataAmount);
                IotLogger.info(TAG, "invoke function onServiceDisconnected end, d=" + deviceId
                        + ", dataAmount=" + dataAmount + ", timeStamp = " + timeStamp);
            } catch (Exception e) {
                IotLogger.error(TAG, "invoke function onServiceDisconnected error:" + e.toString());
            }
        }

        public final void notifyConnectionInitiated(String deviceId, ConnectionInfo connectionInfo,
                long timeStamp) {
            try {
                listener.onServiceConnectionInitiated(deviceId, connectionInfo);
                IotLogger.info(TAG, "invoke function onServiceConnectionInitiated end, d=" + deviceId
                        + ", connectionInfo=" + connectionInfo + ", timeStamp = " + timeStamp);
            } catch (Exception e) {
                IotLogger.error(TAG,
                        "invoke function onServiceConnectionInitiated error:" + e.toString());
            }
        }

        public final void notifyConnectionResult(String deviceId, ConnectionResult connectionResult,
                long timeStamp) {
            try {
                listener.onServiceConnectionResult(deviceId, connectionResult);
                IotLogger.info(TAG, "invoke function onServiceConnectionResult end, d=" + deviceId
                        + ", connectionResult=" + connectionResult + ", timeStamp = " + timeStamp);
            } catch (Exception e) {
                IotLogger
                        .info(TAG,
                                "invoke function onServiceConnectionResult error:" + e.toString());
            }
        }

        public final void notifyTransferLayerSwitched(String deviceId, SwitchLayerResult switchResult,
                long timeStamp) {
            try {
                listener.onServiceTransferLayerSwitched(deviceId, switchResult);
                IotLogger.info(TAG,
                        "invoke function onServiceTransferLayerSwitched end, d=" + deviceId
                                + ", switchResult=" + SdkConverters.toDebugString(switchResult)
                                + ", timeStamp = " + timeStamp);
            } catch (Exception e) {
                IotLogger.error(TAG, "invoke function onServiceTransferLayerSwitched end, error:"
                        + e.toString());
            }
        }

        public void notifyNfcTouched(List<NfcTouchedInfo> nfcTouchedBean, long timestamp,
                int touchedValue) {
            try {
                listener.onNfcTouched(nfcTouchedBean, touchedValue);
                IotLogger.info(TAG, "invoke onNfcTouched function end " + nfcTouchedBean
                        + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                IotLogger.error(TAG, "invoke function onNfcTouched error:" + e.toString());
            }
        }

        public void notifyNfcTouchedSecondCallback(List<NfcTouchedInfo> nfcTouchedBean, long timestamp,
                int touchedValue) {
            try {
                listener.onNfcTouchedSecondCallback(nfcTouchedBean, touchedValue);
                IotLogger.info(TAG,
                        "invoke onNfcTouched SecondCallback function end " + nfcTouchedBean
                                + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                IotLogger.error(TAG, "invoke function onNfcTouchedSecondCallback error:" + e
                        .toString());
            }
        }
    }

    @Override
    public int getSdkApiVersionCode() {
        return 16;
    }

    /**
     * A null bundle is dropped; otherwise the bundle goes to mHandler, so parsing and all listener
     * callbacks happen on the main thread, not on the thread that called onDevice.
     */
    @Override
    public void onDevice(Bundle device) {
        if (device == null) return;
        Message.obtain(mHandler, MSG_DEVICE_INFO, device).sendToTarget();
    }

    /**
     * Takes the listeners lock so it sees the value most recently stored by request.
     */
    public NotifyHandler getService() {
        synchronized (listeners) {
            return remoteService;
        }
    }

    /**
     * Routes events into request with no callback, so only the qualifier handling there applies.
     */
    @Override
    public void onEvent(String category, Bundle config) {
        request(category, config, null);
    }

    /**
     * Returns null for every key and argument bundle.
     */
    @Override
    public Bundle query(String key, Bundle args) {
        return null;
    }

    /**
     * Inner, not static, so it can pass ScanResultStub.this to the dispatch methods.
     */
    public class DeviceInfoHandler extends Handler {

        public DeviceInfoHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            if (msg.what == MSG_DEVICE_INFO && msg.obj instanceof Bundle) {
                Bundle deviceInfo = (Bundle) msg.obj;
                // Sets this class's loader on the bundle before the getParcelable reads below,
                // which unparcel the BLE device and the scan results.
                deviceInfo.setClassLoader(getClass().getClassLoader());
                // A bundle without "type" reads 0; like any value outside 1 to 9 it matches no
                // branch and the bundle is ignored.
                int type = deviceInfo.getInt("type");
                IotLogger.debug(TAG, "handle coming device info, type = " + type);
                if (type == 1) {
                    BluetoothDevice device = deviceInfo.getParcelable("device");
                    ScanResult scanResult = deviceInfo.getParcelable("scan_result");
                    String configJson = deviceInfo
                            .getString("config_json", null);
                    // A missing timestamp reads as -1, which still works as a round key in the
                    // wrappers.
                    long timeStamp = deviceInfo.getLong("timestamp", -1);
                    String bleName = deviceInfo.getString("ble_name", null);
                    String macAddress = deviceInfo.getString("mac_address", null);
                    dispatchBle(ScanResultStub.this, device, scanResult,
                            configJson, timeStamp, bleName, macAddress);
                } else if (type == 2) {
                    // Type 2 reuses the "scan_result" key but reads it as a Wi-Fi ScanResult
                    // rather than the BLE one of type 1.
                    android.net.wifi.ScanResult wifiResult = deviceInfo
                            .getParcelable("scan_result");
                    String configJson = deviceInfo
                            .getString("config_json", null);
                    long timeStamp = deviceInfo.getLong("timestamp", -1);
                    dispatchWifi(ScanResultStub.this, wifiResult, configJson, timeStamp);
                } else if (type == 3) {
                    String configJson = deviceInfo
                            .getString("config_json", null);
                    long timeStamp = deviceInfo.getLong("timestamp", -1);
                    dispatchScanInfo(ScanResultStub.this, configJson, timeStamp);
                } else if (type == 4) {
                    String configJson = deviceInfo
                            .getString("config_json", null);
                    long timeStamp = deviceInfo.getLong("timestamp", -1);
                    dispatchConnectionInitiated(ScanResultStub.this, configJson, timeStamp);
                } else if (type == 5) {
                    String configJson = deviceInfo
                            .getString("config_json", null);
                    long timeStamp = deviceInfo.getLong("timestamp", -1);
                    dispatchConnectionResult(ScanResultStub.this, configJson, timeStamp);
                } else if (type == 6) {
                    String deviceId = deviceInfo.getString("device_id", null);
                    // No default given, so a missing key yields null.
                    String switchResult = deviceInfo.getString("switch_result");
                    long timeStamp = deviceInfo.getLong("timestamp", -1);
                    dispatchTransferLayerSwitched(ScanResultStub.this, deviceId, switchResult, timeStamp);
                } else if (type == 7) {
                    String deviceId = deviceInfo.getString("device_id", null);
                    int dataAmount = deviceInfo.getInt("data_amount", -1);
                    long timeStamp = deviceInfo.getLong("timestamp", -1);
                    dispatchServiceDisconnected(ScanResultStub.this, deviceId, dataAmount, timeStamp);
                } else if (type == 8) {
                    String configJson = deviceInfo
                            .getString("config_json", null);
                    long timeStamp = deviceInfo.getLong("timestamp", -1);
                    // Without these keys the value is 0 and the first NFC callback is used, since
                    // isSecondCallback defaults to false.
                    int touchedValue = deviceInfo.getInt("bluetooth_connect_state", 0);
                    boolean isSecondCallback = deviceInfo
                            .getBoolean("bluetooth_connect_state_second_callback", false);
                    dispatchNfcTouched(ScanResultStub.this, configJson, timeStamp,
                            touchedValue, isSecondCallback);
                } else if (type == 9) {
                    String connectionInitInfo = deviceInfo
                            .getString("conn_state_change_info", null);
                    dispatchConnectionStateChanged(ScanResultStub.this, connectionInitInfo);
                }
            }
        }

    }

    /**
     * Only the "server_request_stub" qualifier does anything; callback is not used. A bundle
     * without a "k_client_request" binder leaves the earlier remoteService in place, and the lock
     * pairs this write with the read in getService.
     */
    @Override
    @SuppressWarnings("unused")
    public void request(String qualifier, Bundle args, AppFolderNames callback) {
        if (qualifier == null) return;
        //注册回调（线程安全）
        if (qualifier.equals("server_request_stub")) {
            if (args == null) return;
            synchronized (listeners) {
                IBinder binder = args.getBinder("k_client_request");
                if (binder != null) {
                    remoteService = NotifyHandler.Stub.asInterface(binder);
                }
            }
        }
    }
}
