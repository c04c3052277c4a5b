package com.vivo.share.connect.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.log.AppLog;

import common.BalancedModeCheck;
import common.LogSanitizer;
import common.NfcSupport;
import common.TaskExecutor;
import common.TraceMarker;

import app.util.DeviceTypeUtils;

import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.MultiUserUtils;

import deputy.DeputyWifiHelper;

import com.vivo.share.connect.Device;
import com.vivo.share.connect.TypeByteMap;
import com.vivo.share.connect.wifip2p.WifiP2pUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android creates the service and every binder client receives the same LeBinder; no BLE work
 * starts in onCreate, only after LeBinder.open. The fields below are shared by the binder methods,
 * the two GATT callbacks, the scan and advertise callbacks and the handler tasks, so a change to
 * one path must be checked against the others.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BLEService";

    private BluetoothAdapter bluetoothAdapter;
    /**
     * The one client-side connection to a peer. connectDevice, preConnectDevice and the reconnect
     * task in GattClientCallback replace it, and readCharacteristic, writeCharacteristic and the
     * binder send methods go through whichever one is current.
     */
    private BluetoothGatt gattClient;
    private BluetoothLeAdvertiser bleAdvertiser;
    private BleScanner bleScanner;
    private BluetoothManager bluetoothManager;
    /**
     * Local GATT server, reopened by startGattServer on every setup and closed by release and
     * closeBleAdvScan. When gattClient is null, the binder send methods fall back to notifying
     * peers through this server.
     */
    private BluetoothGattServer gattServer;
    private GattClientCallback gattClientCallback;
    /**
     * Created once with the service and passed to every openGattServer call, so its fields
     * (active, positive, the chunk buffers, the disconnect listener) outlive a server reopen.
     */
    private GattServerCallback serverCallback = new GattServerCallback();
    /**
     * connectDelayer runs on delayerThread and serializes LeBinder.connect and disconnect;
     * delayerHandler runs on the main looper and carries the timeouts and delayed reconnects. Both
     * exist only between open and release, and code that finds delayerHandler null treats the
     * service as closed.
     */
    private ConnectDelayHandler connectDelayer;
    private Handler delayerHandler;
    private HandlerThread delayerThread;
    /**
     * Kept so stopAdvertisers and setLowLatency can stop the matching set, and so
     * markAdvertiseStarted can tell the callbacks of the current start from stale ones.
     */
    private AdvertiseCallback vivoAdvertiseCallback;
    private AdvertiseCallback unionAdvertiseCallback;
    private BleScanner.ScanCallback2 scanCallback;
    /**
     * Non-null only from startScan to stopScan. startScanInternal will not scan without it,
     * onScanResult drops results when it is gone, and the binder's connect, preConnect,
     * isDeviceInMatch and getDevicesSignal read peers from it.
     */
    private DeviceCache deviceCache;
    private BroadcastReceiver stateReceiver;
    /**
     * Address this side connects to as a client. Client callbacks compare the callback's device
     * address against it (isTargetDevice), so events from an older gatt are ignored or just
     * closed; disconnect clears it.
     */
    private String connectedAddress;
    /**
     * Peer accepted by the GATT server for an exchange, set by a successful read of the receiver
     * info or connect characteristic, or by exchangeInfo. Writes of sender info, union name,
     * accept and receiver info are processed only from this address.
     */
    private String serverConnectedAddress;
    /**
     * Peer that wrote the right accept token while preAccept was waiting. Only this address may
     * write the preConnect, string and bytes characteristics, and it is cleared on any server
     * connection state change from that peer.
     */
    private String senderAddress;
    /**
     * Own id, trimmed to at most 16 bytes by the binder. Its first six characters go into the
     * union advertisement, buildVivoAdvertiseData carries ByteUtil.toBytesFixed(uniqueId, 6), the
     * characters after the sixth lead the name service data, and the whole id fills the id field
     * of sender info.
     */
    private String uniqueId;
    /**
     * Set through setP2pDeviceMac and handed to peers in receiver info and in the mac
     * characteristic read; it may still be null when those run.
     */
    private String wifiDirectMac;
    /**
     * Never null once set by the binder, since a null name becomes empty. Trimmed copies go into
     * both scan responses, and the full value is sent in sender info and as the pre-connect reply.
     */
    private String deviceName;

    /**
     * Posted for 25 s by setConnectTimeout(true) after a client connect or a started exchange. If
     * no completed handover removes it first, it ends the exchange as if connectDone had been
     * called, drops both links through disconnect, and reports (3, 200).
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AppLog.warn(TAG, "Connect timeout, take this as failure.");
            binder.connectDone();
            disconnect();
            notifyFailure(3, 200);
        }
    };

    /**
     * Same shape for the pre-connect flow: armed by createPreConnectRunnable and removed when the
     * own-name write on preConnectChar succeeds; on expiry it reports (7, 1).
     */
    private Runnable preConnectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AppLog.warn(TAG, "PreConnect timeout, take this as failure.");
            binder.connectDone();
            disconnect();
            notifyFailure(7, 1);
        }
    };

    /**
     * Posted by preAccept. After 8 s it only drops the VivoUuids set back to low power; the token
     * wait itself (awaitingToken) stays open.
     */
    private Runnable preAcceptTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AppLog.warn(TAG, "PreAccept timeout, set advertiser mode to low power.");
            binder.setLowLatency(false);
        }
    };

    /**
     * True while this side's client link to connectedAddress is up: set on the client's
     * STATE_CONNECTED, cleared by disconnect and when the server callback sees connectedAddress
     * disconnect. preConnectDevice uses it to choose between reconnecting at once and waiting for
     * the old link to drop.
     */
    private AtomicBoolean gattConnected = new AtomicBoolean(false);
    /**
     * Six-character token from generateAcceptToken. A write to deviceNameChar is accepted only
     * while awaitingToken is true and the text matches, and a match consumes both.
     */
    private String acceptToken = null;
    /**
     * Own band, set by setBandSupported. It is sent as the band characteristic value and in
     * receiver info JSON, and band == 1 sets bit 0 of the union advertisement's second header
     * byte.
     */
    private int band;
    private boolean awaitingToken = false;
    // feature
    private List<Integer> featureList = new ArrayList<>();

    /**
     * Exchange gate: 0 means idle and compareAndSetState(0, 1) claims it. resetState, and with it
     * disconnect and release, return it to 0; LeBinder.setState writes any value without a check.
     */
    private AtomicInteger bluetoothState = new AtomicInteger(0);
    /**
     * Decides which end encrypts. The connect runnables set it from the cached peer's positive
     * flag, and deliverSenderInfo overwrites it with whether the received JSON carried a key;
     * generateSenderInfo encrypts only when it is true.
     */
    private boolean isSender = false;

    /**
     * Read from the d_port field of vivo-form receiver info; when true, addTaskToSenderInfo adds
     * the file details even if v_str is not -1.
     */
    private boolean dPort = false;
    /**
     * Wi-Fi start for an incoming connection: wifiInitCalled makes the server post
     * initWifiP2pAsync once per exchange, connectingFlag marks that this side started a client
     * connect so no init is posted, and wifiInitFinished, p2pUsing and connectLatch let the read
     * and write handlers wait for the init and use its result. resetConnectFlags restores all of
     * them.
     */
    private boolean wifiInitCalled = false;
    private boolean wifiInitFinished = true;
    private boolean p2pUsing = false;
    private boolean connectingFlag = false;
    private CountDownLatch connectLatch;

    /**
     * Enabled from open; while enabled, the adapter going off runs startBluetooth(1) again.
     */
    private BluetoothStateMonitor stateMonitor = new BluetoothStateMonitor();

    /**
     * Sent as v_str in vivo-form receiver info.
     */
    private int p2pAddressStrategy;
    /**
     * Guarded by its own monitor in register, unregister and the notify methods. connectStart and
     * initWifiAndEnableP2p ask only the first observer in the list.
     */
    private final List<BluetoothLeObserver> observers = new ArrayList<>();
    private LeBinder binder = new LeBinder();

    // Encryption
    private byte[] keyBytes;
    /**
     * Key material for the union flow. On the accepting side generateReceiverInfo stores a fresh
     * pair in keyBytes and privateKey and sends keyBytes, and deliverSenderInfo later derives
     * sessionKey from the peer's key and privateKey. On the connecting side deliverReceiverInfo
     * keeps the received key in keyBytes and gets peerPublicKey and sharedSecret from
     * CryptoUtil.generateKeyPairFrom; generateSenderInfo derives encryptKey from those and sends
     * peerPublicKey.
     */
    private byte[] sharedSecret;
    private byte[] privateKey;
    private byte[] peerPublicKey;
    private byte[] sessionKey;
    private byte[] encryptKey;

    /**
     * Returns the one LeBinder for every bind, so all clients share one state.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Only looks up the manager and the adapter. If either is missing the service still starts;
     * connectDevice and preConnectDevice then report failures, and startBluetooth does nothing
     * when the adapter is null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (bluetoothManager == null || bluetoothAdapter == null) {
            AppLog.error(TAG, "mBluetoothManager=" + bluetoothManager + ", mBluetoothAdapter=" + bluetoothAdapter);
        }
    }

    /**
     * Runs the full teardown in case close was never called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Advertising starts only after the GATT server is open, so a peer that sees an advertisement
     * can find the service. startAdvertising(true, true) asks for notifySuccess(1) once both sets
     * report started; platform exceptions are logged, not reported.
     */
    public void startServices() {
        boolean isGattServerReady = startGattServer();
        if (!isGattServerReady) {
            return; // 打开GATT服务失败
        }
        try {
            startAdvertising(true, true);
        } catch (Exception e) {
            AppLog.info(TAG, "startAdvertising() e:" + e);
        }
    }

    /**
     * Closes any earlier server, then opens a new one, trying the reflective LE-only call before
     * the public openGattServer, for up to three rounds on the caller's thread. Only
     * buildVivoGattService is added here; onServiceAdded adds the union service after the first
     * add completes. A total failure reports (1, 3) and returns false.
     */
    private boolean startGattServer() {
        AppLog.info(TAG, "Starting Gatt Server");
        if (gattServer != null) {
            AppLog.warn(TAG, "startGattServer while mBluetoothGattServer is not null");
            gattServer.close();
            gattServer = null;
        }

        // Opening the server may fail, so try up to three times.
        int tryLoop = 3;
        // Post-decrement runs the body for tryLoop values 3, 2 and 1, so there are three rounds,
        // each failed one followed by a 500 ms sleep; a total failure costs 1.5 s.
        while (tryLoop-- > 0) {
            gattServer = openGattServerCompat(this, serverCallback);
            if (gattServer == null) {
                gattServer = bluetoothManager.openGattServer(this, serverCallback);
            }
            if (gattServer != null) {
                break;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
        }

        // The union service is not added here but from onServiceAdded, after this add completes.
        if (gattServer != null) {
            BluetoothGattService vivoService = buildVivoGattService();
            gattServer.addService(vivoService);
        } else {
            AppLog.error(TAG, "Opening gatt server failed.");
            notifyFailure(1, 3);
        }
        return gattServer != null;
    }

    /**
     * Looks up BluetoothManager.openGattServer(Context, BluetoothGattServerCallback, int) by
     * reflection and passes TRANSPORT_LE. Any exception, including the method not existing, is
     * logged and yields null, so startGattServer falls back to the two-argument call.
     */
    private BluetoothGattServer openGattServerCompat(Context context, BluetoothGattServerCallback serverCallback){
        AppLog.debug(TAG, "-----openGattSerer------");

        BluetoothGattServer server = null;
        try {
            final Class[] param = { Context.class, BluetoothGattServerCallback.class, int.class };
            Method method = BluetoothManager.class.getMethod("openGattServer", param);

            final Object[] value = { context, serverCallback, BluetoothDevice.TRANSPORT_LE };
            server = (BluetoothGattServer) method.invoke(bluetoothManager, value);
            AppLog.debug(TAG, "invoke method: " + method + ", finished.");
        } catch (Exception e) { //ignore
            AppLog.error(TAG, "open GATT Server: ", e);
        }

        return server;
    }

    public void stopScan() {
        AppLog.info(TAG, "Stopping scan...");
        // Clearing the cache first makes late scan results drop out in onScanResult, and
        // startScanInternal refuses to run until startScan builds a new cache. pauseSystemLeScan
        // skips this step and keeps the cache.
        deviceCache = null;
        stopScanInternal();
    }

    /**
     * Synchronized with startScanInternal. With the adapter off the scanner is not touched and
     * scanCallback stays set; otherwise scanCallback is cleared, so release does not stop the same
     * scan a second time.
     */
    public synchronized void stopScanInternal() {
        if (!isBluetoothOn()) {
            AppLog.warn(TAG, "Stop scan after bluetooth down, do nothing.");
            return;
        }
        if (bleScanner != null && scanCallback != null) {
            bleScanner.stopScan();
            scanCallback = null;
            AppLog.info(TAG, "Stop scan internal success");
        }
    }

    public void unregisterObserver(BluetoothLeObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * Order matters: pending handler work is dropped first, so no timeout, reconnect or queued
     * connect runs during teardown, and state listening stops, so the adapter going off does not
     * restart setup. GATT objects and the scan are closed only while the adapter is on, then the
     * gate and flags are reset, the advertisers stopped, and the fields nulled so later calls find
     * nothing open until open runs again.
     */
    public void release() {
        AppLog.info(TAG, "Closing...");
        if (delayerHandler != null) {
            delayerHandler.removeCallbacksAndMessages(null);
            delayerHandler = null;
        }
        if (delayerThread != null && connectDelayer != null) {
            connectDelayer.removeCallbacksAndMessages(null);
            delayerThread.quitSafely();
            delayerThread.interrupt();
            connectDelayer = null;
            delayerThread = null;
        }
        unregisterStateReceiver();
        setStateListening(false);
        if (isBluetoothOn()) {
            if (gattClient != null) {
                gattClient.close();
            }
            if (gattServer != null) {
                gattServer.close();
            }
            if (bleScanner != null && scanCallback != null) {
                bleScanner.stopScan();
            }
        }
        resetState();
        resetConnectFlags();
        stopAdvertisers();
        disconnect();
        bleAdvertiser = null;
        gattClient = null;
        gattServer = null;
        bleScanner = null;
        scanCallback = null;
        AppLog.info(TAG, "Closed.");
    }

    /**
     * Runs the same teardown steps as release; LeBinder.closeBleAdvScan also clears featureList
     * before calling it.
     */
    public void closeBleAdvScan() {
        AppLog.info(TAG, "closeBleAdvScan...");
        if (delayerHandler != null) {
            delayerHandler.removeCallbacksAndMessages(null);
            delayerHandler = null;
        }
        if (delayerThread != null && connectDelayer != null) {
            connectDelayer.removeCallbacksAndMessages(null);
            delayerThread.quitSafely();
            delayerThread.interrupt();
            connectDelayer = null;
            delayerThread = null;
        }
        unregisterStateReceiver();
        setStateListening(false);
        if (isBluetoothOn()) {
            if (gattClient != null) {
                gattClient.close();
            }
            if (gattServer != null) {
                gattServer.close();
            }
            if (bleScanner != null && scanCallback != null) {
                bleScanner.stopScan();
            }
        }
        resetState();
        resetConnectFlags();
        stopAdvertisers();
        disconnect();
        bleAdvertiser = null;
        gattClient = null;
        gattServer = null;
        bleScanner = null;
        scanCallback = null;
        AppLog.info(TAG, "closeBleAdvScan.");
    }

    /**
     * Runs on the main thread, posted by ConnectDelayHandler. Claiming the gate first makes a
     * concurrent server accept or exchangeInfo see busy. An existing client is marked done, so its
     * late callbacks are ignored, then closed, and the new connect runs 500 ms later on
     * delayerHandler; with no old client it runs at once. A missing adapter reports (3, 201) and a
     * busy gate (3, 6).
     */
    public synchronized void connectDevice(@NonNull DeviceCache.BtDevice btDevice) {
        AppLog.info(TAG, "Connecting device=" + LogSanitizer.sanitize(btDevice.address));
        if (bluetoothAdapter == null) {
            AppLog.error(TAG, "BluetoothAdapter not initialized.");
            notifyFailure(3, 201);
            return;
        }

        if (!compareAndSetState(0, 1)) {
            AppLog.warn(TAG, "Conflicted. state is busy now.");
            notifyFailure(3, 6);
            return;
        }

        Runnable connectRunnable = createConnectRunnable(btDevice);

        if (gattClient != null) {
            AppLog.warn(TAG, "Disconnecting existing different bluetoothGatt connection.");
            gattClientCallback.onConnectDone();
            gattClient.close();
            gattClient = null;
            // Connect again after a short delay once the old connection is closed.
            if (delayerHandler != null) {
                delayerHandler.postDelayed(connectRunnable, 500);
            } else {
                AppLog.warn(TAG, "Handler is null, share service may already closed.");
                notifyFailure(3, 202);
            }
        } else {
            connectRunnable.run();
        }
    }

    /**
     * A new GattClientCallback per attempt carries the feature, band and preferred version of the
     * cache entry. connectingFlag tells the server callback not to start Wi-Fi init for this link,
     * and connectedAddress is what every client callback checks against. The 25 s connect timeout
     * runs until a handover write succeeds or connectDone clears it; an invalid address reports
     * (3, 203).
     */
    @NonNull
    private Runnable createConnectRunnable(DeviceCache.BtDevice btDevice) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothDevice device = getRemoteDevice(btDevice.address);
                    gattClientCallback = new GattClientCallback();
                    gattClientCallback.setFeature(btDevice.getFeature());
                    gattClientCallback.setBand(btDevice.band);
                    gattClientCallback.setPreferVersion(btDevice.getVersion());
                    connectingFlag = true;
                    TraceMarker.begin("Send-connect");
                    TraceMarker.begin("Ble-connect");
                    gattClient = device.connectGatt(BluetoothLeService.this, false,
                            gattClientCallback, BluetoothDevice.TRANSPORT_LE);
                    connectedAddress = btDevice.address;
                    setConnectTimeout(true);
                    isSender = btDevice.positive;
                } catch (IllegalArgumentException e) {
                    AppLog.error(TAG, "Connect failed because of illegal argument.", e);
                    notifyFailure(3, 203);
                }
            }
        };
    }

    /**
     * Ends any exchange: frees the gate and flags, closes the client, asks the server to drop only
     * the accepted peer, clears both connect timeouts and forgets both addresses. senderAddress,
     * advertising and scanning are left as they are. It runs from the binder queue, the timeouts
     * and several GATT callbacks.
     */
    public synchronized void disconnect() {
        AppLog.info(TAG, "disconnect...");
        resetState();
        resetConnectFlags();
        if (gattClient != null) {
            AppLog.info(TAG, "close exist bluetoothGatt connection");
            gattClient.close();
            gattClient = null;
        }
        if (gattServer != null && !TextUtils.isEmpty(serverConnectedAddress)) {
            try {
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(serverConnectedAddress);
                AppLog.info(TAG, "cancelConnection for " + LogSanitizer.sanitize(serverConnectedAddress));
                gattServer.cancelConnection(bluetoothDevice);
            } catch (IllegalArgumentException e) {
                AppLog.error(TAG, "cancelConnection failed because of illegal argument.", e);
            }
        }
        setConnectTimeout(false);
        setPreConnectTimeout(false);
        serverConnectedAddress = null;
        connectedAddress = null;
        gattConnected.set(false); // 状态切换到断开状态, 置为无连接状态(固有初始状态)
    }

    /**
     * Must run before scanning or connecting: it builds delayerHandler and connectDelayer, which
     * connects, timeouts and reconnects need, turns on state monitoring, then starts Bluetooth
     * with one extra setup attempt.
     */
    public void open() {
        AppLog.info(TAG, "Opening...");
        delayerHandler = new Handler(getMainLooper());
        delayerThread = new HandlerThread("ConnectDelayer");
        delayerThread.start();
        connectDelayer = new ConnectDelayHandler(delayerThread.getLooper());
        setStateListening(true);
        startBluetooth(1);
    }

    /**
     * Pre-connect does not claim the gate. If a client link is up, it is marked done and closed,
     * and the new attempt waits until the server callback next sees a connection state change from
     * connectedAddress; otherwise any leftover client is closed and the attempt runs at once. A
     * missing adapter reports (7, 2) and a null address (7, 4).
     */
    public synchronized void preConnectDevice(final String address,final String name, final int band, final boolean positive, final int version) {
        AppLog.info(TAG, "PreConnecting device=" + LogSanitizer.sanitize(address));
        if (bluetoothAdapter == null) {
            AppLog.error(TAG, "BluetoothAdapter not initialized.");
            notifyFailure(7, 2);
            return;
        }
        if (address == null) {
            AppLog.error(TAG, "Invalid address.");
            notifyFailure(7, 4);
            return;
        }
        if (gattClient != null && gattConnected.get()) {
            AppLog.warn(TAG, "Disconnecting existing different bluetoothGatt connection.");
            gattClientCallback.onConnectDone();
            // Pre-connect again once the current device has disconnected from our server.
            serverCallback.setListener(connectedAddress, new DisconnectListener() {
                @Override
                public void onDisconnected() {
                    createPreConnectRunnable(address, name, band, positive, version).run();
                }
            });
            gattClient.close();
            gattClient = null;
        } else {
            if (gattClient != null) {
                gattClient.close();
                gattClient = null;
            }
            createPreConnectRunnable(address, name, band, positive, version).run();
        }
    }

    /**
     * Like createConnectRunnable but flagged as pre-connect with feature 1. The name argument is
     * what discoverCharacteristics writes to deviceNameChar, where the accepting side compares it
     * with its accept token. connectingFlag is not set here. Arms the 25 s pre-connect timeout; an
     * invalid address reports (7, 1).
     */
    @NonNull
    private Runnable createPreConnectRunnable(final String address, final String name, final int band, final boolean positive, final int version) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothDevice device = getRemoteDevice(address);
                    gattClientCallback = new GattClientCallback();
                    gattClientCallback.setFeature(1);
                    gattClientCallback.setBand(band);
                    gattClientCallback.setPreferVersion(version);
                    gattClientCallback.setPreConnectAddress(name);
                    TraceMarker.begin("Ble-PreConnect");
                    TraceMarker.begin("Ble-connect");
                    gattClient = device.connectGatt(BluetoothLeService.this, false,
                            gattClientCallback, BluetoothDevice.TRANSPORT_LE);
                    connectedAddress = address;
                    setPreConnectTimeout(true);
                    isSender = positive;
                } catch (IllegalArgumentException e) {
                    AppLog.error(TAG, "Connect failed because of illegal argument.", e);
                    notifyFailure(7, 1);
                }
            }
        };
    }

    /**
     * Adding the same observer twice has no effect.
     */
    public void registerObserver(BluetoothLeObserver observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * A new cache each time, so peers from an earlier scan are forgotten and must be matched
     * again. The cache is kept even when the scanner is not ready, so resumeSystemLeScan can start
     * scanning once setup has made a scanner.
     */
    public void startScan() {
        AppLog.info(TAG, "Starting scan...");
        deviceCache = new DeviceCache();
        deviceCache.setListener(new DeviceCache.DeviceListener() {
            @Override
            public void onDeviceMatch(DeviceCache.BtDevice device) {
                notifyDeviceChanged(true, device);
            }

            @Override
            public void onDeviceLost(DeviceCache.BtDevice device) {
                notifyDeviceChanged(false, device);
            }
        });
        if (bleScanner == null) {
            AppLog.warn(TAG, "Call startScan() but vivoShare haven't enabled.");
        } else {
            startScanInternal();
        }
    }

    /**
     * Needs deviceCache from startScan. Each start replaces scanCallback.
     */
    public synchronized void startScanInternal() {
        if (deviceCache == null) {
            AppLog.warn(TAG, "DeviceCache is null, it may not a good time to start scan.");
            return;
        }
        if (bleScanner == null) {
            AppLog.warn(TAG, "Scanner is null, it may not a good time to start scan.");
            return;
        }
        try {
            // Assigning scanCallback inside the call marks the scan as running for
            // stopScanInternal and release. In onScanResult, callback type 1 adds the result to
            // the cache and type 0 removes it; other types are ignored.
            bleScanner.startScan(buildScanFilters(), buildScanSettings(), scanCallback = new BleScanner.ScanCallback2() {
                @Override
                public void onScanFailed(int errorCode) {
                    AppLog.error(TAG, "Start scanning failed with error code: " + errorCode);
                    notifyFailure(2, 1);
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    if (deviceCache != null) {
                        if (callbackType == 1) {
                            deviceCache.addResult(result);
                        } else if (callbackType == 0) {
                            deviceCache.removeResult(result);
                        }
                    } else {
                        AppLog.warn(TAG, "onScanResult invoked when mDeviceCache is null.");
                    }
                }
            });
        } catch (IllegalStateException e) {
            AppLog.error(TAG, "startScan: Bluetooth state is illegal. " + e.getMessage());
        }
    }

    /**
     * The platform stop runs only while the adapter is on, but both callbacks are cleared in every
     * case, so markAdvertiseStarted never pairs callbacks from a stopped start.
     */
    private void stopAdvertisers() {
        AppLog.info(TAG, "Stopping advertisers.");
        if (isBluetoothOn() && bleAdvertiser != null) {
            if (vivoAdvertiseCallback != null) {
                bleAdvertiser.stopAdvertising(vivoAdvertiseCallback);
            }
            if (unionAdvertiseCallback != null) {
                bleAdvertiser.stopAdvertising(unionAdvertiseCallback);
            }
        }
        vivoAdvertiseCallback = null;
        unionAdvertiseCallback = null;
    }

    /**
     * Starts two sets: the VivoUuids set with buildAdvertiseSettings(false), its advertisement and
     * the feature-and-name scan response, and the union set at low power with its advertisement
     * and the id-and-name scan response. Nothing starts when the process's user is not the current
     * user or bleAdvertiser is null. With multi true, success is reported once both callbacks of
     * this same call have started; either set failing reports (1, 3). The platform may throw
     * IllegalStateException when the adapter is off.
     */
    private void startAdvertising(final boolean stop, final boolean multi) throws IllegalStateException {
        AppLog.info(TAG, "Starting advertisers, isLowPower=" + stop + ", isNotify=" + multi);
        if (!MultiUserUtils.isCurrentUserProcess()) {
            AppLog.info(TAG, "current userId != process userId");
            return;
        }

        final ArrayMap<AdvertiseCallback, Boolean> callbackMap = new ArrayMap<>();
        AdvertiseSettings vivoSettings = buildAdvertiseSettings(false);
        AdvertiseSettings unionSettings = buildAdvertiseSettings(true);
        final AdvertiseData vivoData = buildVivoAdvertiseData();
        AdvertiseData vivoScanResponseData = buildScanResponseData();
        AdvertiseData unionData = buildUnionAdvertiseData();
        final AdvertiseData unionScanResponseData = buildNameAdvertiseData();
        if (bleAdvertiser != null) {
            AppLog.debug(TAG, "Service: Starting Advertising action");
            bleAdvertiser.startAdvertising(vivoSettings, vivoData, vivoScanResponseData, vivoAdvertiseCallback = new AdvertiseCallback() {
                @Override
                public void onStartFailure(int errorCode) {
                    AppLog.error(TAG, "Start vivo advertising failed with error code: " + errorCode);
                    notifyFailure(1, 3);
                }

                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                    AppLog.info(TAG, "Start vivo advertising success with setting: " + settingsInEffect);
                    if (multi) {
                        markAdvertiseStarted(callbackMap, vivoAdvertiseCallback);
                    }
                }
            });
            bleAdvertiser.startAdvertising(unionSettings, unionData, unionScanResponseData, unionAdvertiseCallback = new AdvertiseCallback() {
                @Override
                public void onStartFailure(int errorCode) {
                    AppLog.error(TAG, "Start union advertising failed with error code: " + errorCode);
                    notifyFailure(1, 3);
                }

                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                    AppLog.info(TAG, "Start union advertising success with setting: " + settingsInEffect);
                    if (multi) {
                        markAdvertiseStarted(callbackMap, unionAdvertiseCallback);
                    }
                }
            });
        }
    }

    /**
     * Records one started set and notifies only when both current callback fields are in the map
     * as true. Example: the VivoUuids set starts first, so the map holds only
     * vivoAdvertiseCallback and nothing is sent; when the union set starts, both keys are present
     * and notifySuccess(1) fires. Because the fields are compared, a callback from a start that
     * was since replaced never completes the pair.
     */
    private void markAdvertiseStarted(ArrayMap<AdvertiseCallback, Boolean> callbackMap, AdvertiseCallback callback) {
        synchronized (callbackMap) {
            callbackMap.put(callback, true);
            if (callbackMap.containsKey(unionAdvertiseCallback) && callbackMap.containsKey(vivoAdvertiseCallback)
                    && callbackMap.get(unionAdvertiseCallback) && callbackMap.get(vivoAdvertiseCallback)) {
                notifySuccess(1);
            }
        }
    }

    /**
     * Sends the rejection through the server callback to the accepted peer.
     */
    private void rejectConnection() {
        if (serverCallback != null) {
            serverCallback.rejectByBle();
        }
    }

    /**
     * Puts the Wi-Fi start flags back to idle so the next incoming connection posts init again;
     * with connectLatch null, the read and write handlers skip waiting.
     */
    private void resetConnectFlags() {
        AppLog.info(TAG, "resetConnectStartState.");
        wifiInitCalled = false;
        connectingFlag = false;
        wifiInitFinished = true;
        p2pUsing = false;
        connectLatch = null;
    }

    private void resetState() {
        AppLog.info(TAG, "Reset state.");
        bluetoothState.set(0);
    }

    /**
     * One atomic step, so two roles claiming the gate at once cannot both win; the result is only
     * logged here.
     */
    private boolean compareAndSetState(int expect, int update) {
        AppLog.info(TAG, "Change state to " + update + " if current state is " + expect);
        boolean result = bluetoothState.compareAndSet(expect, update);
        if (result) {
            AppLog.info(TAG, "Change state to " + update + " success");
        } else {
            AppLog.warn(TAG, "Change state to " + update + " failed");
        }
        return result;
    }

    /**
     * Enabling posts connectTimeoutTask for 25 s; with no handler the service is closed and (3,
     * 204) is reported. Disabling removes every pending copy, so enabling twice and disabling once
     * still leaves none.
     */
    private void setConnectTimeout(boolean enable) {
        AppLog.info(TAG, "setConnectTimeout: " + enable);
        if (enable) {
            if (delayerHandler != null) {
                delayerHandler.postDelayed(connectTimeoutTask, 25000L);
            } else {
                AppLog.warn(TAG, "Enable timeout but handler is null, closed?");
                notifyFailure(3, 204);
            }
        } else {
            if (delayerHandler != null) {
                delayerHandler.removeCallbacks(connectTimeoutTask);
            }
        }
    }

    /**
     * Same as setConnectTimeout for preConnectTimeoutTask, reporting (7, 1) when no handler
     * exists.
     */
    private void setPreConnectTimeout(boolean enable) {
        AppLog.info(TAG, "setPreConnectTimeout: " + enable);
        if (enable) {
            if (delayerHandler != null) {
                delayerHandler.postDelayed(preConnectTimeoutTask, 25000L);
            } else {
                AppLog.warn(TAG, "Enable timeout but handler is null, closed?");
                notifyFailure(7, 1);
            }
        } else {
            if (delayerHandler != null) {
                delayerHandler.removeCallbacks(preConnectTimeoutTask);
            }
        }
    }

    /**
     * The receiver may be null or already unregistered, which unregisterReceiver rejects; that
     * case is expected and ignored.
     */
    private void unregisterStateReceiver() {
        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for a malformed address,
     * which the connect runnables catch and report.
     */
    private BluetoothDevice getRemoteDevice(String address) {
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        AppLog.info(TAG, "Bond state = " + device.getBondState());
        return device;
    }

    /**
     * On enable, the monitor's off event runs startBluetooth(1); the adapter's state at that
     * moment decides whether setup runs, a receiver waits, or (1, 2) is reported.
     */
    private void setStateListening(boolean enable) {
        if(enable){
            stateMonitor.setListener(new BluetoothStateMonitor.StateListener() {
                @Override
                public void onBluetoothStateOff() {
                    AppLog.info(TAG,"onBluetoothStateOff() called");
                    startBluetooth(1);
                }
            });
            stateMonitor.setMonitoring(BluetoothLeService.this, true);
        }else {
            stateMonitor.setListener(null);
            stateMonitor.setMonitoring(BluetoothLeService.this, false);
        }
    }

    /**
     * tryTime counts extra attempts. open passes 1, so setup is tried twice while the adapter is
     * on. When it is off, a receiver waits for the expected state; if the adapter is not enabling
     * at all, the wait is dropped and (1, 2) is reported.
     */
    private void startBluetooth(final int tryTime) {
        // With a null adapter nothing happens and nothing is reported.
        if (bluetoothAdapter != null) {
            if (isBluetoothOn()) {
                if (!setupBluetooth()) {
                    if (tryTime > 0) {
                        startBluetooth(tryTime - 1);
                        return;
                    }
                    notifyFailure(1, 2);
                }
            } else {
                // Only one state receiver exists at a time, so any earlier one is dropped before
                // registering.
                if (this.stateReceiver != null) {
                    unregisterStateReceiver();
                }
                IntentFilter stateFilter = new IntentFilter(BluetoothAdapterUtil.ACTION_STATE_CHANGED);
                BroadcastUtils.registerReceiver(this, stateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A missing extra reads as 0. The receiver unregisters itself on the
                        // expected state, so setup runs once per wait, and a failed setup retries
                        // through startBluetooth with one attempt fewer.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        AppLog.info(TAG, "Received bluetooth state: " + state);
                        if (state == BluetoothAdapterUtil.expectedState) {
                            try {
                                unregisterReceiver(stateReceiver);
                            } catch (RuntimeException ignored) {

                            }
                            if (!setupBluetooth()) {
                                if (tryTime > 0) {
                                    startBluetooth(tryTime - 1);
                                } else {
                                    notifyFailure(1, 2);
                                }
                            }
                        }
                    }
                }, stateFilter);

                boolean requestResult = isBluetoothEnabling();
                AppLog.info(TAG, "Enabling BluetoothBLE Action: " + requestResult);
                if (!requestResult) {
                    try {
                        unregisterReceiver(stateReceiver);
                    } catch (RuntimeException ignored) {

                    }
                    notifyFailure(1, 2);
                }
            }
        }
    }

    private boolean isBluetoothOn() {
        return BluetoothAdapterUtil.isOn(bluetoothAdapter);
    }

    private boolean isBluetoothEnabling() {
        return BluetoothAdapterUtil.isEnabling(bluetoothAdapter);
    }

    /**
     * Fetches the advertiser and wraps the scanner, and both must exist. The fields are assigned
     * even on failure, and release clears whatever was set.
     */
    private boolean initBluetooth() {
        bleAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        bleScanner = BleScanner.wrap(bluetoothAdapter.getBluetoothLeScanner());
        AppLog.info(TAG, "initialize: advertiser=" + (bleAdvertiser != null) + ", scanner=" + (bleScanner != null));
        return bleAdvertiser != null && bleScanner != null;
    }

    /**
     * IllegalStateException from the platform during setup counts as a failed attempt so
     * startBluetooth can retry. A failed GATT server open inside startServices still returns true
     * here, since that path reports its own failure and returns normally.
     */
    private boolean setupBluetooth() {
        try {
            boolean result;
            if (initBluetooth()) {
                startServices();
                result = true;
            } else {
                result = false;
            }
            return result;
        } catch (IllegalStateException e) {
            AppLog.warn(TAG, "Setup Bt failed because of illegal state.", e);
            return false;
        }
    }

    /**
     * Each observer is called in turn; a RemoteException from one is logged and the rest are still
     * called.
     */
    private void notifyDeviceChanged(boolean match, DeviceCache.BtDevice device) {
        synchronized (observers) {
            for (BluetoothLeObserver observer : observers) {
                try {
                    if (match) {
                        observer.onDeviceMatch(device);
                    } else {
                        observer.onDeviceLost(device);
                    }
                } catch (RemoteException e) {
                    AppLog.error(TAG, "Observer." + (match ? "onDeviceMatch" : "onDeviceLost") + " failed", e);
                }
            }
        }
    }

    /**
     * Broadcasts the (report type, error code) pair to every observer as given; a RemoteException
     * from one observer does not stop the others.
     */
    private void notifyFailure(int reportType, int errorCode) {
        synchronized (observers) {
            for (BluetoothLeObserver observer : observers) {
                try {
                    observer.onFailure(reportType, errorCode);
                } catch (RemoteException e) {
                    AppLog.error(TAG, "Observer.onFailure" + "(" + reportType + ", " + errorCode + ") failed.", e);
                }
            }
        }
    }

    /**
     * Same pattern for success: 1 comes from advertising, 9 from string sends and 16 from byte
     * sends.
     */
    private void notifySuccess(int reportType) {
        synchronized (observers) {
            for (BluetoothLeObserver observer : observers) {
                try {
                    observer.onSuccess(reportType);
                } catch (RemoteException e) {
                    AppLog.error(TAG, "Observer.onSuccess" + "(" + reportType + ") failed.", e);
                }
            }
        }
    }

    /**
     * Argument true gives low power. False gives balanced only when BalancedModeCheck is enabled
     * and the device supports Wi-Fi P2P, and low latency otherwise. Timeout 0 keeps the set
     * running until it is stopped.
     */
    private AdvertiseSettings buildAdvertiseSettings(boolean stop) {
        AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
        if (stop) {
            settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER);
        } else {
            if (BalancedModeCheck.isEnabled() && WifiP2pUtil.isP2pSupported(this)) {
                settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
                AppLog.info(TAG, "MODE BALANCED");
            } else {
                settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
            }
        }
        settingsBuilder.setTimeout(0);
        return settingsBuilder.build();
    }

    /**
     * Low-latency scanning; the filters from buildScanFilters keep only the two service UUIDs.
     */
    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        return builder.build();
    }

    /**
     * Second header byte example: band 1 gives 1 | 2 = 3, any other band gives 2. The service-data
     * key is the UUID ServiceDataUtil.toUuid builds from those two bytes, and the payload is the
     * bytes of the first six id characters; substring(0, 6) needs an id of at least six
     * characters.
     */
    private AdvertiseData buildUnionAdvertiseData() {
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        dataBuilder.addServiceUuid(BleUuids.UnionUuids.advertiseUuid);
        byte[] data = new byte[2];
        data[0] = 20;
        data[1] = (byte) ((band == 1 ? 1 : 0) | 2);
        dataBuilder.addServiceData(ServiceDataUtil.toUuid(data), ByteUtil.toBytes(uniqueId.substring(0, 6)));
        return dataBuilder.build();
    }

    /**
     * Peers filter on the advertise UUID; idDataUuid carries ByteUtil.toBytesFixed(uniqueId, 6).
     */
    private AdvertiseData buildVivoAdvertiseData() {
        AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
        dataBuilder.addServiceUuid(BleUuids.VivoUuids.advertiseUuid);
        dataBuilder.addServiceData(BleUuids.VivoUuids.idDataUuid, ByteUtil.toBytesFixed(uniqueId, 6));
        return dataBuilder.build();
    }

    /**
     * Fills a 27-byte block: the id bytes after the sixth character, then a 16-byte fixed-width
     * name, then 1 in the last byte. The id is at most 16 bytes and its first six characters take
     * at least six, so the tail is at most 10 bytes and the name ends by index 25, leaving index
     * 26 free. Example: a 16-character ASCII id puts 10 id bytes at 0 to 9 and the name at 10 to
     * 25.
     */
    private AdvertiseData buildNameAdvertiseData() {
        byte[] queryData = new byte[27];
        byte[] idData = ByteUtil.toBytes(uniqueId.substring(6));
        System.arraycopy(idData, 0, queryData, 0, idData.length);
        String trimmedName = deviceName;
        byte[] nameData = ByteUtil.toBytes(trimmedName);
        // Truncate string if meets radical length
        if (nameData.length > 16) {
            // A name over 16 bytes loses whole characters until it fits in 15, then gets a tab, so
            // the result stays within 16 bytes. Example: a 20-byte ASCII name is cut to 15
            // characters plus the tab.
            while (nameData.length > 15) {
                trimmedName = StringUtil2.substring(trimmedName, 0, StringUtil2.lengthOf(trimmedName) - 1);
                nameData = ByteUtil.toBytes(trimmedName);
            }
            trimmedName = trimmedName + "\t";
        }
        byte[] fixedNameData = ByteUtil.toBytesFixed(trimmedName, 16);
        System.arraycopy(fixedNameData, 0, queryData, idData.length, fixedNameData.length);
        queryData[26] = 1;
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        builder.addServiceData(ServiceDataUtil.toUuid(new byte[]{0, 0}), queryData);
        return builder.build();
    }

    private AdvertiseData buildScanResponseData() {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();

        // pad 上报pad的能力字段
        if (DeviceTypeUtils.isTablet()) {
            // featureList is changed in place, so each call on a tablet adds 8, and 4 with NFC,
            // again; the OR in computeFeatureByte gives the same byte for repeats.
            featureList.add(8);
            AppLog.info(TAG, "buildVivoScanResponse device is pad");
            if (NfcSupport.isSupported()) { // pad 并且添加NFC标签
                featureList.add(4);
                AppLog.info(TAG, "buildVivoScanResponse pad support nfc");
            }
        }

        // Byte budget left for the device name.
        int maxFeatureLength = 22;
        // A non-zero feature byte goes out under featureDataUuid and shrinks the name budget from
        // 22 to 17 bytes. The mask under featureMaskUuid is the byte's complement, or 0 when no
        // feature is known. Example: feature byte 0x0C gives mask 0xF3.
        byte mask;
        byte value = computeFeatureByte(featureList);
        if (value != 0) {
            builder.addServiceData(BleUuids.VivoUuids.featureDataUuid, new byte[]{value});
            maxFeatureLength = 17;
            mask = (byte) ~value;
        } else {
            mask = 0;
        }
        builder.addServiceData(BleUuids.VivoUuids.featureMaskUuid, new byte[]{mask});
        String trimmedName = deviceName;
        byte[] nameData = ByteUtil.toBytes(trimmedName);
        // A name over budget loses its last character until it leaves room for the ellipsis bytes,
        // then gets the ellipsis, so it ends within the budget. Example: with budget 22 and an
        // ellipsis of n bytes, a 30-byte ASCII name is cut to 22 - n characters and then suffixed.
        if (nameData.length > maxFeatureLength) {
            while (nameData.length > maxFeatureLength - ByteUtil.toBytes("…").length) {
                int deleteIndex = StringUtil2.lengthOf(trimmedName) - 1;
                trimmedName = StringUtil2.substring(trimmedName, 0, deleteIndex);
                nameData = ByteUtil.toBytes(trimmedName);
            }
            trimmedName = trimmedName + "…";
        }

        AppLog.info(TAG, "trimmedName = " + trimmedName);
        builder.addServiceData(BleUuids.VivoUuids.nameUuid, ByteUtil.toBytes(trimmedName));

        return builder.build();
    }

    // Combines the type bytes of all known features into one feature byte.
    private byte computeFeatureByte(List<Integer> list) {
        // Ids of 0 and ids missing from TypeByteMap.typeBytes are skipped and the rest are ORed,
        // so order and repeats do not change the result.
        byte value = 0;
        for (Integer i : list) {
            if (i == 0) {
                continue;
            }
            SimpleArrayMap typeBytes = TypeByteMap.typeBytes;
            if (typeBytes.containsKey(i)) {
                value |= ((Byte) typeBytes.get(i)).byteValue();
            }
        }
        AppLog.info(TAG, "Final feature byte: " + ByteUtil.toHex(new byte[]{value}));
        return value;
    }

    /**
     * The characteristics fall into groups by how the server callbacks treat them: connect, band
     * and mac answer the chained read flow (connect, then band, then mac); receiverInfo,
     * senderInfo and accept carry the main exchange; deviceName, preConnect, string and bytes
     * serve the token-checked session; and state carries the rejection notice.
     */
    private BluetoothGattService buildVivoGattService() {
        BluetoothGattService service = new BluetoothGattService(BleUuids.VivoUuids.vivoService.getUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic connect = new BluetoothGattCharacteristic(BleUuids.VivoUuids.connectChar.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic band = new BluetoothGattCharacteristic(BleUuids.VivoUuids.bandChar.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic mac = new BluetoothGattCharacteristic(BleUuids.VivoUuids.macChar.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic accept = new BluetoothGattCharacteristic(BleUuids.VivoUuids.acceptChar.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic receiverInfo = new BluetoothGattCharacteristic(BleUuids.VivoUuids.receiverInfoChar.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic senderInfo = new BluetoothGattCharacteristic(BleUuids.VivoUuids.senderInfoChar.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic state = new BluetoothGattCharacteristic(BleUuids.VivoUuids.stateChar.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic pre = new BluetoothGattCharacteristic(BleUuids.VivoUuids.preConnectChar.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic deviceName = new BluetoothGattCharacteristic(BleUuids.VivoUuids.deviceNameChar.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic strChar = new BluetoothGattCharacteristic(BleUuids.VivoUuids.stringChar.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic bytesChar = new BluetoothGattCharacteristic(BleUuids.VivoUuids.bytesChar.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

        service.addCharacteristic(connect);
        service.addCharacteristic(band);
        service.addCharacteristic(mac);
        service.addCharacteristic(accept);
        service.addCharacteristic(receiverInfo);
        service.addCharacteristic(senderInfo);
        service.addCharacteristic(state);
        service.addCharacteristic(deviceName);
        service.addCharacteristic(pre);
        service.addCharacteristic(strChar);
        service.addCharacteristic(bytesChar);
        return service;
    }

    /**
     * Union info is read-only and answered with receiver info JSON; union name is write-only and
     * carries the sender info JSON. Added from onServiceAdded once the first service is in place.
     */
    private BluetoothGattService buildUnionGattService() {
        BluetoothGattService service = new BluetoothGattService(BleUuids.UnionUuids.unionService.getUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic information = new BluetoothGattCharacteristic(BleUuids.UnionUuids.unionInfo.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic name = new BluetoothGattCharacteristic(BleUuids.UnionUuids.unionName.getUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(information);
        service.addCharacteristic(name);
        return service;
    }

    /**
     * Drops the last char until the encoded length fits. Example: a 20-character ASCII id becomes
     * its first 16 characters; an id already within the limit comes back unchanged.
     */
    private String trimToByteLength(String raw, int length) {
        String trimmedId = raw;
        while (ByteUtil.toBytes(trimmedId).length > length) {
            int deleteIndex = trimmedId.length() - 1;
            trimmedId = trimmedId.substring(0, deleteIndex);
        }
        AppLog.debug(TAG, "Trim string: " + trimmedId);
        return trimmedId;
    }

    /**
     * A result matching either filter is delivered, so both advertisement kinds are found in one
     * scan.
     */
    private List<ScanFilter> buildScanFilters() {
        List<ScanFilter> filters = new ArrayList<>();
        ScanFilter vivoFilter = new ScanFilter.Builder().setServiceUuid(BleUuids.VivoUuids.advertiseUuid).build();
        filters.add(vivoFilter);
        ScanFilter unionFilter = new ScanFilter.Builder().setServiceUuid(BleUuids.UnionUuids.advertiseUuid).build();
        filters.add(unionFilter);
        return filters;
    }

    /**
     * Uses the services cached by the last discovery and reads the first characteristic with that
     * UUID in any service. True means only that the request was queued; the value arrives in
     * GattClientCallback.onCharacteristicRead. False when there is no client, no discovered
     * service or no match.
     */
    private boolean readCharacteristic(UUID uuid) {
        AppLog.debug(TAG, "Trying to send read characteristic(" + BleUuids.shortName(uuid.toString())
                + ") request to remote gatt server, uuid = " + uuid.toString());
        if (gattClient == null) {
            AppLog.warn(TAG, "readCharacteristic: mBluetoothGatt is null, already disconnected ?");
            return false;
        }
        List<BluetoothGattService> services = gattClient.getServices();
        if (services != null && services.size() > 0) {
            for (BluetoothGattService service : services) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
                if (characteristic != null) {
                    boolean readRst = gattClient.readCharacteristic(characteristic);
                    AppLog.info(TAG, "readRst = " + readRst);
                    return readRst;
                }
            }
        }
        AppLog.warn(TAG, "readCharacteristic: Characteristic(" + BleUuids.shortName(uuid.toString())
                + ") not found.");
        return false;
    }

    /**
     * Sets the value on the first matching characteristic of any discovered service and queues a
     * write with its default write type; the outcome arrives in
     * GattClientCallback.onCharacteristicWrite. The retry bytes are kept even when the write
     * cannot be queued.
     */
    private boolean writeCharacteristic(UUID uuid, byte[] value) {
        AppLog.debug(TAG, "Trying to send write characteristic(" + BleUuids.shortName(uuid.toString())
                + ") request to remote gatt server, value=" + ByteUtil.toHex(value));
        // Remember the sender info so it can be written again after a service rediscovery.
        if (gattClientCallback != null && BleUuids.VivoUuids.senderInfoChar.getUuid() == uuid) {
            gattClientCallback.pendingBytes = value;
            gattClientCallback.retryUuid = uuid;
        }
        if (gattClient == null) {
            AppLog.warn(TAG, "writeCharacteristic: mBluetoothGatt is null, already disconnected ?");
            return false;
        }
        List<BluetoothGattService> services = gattClient.getServices();
        if (services != null && services.size() > 0) {
            for (BluetoothGattService service : services) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
                if (characteristic != null) {
                    characteristic.setValue(value);
                    return gattClient.writeCharacteristic(characteristic);
                }
            }
        }
        AppLog.warn(TAG, "writeCharacteristic: Characteristic(" + BleUuids.shortName(uuid.toString())
                + ") not found.");
        return false;
    }

    /**
     * Clears the client's service cache, sleeps 200 ms on the calling callback thread, then asks
     * for discovery again; onServicesDiscovered then either rewrites the pending sender info or
     * restarts the MTU-and-read sequence.
     */
    private void refreshWaitAndDiscoverServicesAgain(BluetoothGatt gatt) {
        AppLog.info(TAG, "refreshWaitAndDiscoverServicesAgain");
        refreshGattCache(gatt);
        try {
            Thread.sleep(200);
        } catch (Exception e) {
            AppLog.error(TAG, "refreshWaitAndDiscoverServicesAgain sleep error", e);
        }
        // should wait a period, don’t call discoverServices() immediately
        gatt.discoverServices();
    }

    /**
     * Failures, including the method not existing, are logged only, and discovery proceeds with
     * whatever cache remains.
     */
    private void refreshGattCache(BluetoothGatt bluetoothGatt) {
        if (bluetoothGatt == null) {
            AppLog.info(TAG, "refresh gatt null");
            return;
        }
        final Class<? extends BluetoothGatt> clazz = bluetoothGatt.getClass();
        try {
            // BluetoothGatt.refresh() is hidden, so it is called by reflection.
            final Method localMethod = clazz.getDeclaredMethod("refresh");
            if (localMethod == null) {
                AppLog.info(TAG, "refresh method null");
                return;
            }
            AppLog.info(TAG, "refresh method: " + "refresh()");
            localMethod.invoke(bluetoothGatt);
        } catch (Exception e) {
            AppLog.error(TAG, "refresh error: ", e);
        }
    }

    /**
     * Builds the JSON the accepting side sends: state 0 for an accepted client, 1 for a busy
     * reply. v2 true (a vivo receiverInfo read, or the client's reply to a server prompt) adds the
     * AP feature, v_str, and fixed https and d_port flags. v2 false, used for the union info read,
     * makes a new key pair each call, keeps it in keyBytes and privateKey and sends keyBytes as
     * key. Any exception yields null.
     */
    private JSONObject generateReceiverInfo(boolean v2, int state) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("state", state);
            obj.put("band", band);
            // wifiDirectMac存在为null的概率,如果为null就设置为""
            if (wifiDirectMac == null) {
                obj.put("mac", "");
                AppLog.info(TAG, "mWifiDirectMacAddress is null, set empty value");
            } else {
                obj.put("mac", wifiDirectMac);
            }
            if (!v2) {
                Map<String, Object> keyMap = CryptoUtil.generateKeyPair();
                keyBytes = CryptoUtil.getFirstKey(keyMap);
                privateKey = CryptoUtil.getSecondKey(keyMap);
                obj.put("key",  Base64.encodeToString(keyBytes, Base64.NO_WRAP));
            }
            if (v2) {
                obj.put("v_apf", WifiP2pUtil.getApFeature((WifiManager) getSystemService(WIFI_SERVICE)));
                obj.put("v_str", p2pAddressStrategy);
                obj.put("https", true);
                obj.put("d_port", true);
            }
            AppLog.debug(TAG, "Receiver info: " + obj.toString());
            return obj;
        } catch (Exception e) {
            AppLog.error(TAG, "Generate receiver info failed.", e);
            return null;
        }
    }

    /**
     * writeSenderInfo passes its arguments by position, so here v_f receives its port, ssid its
     * name, psk its mAddress, mac its mCode, freq its count, count its freq and port its band;
     * keep both lists in step when changing either. For the union flow on the connecting side,
     * ssid, psk and mac are encrypted with encryptKey and peerPublicKey goes out as key; isV1 adds
     * v_f and https instead. Returns null on any exception.
     */
    private JSONObject generateSenderInfo(boolean isV1, int v_f, String ssid, String psk, String mac, int freq, int count, int port) {
        try {
            if (isSender && !isV1) {
                encryptKey = CryptoUtil.deriveKey(keyBytes, sharedSecret);
                ssid = Base64.encodeToString(CryptoUtil.encrypt(ssid.getBytes(), encryptKey), Base64.NO_WRAP);
                psk = Base64.encodeToString(CryptoUtil.encrypt(psk.getBytes(), encryptKey), Base64.NO_WRAP);
                mac = Base64.encodeToString(CryptoUtil.encrypt(mac.getBytes(), encryptKey), Base64.NO_WRAP);
            }
            JSONObject obj = new JSONObject();
            obj.put("id", uniqueId);
            obj.put("name", deviceName);
            obj.put("ssid", ssid);
            obj.put("psk", psk);
            obj.put("mac", mac);
            obj.put("freq", freq);
            obj.put("count", count);
            obj.put("port", port);
            if (isSender && !isV1) {
                obj.put("key", Base64.encodeToString(peerPublicKey, Base64.NO_WRAP));
            }
            if (isV1) {
                obj.put("v_f", v_f);
                obj.put("https", true);
            }
            AppLog.debug(TAG, "--V2-- Step3: generateSenderInfo Sender info: " + LogSanitizer.sanitize(obj.toString()));
            return obj;
        } catch (Exception e) {
            AppLog.error(TAG, "Generate sender info failed.", e);
            return null;
        }
    }

    /**
     * Parses the peer's receiver info and forwards it. band -1 means take it from JSON, default 0.
     * strategy is read only for feature 1 or 5, default 1: feature 5 without v_str gives 1,
     * feature 3 gives 0. v2 reads https and d_port with default false; the union path forces https
     * true and derives keys from the peer's key, where a key error is only logged. state 0 goes to
     * observers, any other state reports (3, 5), a parse error (5, 236).
     */
    private void deliverReceiverInfo(boolean v2, int band, int feature, String json) {
        AppLog.info(TAG, "Receiver info: " + LogSanitizer.sanitize(json));
        try {
            JSONObject obj = new JSONObject(json);
            int state = obj.getInt("state");
            if (band == -1) {
                band = obj.optInt("band", 0);
            }
            String mac = obj.optString("mac", "").toLowerCase();
            int apFeature = obj.optInt("v_apf");
            if (!v2) {
                try {
                    String serverKey = obj.getString("key");
                    keyBytes = Base64.decode(serverKey, Base64.NO_WRAP);
                    Map<String, Object> keyMap = CryptoUtil.generateKeyPairFrom(keyBytes);
                    peerPublicKey = CryptoUtil.getFirstKey(keyMap);
                    sharedSecret = CryptoUtil.getSecondKey(keyMap);
                    AppLog.debug(TAG, "--V2-- Step2: deliverReceiverInfo REC serverPubKeyString = " + serverKey);
                } catch (Exception e) {
                    AppLog.error(TAG, "deliverReceiverInfo Receiver info: get Key error!");
                }
            }
            int strategy = feature != 1 && feature != 5 ? 0 : obj.optInt("v_str", 1);
            boolean https;
            if (v2) {
                https = obj.optBoolean("https", false);
                dPort = obj.optBoolean("d_port", false);
            } else {
                https = true;
            }
            if (state == 0) {
                synchronized (observers) {
                    for (BluetoothLeObserver observer : observers) {
                        try {
                            observer.onReceiverInfoReceived(band, mac, strategy, apFeature, https);
                        } catch (RemoteException e) {
                            AppLog.error(TAG, "Observer.onReceiverInfoReceived(" + band + ", "
                                    + LogSanitizer.sanitize(mac) + ") failed.", e);
                            notifyFailure(5, 235);
                        }
                    }
                }
            } else {
                if (state != 1) {
                    AppLog.warn(TAG, "Wrong state: " + state);
                }
                notifyFailure(3, 5);
            }
        } catch (Exception e) {
            AppLog.error(TAG, "Parse receiver info failed.", e);
            notifyFailure(5, 236);
        }
    }

    /**
     * Parses sender info on the accepting side; freq and port are required, so their absence
     * reports (4, 1). A non-empty key means encrypted fields: isSender becomes true, the session
     * key comes from that key and privateKey, and ssid, psk and mac are decrypted, with a failure
     * only logged and the encoded text passed on. With isV1 a share request is announced first,
     * only when file, a positive size and m-type are all present; then every observer gets the
     * sender info with a lowercased mac.
     */
    private void deliverSenderInfo(boolean isV1, String json) {
        AppLog.info(TAG, "Sender info: " + LogSanitizer.sanitize(json));
        try {
            JSONObject obj = new JSONObject(json);
            int version = obj.optInt("v_f", 0);
            String ssid = obj.optString("ssid");
            String psk = obj.optString("psk");
            String mac = obj.optString("mac");
            int freq = obj.getInt("freq");
            int port = obj.getInt("port");
            String senderInfoKey = null;

            try {
                senderInfoKey = obj.getString("key");
            } catch (Exception e) {
                AppLog.error(TAG, "deliverSenderInfo get clientPubKeyString info: get Key error!");
            }

            try {
                isSender = !TextUtils.isEmpty(senderInfoKey) ? true : false;
                if (isSender) {
                    peerPublicKey = Base64.decode(senderInfoKey, Base64.NO_WRAP);
                    byte[] sessionAgreedKey = CryptoUtil.deriveKey(peerPublicKey, privateKey);
                    sessionKey = sessionAgreedKey;
                    ssid = new String(CryptoUtil.decrypt(Base64.decode(ssid.getBytes(), Base64.NO_WRAP), sessionAgreedKey));
                    psk = new String(CryptoUtil.decrypt(Base64.decode(psk.getBytes(), Base64.NO_WRAP), sessionAgreedKey));
                    mac = new String(CryptoUtil.decrypt(Base64.decode(mac.getBytes(), Base64.NO_WRAP), sessionAgreedKey));
                    AppLog.debug(TAG, "deliverSenderInfo REC clientPubKeyString = " + senderInfoKey);
                }
            } catch (Exception e) {
                AppLog.error(TAG, "deliverSenderInfo senderInfo info: get Key error!");
            }

            boolean https;
            if (isV1) {
                https = obj.optBoolean("https", false);
                String deviceName = obj.optString("name");
                int remaining = obj.optInt("count");
                String fileName = obj.optString("file");
                long fileSize = obj.optLong("size");
                String mediaType = obj.optString("m-type");
                boolean thumb = obj.optBoolean("thumb");
                boolean senderSameAccount = obj.optBoolean("senderSameAccount");
                if (TextUtils.isEmpty(fileName) || fileSize <= 0 || TextUtils.isEmpty(mediaType)) {
                    AppLog.info(TAG, "Old version of vivoShare");
                } else {
                    synchronized (observers) {
                        for (BluetoothLeObserver observer : observers) {
                            try {
                                observer.onShareRequestReceived(deviceName, fileName, remaining, fileSize, mediaType, thumb, senderSameAccount);
                            } catch (RemoteException e) {
                                AppLog.error(TAG, "Observer.onSenderMacAddressReceived(...) failed.", e);
                                notifyFailure(4, 1);
                            }
                        }
                    }
                }
            } else {
                https = true;
            }
            synchronized (observers) {
                for (BluetoothLeObserver observer : observers) {
                    try {
                        observer.onSenderInfoReceived(version, ssid, psk, mac.toLowerCase(), freq, port, https, isV1);
                    } catch (RemoteException e) {
                        AppLog.error(TAG, "Observer.onSenderMacAddressReceived(...) failed.", e);
                        notifyFailure(4, 1);
                    }
                }
            }

        } catch (Exception e) {
            AppLog.error(TAG, "Parsing sender info failed.", e);
            notifyFailure(4, 1);
        }
    }

    /**
     * Called with writeSenderInfo's band as v_str, so the file, size, media type, thumbnail and
     * account fields are added when that value is -1 or the peer set d_port. verifyId is always
     * put, and a null value leaves the key out, since JSONObject.put removes a key given null.
     */
    private JSONObject addTaskToSenderInfo(JSONObject obj, String fileName, long fileSize, String mediaType, boolean thumb, boolean senderSameAccount, int v_str) {
        if (obj == null) {
            AppLog.error(TAG, "Sender info is null.");
            return null;
        }
        try {
            if (v_str == -1 || dPort) {
                obj.put("file", fileName);
                obj.put("size", fileSize);
                obj.put("m-type", mediaType);
                obj.put("thumb", thumb);
                obj.put("senderSameAccount", senderSameAccount);
            }
            obj.put("verifyId", getVerifyId());
            AppLog.debug(TAG, "Sender info after add task: " + LogSanitizer.sanitize(obj.toString()));
        } catch (JSONException e) {
            AppLog.error(TAG, "Put task into sender info failed. " + e.getMessage());
        }
        return obj;
    }

    /**
     * Returns null when the preference was never stored.
     */
    private String getVerifyId() {
        SharedPreferences pref = getSharedPreferences("app", Context.MODE_MULTI_PROCESS);
        return pref.getString("key_vaid_md5_substring", null);
    }

    /**
     * One-shot callback that GattServerCallback runs on the next connection state change of its
     * listenAddress.
     */
    interface DisconnectListener{
        void onDisconnected();
    }

    /**
     * Binder entry points for clients. connect and disconnect go through the ConnectDelayHandler
     * queue; the rest run on the calling binder thread and act on the service fields directly.
     */
    private class LeBinder extends IBluetoothLe.Stub {
        /**
         * Snapshot of the cache's signal map, so consecutive pages of getDevicesSignal come from
         * one list.
         */
        private ArrayMap<String, Integer> scanCache = new ArrayMap<>();

        /**
         * Only queues the request and returns true; the result arrives later through observers.
         * False when there is no scan cache, the key is unknown, or open has not built the queue.
         */
        @Override
        public boolean connect(String devKey) {
            if (deviceCache != null) {
                DeviceCache.BtDevice device = deviceCache.getDevice(devKey);
                if (device == null || connectDelayer == null) {
                    AppLog.warn(TAG, connectDelayer == null ? "Internal error." : "Can't find target id in scan cache.");
                    return false;
                }
                connectDelayer.postConnect(device);
                return true;
            }
            AppLog.warn(TAG, "Cache is null, do not connect when scan has stopped.");
            return false;
        }

        /**
         * Starts an exchange from whichever role holds the link. As client it reads
         * receiverInfoChar, answered in onCharacteristicRead. As server it notifies the
         * pre-accepted sender with a prompt text on receiverInfoChar; that peer's client answers
         * by writing its receiver info, which is processed because serverConnectedAddress is set
         * to the sender first. setPositive(false) keeps connectDone from cancelling that link. A
         * busy gate reports (3, 6), a failed send (5, 1).
         */
        @Override
        public void exchangeInfo() {
            TraceMarker.begin("Ble-readCharacteristics");
            if (compareAndSetState(0, 1)) {
                boolean transmitRst = false;
                if (gattClient != null) {
                    transmitRst = readCharacteristic(BleUuids.VivoUuids.receiverInfoChar.getUuid());
                    if (transmitRst) {
                        setConnectTimeout(true);
                        return;
                    }
                } else {
                    BluetoothGattService gattService = gattServer.getService(BleUuids.VivoUuids.vivoService.getUuid());
                    BluetoothGattCharacteristic characteristic = gattService
                            .getCharacteristic(BleUuids.VivoUuids.receiverInfoChar.getUuid());
                    characteristic.setValue("Write me!");
                    try {
                        serverConnectedAddress = senderAddress;
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(senderAddress);
                        transmitRst = gattServer.notifyCharacteristicChanged(device, characteristic, true);
                        if (transmitRst) {
                            setConnectTimeout(true);
                            serverCallback.setPositive(false);
                            return;
                        } else {
                            serverConnectedAddress = null;
                        }
                    } catch (Exception e) {
                        AppLog.warn(TAG, "Send characteristic change failed.", e);
                    }
                }
                notifyFailure(5, 1);
            } else {
                notifyFailure(3, 6);
            }
        }

        @Override
        public String generateAcceptToken() {
            // UUID format: 8-4-4-4-12, with 4 divider.
            acceptToken = UUID.randomUUID().toString().substring(0, 6);
            // Each call replaces the previous token, so only the latest one is accepted; the six
            // characters come from the UUID's first group, so they hold no dash.
            return acceptToken;
        }

        @Override
        public Map getDevicesSignal(int offset, int count) {
            if (deviceCache == null) {
                return Collections.emptyMap();
            }
            if (offset == 0 || scanCache.isEmpty()) {
                scanCache.clear();
                scanCache = deviceCache.getSignalMap();
            }

            if (scanCache.size() <= offset) {
                return Collections.emptyMap();
            }
            ArrayMap result = new ArrayMap();
            for (int i = 0; i < count; i++) {
                int index = i + offset;
                if (index >= scanCache.size()) {
                    scanCache.clear();
                    break;
                }
                result.put(scanCache.keyAt(index), scanCache.valueAt(index));
            }
            return result;
        }

        @Override
        public void improveFrequency(boolean stop) {
            try {
                if (stop) {
                    stopAdvertisers();
                    startAdvertising(false, false);
                } else {
                    stopAdvertisers();
                    startAdvertising(true, false);
                }
            } catch (IllegalStateException e) {
                AppLog.warn(TAG, "Improve frequency: " + stop +" failed with exception.", e);
            }
        }

        @Override
        public boolean isDeviceInMatch(String devKey) {
            if (deviceCache != null) {
                return deviceCache.containsDevice(devKey);
            }
            return false;
        }

        @Override
        public boolean isVivoDevice(String devKey) {
            boolean isVivoDevice = true;
            if (deviceCache != null && devKey != null) {
                Device deviceinfo = deviceCache.getDevice(devKey);
                if (deviceinfo != null && (deviceinfo.getDeviceInfoType() == 3 || deviceinfo.getVersion() == 2)) {
                    isVivoDevice = false;
                }
            }
            return isVivoDevice;
        }

        @Override
        public void onUniqueIdChanged(String deviceId, String name) throws RemoteException {
            uniqueId = trimToByteLength(deviceId, 16);
            deviceName = name == null ? "" : name;
            try {
                stopAdvertisers();
                startAdvertising(true, true);
            } catch (Exception e) {
                AppLog.info(TAG, "onUniqueIdChanged() e:" + e);
            }
        }

        @Override
        public void open(String id, String name, List fList) {
            uniqueId = trimToByteLength(id, 16);
            deviceName = name == null ? "" : name;
            featureList.clear();
            featureList.addAll(fList);
            BluetoothLeService.this.open();
        }

        @Override
        public void close() {
            featureList.clear();
            release();
        }

        @Override
        public void closeBleAdvScan() {
            featureList.clear();
            BluetoothLeService.this.closeBleAdvScan();
        }

        @Override
        public void pauseSystemLeScan() {
            AppLog.info(TAG, "Pause system LE scan.");
            stopScanInternal();
        }

        @Override
        public void resumeSystemLeScan() {
            AppLog.info(TAG, "Resume system LE scan.");
            startScanInternal();
        }

        @Override
        public void preAccept() {
            AppLog.info(TAG, "PreAccept...");
            TraceMarker.begin("Ble-PreAccept");
            awaitingToken = true;
            // 8 seconds for waiting
            if (delayerHandler != null) {
                delayerHandler.removeCallbacks(preAcceptTimeoutTask);
                delayerHandler.postDelayed(preAcceptTimeoutTask, 8000L);
                setLowLatency(true);
            } else {
                AppLog.warn(TAG, "PreAccept failed, handler is null.");
            }
        }

        /**
         * Only the VivoUuids set is restarted: lowLatency true builds its settings with
         * buildAdvertiseSettings(false), false gives low power. Start results are only logged, not
         * reported, and platform exceptions such as the adapter being off are swallowed.
         */
        private void setLowLatency(boolean lowLatency) {
            AppLog.info(TAG, "Set low latency: " + lowLatency);
            if (bleAdvertiser != null && vivoAdvertiseCallback != null) {
                bleAdvertiser.stopAdvertising(vivoAdvertiseCallback);
            }
            AdvertiseSettings vivoSettings = buildAdvertiseSettings(!lowLatency);
            AdvertiseData vivoData = buildVivoAdvertiseData();
            AdvertiseData vivoScanResponseData = buildScanResponseData();
            if (bleAdvertiser != null) {
                try {
                    AppLog.debug(TAG, "Service: Starting Advertising action");
                    bleAdvertiser.startAdvertising(vivoSettings, vivoData, vivoScanResponseData, vivoAdvertiseCallback = new AdvertiseCallback() {
                        @Override
                        public void onStartFailure(int errorCode) {
                            AppLog.error(TAG, "Start vivo advertising failed with error code: " + errorCode);
                        }

                        @Override
                        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                            AppLog.info(TAG, "Start vivo advertising success with setting: " + settingsInEffect);
                        }
                    });
                } catch (Exception e) {
                    AppLog.warn(TAG, "Maybe bluetooth was closed. ignore", e);
                }
            }
        }

        @Override
        public void sendString(String data) {
            TraceMarker.begin("Ble-sendString");
            if (gattClient != null) {
                if (writeCharacteristic(BleUuids.VivoUuids.stringChar.getUuid(), ByteUtil.toBytes(data))) {
                    return;
                }
            } else {
                if (senderAddress == null) {
                    AppLog.warn(TAG, "Wrong situation.");
                    return;
                }
                try {
                    BluetoothGattCharacteristic characteristic = gattServer.getService(BleUuids.VivoUuids.vivoService.getUuid())
                            .getCharacteristic(BleUuids.VivoUuids.stringChar.getUuid());
                    characteristic.setValue(ByteUtil.toBytes(data));
                    serverCallback.sendNotification(bluetoothAdapter.getRemoteDevice(senderAddress), characteristic, true);
                    return;
                } catch (Exception e) {
                    AppLog.warn(TAG, "Send string by notify failed.", e);
                }
            }
            notifyFailure(9, 1);
        }

        @Override
        public void sendBytes(byte[] data) {
            TraceMarker.begin("Ble-sendBytes");
            if (gattClient != null) {
                if (writeCharacteristic(BleUuids.VivoUuids.bytesChar.getUuid(), data)) {
                    return;
                }
            } else {
                if (senderAddress == null) {
                    AppLog.warn(TAG, "Wrong situation.");
                    return;
                }
                try {
                    BluetoothGattCharacteristic characteristic = gattServer.getService(BleUuids.VivoUuids.vivoService.getUuid())
                            .getCharacteristic(BleUuids.VivoUuids.bytesChar.getUuid());
                    characteristic.setValue(data);
                    serverCallback.sendNotification(bluetoothAdapter.getRemoteDevice(senderAddress), characteristic, true);
                    return;
                } catch (Exception e) {
                    AppLog.warn(TAG, "Send bytes by notify failed.", e);
                }
            }
            notifyFailure(16, 1);
        }

        @Override
        public void reportDevices(int filterType) {
            AppLog.info(TAG, "reportDevices for feature: " + filterType);
            List<DeviceCache.BtDevice> devices = deviceCache.getDevicesByFeature(filterType);
            if (devices != null && !devices.isEmpty()) {
                for (DeviceCache.BtDevice device : devices) {
                    notifyDeviceChanged(true, device);
                }
            }
        }

        @Override
        public void reject() {
            rejectConnection();
        }

        @Override
        public void setState(int state) {
            bluetoothState.set(state);
        }

        @Override
        public void setBandSupported(int band) {
            BluetoothLeService.this.band = band;
        }

        @Override
        public void writeSenderInfo(final int port, String name, String mAddress, String mCode, int count, int freq, int band,
                         String fileName, long fileSize, String mediaType, boolean isShowThumbnail, boolean isSenderWithSameAccount) {
            AppLog.info(TAG, "Ready to write sender info:" + LogSanitizer.sanitize("s:" + name + ", p:" +
                    mAddress + "\nm:" + mCode + ", f:" + count + "\nc:" + freq +
                    ", p:" + band + ", v_f:" + port + "\nfile:" + fileName + ", size:" + fileSize +
                    ", type:" + mediaType + ", show_thumbnail: " +
                    isShowThumbnail + ", senderSameAccount: " + isSenderWithSameAccount));
            TraceMarker.begin("Ble-writeCharacteristics");
            if (gattClient != null && gattClientCallback != null) {
                if (gattClientCallback.version == 2) {
                    if (gattClient.getService(BleUuids.UnionUuids.unionService.getUuid()) == null) {
                        return;
                    }
                    JSONObject info = generateSenderInfo(false, port, name, mAddress, mCode, count, freq, band);
                    if (info != null && writeCharacteristic(BleUuids.UnionUuids.unionName.getUuid(), ByteUtil.toBytes(info.toString()))) {
                        AppLog.info(TAG, "Sender info wrote.");
                        return;
                    }
                    notifyFailure(6, 250);
                } else if (gattClientCallback.version == 1) {
                    JSONObject info = generateSenderInfo(true, port, name, mAddress, mCode, count, freq, band);
                    JSONObject taskInfo = addTaskToSenderInfo(info, fileName, fileSize, mediaType, isShowThumbnail, isSenderWithSameAccount, band);
                    if (taskInfo != null && writeCharacteristic(BleUuids.VivoUuids.senderInfoChar.getUuid(), ByteUtil.toBytes(taskInfo.toString()))) {
                        AppLog.info(TAG, "Sender extra wrote.");
                        return;
                    }
                    if (port == 0) {
                        // Fall back to writing only the mac address.
                        if (writeCharacteristic(BleUuids.VivoUuids.acceptChar.getUuid(), mCode.getBytes())) {
                            return;
                        }
                        notifyFailure(6, 251);
                    } else {
                        notifyFailure(6, 252);
                    }
                } else {
                    AppLog.warn(TAG, "Unknown selected version: " + gattClientCallback.version);
                    notifyFailure(6, 253);
                }
            } else if (serverConnectedAddress != null) {
                try {
                    JSONObject info = generateSenderInfo(true, port, name, mAddress, mCode, count, freq, band);
                    if (info != null) {
                        BluetoothGattCharacteristic characteristic = gattServer.getService(BleUuids.VivoUuids.vivoService.getUuid())
                                .getCharacteristic(BleUuids.VivoUuids.senderInfoChar.getUuid());
                        characteristic.setValue(ByteUtil.toBytes(info.toString()));
                        if (!serverCallback.sendNotification(bluetoothAdapter.getRemoteDevice(serverConnectedAddress),
                                characteristic, true)) {
                            notifyFailure(6, 1);
                        }
                    }
                } catch (Exception e) {
                    AppLog.warn(TAG, "Send sender info by notify failed.", e);
                    notifyFailure(6, 1);
                }
            } else {
                AppLog.warn(TAG, "mBluetoothGatt is null, maybe disconnected already?");
            }
        }

        @Override
        public void preConnect(String key, String name) {
            if (deviceCache != null) {
                String address = deviceCache.getAddress(key);
                int band = deviceCache.getBand(key);
                boolean isPositive = deviceCache.isPositive(key);
                int preferVersion = deviceCache.getPreferVersion(key);
                // Needs open (connectDelayer) and a cached address. Otherwise nothing happens and
                // nothing is reported.
                if (!TextUtils.isEmpty(address) && connectDelayer != null) {
                    preConnectDevice(address, name, band, isPositive, preferVersion);
                }
            } else {
                AppLog.warn(TAG, "Cache is null.");
            }
        }

        @Override
        public void disconnect() {
            if (connectDelayer != null) {
                connectDelayer.postDisconnect();
            }
        }

        @Override
        public void disconnectWithoutState() {
            AppLog.error(TAG, "TEST-ONLY METHOD INVOKED!!");
            if (gattClient != null) {
                AppLog.debug(TAG, "disconnect gatt client");
                gattClient.close();
                gattClient = null;
            }
            if (gattServer != null && !TextUtils.isEmpty(serverConnectedAddress)) {
                AppLog.debug(TAG, "cancelConnection for " + serverConnectedAddress);
                try {
                    gattServer.cancelConnection(bluetoothAdapter.getRemoteDevice(serverConnectedAddress));
                } catch (IllegalArgumentException e) {
                    AppLog.error(TAG, "cancelConnection failed because of illegal argument.", e);
                }
            }
        }

        @Override
        public void connectDone() {
            AppLog.debug(TAG, "connectDone...");
            if (gattClientCallback != null) {
                gattClientCallback.onConnectDone();
            }
            if (serverCallback != null) {
                serverCallback.cancelConnectionIfDone();
            }
            setConnectTimeout(false);
        }

        @Override
        public void setP2pAddressStrategy(int strategy) {
            BluetoothLeService.this.p2pAddressStrategy = strategy;
        }

        @Override
        public void setP2pDeviceMac(String mac) {
            if (!TextUtils.equals(wifiDirectMac, mac)) {
                AppLog.error(TAG, "Warning!!!! M a changed from "
                        + LogSanitizer.sanitize(wifiDirectMac)
                        + " to " + LogSanitizer.sanitize(mac));
            }
            wifiDirectMac = mac;
        }

        @Override
        public void startScan() {
            BluetoothLeService.this.startScan();
        }

        @Override
        public void stopScan() {
            BluetoothLeService.this.stopScan();
        }

        @Override
        public void registerBluetoothLeObserver(BluetoothLeObserver observer) {
            registerObserver(observer);
        }

        @Override
        public void unregisterBluetoothLeObserver(BluetoothLeObserver observer) {
            unregisterObserver(observer);
        }
    }

    /**
     * One instance lives as long as the service and handles peer reads and writes. It tells two
     * kinds of peer apart: serverConnectedAddress, accepted for an exchange, and senderAddress,
     * which passed the accept token.
     */
    private class GattServerCallback extends BluetoothGattServerCallback {
        private static final String TAG = "GattServerCallback";

        /**
         * Prepared-write assembly per peer address: a 1024-byte buffer and the UUID of the last
         * chunk. onExecuteWrite removes both, whether it commits or cancels.
         */
        private Map<String, byte[]> mChunkBuffers = new ArrayMap<>();
        private Map<String, UUID> mBufferUuids = new ArrayMap<>();

        /**
         * Asks only the first observer whether to go on; with no observers or a failing call the
         * exception is logged and the answer stays true. Setting active false makes a drop of the
         * accepted peer count as a failure until the exchange is done.
         */
        private boolean connectStart(boolean isSender) {
            boolean result = true;
            active = false;
            try {
                result = observers.get(0).onBleStartConnect(isSender);
            } catch (Exception e) {
                AppLog.error(TAG, "onBleStartConnect error", e);
            }
            AppLog.info(TAG, "connectStart finished rst = " + result);
            return result;
        }
        /**
         * Runs on TaskExecutor, posted from onConnectionStateChange, so the callback thread does
         * not wait for the observer.
         */
        private void initWifiP2pAsync() {
            initWifiAndEnableP2p();
        }

        /**
         * Marks init as running and creates the latch, asks the first observer to start Wi-Fi and
         * P2P, then marks it finished and releases the latch. Read and write handlers that find it
         * running wait on the latch before using p2pUsing or delivering sender info; an observer
         * failure leaves p2pUsing false.
         */
        private void initWifiAndEnableP2p() {
            AppLog.info(TAG, "initWifiAndEnableWifiP2p");
            wifiInitFinished = false;
            p2pUsing = false;
            connectLatch = new CountDownLatch(1);
            try {
                p2pUsing = observers.get(0).initWifiAndEnableWifiP2p();
            } catch (Exception e) {
                AppLog.error(TAG, "initWifiAndEnableWifiP2p", e );
            }
            wifiInitFinished = true;
            if(connectLatch != null) {
                connectLatch.countDown();
            }
            AppLog.info(TAG, "initWifiAndEnableWifiP2p, isP2pUsing = " + p2pUsing);
        }

        /**
         * True except from connectStart until the exchange is done; onConnectionStateChange
         * reports a drop of the accepted peer only while it is false.
         */
        private boolean active = true;

        /**
         * True when this server accepted the peer by read, so cancelConnectionIfDone drops that
         * peer; exchangeInfo sets it false when this server started the exchange.
         */
        private boolean positive = true;
        /**
         * pendingResponse is what the accepted peer reads, busyResponse what any other reader
         * gets; both are built at offset 0 and reused for continuation reads.
         */
        private byte[] pendingResponse;
        private byte[] busyResponse;
        /**
         * UUID of the last notification sent with isUser true; onNotificationSent uses it to
         * report the matching success, so only one outstanding notification is tracked.
         */
        private UUID lastUuid;
        // listen的地址
        private String listenAddress;
        private DisconnectListener listener;

        /**
         * isUser is passed as the confirm flag of notifyCharacteristicChanged, so user sends ask
         * for an indication, and it records lastUuid. True only means the notification was queued.
         */
        boolean sendNotification(BluetoothDevice device, BluetoothGattCharacteristic charArg, boolean isUser) {
            if (gattServer != null) {
                if (isUser) {
                    lastUuid = charArg.getUuid();
                }
                boolean rst = gattServer.notifyCharacteristicChanged(device, charArg, isUser);
                if (rst) {
                    AppLog.debug(TAG, "notifyCharacteristicChanged: " + charArg.getUuid() + ", " +
                            ByteUtil.toHex(charArg.getValue()));
                } else {
                    AppLog.warn(TAG, "notifyCharacteristicChanged: " + charArg.getUuid() + ", " +
                            ByteUtil.toHex(charArg.getValue()) + " failed.");
                }
                return rst;
            } else {
                AppLog.warn(TAG, "GattServer is null.");
                return false;
            }
        }

        /**
         * Sets active first, so the disconnect this causes is not reported as a failure. Only a
         * positive, read-accepted peer is dropped; an address the adapter rejects is caught and
         * logged.
         */
        void cancelConnectionIfDone() {
            try {
                active = true;
                if (positive) {
                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(serverConnectedAddress);
                    AppLog.info(TAG, "connectDone for " + LogSanitizer.sanitize(serverConnectedAddress));
                    gattServer.cancelConnection(device);
                }
            } catch (IllegalArgumentException e) {
                AppLog.warn(TAG, "cancelConnection for " + LogSanitizer.sanitize(serverConnectedAddress) + " failed: " +
                        e.getMessage());
            }
        }

        /**
         * Sends JSON with state 1 on stateChar to the accepted peer; that peer's client treats
         * state 1 as a rejection and disconnects. A send failure is only logged.
         */
        void rejectByBle() {
            AppLog.info(TAG, "Reject by BLE.");
            try {
                BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(serverConnectedAddress);
                BluetoothGattCharacteristic accept = gattServer.getService(BleUuids.VivoUuids.vivoService.getUuid())
                        .getCharacteristic(BleUuids.VivoUuids.stateChar.getUuid());
                accept.setValue(ByteUtil.toBytes("{\"state\":1, \"reason\":\"peer rejected\"}"));
                boolean rst = serverCallback.sendNotification(remoteDevice, accept, true);
                if (!rst) {
                    AppLog.warn(TAG, "Reject failed.");
                }
            } catch (IllegalArgumentException e) {
                AppLog.warn(TAG, "Mac address error, maybe disconnected already.");
            }
        }

        private void disableDeputyWifi() {
            DeputyWifiHelper.disable(BluetoothLeService.this);
        }

        /**
         * The listener fires once and is then cleared; a later call replaces both the address and
         * the listener.
         */
        public void setListener(String address, DisconnectListener listener) {
            this.listenAddress = address;
            this.listener = listener;
        }

        void setPositive(boolean positive) {
            AppLog.info(TAG, "Set positive: " + positive);
            this.positive = positive;
        }

        /**
         * Copies the chunk into the peer's buffer at its offset. The check allows offset plus
         * length up to 1024: offset 1000 with 30 bytes fails because 1000 > 994, and a null value
         * fails too; either way buffer and UUID are dropped, and if no further chunk arrives
         * onExecuteWrite finds nothing and returns. Unwritten bytes stay zero.
         */
        private void appendChunk(BluetoothDevice device, UUID uuid, int offset, byte[] value) {
            String address = device.getAddress();
            mBufferUuids.put(address, uuid);
            byte[] cacheByte = mChunkBuffers.get(address);
            if (cacheByte == null) {
                cacheByte = new byte[1024];
                mChunkBuffers.put(address, cacheByte);
            }
            if (value == null || offset < 0 || offset > cacheByte.length - value.length) {
                AppLog.warn(TAG, "Prepared write out of range, offset=" + offset);
                mChunkBuffers.remove(address);
                mBufferUuids.remove(address);
                return;
            }
            System.arraycopy(value, 0, cacheByte, offset, value.length);
        }

        /**
         * The UUID checks are separate ifs, and a read of any other characteristic gets no
         * response. Receiver info and union info reads start or continue the main exchange;
         * connect, band and mac answer the chained read flow.
         */
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                                                BluetoothGattCharacteristic characteristic) {
            AppLog.debug(TAG, "onCharacteristicReadRequest: " +
                    ", requestId=" + requestId +
                    ", offset=" + offset +
                    ", characteristic={" + characteristic.getUuid() + ", " + ByteUtil.toHex(characteristic.getValue())+ "}");
            if (gattServer == null) {
                AppLog.warn(TAG, "onCharacteristicReadRequest invoked when server is null");
                return;
            }
            boolean isUnionCharacteristic = BleUuids.UnionUuids.unionInfo.getUuid().equals(characteristic.getUuid());
            boolean isVivoCharacteristic = BleUuids.VivoUuids.receiverInfoChar.getUuid().equals(characteristic.getUuid());
            if (isUnionCharacteristic || isVivoCharacteristic) {
                try {
                    // Only offset 0 decides accept or busy; continuation reads of a long value
                    // skip this block and reuse the stored response.
                    if (offset == 0) {
                        // Accept path: claim the gate, record the peer, wait up to 5 s for a
                        // running Wi-Fi init, then ask connectStart with its result. A refusal
                        // answers status 257 with one zero byte, disconnects and reports (4, 7).
                        // Otherwise the peer is marked positive, DeputyWifiHelper.disable runs in
                        // the background, the link is held with gattServer.connect, and state-0
                        // receiver info becomes the pending response.
                        if (compareAndSetState(0, 1)) {
                            AppLog.info(TAG, "New gatt client connected while server is available, connection accepted." +
                                    " isInitWifiAndEnableWifiP2pFinished = " +wifiInitFinished);
                            serverConnectedAddress = device.getAddress();

                            if(!wifiInitFinished && connectLatch != null){
                                try {
                                    connectLatch.await(5, TimeUnit.SECONDS);
                                } catch (Exception ig) {
                                }
                            }

                            boolean connectRst = connectStart(p2pUsing);
                            if (!connectRst){
                                AppLog.warn(TAG, "connectStartRst false disconnect.");
                                gattServer.sendResponse(device, requestId, 257, offset, new byte[1]);
                                disconnect();
                                notifyFailure(4, 7);
                                return;
                            }

                            setPositive(true);
                            TaskExecutor.post(() -> disableDeputyWifi(),"Disable DeputyWifi");
                            gattServer.connect(device, false);
                            pendingResponse = ByteUtil.toBytes(generateReceiverInfo(isVivoCharacteristic, 0).toString());
                        } else {
                            // Busy path: a state-1 reply. Building the union form makes a new key
                            // pair, so keyBytes and privateKey of the accepted exchange are saved
                            // and restored around it.
                            byte[] savedKeyBytes = keyBytes;
                            byte[] savedPrivateKey = privateKey;
                            busyResponse = ByteUtil.toBytes(generateReceiverInfo(isVivoCharacteristic, 1).toString());
                            keyBytes = savedKeyBytes;
                            privateKey = savedPrivateKey;
                        }
                    }
                    // Long reads arrive in pieces, answer from the requested offset.
                    byte[] data = TextUtils.equals(serverConnectedAddress, device.getAddress()) ? pendingResponse : busyResponse;
                    // Long reads come back with rising offsets and are answered from the same
                    // stored response. Example: with 300 bytes, a request at offset 250 gets the
                    // last 50. An offset past the end makes restLen negative, so the allocation
                    // throws and the catch reports failure (4, 1).
                    int restLen = data.length - offset;
                    byte[] buffer = new byte[restLen];
                    System.arraycopy(data, offset, buffer, 0, restLen);
                    gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, buffer);
                } catch (Exception e) {
                    AppLog.error(TAG, "Something wrong when responding to client about receiver info.", e);
                    notifyFailure(4, 1);
                }
            }

            // The reply is ByteUtil.fromInt(0) when accepted and fromInt(1) when busy; the client
            // reads band next on 0 and reports a failure on 1. The answer goes out before the peer
            // is recorded and held.
            boolean isVivoConnect = BleUuids.VivoUuids.connectChar.getUuid().equals(characteristic.getUuid());
            if (isVivoConnect) {
                if (compareAndSetState(0, 1)) {
                    AppLog.info(TAG, "New gatt client connected while server is available, connection accepted.");
                    connectStart(false);
                    gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, ByteUtil.fromInt(0));
                    serverConnectedAddress = device.getAddress();
                    DeputyWifiHelper.disable(BluetoothLeService.this);
                    gattServer.connect(device, false);
                } else {
                    gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, ByteUtil.fromInt(1));
                }
            }

            boolean isVivoBand = BleUuids.VivoUuids.bandChar.getUuid().equals(characteristic.getUuid());
            if (isVivoBand) {
                AppLog.debug(TAG, "Response of band: " + band);
                gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, ByteUtil.fromInt(band));
            }

            boolean isVivoMac = BleUuids.VivoUuids.macChar.getUuid().equals(characteristic.getUuid());
            if (isVivoMac) {
                AppLog.debug(TAG, "Response of mac:" + wifiDirectMac);
                gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0,
                        ByteUtil.toBytes(wifiDirectMac));
            }
        }

        /**
         * Echoes the written value in the response before acting on it. The first four
         * characteristics belong to the token-checked session and return after their block;
         * everything later needs the accepted peer. Prepared writes are only buffered here and
         * handled in onExecuteWrite.
         */
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                                 BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            AppLog.debug(TAG, "onCharacteristicWriteRequest: " +
                    ", requestId=" + requestId +
                    ", offset=" + offset +
                    ", preparedWrite=" + preparedWrite +
                    ", responseNeeded=" + responseNeeded +
                    ", characteristic={" + characteristic.getUuid() + ", " + ByteUtil.toHex(value) + "}");

            if (BleUuids.VivoUuids.deviceNameChar.getUuid().equals(characteristic.getUuid())) {
                // The token is single-use: a match clears it and awaitingToken, records the writer
                // as senderAddress and notifies the own deviceName on preConnectChar. A wrong
                // token, or a write with no wait open, gets no response even if one is needed. The
                // preAccept timer keeps running.
                if (awaitingToken && TextUtils.equals(acceptToken, ByteUtil.toText(value))) {
                    if (gattServer != null && responseNeeded) {
                        gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                    }
                    awaitingToken = false;
                    acceptToken = null;
                    senderAddress = device.getAddress();
                    try {
                        BluetoothGattCharacteristic preChar = gattServer.getService(BleUuids.VivoUuids.vivoService.getUuid())
                                .getCharacteristic(BleUuids.VivoUuids.preConnectChar.getUuid());
                        preChar.setValue(ByteUtil.toBytes(deviceName));
                        if (!serverCallback.sendNotification(bluetoothAdapter.getRemoteDevice(senderAddress),
                                preChar, true)) {
                            notifyFailure(7, 1);
                        }
                    } catch (Exception e) {
                        AppLog.warn(TAG, "Send device name by notify failed.", e);
                        notifyFailure(7, 1);
                    }
                } else {
                    AppLog.warn(TAG, "Wrong token");
                }
                return;
            }
            // Carries the connecting peer's name after the token step; a single write reaches
            // observers at once, a long one after onExecuteWrite.
            if (BleUuids.VivoUuids.preConnectChar.getUuid().equals(characteristic.getUuid())) {
                if (TextUtils.equals(senderAddress, device.getAddress())) {
                    if (gattServer != null && responseNeeded) {
                        gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                    }
                    if (preparedWrite) {
                        appendChunk(device, characteristic.getUuid(), offset, value);
                    } else {
                        String name = ByteUtil.toText(value);
                        TraceMarker.end("Ble-PreAccept");
                        for (BluetoothLeObserver observer : observers) {
                            try {
                                observer.onPreConnected(true, name);
                            } catch (RemoteException e) {
                                AppLog.warn(TAG, "Observer.onPreConnected(true, " + name + ") invoke failed.", e);
                            }
                        }
                    }
                }
                return;
            }
            // Text payload from the pre-accepted sender; writes from any other address are dropped
            // without a response.
            if (BleUuids.VivoUuids.stringChar.getUuid().equals(characteristic.getUuid())) {
                if (TextUtils.equals(senderAddress, device.getAddress())) {
                    if (gattServer != null && responseNeeded) {
                        gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                    }
                    if (preparedWrite) {
                        appendChunk(device, characteristic.getUuid(), offset, value);
                    } else {
                        String name = ByteUtil.toText(value);
                        for (BluetoothLeObserver observer : observers) {
                            try {
                                observer.onStringReceived(name);
                            } catch (RemoteException e) {
                                AppLog.warn(TAG, "Observer.onStringReceived(" + name + ") invoke failed.", e);
                            }
                        }
                    }
                }
                return;
            }
            // Raw payload from the pre-accepted sender, handled like the string characteristic.
            if (BleUuids.VivoUuids.bytesChar.getUuid().equals(characteristic.getUuid())) {
                if (TextUtils.equals(senderAddress, device.getAddress())) {
                    if (gattServer != null && responseNeeded) {
                        gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                    }
                    if (preparedWrite) {
                        appendChunk(device, characteristic.getUuid(), offset, value);
                    } else {
                        for (BluetoothLeObserver observer : observers) {
                            try {
                                observer.onBytesReceived(value);
                            } catch (RemoteException e) {
                                AppLog.warn(TAG, "Observer.onBytesReceived(" + value.length + ") invoke failed.", e);
                            }
                        }
                    }
                }
                return;
            }
            // From here on only the accepted peer is served; other writers get no response.
            if (!TextUtils.equals(serverConnectedAddress, device.getAddress())) {
                AppLog.warn(TAG, "Request device address not equals to current valid client address.");
                return;
            }

            if (gattServer != null && responseNeeded) {
                gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
            }

            boolean isVivoSenderCharacteristic = BleUuids.VivoUuids.senderInfoChar.getUuid().equals(characteristic.getUuid());

            boolean isUnionName = BleUuids.UnionUuids.unionName.getUuid().equals(characteristic.getUuid());
            // active returns to true before delivery, so the disconnect after the union handover
            // is not counted as a failure.
            if (isUnionName) {
                if (preparedWrite) {
                    appendChunk(device, characteristic.getUuid(), offset, value);
                } else {
                    active = true;
                    deliverSenderInfo(false, ByteUtil.toText(value));
                }
            }

            // Waits up to 10 s for a running Wi-Fi init, so observers get the sender info after
            // the init has finished or timed out.
            if (isVivoSenderCharacteristic) {
                if (preparedWrite) {
                    appendChunk(device, characteristic.getUuid(), offset, value);
                } else {
                    AppLog.warn(TAG, "onCharacteristicWriteRequest isInitWifiAndEnableWifiP2pFinished = " + wifiInitFinished);
                    if(!wifiInitFinished && connectLatch != null){
                        try {
                            connectLatch.await(10L, TimeUnit.SECONDS);
                        } catch (Exception ig) {
                        }
                    }
                    deliverSenderInfo(true, ByteUtil.toText(value));
                }
            }

            boolean isVivoAccept = BleUuids.VivoUuids.acceptChar.getUuid().equals(characteristic.getUuid());
            // Mac-only handover: observers get the sender info call with version 0, null ssid and
            // psk, freq 0, port -1, https false and isV1 true. The bytes are decoded with the
            // platform default charset.
            if (isVivoAccept) {
                String callMac = new String(value).toLowerCase();
                AppLog.debug(TAG, "Received group owner's m a=" + callMac);
                synchronized (observers) {
                for (BluetoothLeObserver observer : observers) {
                    try {
                        observer.onSenderInfoReceived(0, null, null, callMac, 0, -1,false, true);
                    } catch (RemoteException e) {
                        AppLog.error(TAG, "Observer.onSenderMacAddressReceived(" +
                                LogSanitizer.sanitize(callMac) + ") failed.", e);
                        notifyFailure(4, 1);
                    }
                    }
                }
            }

            boolean isVivoReceiverInfo = BleUuids.VivoUuids.receiverInfoChar.getUuid().equals(characteristic.getUuid());
            // The client's answer to exchangeInfo's prompt, delivered in vivo form with band 1 and
            // feature 1, so band comes from the arguments and strategy from v_str with default 1.
            if (isVivoReceiverInfo) {
                if (preparedWrite) {
                    appendChunk(device, characteristic.getUuid(), offset, value);
                } else {
                    deliverReceiverInfo(true, 1, 1, ByteUtil.toText(value));
                }
            }
        }

        /**
         * Adding the union service only after the first add completes keeps one addService pending
         * at a time; its own callback then finds it present and stops. status is not checked.
         */
        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            AppLog.info(TAG, "onServiceAdded: " + BleUuids.describe(service.getUuid().toString()));
            if (gattServer.getService(BleUuids.UnionUuids.unionService.getUuid()) == null) {
                AppLog.info(TAG, "Adding unionService service...");
                gattServer.addService(buildUnionGattService());
            }
        }

        /**
         * Handles link events for any peer; each block below checks a different address: none for
         * the Wi-Fi trigger, then connectedAddress, listenAddress, serverConnectedAddress and
         * senderAddress.
         */
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            AppLog.info(TAG, "onConnectionStateChange: " +
                    "status=" + status + ", newState=" + newState
                    + ", isInitWifiAndEnableWifiP2pCalled = " + wifiInitCalled
                    + ", isSender = " + connectingFlag);
            // The first connection while this side has no outgoing connect starts Wi-Fi init once;
            // wifiInitCalled stays true until resetConnectFlags.
            if (newState == BluetoothProfile.STATE_CONNECTED &&
                    !wifiInitCalled && !connectingFlag) {
                wifiInitCalled = true;
                TaskExecutor.post(() -> initWifiP2pAsync(),"initWifiAndEnableWifiP2p");
            }

            if (device != null && TextUtils.equals(device.getAddress(), connectedAddress)
                    && newState == BluetoothProfile.STATE_DISCONNECTED) {
                AppLog.info(TAG, "Client(self) disconnected with GATT server.");
                gattConnected.set(false); // 置为无连接状态(固有初始状态)
            }

            // Any state change of that address, not only a disconnect, runs the listener, which is
            // cleared after one run.
            if(device != null && TextUtils.equals(device.getAddress(), listenAddress)){
                AppLog.error(TAG, "Listen device disconnected.");
                if (this.listener != null) {
                    this.listener.onDisconnected();
                }
                this.listenAddress = null;
                this.listener = null;
            }

            // A failure only when the accepted peer drops or errors while active is false.
            // Example: after a read accept the peer disconnects before writing sender info, so the
            // link is cancelled, the gate reset and (4, 1) reported; after connectDone has set
            // active, the same disconnect passes silently.
            boolean stateLost = status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED;
            boolean isGattClient = TextUtils.equals(serverConnectedAddress, device.getAddress());
            if (!active && isGattClient && stateLost) {
                cancelConnectionIfDone();
                resetState();
                notifyFailure(4, 1);
            }

            // Any state change of the pre-accepted sender ends that session and tells observers.
            if (TextUtils.equals(senderAddress, device.getAddress())) {
                senderAddress = null;
                for (BluetoothLeObserver observer : observers) {
                    try {
                        observer.onBleDisconnected();
                    } catch (Exception e) {
                        AppLog.warn(TAG, "Invoke Observer.onBleDisconnected() failed.", e);
                    }
                }
            }
        }


        /**
         * The status is not examined; the outstanding UUID decides the report. String and bytes
         * report success 9 and 16, sender info clears the connect timeout, and receiver info only
         * clears the marker.
         */
        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            super.onNotificationSent(device, status);
            AppLog.info(TAG, "onNotificationSent: device=" + device + ", status=" + status);
            if (BleUuids.VivoUuids.stringChar.getUuid().equals(lastUuid)) {
                lastUuid = null;
                TraceMarker.end("Ble-sendString");
                notifySuccess(9);
                return;
            }
            if (BleUuids.VivoUuids.bytesChar.getUuid().equals(lastUuid)) {
                lastUuid = null;
                TraceMarker.end("Ble-sendBytes");
                notifySuccess(16);
                return;
            }
            if (BleUuids.VivoUuids.senderInfoChar.getUuid().equals(lastUuid)) {
                lastUuid = null;
                setConnectTimeout(false);
                return;
            }
            if (BleUuids.VivoUuids.receiverInfoChar.getUuid().equals(lastUuid)) {
                lastUuid = null;
            }
        }

        /**
         * Buffers are removed first, so a cancel or failure leaves nothing behind. A cancel
         * answers success; a missing UUID or buffer returns without a response. The pre-accepted
         * sender's preConnect, string and bytes are handled first; then the accepted peer gets a
         * response and its sender info (after up to 10 s of waiting for Wi-Fi init), union name or
         * receiver info is delivered. Any other writer is only logged.
         */
        @Override
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
            AppLog.debug(TAG, "onExecuteWrite: " +
                    ", requestId=" + requestId +
                    ", execute=" + execute);
            byte[] cacheByte = mChunkBuffers.remove(device.getAddress());
            UUID uuid = mBufferUuids.remove(device.getAddress());
            if (!execute) {
                AppLog.info(TAG, "Prepared write cancelled.");
                if (gattServer != null) {
                    gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
                }
                return;
            }
            if (uuid == null) {
                AppLog.warn(TAG, "Characteristic Uuid is null.");
                return;
            }
            if (cacheByte == null) {
                AppLog.warn(TAG, "Cache byte[] is null.");
                return;
            }
            AppLog.debug(TAG, "Cache byte: " + ByteUtil.toHex(cacheByte));
            if (TextUtils.equals(senderAddress, device.getAddress())) {
                if (BleUuids.VivoUuids.preConnectChar.getUuid().equals(uuid)) {
                    if (gattServer != null) {
                        gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
                    }
                    TraceMarker.end("Ble-PreAccept");
                    String name = ByteUtil.toText(ByteUtil.decodeBytes(cacheByte));
                    for (BluetoothLeObserver observer : observers) {
                        try {
                            observer.onPreConnected(true, name);
                        } catch (RemoteException e) {
                            AppLog.warn(TAG, "Observer.onPreConnected(true, " + name + ") invoke failed.", e);
                        }
                    }
                    return;
                }
                if (BleUuids.VivoUuids.stringChar.getUuid().equals(uuid)) {
                    if (gattServer != null) {
                        gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
                    }
                    String value = ByteUtil.toText(ByteUtil.decodeBytes(cacheByte));
                    for (BluetoothLeObserver observer : observers) {
                        try {
                            observer.onStringReceived(value);
                        } catch (RemoteException e) {
                            AppLog.warn(TAG, "Observer.onStringReceived(" + value + ") invoke failed.", e);
                        }
                    }
                    return;
                }
                if (BleUuids.VivoUuids.bytesChar.getUuid().equals(uuid)) {
                    if (gattServer != null) {
                        gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
                    }
                    for (BluetoothLeObserver observer : observers) {
                        try {
                            observer.onBytesReceived(ByteUtil.decodeBytes(cacheByte));
                        } catch (RemoteException e) {
                            AppLog.warn(TAG, "Observer.onStringReceived(" + cacheByte.length + ") invoke failed.", e);
                        }
                    }
                    return;
                }
            }
            if (TextUtils.equals(serverConnectedAddress, device.getAddress())) {
                if (gattServer != null) {
                    gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
                }

                if (BleUuids.VivoUuids.senderInfoChar.getUuid().equals(uuid)) {
                    String json = ByteUtil.toText(ByteUtil.decodeBytes(cacheByte));
                    AppLog.warn(TAG, "onExecuteWrite isInitWifiAndEnableWifiP2pFinished = " + wifiInitFinished);
                    if(!wifiInitFinished && connectLatch != null) {
                        try {
                            connectLatch.await(10L, TimeUnit.SECONDS);
                        } catch (Exception ig) {
                        }
                    }
                    deliverSenderInfo(true, json);
                }

                if (BleUuids.UnionUuids.unionName.getUuid().equals(uuid)) {
                    String json = ByteUtil.toText(ByteUtil.decodeBytes(cacheByte));
                    active = true;
                    deliverSenderInfo(false, json);
                }

                boolean isVivoReceiverInfo = BleUuids.VivoUuids.receiverInfoChar.getUuid().equals(uuid);
                if (isVivoReceiverInfo) {
                    String json = ByteUtil.toText(ByteUtil.decodeBytes(cacheByte));
                    deliverReceiverInfo(true, 1, 1, json);
                }
                return;
            }
            AppLog.warn(TAG, "Request device address not equals to current valid client address.");
        }

        @Override
        public void onMtuChanged(BluetoothDevice device, int mtu) {
            AppLog.debug(TAG, "onMtuChanged: device=" + device.getAddress() + ", mtu=" + mtu);
        }
    }

    /**
     * Runs on delayerThread. Each message posts its work to the main thread and blocks until it
     * has run plus 200 ms, so queued connect and disconnect requests run one at a time, in order,
     * with a gap. An unknown message returns without waiting.
     */
    @WorkerThread
    private class ConnectDelayHandler extends Handler {
        ConnectDelayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Counted down by the posted task, or directly when there is no main handler, so the
            // await below is released in both branches.
            final CountDownLatch latch = new CountDownLatch(1);
            switch (msg.what) {
                case 1:
                    final DeviceCache.BtDevice obj = (DeviceCache.BtDevice) msg.obj;
                    if (delayerHandler != null) {
                        delayerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                connectDevice(obj);
                                latch.countDown();
                            }
                        });
                    } else {
                        AppLog.warn(TAG + "-Delayer", "Receive connect message but handler is null.");
                        notifyFailure(3, 212);
                        latch.countDown();
                    }
                    break;
                case 2:
                    if (delayerHandler != null) {
                        delayerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                disconnect();
                                latch.countDown();
                            }
                        });
                    } else {
                        latch.countDown();
                    }
                    break;
                default:
                    AppLog.debug(TAG + "-Delayer", "Unable handle msg.what=" + msg.what);
                    return;
            }
            try {
                latch.await();
                Thread.sleep(200); // Disconnect will fun for a while.
            } catch (Exception e) {
                // ignore.
            }
        }

        /**
         * Message what 1 carries the cache entry to connect.
         */
        public synchronized void postConnect(DeviceCache.BtDevice obj) {
            AppLog.debug(TAG + "-Delayer", "Post connectMsg");
            Message msg = obtainMessage();
            msg.what = 1;
            msg.obj = obj;
            sendMessage(msg);
        }

        /**
         * Message what 2 carries nothing and runs disconnect.
         */
        public synchronized void postDisconnect() {
            AppLog.debug(TAG + "-Delayer", "Post disconnectMsg");
            Message msg = obtainMessage();
            msg.what = 2;
            sendMessage(msg);
        }
    }

    /**
     * One per connect or pre-connect attempt, reused for its own reconnects. Events are acted on
     * only while connectDone is false and the device is connectedAddress; others close the gatt or
     * are ignored.
     */
    private class GattClientCallback extends BluetoothGattCallback {
        private static final String TAG = "GattClientCallback";

        private boolean connectDone = false;
        private boolean positive = false;
        /**
         * Up to two reconnects after status 133 or 62 before failing.
         */
        private int retryCount = 2;
        /**
         * From the cache entry: feature decides how deliverReceiverInfo reads v_str, band is
         * passed to it or filled by the band read, and version picks the union (2) or VivoUuids
         * (1) path in discoverCharacteristics.
         */
        private int feature = 0;
        private int band;
        private int version;
        /**
         * Discovery starts once per callback even if STATE_CONNECTED is reported twice.
         */
        private AtomicBoolean discoverStarted = new AtomicBoolean(false);
        /**
         * Starts true so an onMtuChanged nobody asked for does nothing; it is set false just
         * before requestMtu, and whichever of onMtuChanged or a refused request flips it first
         * runs discoverCharacteristics once.
         */
        private final AtomicBoolean mtuStarted = new AtomicBoolean(true);
        /**
         * One cache refresh and rediscovery per callback, shared by a missing service and a first
         * read failing with status 133.
         */
        private boolean retried = false;
        /**
         * One rediscovery after a failed sender info write; after it, onServicesDiscovered writes
         * pendingBytes again instead of restarting the reads.
         */
        private boolean writeRetried = false;
        private byte[] pendingBytes = null;
        private UUID retryUuid = null;
        /**
         * preConnectAddress is the token text written to deviceNameChar; deviceName is the peer's
         * name received on preConnectChar.
         */
        private boolean preConnect = false;
        private String preConnectAddress = null;
        private String deviceName = null;
        /**
         * Records the first of the two events writeDeviceName waits for.
         */
        private AtomicBoolean nameWriting = new AtomicBoolean(false);

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice() == null ? null : gatt.getDevice().getAddress();
            AppLog.info(TAG, "onConnectionStateChange: isConnectDone=" + connectDone +
                    ", status=" + status + ", newState=" + newState);
            boolean isTargetDevice = TextUtils.equals(connectedAddress, Objects.toString(address));
            AppLog.info(TAG, "onConnectionStateChange isTargetDevice = " + isTargetDevice);
            // Example: status 133 with retryCount 2 closes and reconnects after 300 ms, then again
            // with 1; a third 133 reports (3, 207), or (7, 1) for pre-connect. The reconnect
            // reuses this callback and connectedAddress and refreshes the new gatt's cache.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                AppLog.warn(TAG, "Gatt client status: " + status);
                if (!connectDone && isTargetDevice) {
                    if ((status == 133 || status == 62) && retryCount > 0) {
                        retryCount--;
                        AppLog.warn(TAG, "Gatt reconnect...");
                        gatt.close();
                        if (null != delayerHandler) {
                            delayerHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        connectingFlag = true;
                                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(connectedAddress);
                                        gattClient = device.connectGatt(BluetoothLeService.this, false,
                                                gattClientCallback,
                                                BluetoothDevice.TRANSPORT_LE);
                                        refreshGattCache(gattClient);
                                    } catch (IllegalArgumentException e) {
                                        AppLog.error(TAG, "Reconnect failed because of illegal argument.", e);
                                        if (preConnect) {
                                            notifyFailure(7, 1);
                                        } else {
                                            notifyFailure(3, 205);
                                        }
                                    }
                                }
                            }, 300);
                        } else {
                            AppLog.warn(TAG, "Handler is null, cancel reconnect.");
                            if (preConnect) {
                                notifyFailure(7, 1);
                            } else {
                                notifyFailure(3, 206);
                            }
                        }
                    } else {
                        if (preConnect) {
                            notifyFailure(7, 1);
                        } else {
                            notifyFailure(3, 207);
                        }
                    }
                } else {
                    gatt.close();
                }
                if (status == 257) {
                    AppLog.error(TAG, "Receives GATT_FAILURE !!");
                }
            } else {
                // A clean disconnect of the target before done ends the whole exchange through
                // disconnect; a pre-connect session also tells observers the link is gone.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    AppLog.warn(TAG, "Gatt disconnected");
                    if (!connectDone && isTargetDevice) {
                        disconnect();
                        if (preConnect) {
                            for (BluetoothLeObserver obj : observers) {
                                try {
                                    obj.onBleDisconnected();
                                } catch (Exception e) {
                                    AppLog.warn(TAG, "Invoke Observer.onBleDisconnected() failed.", e);
                                }
                            }
                        }
                    } else {
                        gatt.close();
                    }
                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!connectDone && isTargetDevice) {
                        gattConnected.set(true); // 置为已连接状态
                        if (discoverStarted.compareAndSet(false, true)) {
                            TraceMarker.end("Ble-connect");
                            TraceMarker.begin("Ble-discoverServices");
                            discoverServices(gatt);
                        } else {
                            AppLog.warn(TAG, "Twice in onConnectionStateChange, ignored.");
                        }
                    }
                }
            }
        }

        /**
         * Acts only on the MTU request made from onServicesDiscovered; the reported size and
         * status do not change what follows.
         */
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            AppLog.info(TAG, "onMtuChanged: mtu=" + mtu + ", status=" + status + ", mIsStartsReadCharacteristicCalled = " + mtuStarted.get());
            if (mtuStarted.compareAndSet(false, true)) {
                discoverCharacteristics(gatt);
            }
        }

        /**
         * On success for the target before done: after a write retry the pending write is sent
         * again; otherwise a 512-byte MTU is requested and characteristic work waits for
         * onMtuChanged, or starts at once if the request is refused. A failure reports (3, 209) or
         * (7, 1), or just closes a stale gatt.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String address = gatt.getDevice() == null ? null : gatt.getDevice().getAddress();
            AppLog.debug(TAG, "onServicesDiscovered: connectDone=" + connectDone +
                    ", status=" + status);
            boolean isTargetDevice = TextUtils.equals(connectedAddress, Objects.toString(address));
            AppLog.info(TAG, "onServicesDiscovered isTargetDevice = " + isTargetDevice);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                AppLog.warn(TAG, "ServicesDiscover failed with status: " + status);
                if (!connectDone && isTargetDevice) {
                    if (preConnect) {
                        notifyFailure(7, 1);
                    } else {
                        notifyFailure(3, 209);
                    }
                } else {
                    gatt.close();
                }
            } else if (!connectDone && isTargetDevice) {
                AppLog.debug(TAG, "Connected and services discovered ! Hooyaaah!");
                TraceMarker.end("Ble-discoverServices");
                // After a failed write the services are rediscovered only to write again.
                if (writeRetried && pendingBytes != null && retryUuid != null) {
                    AppLog.info(TAG, "onServicesDiscovered again, write info only!");
                    writeCharacteristic(retryUuid, pendingBytes);
                } else {
                    TraceMarker.begin("Ble-readCharacteristics");
                    mtuStarted.set(false);
                    if (!gatt.requestMtu(512) ) {
                        AppLog.info(TAG, "requestMtuAction mIsStartsReadCharacteristicCalled = " + mtuStarted.get());
                        if (mtuStarted.compareAndSet(false, true)) {
                            discoverCharacteristics(gatt);
                        }
                    }
                }
            }
        }

        /**
         * Failing to start discovery reports (3, 208), or (7, 1) for pre-connect.
         */
        private void discoverServices(BluetoothGatt gatt) {
            boolean discoverRst = gatt.discoverServices();
            if (discoverRst) {
                AppLog.debug(TAG, "Discover service action success.");
            } else {
                AppLog.error(TAG, "Discover service action failed.");
                if (preConnect) {
                    notifyFailure(7, 1);
                } else {
                    notifyFailure(3, 208);
                }
            }
        }

        /**
         * Pre-connect enables local notifications on five characteristics, writes the token to
         * deviceNameChar and stops. Otherwise the state characteristic is enabled for rejection
         * notices and, by version, union info is read (2) or receiver info with connect as the
         * fallback (1), with one refresh and rediscovery when the service is missing. Any other
         * version reports (3, 211) or (7, 1).
         */
        private void discoverCharacteristics(BluetoothGatt gatt) {
            ParcelUuid vivoServiceUuid = BleUuids.VivoUuids.vivoService;
            BluetoothGattService vivoService = gatt.getService(vivoServiceUuid.getUuid());
            if (vivoService != null) {
                if (preConnect) {
                    AppLog.info(TAG, "PreConnect, Identifying...");
                    BluetoothGattCharacteristic receiverInfo = vivoService.
                            getCharacteristic(BleUuids.VivoUuids.receiverInfoChar.getUuid());
                    BluetoothGattCharacteristic senderInfo = vivoService.
                            getCharacteristic(BleUuids.VivoUuids.senderInfoChar.getUuid());
                    BluetoothGattCharacteristic preConnect = vivoService.
                            getCharacteristic(BleUuids.VivoUuids.preConnectChar.getUuid());
                    BluetoothGattCharacteristic strChar = vivoService.
                            getCharacteristic(BleUuids.VivoUuids.stringChar.getUuid());
                    BluetoothGattCharacteristic bytesChar = vivoService.
                            getCharacteristic(BleUuids.VivoUuids.bytesChar.getUuid());
                    gatt.setCharacteristicNotification(receiverInfo, true);
                    gatt.setCharacteristicNotification(senderInfo, true);
                    gatt.setCharacteristicNotification(preConnect, true);
                    gatt.setCharacteristicNotification(strChar, true);
                    gatt.setCharacteristicNotification(bytesChar, true);
                    if (!writeCharacteristic(BleUuids.VivoUuids.deviceNameChar.getUuid(),
                            ByteUtil.toBytes(preConnectAddress))) {
                        notifyFailure(7, 1);
                    }
                    return;
                }
                BluetoothGattCharacteristic stateCharacteristic = vivoService.
                        getCharacteristic(BleUuids.VivoUuids.stateChar.getUuid());
                if (stateCharacteristic != null) {
                    gatt.setCharacteristicNotification(stateCharacteristic, true);
                }
            } else if (preConnect) {
                AppLog.warn(TAG, "Can't found service for pre-connect.");
                notifyFailure(7, 1);
            }
            switch (version) {
                case 2:
                    if (gatt.getService(BleUuids.UnionUuids.unionService.getUuid()) == null && !retried) {
                        retried = true;
                        refreshWaitAndDiscoverServicesAgain(gatt);
                        return;
                    }
                    if (!readCharacteristic(BleUuids.UnionUuids.unionInfo.getUuid())) {
                        notifyFailure(5, 230);
                    }
                    return;
                case 1:
                    if (gatt.getService(vivoServiceUuid.getUuid()) == null && !retried) {
                        retried = true;
                        refreshWaitAndDiscoverServicesAgain(gatt);
                        return;
                    }
                    if (gatt.getService(vivoServiceUuid.getUuid()) == null) {
                        AppLog.warn(TAG, "No suitable services, version selected: " + version);
                        if (preConnect) {
                            notifyFailure(7, 1);
                        } else {
                            notifyFailure(3, 210);
                        }
                        return;
                    }
                    // Without a receiver info characteristic the connect characteristic is read instead.
                    if (!readCharacteristic(BleUuids.VivoUuids.receiverInfoChar.getUuid())
                            && !readCharacteristic(BleUuids.VivoUuids.connectChar.getUuid())) {
                        notifyFailure(5, 231);
                    }
                    return;
                default:
                    AppLog.warn(TAG, "No suitable services, version selected: " + version);
                    if (preConnect) {
                        notifyFailure(7, 1);
                    } else {
                        notifyFailure(3, 211);
                    }
            }
        }

        /**
         * On failure a stale gatt is closed, a first 133 triggers one rediscovery, and anything
         * else reports (5, 232). On success for the target, union info and receiver info go to
         * deliverReceiverInfo; the chained flow reads connect, then band, then mac, and delivers
         * band and mac with strategy 0, AP feature 0 and https false.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            String address = gatt.getDevice() == null ? null : gatt.getDevice().getAddress();
            AppLog.debug(TAG, "onCharacteristicRead: " +
                    "connectDone=" + connectDone +
                    ", characteristic=" + BleUuids.shortName(characteristic.getUuid().toString()) +
                    ", value=" + ByteUtil.toHex(characteristic.getValue()) + ", status=" + status);
            boolean isTargetDevice = TextUtils.equals(connectedAddress, Objects.toString(address));
            AppLog.info(TAG, "onCharacteristicRead isTargetDevice = " + isTargetDevice);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                AppLog.warn(TAG, "ReadCharacteristic failed with status: " + status);
                if (connectDone || !isTargetDevice) {
                    gatt.close();
                    return;
                }
                if (!retried && status == 133) {
                    retried = true;
                    refreshWaitAndDiscoverServicesAgain(gatt);
                    return;
                }
                notifyFailure(5, 232);
            } else {
                if (connectDone || !isTargetDevice) {
                    return;
                }
                if (BleUuids.UnionUuids.unionInfo.getUuid().equals(characteristic.getUuid())) {
                    TraceMarker.end("Ble-readCharacteristics");
                    deliverReceiverInfo(false, band, feature, ByteUtil.toText(characteristic.getValue()));
                } else if (BleUuids.VivoUuids.connectChar.getUuid().equals(characteristic.getUuid())) {
                    int value = ByteUtil.toInt(characteristic.getValue());
                    // Connect value 0 accepts and continues with band, 1 means busy and reports
                    // (3, 5), 2 reports (3, 8) with the logged reason; other values end the chain
                    // silently.
                    switch (value) {
                        case 0:
                            if (!readCharacteristic(BleUuids.VivoUuids.bandChar.getUuid())) {
                                notifyFailure(5, 233);
                            }
                            break;
                        case 1:
                            notifyFailure(3, 5);
                            break;
                        case 2:
                            AppLog.warn(TAG, "receiver(car)'s ap is on!");
                            notifyFailure(3, 8);
                            break;
                        default:
                            break;
                    }
                } else if (BleUuids.VivoUuids.receiverInfoChar.getUuid().equals(characteristic.getUuid())) {
                    TraceMarker.end("Ble-readCharacteristics");
                    deliverReceiverInfo(true, band, feature, ByteUtil.toText(characteristic.getValue()));

                } else if (BleUuids.VivoUuids.bandChar.getUuid().equals(characteristic.getUuid())) {
                    band = ByteUtil.toInt(characteristic.getValue());
                    if (!readCharacteristic(BleUuids.VivoUuids.macChar.getUuid())) {
                        notifyFailure(5, 234);
                    }
                } else if (BleUuids.VivoUuids.macChar.getUuid().equals(characteristic.getUuid())) {
                    TraceMarker.end("Ble-readCharacteristics");
                    String mac = ByteUtil.toText(characteristic.getValue()).toLowerCase();
                    synchronized (observers) {
                    for (BluetoothLeObserver observer : observers) {
                        try {
                            observer.onReceiverInfoReceived(band, mac, 0, 0, false);
                        } catch (RemoteException e) {
                            AppLog.error(TAG, "Observer.onReceiverInfoReceived(" + band + ", " + LogSanitizer.sanitize(mac) + ") failed.", e);
                            notifyFailure(5, 1);
                        }
                        }
                        band = 0;
                    }
                }
            }
        }


        /**
         * A failed sender info write gets one rediscovery and rewrite; other failures report (6,
         * 254) for the target or close a stale gatt. On success the UUID decides: handover writes
         * clear the connect timeout, the token write advances writeDeviceName, the own-name write
         * ends pre-connect and reports the peer's name, and string and bytes report success.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            String address = gatt.getDevice() == null ? null : gatt.getDevice().getAddress();
            AppLog.debug(TAG, "onCharacteristicWrite: " +
                    "connectDone=" + connectDone +
                    ", characteristic=" + BleUuids.shortName(characteristic.getUuid().toString()) +
                    ", value=" + ByteUtil.toHex(characteristic.getValue()) + ", status=" + status);
            boolean isTargetDevice = TextUtils.equals(connectedAddress, Objects.toString(address));
            if (status != BluetoothGatt.GATT_SUCCESS) {
                AppLog.warn(TAG, "WriteCharacteristic failed with status: " + status + ", mIsConnectDone = " + connectDone + ", isTargetDevice = " + isTargetDevice);
                if (!connectDone && !writeRetried && pendingBytes != null && retryUuid != null && retryUuid.equals(characteristic.getUuid())) {
                    writeRetried = true;
                    refreshWaitAndDiscoverServicesAgain(gatt);
                } else if (!connectDone && isTargetDevice) {
                    notifyFailure(6, 254);
                } else {
                    gatt.close();
                }
            } else if (!connectDone && isTargetDevice) {
                TraceMarker.end("Ble-writeCharacteristics");
                TraceMarker.end("Send-connect");
                TraceMarker.begin("P2p-clientJoin");
                if (BleUuids.UnionUuids.unionName.getUuid().equals(characteristic.getUuid()) ||
                        BleUuids.VivoUuids.acceptChar.getUuid().equals(characteristic.getUuid()) ||
                        BleUuids.VivoUuids.senderInfoChar.getUuid().equals(characteristic.getUuid())) {
                    setConnectTimeout(false);
                } else if (BleUuids.VivoUuids.deviceNameChar.getUuid().equals(characteristic.getUuid())) {
                    writeDeviceName();
                } else if (BleUuids.VivoUuids.preConnectChar.getUuid().equals(characteristic.getUuid())) {
                    setPreConnectTimeout(false);
                    TraceMarker.end("Ble-PreConnect");
                    for (BluetoothLeObserver observer : observers) {
                        try {
                            observer.onPreConnected(true, deviceName);
                        } catch (RemoteException e) {
                            AppLog.warn(TAG, "Observer.onPreConnected(true, " + deviceName + ") invoke failed.", e);
                        }
                    }
                } else if (BleUuids.VivoUuids.stringChar.getUuid().equals(characteristic.getUuid())) {
                    TraceMarker.end("Ble-sendString");
                    notifySuccess(9);
                } else if (BleUuids.VivoUuids.bytesChar.getUuid().equals(characteristic.getUuid())) {
                    TraceMarker.end("Ble-sendBytes");
                    notifySuccess(16);
                }
            }
        }

        /**
         * Notifications from the peer's server, dispatched by UUID.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic) {
            AppLog.debug(TAG, "onCharacteristicChanged: " +
                    ByteUtil.toHex(characteristic.getValue()));
            // The server prompting for receiver info: if idle the gate is claimed, positive is set
            // so connectDone closes this client, and state-0 receiver info is written, with a
            // failed write reporting (4, 1). If busy, state-1 info is written and its outcome
            // ignored.
            if (BleUuids.VivoUuids.receiverInfoChar.getUuid().equals(characteristic.getUuid())) {
                if (compareAndSetState(0, 1)) {
                    AppLog.info(TAG, "Server request upgrade connection");
                    setPositive(true);
                    if (!writeCharacteristic(BleUuids.
                            VivoUuids.receiverInfoChar.getUuid(), ByteUtil.toBytes(generateReceiverInfo(true, 0).toString()))) {
                        notifyFailure(4, 1);
                    }
                } else {
                    writeCharacteristic(BleUuids.VivoUuids.receiverInfoChar.getUuid(), ByteUtil.toBytes(generateReceiverInfo(true, 1).toString()));
                }
            }

            if (BleUuids.VivoUuids.senderInfoChar.getUuid().equals(characteristic.getUuid())) {
                deliverSenderInfo(true, ByteUtil.toText(characteristic.getValue()));
            }

            // The peer's name is the second event writeDeviceName waits for.
            if (BleUuids.VivoUuids.preConnectChar.getUuid().equals(characteristic.getUuid())) {
                deviceName = ByteUtil.toText(characteristic.getValue());
                writeDeviceName();
            }

            if (BleUuids.VivoUuids.stringChar.getUuid().equals(characteristic.getUuid())) {
                String value = ByteUtil.toText(characteristic.getValue());
                for (BluetoothLeObserver observer : observers) {
                    try {
                        observer.onStringReceived(value);
                    } catch (RemoteException e) {
                        AppLog.warn(TAG, "Observer.onStringReceived(" + value + ") invoke failed.", e);
                    }
                }
            }

            if (BleUuids.VivoUuids.bytesChar.getUuid().equals(characteristic.getUuid())) {
                for (BluetoothLeObserver observer : observers) {
                    try {
                        observer.onBytesReceived(characteristic.getValue());
                    } catch (RemoteException e) {
                        AppLog.warn(TAG, "Observer.onBytesReceived(...) invoke failed.", e);
                    }
                }
            }

            // Any state notification ends the link; state 1 first tells observers about the
            // rejection, and malformed text is only logged.
            if (BleUuids.VivoUuids.stateChar.getUuid().equals(characteristic.getUuid())) {
                String stateStr = ByteUtil.toText(characteristic.getValue());
                AppLog.info(TAG, "Transfer state changed: " + stateStr);
                try {
                    JSONObject stateObj = new JSONObject(stateStr);
                    int state = stateObj.getInt("state");
                    if (state == 1) {
                        for (BluetoothLeObserver observer : observers) {
                            try {
                                observer.onRejected();
                            } catch (RemoteException e) {
                                AppLog.warn(TAG, "Observer.onRejected() invoke failed.", e);
                            }
                        }
                    }
                } catch (JSONException e) {
                    AppLog.error(TAG, "Error state string, ignored. " + e.getMessage());
                }
                disconnect();
            }
        }

        /**
         * Afterwards this instance's callbacks ignore events or close; the client link is closed
         * here only when the server had prompted the exchange (positive).
         */
        void onConnectDone() {
            AppLog.debug(TAG, "Connect done.");
            connectDone = true;
            if (positive && gattClient != null) {
                gattClient.close();
            }
        }

        void setBand(int band) {
            this.band = band;
        }

        void setFeature(int feature) {
            this.feature = feature;
        }

        void setPositive(boolean positive) {
            AppLog.info(TAG, "Set positive: " + positive);
            this.positive = positive;
        }

        /**
         * Set indicate for pre-connected.
         */
        void setPreConnectAddress(String name) {
            AppLog.info(TAG, "Set PreConnect: " + name);
            preConnect = true;
            preConnectAddress = name;
        }

        void setPreferVersion(int version) {
            AppLog.info(TAG, "Prefer version: " + version);
            this.version = version;
        }

        // Writes the own device name on the second call, once both preconditions are met.
        private void writeDeviceName() {
            // The two triggers are a confirmed token write (onCharacteristicWrite) and the peer's
            // name arriving on preConnectChar (onCharacteristicChanged), in either order. Example:
            // the token write confirms first and sets the flag; the name notification then writes
            // the own name. The flag is never reset, so any later call writes again.
            if (nameWriting.compareAndSet(false, true)) {
                AppLog.info(TAG, "Waiting to write device name.");
            } else {
                writeCharacteristic(BleUuids.VivoUuids.preConnectChar.getUuid(),
                        ByteUtil.toBytes(BluetoothLeService.this.deviceName));
            }
        }
    }
}
