/*
 * Runs a bound Android service that ties together three helper services: a BLE service, a Wi-Fi
 * P2P service and a ConnectBase service. Clients drive it through ShareLinkBinder and get results
 * through linkObserverDispatcher. An open waits on a worker thread for the BLE and P2P bindings,
 * registers this service's observers, opens P2P and then the BLE side; a BLE or P2P success or
 * failure callback settles it, with a 10 s timer as fallback. A BLE connect claims the single
 * currentFeature slot, exchanges receiver and sender info over BLE, then creates or joins a Wi-Fi
 * P2P group. PC and NFC requests go through ConnectBase instead. Binder calls and observer
 * callbacks share scanFeatures, currentFeature, scanPaused, the pending connect parameters and the
 * create-GO fields, and each of them may reset these.
 */
package com.vivo.share.connect;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pGroup;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.collection.ArraySet;

import app.log.AppLog;
import app.util2.DataMasker;

import common.TaskExecutor;
import common.TraceMarker;

import util.ConnectBasePermissionHelper;
import util.ExtraDataProvider;
import util.P2pStateHelper;

import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.connect.ConnectBase;
import com.vivo.share.connect.ble.BluetoothLeObserver;
import com.vivo.share.connect.ble.BluetoothLeService;
import com.vivo.share.connect.ble.IBluetoothLe;
import com.vivo.share.connect.connectbase.ConnectBaseObserver;
import com.vivo.share.connect.connectbase.ConnectBaseService;
import com.vivo.share.connect.connectbase.IConnectBase;
import com.vivo.share.connect.wifip2p.IWifiP2p;
import com.vivo.share.connect.wifip2p.WifiP2pObserver;
import com.vivo.share.connect.wifip2p.WifiP2pService;

import state.ConnectionStateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The center of three parts, first connect over BLE, then connect over Wifi P2p.
 */

public class ShareLinkService extends Service {
    private static final String TAG = "ShareLink";
    private static final String TAG_BLE_OBSERVER = "ShareLink-BleObserver";
    private static final String TAG_P2P_OBSERVER = "ShareLink-P2pObserver";

    /**
     * Settings.Global key that setGrantedMac writes with the peer's P2P MAC when receiver info
     * arrives; it is cleared to null after a P2P or PC connect, on close and on a BLE-only
     * disconnect.
     */
    private static final String KEY_ALLOWED_P2P_MAC = "allowed_wifi_direct_mac_address";
    /**
     * openWhenServicesBound reads this global setting with 0 as the default and writes 1 when it
     * reads 0; nothing here ever sets it back.
     */
    private static final String KEY_BLE_SCAN_ALWAYS_ENABLED = "ble_scan_always_enabled";

    /**
     * isPcSuiteOnline reads the integer meta-data named below from this package; a value of 1 or
     * more counts as online and makes scan and close also drive ConnectBase's PC scanning.
     */
    private static final String PKG_PCSUITE = "com.vivo.pcsuite";
    private static final String META_DATA_PCSUITE_ONLINE_ID = "com.vivo.pcsuite.onlineId";

    /**
     * Bound to the main looper, so openTimeoutRunnable can be posted and cancelled from binder and
     * worker threads alike.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Milliseconds an open may take before openTimeoutRunnable treats it as failed, i.e. 10,000
     * ms.
     */
    private final int openTimeout = 10 * 1000;
    /**
     * Runs only if no BLE open success or failure, P2P open failure or closeInternal removed it
     * first. It tears everything down and reports a failed open, so a client always gets one open
     * result even if no remote callback ever arrives.
     */
    private Runnable openTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.warn(TAG, "No response in " + openTimeout
                    + "ms, take this as open failure.");
            closeInternal();
            linkObserverDispatcher.notifyOpenResult(false);
        }
    };

    /**
     * Binder proxies set in the ServiceConnection callbacks. Each is null before its service binds
     * and after its process dies, so most callers check for null first.
     */
    private IBluetoothLe bluetoothLe;
    private IWifiP2p wifiP2p;
    private IConnectBase connectBase;
    private WifiManager wifiManager;
    /**
     * Stored by open() and passed to bluetoothLe.open later on the worker thread in
     * openWhenServicesBound.
     */
    private String deviceId;
    private String deviceKey;
    /**
     * Replaced on every open() with a valid list; close and closeBleAdvScan clear it.
     */
    private final List<Integer> advertisedFeatures = new ArrayList<>();
    /**
     * Receives the BLE proxy; binding finishes asynchronously after bindService in
     * startBluetoothLeService.
     */
    private ServiceConnection bluetoothConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.info(TAG, "Bluetooth service connected");
            bluetoothLe = IBluetoothLe.Stub.asInterface(service);
            // One of the two counts openWhenServicesBound waits for; once the latch reaches zero,
            // a rebind after a disconnect does not re-arm it.
            servicesBoundLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.error(TAG, "Bluetooth service disconnected");
            // Nulling the proxy makes the null checks elsewhere skip BLE work until the service
            // binds again.
            bluetoothLe = null;
        }
    };
    private ServiceConnection wifiP2pConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.info(TAG, "WifiP2p service connected");
            wifiP2p = IWifiP2p.Stub.asInterface(service);
            // The second count of servicesBoundLatch; open needs both BLE and P2P before it goes
            // on.
            servicesBoundLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.error(TAG, "WifiP2p service disconnected");
            wifiP2p = null;
        }
    };

    // Not counted in servicesBoundLatch, opening does not wait for it
    private ServiceConnection connectBaseConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.info(TAG, "ConnectBase service connected");
            connectBase = IConnectBase.ConnectBaseStub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.error(TAG, "ConnectBase service disconnected");
            connectBase = null;
        }
    };

    /**
     * Fan-out to client observers registered per feature value, plus a single pre-connect
     * observer; every client-visible result of this service goes out through it.
     */
    private final ShareObservers linkObserverDispatcher = new ShareObservers();

    /**
     * Counts only the BLE and P2P bindings, two in all; ConnectBase binds on its own schedule.
     */
    private final CountDownLatch servicesBoundLatch = new CountDownLatch(2);

    /**
     * Connect parameters kept from connectInternal (and upgradeConnect for the flags) until
     * writeSenderInfo sends them with the group credentials and clears them.
     */
    private int pendingFlags;
    /**
     * Address strategy taken from the sender's info; onConnected reports it on the client side and
     * then restores -1.
     */
    private int peerValue = -1;
    /**
     * Set by the receiver-info and sender-info callbacks, passed in notifyConnected, then reset to
     * false after each connect report.
     */
    private boolean peerVivoFlag = false;
    /**
     * Cleared only by a sender-info callback; onConnected on the client side puts it back to true
     * after reporting it.
     */
    private boolean peerSenderVivo = true;      // Default is true
    private int pendingSenderValue = 0;
    /**
     * Task details sent once by writeSenderInfo; connectWithTaskInfoInternal sets them and
     * writeSenderInfo clears them.
     */
    private String taskInfo;
    private long taskTimestamp;
    private String taskExtra;
    private boolean taskFlagOne;
    private boolean taskFlagTwo;

    /**
     * The single connection slot: -1 means free, any other value is the feature holding it.
     * tryAcquireFeature claims it by compare-and-set, resetFeature releases only the holder, and
     * closeInternal frees it unconditionally.
     */
    private final AtomicInteger currentFeature = new AtomicInteger(-1);
    /**
     * Features with an active scan request. Scan start, stop, pause and force-stop use it as their
     * lock; discovery callbacks intersect each device's features with it.
     */
    private final Set<Integer> scanFeatures = new ArraySet<>();

    /**
     * Written by notifyAuthorizeGrantRst, which counts down authorizeLatch when one is set.
     */
    private boolean authorizeGranted = false;
    private CountDownLatch authorizeLatch;

    /**
     * True from a P2P or PC connect report until a P2P disconnect, or until connectInternal or
     * pcConnectInternal starts a new attempt; disconnectFeature reads it to decide whether to
     * release the slot itself.
     */
    private boolean mPcConnected = false;
    /**
     * Client's answer to onBleStartConnect, delivered by notifyWifiP2pCheckRst and waited for on
     * wifiP2pCheckLatch.
     */
    private boolean wifiP2pCheckCanContinue = false;
    private boolean wifiP2pCheckSkipEnable = false;
    private CountDownLatch wifiP2pCheckLatch;
    /**
     * True only while pauseScan has paused a running scan, so resumeScan resumes at most once per
     * pause.
     */
    private AtomicBoolean scanPaused = new AtomicBoolean(false);

    private ShareLinkBinder binder = new ShareLinkBinder();

    /**
     * Pre-connect target. preConnect fills the Device with just an id; onDeviceMatch sets
     * preConnectFound the first time that Device matches, so bluetoothLe.preConnect runs once per
     * request.
     */
    private boolean preConnectFound;
    private String preConnectKey = null;
    private Device preConnectDevice = null;

    private ScreenStateReceiver mScreenStateReceiver = new ScreenStateReceiver();

    /**
     * Create-GO handshake. openWifiP2pAndCreateGo sets createGoPending and arms goCreatedLatch;
     * onOpenSuccess starts the group; onGroupCreated stores it and counts down;
     * onReceiverInfoReceived waits on the latch and may reuse the group; resetCreateGoState clears
     * it all.
     */
    private boolean createGoPending = false;
    private boolean goCreated = false;
    private CountDownLatch goCreatedLatch;
    private String targetDeviceId = null;
    private boolean targetVivoDevice = true;
    private WifiP2pGroup createdGroup;
    private int createdGroupFrequency;

    /**
     * Callbacks from the BLE service, arriving on binder threads, so they may run alongside
     * ShareLinkBinder calls.
     */
    private BluetoothLeObserver bluetoothLeObserver = new BluetoothLeObserver.Stub() {
        @Override
        public void onBytesReceived(byte[] bytes) {
            linkObserverDispatcher.notifyBytesReceived(bytes);
        }

        @Override
        public void onDeviceMatch(Device device) throws RemoteException {
            // Works on a copy so that retainAll cannot alter the set the Device returned.
            Set<Integer> deviceFeatures = new ArraySet<>(device.getSupportFeatureSet());
            // Devices with brand 1 or 5 at version 2 get no discovery event, though the
            // pre-connect match below still applies to them. The rest get one event per feature
            // they share with scanFeatures: a device with {0, 1, 3} while scanFeatures is {0, 3}
            // yields events for 0 and 3.
            boolean isReceiverShare = device.getBrand() == 1 || device.getBrand() == 5;
            boolean needFilterShare = isReceiverShare && device.getVersion() == 2;
            if (!needFilterShare) {
                if (!deviceFeatures.isEmpty()) {
                    deviceFeatures.retainAll(scanFeatures);
                    for (int feature : deviceFeatures) {
                        linkObserverDispatcher.notifyDeviceDiscovered(feature, device);
                    }
                }
            }

            // The match relies on Device.equals against the Device built in preConnect;
            // preConnectFound keeps a repeated advertisement from starting a second pre-connect.
            if (preConnectDevice != null && preConnectDevice.equals(device) && !preConnectFound) {
                preConnectFound = true;
                TraceMarker.end("Ble-PreConnect:scanning");
                AppLog.info(TAG_BLE_OBSERVER, "Found pre-connect target, connecting...");
                bluetoothLe.preConnect(preConnectDevice.getId(), preConnectKey);

                // Stop scanning in one second, don't stop instantly
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The delayed stop is skipped while scanFeatures is non-empty, so a
                            // feature scan started in the meantime keeps running.
                            if (scanFeatures.isEmpty()) {
                                bluetoothLe.stopScan();
                            }
                        } catch (RemoteException e) {
                            AppLog.error(TAG_BLE_OBSERVER, "Exception trace:", e);
                        }
                    }
                }, 1000);
            }
        }

        @Override
        public void onDeviceLost(Device device) {
            // Unlike onDeviceMatch, there is no brand or version filter here, so a lost event can
            // go out for a device never reported as discovered.
            Set<Integer> deviceFeatures = new ArraySet<>(device.getSupportFeatureSet());
            if (!deviceFeatures.isEmpty()) {
                deviceFeatures.retainAll(scanFeatures);
                for (int feature : deviceFeatures) {
                    linkObserverDispatcher.notifyDeviceLost(feature, device);
                }
            }
        }

        @Override
        public void onShareRequestReceived(String deviceName, String fileName, int count,
                long fileSize, String mediaType, boolean showThumbnail, boolean senderSameAccount) {
            linkObserverDispatcher
                    .notifyRequest(deviceName, fileName, count, fileSize,
                            mediaType, showThumbnail, senderSameAccount);
        }

        @Override
        public boolean onBleStartConnect(boolean checkP2pUsing) {
            AppLog.info(TAG_BLE_OBSERVER, "onBleStartConnect, checkP2pUsing = " + checkP2pUsing);
            // Resets the answers before asking, so a value left by an earlier attempt cannot be
            // read as this one's answer; a timeout therefore reads false.
            wifiP2pCheckCanContinue = false;
            wifiP2pCheckSkipEnable = false;
            if (checkP2pUsing) {
                // The latch exists before clients are notified, so an answer that arrives during
                // notifyStartBleConnect still counts it down.
                wifiP2pCheckLatch = new CountDownLatch(1);
            }
            try {
                linkObserverDispatcher.notifyStartBleConnect(checkP2pUsing);
            } catch (Exception e) {
                AppLog.error(TAG_BLE_OBSERVER, "notifyStartBleConnect error.", e);
            }
            if (!checkP2pUsing) {
                return true;
            }
            try {
                // The await result is ignored; after a timeout the flag still holds the false set
                // above.
                wifiP2pCheckLatch.await(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                AppLog.error(TAG_BLE_OBSERVER, "mWifiP2pCheckLatch.await error.", e);
            }
            AppLog.info(TAG_BLE_OBSERVER, "mWifiP2pCheckRstCanContinue = " + wifiP2pCheckCanContinue);
            if (!wifiP2pCheckCanContinue) {
                return false;
            }
            if (wifiP2p != null) {
                if (!wifiP2pCheckSkipEnable) {
                    try {
                        wifiP2p.enableWifiP2p();
                    } catch (Exception e) {
                        AppLog.error(TAG_BLE_OBSERVER, "mWifiP2p enableWifiP2p error", e);
                    }
                }
            }
            return true;
        }

        @Override
        public void onFailure(int type, int errorCode) {
            // type selects which operation failed. For 3, 5 and 6, errorCode 6 resumes scanning
            // and reports code 2 with the link left up; other codes tear down BLE and P2P and map
            // 5 to 1. For example, type 3 with errorCode 5 reports (currentFeature, 1) and then
            // frees the slot.
            AppLog.info(TAG_BLE_OBSERVER, "onFailure: " + type + ", " + errorCode);
            switch (type) {
                case 1:
                    // Open failure: teardown, cancel the timer and report failure, the same as the
                    // P2P onOpenFailed.
                    closeInternal();
                    enableOpenTimeout(false);
                    linkObserverDispatcher.notifyOpenResult(false);
                    break;

                case 2:
                    forceStopScan();
                    break;

                case 3:
                case 5:
                case 6:
                    if (errorCode == 6) {
                        resumeScan();
                        // currentFeature is read before resetFeature below, so the failure reaches
                        // the observers of the feature that held the slot.
                        linkObserverDispatcher.notifyConnectFailed(currentFeature.get(), 2);
                    } else {
                        disconnectInternal();
                        resumeScan();

                        if (errorCode == 5) {
                            errorCode = 1;
                        } else if (errorCode == 8) {
                            errorCode = 8;
                        }
                        linkObserverDispatcher.notifyConnectFailed(currentFeature.get(), errorCode);
                    }
                    resetFeature(currentFeature.get());
                    break;

                case 4:
                    // errorCode 7 drops only the BLE link and keeps P2P and the create-GO state;
                    // other codes also cancel P2P. Both report feature 0 and leave the slot as it
                    // is.
                    if (errorCode == 7) {
                        disconnectBleInternal();
                    } else {
                        disconnectInternal();
                    }
                    linkObserverDispatcher.notifyDisconnected(0);
                    break;

                case 7:
                    // errorCode is ignored
                    linkObserverDispatcher.notifyPreConnected(false, null);
                    break;

                case 9:
                    linkObserverDispatcher.notifyStringSent(false);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onSuccess(int type) {
            AppLog.debug(TAG_BLE_OBSERVER, "onSuccess: " + type);
            switch (type) {
                case 1:
                    enableOpenTimeout(false);
                    linkObserverDispatcher.notifyOpenResult(true);
                    break;

                case 9:
                    linkObserverDispatcher.notifyStringSent(true);
                    break;

                case 16:
                    linkObserverDispatcher.notifyBytesSent(true);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onRejected() {
            linkObserverDispatcher.notifyRejected();
        }

        @Override
        public void onStringReceived(String content) {
            linkObserverDispatcher.notifyStringReceived(content);
        }

        @Override
        public void onReceiverInfoReceived(int feature, String deviceAddr, int isBandSupported,
                int clientAddressStrategy, boolean isReceiverVivoDevice) throws RemoteException {
            AppLog.info(TAG_BLE_OBSERVER, "onReceiverInfoReceived: " + feature + ", " +
                    DataMasker.maskMiddle(deviceAddr) + ", " + isBandSupported +
                    ", " + clientAddressStrategy + ", " + isReceiverVivoDevice
                    + ", isGoCreated = " + goCreated + ", createGoAfterP2pOpened = " + createGoPending);

            setGrantedMac(deviceAddr);
            peerVivoFlag = isReceiverVivoDevice;
            if ((createGoPending)) {
                // Waits at most 5 s and only when the group is not there yet; a timeout or
                // interruption leaves goCreated false and falls through to a new group below.
                if (!goCreated && goCreatedLatch != null) {
                    try {
                        goCreatedLatch.await(5, TimeUnit.SECONDS);
                    } catch (Exception e) {
                    }
                }
                // The created GO is only used when not both a vivo target and band value 0
                boolean vivoOriginalStrategy = targetVivoDevice && isBandSupported == 0;
                // Falls back to a new group when no group arrived, when feature is 0, or when
                // vivoOriginalStrategy holds. With goCreated true and feature 1, targetVivoDevice
                // true and isBandSupported 0 means a new group; isBandSupported 1 reuses
                // createdGroup.
                if (!goCreated || feature == 0 || vivoOriginalStrategy) {
                    AppLog.warn(TAG_BLE_OBSERVER, "isGoCreated = " + goCreated +
                            ", isTargetVivoDevice = " + targetVivoDevice);

                } else {
                    writeSenderInfo(createdGroup, createdGroupFrequency);
                    return;
                }
            }

            if (wifiP2p != null) {
                // Cleared first, so onGroupCreated for the group requested here sends the
                // credentials at once through writeSenderInfo instead of storing them.
                createGoPending = false;
                boolean supportGo = isBandSupported != 0;
                if (currentFeature.get() == 0) {
                    wifiP2p.createGroupForClient(0, feature, clientAddressStrategy,
                            deviceAddr, supportGo);
                } else if (currentFeature.get() == 1) {
                    wifiP2p.createGroupForClient(1, feature, clientAddressStrategy,
                            deviceAddr, supportGo);
                } else {
                    AppLog.warn(TAG_BLE_OBSERVER,
                            "Error feature: " + currentFeature.get());
                    wifiP2p.createGroupForClient(0, feature, clientAddressStrategy,
                            deviceAddr, supportGo);
                }
            }
        }

        @Override
        public void onSenderInfoReceived(int feature, String oppositeDeviceAddress, String networkName,
                String passphrase, int frequency, int addressStrategy, boolean isBandSupported, boolean isSenderVivoDevice)
                throws RemoteException {
            AppLog.debug(TAG_BLE_OBSERVER, "onSenderInfoReceived: " + feature + ", " + oppositeDeviceAddress
                    + ", " + networkName + ", ***, " + frequency
                    + ", " + addressStrategy + ", " + isBandSupported + ", " +
                    "isSenderVivo = " + isSenderVivoDevice);
            if (wifiP2p != null) {
                currentFeature.set(feature);
                pauseScan();
                wifiP2p.connectGroupOwner(oppositeDeviceAddress, networkName,
                        passphrase, frequency);
                peerValue = addressStrategy;
                peerVivoFlag = isBandSupported;
                peerSenderVivo = isSenderVivoDevice;
            }
        }

        @Override
        public boolean initWifiAndEnableWifiP2p() {
            try {
                wifiP2p.registerWifiP2pObserver(wifiP2pObserver);
                return wifiP2p.initWifiAndEnableP2p();
            } catch (Exception e) {
                AppLog.error(TAG_BLE_OBSERVER, "initWifiAndEnableWifiP2p error.", e);
                return false;
            }
        }

        @Override
        public void onBleDisconnected() {
            linkObserverDispatcher.notifyBleDisconnected();
        }

        @Override
        public void onPreConnected(boolean isPreConnected, String partnerName) {
            if (preConnectDevice == null) {
                preConnectDevice = new Device();
            }
            preConnectDevice.setName(partnerName);
            linkObserverDispatcher.notifyPreConnected(isPreConnected, partnerName);
        }
    };

    /**
     * Callbacks from the Wi-Fi P2P service, arriving on binder threads.
     */
    private WifiP2pObserver wifiP2pObserver = new WifiP2pObserver.Stub() {

        @Override
        public void onOpenSuccess(String deviceMac, int isBandSupported, int clientAddressStrategy) throws RemoteException {
            AppLog.debug(TAG_P2P_OBSERVER, "onOpenSuccess: m=" + deviceMac + ", bandSupported=" + isBandSupported +
                    ", p2pStrategy: " + clientAddressStrategy);
            if (bluetoothLe != null) {
                bluetoothLe.setBandSupported(isBandSupported);
                bluetoothLe.setP2pAddressStrategy(clientAddressStrategy);
                bluetoothLe.setP2pDeviceMac(deviceMac);
            }
            if (createGoPending) {
                goCreated = false;
                targetVivoDevice = true;
                if (bluetoothLe != null) {
                    try {
                        targetVivoDevice = bluetoothLe.isVivoDevice(targetDeviceId);
                    } catch (Exception e) {
                    }
                }
                AppLog.debug(TAG_P2P_OBSERVER, "p2p opened, starts create go targetDeviceId = " +
                        targetDeviceId + ", isTargetVivoDevice = " + targetVivoDevice);
                wifiP2p.createGroupForClient(0, 1, 0, null, targetVivoDevice);
            }
        }

        @Override
        public void onOpenFailed() {
            AppLog.debug(TAG_P2P_OBSERVER, "onOpenFailed");
            closeInternal();
            enableOpenTimeout(false);
            linkObserverDispatcher.notifyOpenResult(false);
        }

        @Override
        public void onConnected(String groupOwnerAddress, boolean isOwner) throws RemoteException {
            AppLog.debug(TAG_P2P_OBSERVER, "onConnect: groupOwnerAddress=" + groupOwnerAddress
                    + ", isOwner=" + isOwner);
            if (currentFeature.get() != 1 ||
                    isOwner) {
                P2pStateHelper.onP2pConnected(ShareLinkService.this);
            }

            mPcConnected = true;
            setGrantedMac(null);
            if (bluetoothLe != null) {
                bluetoothLe.connectDone();
            }
            AppLog.info(TAG_P2P_OBSERVER, "notify connbase resume connect");
            ConnectBase.getConnectionClient(ShareLinkService.this).notifyUseBleConnect(false);
            if (isOwner) {
                linkObserverDispatcher.notifyConnected(currentFeature.get(), groupOwnerAddress,
                        0, peerVivoFlag, true, true,
                        ExtraDataProvider.getExtraData());
            } else {
                linkObserverDispatcher.notifyConnected(currentFeature.get(), groupOwnerAddress,
                        peerValue, peerVivoFlag, false, peerSenderVivo, null);
                peerValue = -1;
                peerSenderVivo = true;
            }
            peerVivoFlag = false;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGroupCreated(WifiP2pGroup wifiP2pGroup, int frequency)
                throws RemoteException {
            AppLog.info(TAG_P2P_OBSERVER, "onGroupCreated: Group owner: " +
                    DataMasker.maskMiddle(wifiP2pGroup.getOwner().deviceAddress)
                    + ", frequency: " + frequency + ", createGoAfterP2pOpened= " + createGoPending);
            if (createGoPending) {
                createdGroup = wifiP2pGroup;
                createdGroupFrequency = frequency;
                goCreated = true;
                if (goCreatedLatch != null) {
                    goCreatedLatch.countDown();
                }
            } else {
                writeSenderInfo(wifiP2pGroup, frequency);
            }
        }

        @Override
        public void onDisconnected() {
            AppLog.warn(TAG_P2P_OBSERVER, "onDisconnected");
            P2pStateHelper.onP2pDisconnected();
            disconnectInternal();
            // Observers get the feature before resetFeature frees the slot.
            linkObserverDispatcher.notifyDisconnected(currentFeature.get());
            resetFeature(currentFeature.get());
            mPcConnected = false;
        }

        @Override
        public void onDeviceChanged(String deviceAddress) throws RemoteException {
            AppLog.debug(TAG_P2P_OBSERVER, "onDeviceChanged: " + deviceAddress);
            bluetoothLe.setP2pDeviceMac(deviceAddress);
        }

        @Override
        public void onConnectFailed() {
            AppLog.warn(TAG_P2P_OBSERVER, "onConnectFailed");
            disconnectInternal();
            resumeScan();
            linkObserverDispatcher.notifyRequestFailed();
            resetFeature(currentFeature.get());
        }

        @Override
        public void onAcceptFailed(int reason) {
            AppLog.warn(TAG_P2P_OBSERVER, "onAcceptFailed, reason = " + reason);
            disconnectInternal();
            resumeScan();
            linkObserverDispatcher.notifyConnectFailed(currentFeature.get(), reason);
            resetFeature(currentFeature.get());
        }
    };

    /**
     * Claims the slot only when it is free, so at most one feature connects at a time; a second
     * claim even by the same feature fails. From -1, claiming 0 succeeds; then claiming 1 or 0
     * again fails until the slot is reset.
     */
    private boolean tryAcquireFeature(int feature) {
        AppLog.info(TAG, "Feature: " + feature + " trying to use the connection."
                + currentFeature.get());
        boolean result = currentFeature.compareAndSet(-1, feature);
        AppLog.info(TAG, "Feature: " + feature + " is using the connection? "
                + result);
        return result;
    }

    /**
     * Only pauses when some feature is scanning. scanPaused is set before the remote call, so it
     * stays true if the pause throws and a later resumeScan still tries.
     */
    private void pauseScan() {
        AppLog.info(TAG, "Scan paused.");
        synchronized (scanFeatures) {
            if (scanFeatures.isEmpty()) {
                AppLog.info(TAG, "No need to pause scanning.");
            } else {
                try {
                    scanPaused.set(true);
                    bluetoothLe.pauseSystemLeScan();
                } catch (Exception e) {
                    AppLog.error(TAG, "Pause le scan failed. " + e.getMessage());
                }
            }
        }
    }

    /**
     * PC connect via ConnectBase under the feature value 3. BLE state is set to 1 before the
     * request. A busy slot reports code 2; an exception reports 0, frees slot 3 and sets BLE state
     * back to 0; an unbound ConnectBase reports 0 without claiming anything.
     */
    private void pcConnectInternal(String deviceName, String deviceId, String serviceId,
            boolean isOwner, int connectType, int port) {
        AppLog.debug(TAG,
                "pcConnectByConnectBase() called with: deviceName = [" + deviceName + "]," +
                        " deviceId = [" + deviceId + "], serviceId = [" + serviceId + "],"
                        + " isOwner = [" + isOwner + "]");
        if (connectBase != null) {
            try {
                if (tryAcquireFeature(3)) {
                    mPcConnected = false;
                    if (bluetoothLe != null) {
                        bluetoothLe.setState(1);
                    } else {
                        AppLog.warn(TAG, "set BLE State failed:mBluetoothLe is null !");
                    }
                    connectBase.pcConnectByConnectBase(deviceName, deviceId, serviceId, isOwner,
                            connectType,
                            port
                    );
                } else {
                    linkObserverDispatcher
                            .notifyConnectFailed(3, 2);
                    AppLog.error(TAG, "occupy pc busy:");
                }
            } catch (Exception e) {
                AppLog.error(TAG, "pcConnectByConnectBase Connect devices failed", e);
                linkObserverDispatcher.notifyConnectFailed(3, 0);
                resetFeature(3);
                if (bluetoothLe != null) {
                    try {
                        bluetoothLe.setState(0);
                    } catch (Exception exception) {
                        AppLog.error(TAG, "pcConnectByConnectBase setState error", exception);
                    }
                } else {
                    AppLog.warn(TAG, "pcConnectByConnectBase mBluetoothLe is null");
                }
            }
        } else {
            AppLog.error(TAG, "Connect invoked before init.");
            linkObserverDispatcher.notifyConnectFailed(3, 0);
        }
    }

    /**
     * Nulling goCreatedLatch does not wake a thread already waiting on the old latch in
     * onReceiverInfoReceived; that thread holds its own reference and runs out its 5 s.
     */
    private void resetCreateGoState() {
        AppLog.info(TAG, "resetCreateGoState");
        createGoPending = false;
        goCreated = false;
        targetDeviceId = null;
        targetVivoDevice = true;
        createdGroup = null;
        createdGroupFrequency = 0;
        goCreatedLatch = null;
    }

    /**
     * Releases the slot only if it still holds this feature, so a late reset cannot free another
     * feature's connection. With the slot at 1, resetFeature(0) returns false and the slot stays
     * 1.
     */
    private boolean resetFeature(int feature) {
        AppLog.info(TAG, "Resetting feature from " + feature);
        boolean result = currentFeature.compareAndSet(feature, -1);
        if (result) {
            AppLog.info(TAG, "Reset success.");
        } else {
            AppLog.warn(TAG, "Reset from " + feature + " failed, current is " + currentFeature.get());
        }
        return result;
    }

    /**
     * compareAndSet makes concurrent callers resume at most once, and a scan that was never paused
     * is not resumed.
     */
    private void resumeScan() {
        try {
            AppLog.info(TAG, "Try to resume scan.");
            if (scanPaused.compareAndSet(true, false)) {
                AppLog.debug(TAG, "Scan resumed.");
                bluetoothLe.resumeSystemLeScan();
            }
        } catch (Exception e) {
            AppLog.error(TAG, "Resume le scan failed. " + e.getMessage());
        }
    }

    /**
     * Writing Settings.Global needs WRITE_SECURE_SETTINGS; a refused or failed write is only
     * logged. Passing null clears the granted MAC.
     */
    private void setGrantedMac(String macAddr) {
        AppLog.info(TAG, "Setting granted m:" + DataMasker.maskMiddle(macAddr));
        try {
            if (!Settings.Global
                    .putString(getContentResolver(), KEY_ALLOWED_P2P_MAC, macAddr)) {
                AppLog.error(TAG, "Setting granted m:" + DataMasker.maskMiddle(macAddr) + " failed.");
            }
        } catch (Exception e) {
            AppLog.error(TAG, "Setting granted m failed.", e);
        }
    }

    /**
     * bindService only starts binding; the proxy arrives later in bluetoothConnection.
     */
    private void startBluetoothLeService() {
        AppLog.info(TAG, "start BluetoothLe service");
        Intent intent = new Intent();
        intent.setClass(this, BluetoothLeService.class);
        bindService(intent, bluetoothConnection, BIND_AUTO_CREATE);
    }

    private void startConnectBaseService() {
        AppLog.info(TAG, "start ConnectBaseService");
        Intent intent = new Intent();
        intent.setClass(this, ConnectBaseService.class);
        bindService(intent, connectBaseConnection, BIND_AUTO_CREATE);
    }

    /**
     * All three bindings start at onCreate, but open waits only for the first two.
     */
    private void startServices() {
        startBluetoothLeService();
        startWifiP2pService();
        startConnectBaseService();
    }

    private void startWifiP2pService() {
        AppLog.info(TAG, "start WifiP2p service");
        // Kept for openWhenServicesBound, which opens P2P only when Wi-Fi is on.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        Intent intent = new Intent();
        intent.setClass(this, WifiP2pService.class);
        bindService(intent, wifiP2pConnection, BIND_AUTO_CREATE);
    }

    @SuppressWarnings("deprecation")
    private void writeSenderInfo(WifiP2pGroup wifiP2pGroup, int frequency) {
        if (bluetoothLe != null) {
            try {
                bluetoothLe.writeSenderInfo(currentFeature.get(),
                        wifiP2pGroup.getNetworkName(),
                        wifiP2pGroup.getPassphrase(),
                        wifiP2pGroup.getOwner().deviceAddress,
                        frequency,
                        pendingSenderValue,
                        pendingFlags,
                        taskInfo,
                        taskTimestamp,
                        taskExtra,
                        taskFlagOne,
                        taskFlagTwo);
            } catch (Exception e) {
                AppLog.error(TAG, "writeSenderInfo error", e);
                disconnectInternal();
            }
            pendingFlags = 0;
            pendingSenderValue = 0;
            taskInfo = null;
            taskTimestamp = 0;
            taskExtra = null;
            taskFlagOne = false;
            taskFlagTwo = false;
        } else {
            AppLog.warn(TAG, "mBluetoothLe is null!");
            disconnectInternal();
        }
    }

    /**
     * removeCallbacks drops every pending post of the runnable; enabling twice without disabling
     * posts it twice.
     */
    private void enableOpenTimeout(boolean enable) {
        AppLog.info(TAG, "enableOpenTimeout: " + enable);
        if (enable) {
            mainHandler.postDelayed(openTimeoutRunnable, openTimeout);
        } else {
            mainHandler.removeCallbacks(openTimeoutRunnable);
        }
    }

    /**
     * Frees the slot regardless of holder; used by closeInternal during full teardown.
     */
    private void forceResetFeature() {
        AppLog.info(TAG, "Force resetting feature.");
        currentFeature.set(-1);
    }

    /**
     * Clears all scan requests and the paused flag, so no later resumeScan restarts a scan that
     * was stopped here.
     */
    private void forceStopScan() {
        synchronized (scanFeatures) {
            scanFeatures.clear();
            try {
                scanPaused.set(false);
                bluetoothLe.stopScan();
            } catch (Exception e) {
                AppLog.error(TAG, "Stop scan(force) failed", e);
            }
        }
    }

    /**
     * A missing package, missing meta-data bundle or any other exception leaves the value at 0 and
     * the result false; only a value of 1 or more returns true.
     */
    public static boolean isPcSuiteOnline(Context context) {
        boolean isOnline = false;
        int metaData = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo =
                    packageManager.getApplicationInfo(PKG_PCSUITE, PackageManager.GET_META_DATA);
            metaData = appInfo.metaData.getInt(META_DATA_PCSUITE_ONLINE_ID, 0);
            AppLog.info(TAG, "meta data is: " + metaData);
        } catch (Exception e) {
            AppLog.error(TAG, "get mera data failed");
        }
        if (metaData >= 1) {
            isOnline = true;
        }
        return isOnline;
    }

    /**
     * The callback is registered on every call so ConnectBase results reach connectBaseCallback.
     * An unbound ConnectBase does nothing and reports nothing.
     */
    private void nfcConnectInternal(List<NfcTouchedInfo> touchedList, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) {
        AppLog.debug(TAG,
                "nfcConnectByConnectBase() called with: deviceName = [" + deviceName + "]," +
                        " deviceId = [" + deviceId + "], serviceId = [" + serviceId + "],"
                        + " isConnectInitiator = [" + isConnectInitiator + "]");
        if (connectBase != null) {
            try {
                connectBase.registerCallback(connectBaseCallback);
                connectBase.nfcConnectByConnectBase(touchedList, deviceName, deviceId, serviceId, isConnectInitiator, isSender);
            } catch (Exception e) {
                AppLog.error(TAG, "mConnectBase Scan devices failed.", e);
            }
        }
    }

    /**
     * Callbacks from the ConnectBase service for PC and NFC links and ConnectBase discovery.
     */
    private final ConnectBaseObserver connectBaseCallback = new ConnectBaseObserver.Stub() {
        @Override
        public void onPcDisconnected() throws RemoteException {
            linkObserverDispatcher.notifyDisconnected(3);
        }

        @Override
        public void onPcConnected(String deviceAddr, int feature, boolean isInitiative) throws RemoteException {
            mPcConnected = true;
            setGrantedMac(null);
            AppLog.info(TAG, "pcConnectedDone");
            linkObserverDispatcher.notifyConnected(3,
                    "", 0,
                    peerVivoFlag, true, false,
                    null);
            peerVivoFlag = false;
        }

        @Override
        public void onDeviceMatch(Device device) throws RemoteException {
            AppLog.info(TAG, "onDeviceMatch:");
            Set<Integer> deviceFeatures = new ArraySet<>(device.getSupportFeatureSet());
            boolean isReceiverShare = device.getBrand() == 1 || device.getBrand() == 5;
            boolean needFilterShare = isReceiverShare && device.getVersion() == 2;
            if (!needFilterShare) {
                if (!deviceFeatures.isEmpty()) {
                    deviceFeatures.retainAll(scanFeatures);
                    for (int feature : deviceFeatures) {
                        linkObserverDispatcher.notifyDeviceDiscovered(feature, device);
                    }
                }
            }
        }

        @Override
        public void onDeviceLost(Device device) throws RemoteException {
            AppLog.info(TAG, "onDeviceLost:");
            Set<Integer> deviceFeatures = new ArraySet<>(device.getSupportFeatureSet());
            if (!deviceFeatures.isEmpty()) {
                deviceFeatures.retainAll(scanFeatures);
                for (int feature : deviceFeatures) {
                    linkObserverDispatcher.notifyDeviceLost(feature, device);
                }
            }
        }

        @Override
        public void onConnectFailed(int code) throws RemoteException {
            linkObserverDispatcher.notifyNfcConnectFailed(code);
        }

        @Override
        public void onPcConnectFailed(int code) throws RemoteException {
            AppLog.error(TAG, "onPcConnectFailed reason = " + code);
            linkObserverDispatcher.notifyConnectFailed(3, code);
            resetFeature(3);
            if (bluetoothLe != null) {
                try {
                    bluetoothLe.setState(0);
                } catch (Exception e) {
                    AppLog.error(TAG, "setState error", e);
                }
            } else {
                AppLog.warn(TAG, "onPcConnectFailed mBluetoothLe is null");
            }
        }

        @Override
        public void onDisconnected() throws RemoteException {
            linkObserverDispatcher.notifyNfcDisconnected();
        }

        @Override
        public void onNfcOldVersionFound() throws RemoteException {
            linkObserverDispatcher.notifyNfcOldVersionFound();
        }

        @Override
        public void onNfcConnected(List<NfcTouchedInfo> touchedList, String remoteIp, int port, boolean isSender) throws RemoteException {
            linkObserverDispatcher.notifyNfcConnected(touchedList, remoteIp, port, isSender);
        }
    };

    /**
     * When ConnectBase is bound it asks for permissions and, if isPcSuiteOnline, drops its links.
     * The first request starts the BLE scan; later ones only ask BLE to report devices already
     * seen for that feature. Feature 0 also adds 3: from empty, start(0) gives {0, 3} and starts
     * scanning, then start(1) gives {0, 1, 3} and calls reportDevices(1). With BLE unbound nothing
     * is recorded.
     */
    public void startScanFeature(int feature) {
        boolean isPcSuiteOnline = isPcSuiteOnline(getApplicationContext());
        if (connectBase != null) {
            try {
                ConnectBasePermissionHelper.checkAndRequestPermission(this, connectBase);
                if (isPcSuiteOnline) {
                    connectBase.disconnectAll();
                }
            } catch (Exception e) {
                AppLog.error(TAG, "connectBasePermissionCheckRequestAndAdvertise error", e);
            }
        }
        if (bluetoothLe != null) {
            synchronized (scanFeatures) {
                if (scanFeatures.isEmpty()) {
                    try {
                        scanFeatures.add(feature);
                        if (feature == 0) {
                            scanFeatures.add(3);
                        }
                        bluetoothLe.startScan();
                        if (connectBase != null) {
                            connectBase.registerCallback(connectBaseCallback);
                            if (isPcSuiteOnline) {
                                connectBase.cancelConnect();
                            }
                        }
                    } catch (Exception e) {
                        AppLog.error(TAG, "Scan devices failed.", e);
                    }
                } else {
                    scanFeatures.add(feature);
                    if (feature == 0) {
                        scanFeatures.add(3);
                    }
                    try {
                        bluetoothLe.reportDevices(feature);
                    } catch (Exception e) {
                        AppLog.error(TAG, "Request report devices of feature: " + feature
                                + " failed.", e);
                    }
                }
            }
        }
    }

    /**
     * Feature 0 also removes 3, even if 3 was requested on its own. With {0, 1, 3}, stop(0) leaves
     * {1} and scanning continues; stop(1) then empties the set and stops the scan, releasing
     * ConnectBase's PC scan when online.
     */
    public void stopScanFeature(int feature) {
        boolean isPcSuiteOnline = isPcSuiteOnline(getApplicationContext());
        if (connectBase != null) {
            try {
                connectBase.init();
                if (isPcSuiteOnline) {
                    connectBase.startScan3();
                }
            } catch (RemoteException e) {
                AppLog.error(TAG, "mConnectBase Stop scan failed.", e);
            }
        }
        if (bluetoothLe != null) {
            synchronized (scanFeatures) {
                scanFeatures.remove(feature);
                if (feature == 0) {
                    scanFeatures.remove(3);
                }
                if (scanFeatures.isEmpty()) {
                    try {
                        scanPaused.set(false);
                        if (isPcSuiteOnline) {
                            try {
                                connectBase.release();
                            } catch (Exception e) {
                                AppLog.error(TAG, "stopPcScan failed.", e);
                            }
                        }
                        bluetoothLe.stopScan();
                    } catch (Exception e) {
                        AppLog.error(TAG, "Stop scan failed.", e);
                    }
                }
            }
        }
    }

    /**
     * Full teardown: timer, P2P, BLE, ConnectBase, granted MAC, slot and scan set. An exception
     * skips the rest of the try block, but resetCreateGoState always runs.
     */
    public void closeInternal() {
        AppLog.info(TAG, "Closing...");
        enableOpenTimeout(false);
        P2pStateHelper.onP2pDisconnected();
        try {
            if (wifiP2p != null) {
                wifiP2p.close();
            }
            if (bluetoothLe != null) {
                scanPaused.set(false);
                bluetoothLe.stopScan();
                bluetoothLe.close();
            }
            if (connectBase != null) {
                try {
                    if (isPcSuiteOnline(getApplicationContext())) {
                        connectBase.release();
                    }
                } catch (Exception e) {
                    AppLog.error(TAG, "stopPcScan error", e);
                }
                connectBase.close();
            }

            setGrantedMac(null);
            forceResetFeature();
            scanFeatures.clear();
            ConnectionStateHelper.onConnectStopped(this);
        } catch (Exception e) {
            AppLog.error(TAG, "close failed", e);
        }
        resetCreateGoState();
    }

    /**
     * Stops BLE scanning and advertising only; P2P, the feature slot and the granted MAC are left
     * as they are. When isPcSuiteOnline, ConnectBase is re-initialised and its PC scan restarted.
     */
    public void closeBleAdvScanInternal() {
        AppLog.info(TAG, "closeBleAdvScan...");
        try {
            if (bluetoothLe != null) {
                scanPaused.set(false);
                bluetoothLe.stopScan();
                bluetoothLe.closeBleAdvScan();
            }
            if (connectBase != null) {
                try {
                    connectBase.init();
                    if (isPcSuiteOnline(getApplicationContext())) {
                        connectBase.release();
                        connectBase.startScan3();
                    }
                } catch (Exception e) {
                    AppLog.error(TAG, "closeBleAdvScan stopPcScan error", e);
                }
            }
            scanFeatures.clear();
        } catch (Exception e) {
            AppLog.error(TAG, "closeBleAdvScan", e);
        }
        resetCreateGoState();
    }

    /**
     * targetDeviceId is stored before any check because onOpenSuccess reads it for a later
     * create-GO. Failure codes: 2 when the slot is busy, 30 when BLE refuses the connect, 31 on an
     * exception, 32 when BLE is unbound. The pending values are stored only after BLE accepts the
     * connect.
     */
    public void connectInternal(int feature, String dAddr, int senderInfo, int flag) {
        targetDeviceId = dAddr;
        if (bluetoothLe != null) {
            try {
                if (tryAcquireFeature(feature)) {
                    pauseScan();

                    if (bluetoothLe.connect(dAddr)) {
                        pendingFlags = flag;
                        pendingSenderValue = senderInfo;

                        mPcConnected = false;
                        ConnectionStateHelper.onConnectStarted(this);
                    } else {
                        // Undoes the pause and the claim made above, so a refused connect leaves
                        // scanning and the slot as they were.
                        resumeScan();
                        linkObserverDispatcher.notifyConnectFailed(feature, 30);
                        resetFeature(feature);
                    }
                } else {
                    linkObserverDispatcher.notifyConnectFailed(feature, 2);
                }
            } catch (Exception e) {
                AppLog.error(TAG, "Connect devices failed", e);
                linkObserverDispatcher.notifyConnectFailed(feature, 31);
                resetFeature(feature);
            }
        } else {
            AppLog.error(TAG, "Connect invoked before init.");
            linkObserverDispatcher.notifyConnectFailed(feature, 32);
        }
    }

    /**
     * Binder interface exposed from onBind; its methods run on binder threads and mostly delegate
     * to the service's internal methods.
     */
    private class ShareLinkBinder extends IShareLinkManager.Stub {

        @Override
        public void open(String deviceId, String deviceKey, List featureSet) {
            AppLog.info(TAG, "Stub.open(): " + deviceId + ", " + deviceKey + ", " + featureSet);

            String errorMessage = null;
            ShareLinkService.this.deviceId = deviceId;
            ShareLinkService.this.deviceKey = deviceKey;
            if (featureSet == null || featureSet.isEmpty()) {
                errorMessage = "FeatureSet is null or empty.";
            } else if (!(featureSet.get(0) instanceof Integer)) {
                errorMessage = "FeatureSet element type check failed.";
            } else {
                AppLog.debug(TAG, "FeatureSet is not empty, it's good.");
                advertisedFeatures.clear();
                advertisedFeatures.addAll(featureSet);
                AppLog.info(TAG, "Advertising features: " + advertisedFeatures);
                openWhenServicesBound();
                return;
            }
            AppLog.error(TAG, errorMessage);
            linkObserverDispatcher.notifyOpenResult(false);
        }

        @Override
        public void close() {
            closeInternal();
            advertisedFeatures.clear();
        }

        @Override
        public void closeBleAdvScan() {
            closeBleAdvScanInternal();
            advertisedFeatures.clear();
        }

        @Override
        public int getCurrentFeature() {
            return currentFeature.get();
        }

        @Override
        public void connectWithTaskInfo(int feature, String address, int deviceType, int flag,
                String extraData, String deviceName, long taskTimestamp, String taskExtra,
                boolean taskFlagOne, boolean taskFlagTwo) {
            connectWithTaskInfoInternal(
                    feature, address, deviceType, flag,
                    deviceName, taskTimestamp, taskExtra, taskFlagOne, taskFlagTwo);
        }

        @Override
        public void reject() throws RemoteException {
            if (bluetoothLe != null) {
                bluetoothLe.reject();
            } else {
                AppLog.warn(TAG, "Call reject() before bluetooth haven't initialized.");
            }
        }

        @Override
        public void connect(int feature, String address, int deviceType, int flag) {
            connectInternal(feature, address, deviceType, flag);
        }

        @Override
        public void disconnect(int feature) {
            AppLog.info(TAG, "Call disconnect: " + feature);
            disconnectFeature(feature);
        }

        @Override
        public void disconnectBle() throws RemoteException {
            bluetoothLe.disconnectWithoutState();
        }

        @Override
        public void sendString(String content) throws RemoteException {
            AppLog.debug(TAG, "Send string: " + content);
            bluetoothLe.sendString(content);
        }

        @Override
        public void sendBytes(byte[] bytes)  throws RemoteException {
            AppLog.debug(TAG, "Send bytes");
            bluetoothLe.sendBytes(bytes);
        }

        @Override
        public void cancelPreConnect() throws RemoteException {
            AppLog.info(TAG, "Cancel Pre-Connect.");
            if (preConnectFound) {
                bluetoothLe.disconnect();
            } else {
                if (scanFeatures.isEmpty()) {
                    bluetoothLe.stopScan();
                }
            }
            preConnectDevice = null;
            preConnectKey = null;
            preConnectFound = false;
        }

        @Override
        public void preConnect(String partnerAddress, String partnerFullId) throws RemoteException {
            AppLog.info(TAG, "PreConnect: " + partnerAddress);
            if (wifiP2p != null) {
                try {
                    wifiP2p.registerWifiP2pObserver(wifiP2pObserver);
                    wifiP2p.open();
                } catch (Exception e) {
                    AppLog.error(TAG, "openWifiP2P preConnect() failed.", e);
                }
            }
            preConnectDevice = new Device();
            preConnectDevice.setId(partnerAddress);
            preConnectKey = partnerFullId;
            preConnectFound = false;
            TraceMarker.begin("Ble-PreConnect:scanning");
            bluetoothLe.stopScan();
            bluetoothLe.startScan();
        }

        @Override
        public boolean isPcConnected() throws RemoteException {
            return isPcConnectedInternal();
        }

        @Override
        public void resetConnectTag() throws RemoteException {
            resetConnectTagInternal();
        }

        @Override
        public void pcDisconnect() throws RemoteException {
            pcDisconnectInternal();
        }

        @Override
        public void sendPayload(int port) throws RemoteException {
            sendPayloadInternal(port);
        }

        @Override
        public void onUniqueIdChanged(String oldUniqueId, String newUniqueId) throws RemoteException {
            notifyUniqueIdChanged(oldUniqueId, newUniqueId);
        }

        @Override
        public void nfcConnectByConnectBase(List<NfcTouchedInfo> touchedList, String deviceName,
                String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender)
                throws RemoteException {
            AppLog.debug(TAG,
                    "nfcConnectByConnectBase() called with: deviceName = [" + deviceName + "]," +
                            " deviceId = [" + deviceId + "], serviceId = [" + serviceId + "],"
                            + " isConnectInitiator = [" + isConnectInitiator + "]");
            nfcConnectInternal(touchedList, deviceName, deviceId, serviceId,
                    isConnectInitiator, isSender);
        }

        @Override
        public void nfcDisconnect() throws RemoteException {
            nfcDisconnectInternal();
        }

        @Override
        public void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId,
                boolean isOwner, int connectType, int port) throws RemoteException {
            AppLog.debug(TAG,
                    "pcConnectByConnectBase() called with: deviceName = [" + deviceName + "]," +
                            " deviceId = [" + deviceId + "], serviceId = [" + serviceId + "],"
                            + " isOwner = [" + isOwner + "]");
            pcConnectInternal(deviceName, deviceId, serviceId, isOwner, connectType, port);
        }

        @Override
        public void registerLinkObserver(int feature, ShareLinkObserver observer) {
            linkObserverDispatcher.addObserver(feature, observer);
        }

        @Override
        public void unregisterLinkObserver(int feature, ShareLinkObserver observer) {
            linkObserverDispatcher.removeObserver(feature, observer);
        }

        @Override
        public void registerPreConnectObserver(PreConnectObserver observer) {
            linkObserverDispatcher.setPreConnectObserver(observer);
        }

        @Override
        public void unregisterPreConnectObserver(PreConnectObserver observer) {
            linkObserverDispatcher.setPreConnectObserver(null);
        }

        @Override
        public void preAccept() throws RemoteException {
            if (wifiP2p != null) {
                try {
                    wifiP2p.registerWifiP2pObserver(wifiP2pObserver);
                    wifiP2p.open();
                } catch (Exception e) {
                    AppLog.error(TAG, "openWifiP2P preAccept() failed.", e);
                }
            }
            bluetoothLe.preAccept();
        }

        @Override
        public void startScan(int feature) {
            startScanFeature(feature);
        }

        @Override
        public void stopScan(int feature) {
            stopScanFeature(feature);
        }

        @Override
        public String generateAcceptToken() throws RemoteException {
            return bluetoothLe.generateAcceptToken();
        }

        @Override
        public String getPartnerName() {
            if (preConnectDevice != null) {
                return preConnectDevice.getName();
            } else {
                AppLog.warn(TAG, "Pre device is null.");
                return null;
            }
        }

        @Override
        public boolean isDeviceInMatch(String deviceId) throws RemoteException {
            if (bluetoothLe == null || connectBase == null) {
                AppLog.warn(TAG, "Bluetooth not initialize");
                return false;
            }

            return bluetoothLe.isDeviceInMatch(deviceId) || connectBase.isDeviceInMatch(deviceId);
        }
        
        @Override
        public void notifyAuthorizeGrantRst(boolean isGranted) {
            AppLog.debug(TAG, "notifyAuthorizeGrantRst isGranted = " + isGranted);
            authorizeGranted = isGranted;
            if (authorizeLatch != null) {
                authorizeLatch.countDown();
            }
        }

        @Override
        public void notifyWifiP2pCheckRst(boolean canContinue, boolean skipEnable) throws RemoteException {
            AppLog.debug(TAG, "notifyWifiP2pCheckRst canContinue = " + canContinue);
            wifiP2pCheckCanContinue = canContinue;
            wifiP2pCheckSkipEnable = skipEnable;
            if (wifiP2pCheckLatch != null) {
                wifiP2pCheckLatch.countDown();
            }
        }

        @Override
        public Map getDevicesSignal(int offset, int limit) throws RemoteException {
            if (bluetoothLe != null && connectBase != null) {
                Map pcMap =
                        connectBase.getDevicesSignal(offset,
                                limit);
                Map btMap = bluetoothLe.getDevicesSignal(offset, limit);
                if (pcMap.isEmpty()) {
                    return btMap;
                } else {
                    pcMap.putAll(btMap);
                    return pcMap;
                }
            } else if (bluetoothLe != null && connectBase == null) {
                AppLog.warn(TAG, "getDevicesSignal when connbase haven't initialized");
                return bluetoothLe.getDevicesSignal(offset, limit);
            } else if (bluetoothLe == null && connectBase != null) {
                AppLog.warn(TAG, "getDevicesSignal when bluetooth haven't initialized");
                return connectBase.getDevicesSignal(offset, limit);
            } else {
                AppLog.warn(TAG, "getDevicesSignal when bluetooth and connbase haven't initialized");
                return Collections.emptyMap();
            }
        }

        @Override
        public void upgradeConnect(String address, int feature, int flag)
                throws RemoteException {
            AppLog.info(TAG, "UpgradeConnect: " + address + ", " + feature + ", " + flag);
            if (tryAcquireFeature(feature)) {
                pendingFlags = flag;
                bluetoothLe.exchangeInfo();
            } else {
                linkObserverDispatcher.notifyConnectFailed(
                        getCurrentFeature(),
                        2);
            }
        }

        @Override
        public void openWifiP2P() throws RemoteException {
            openWifiP2pAndCreateGo();
        }
    }

    public void notifyUniqueIdChanged(String oldUniqueId, String newUniqueId) {
        try {
            bluetoothLe.onUniqueIdChanged(oldUniqueId, newUniqueId);
        } catch (Exception e) {
            AppLog.error(TAG, "onUniqueIdChanged failed.", e);
        }
    }

    /**
     * Runs on a TaskExecutor thread so open() does not block the binder thread. It waits up to 10
     * s for BLE and P2P to bind, then arms the open timer before acting. If either proxy is still
     * null, or a step throws, nothing more happens here and the timer later reports the failed
     * open.
     */
    public void openWhenServicesBound() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLog.info(TAG, "Open: Waiting for services bound, start at: "
                            + SystemClock.elapsedRealtime());
                    // The await result is ignored; after a timeout the null checks below decide
                    // whether to go on.
                    servicesBoundLatch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    AppLog.error(TAG, "READY.await() failed", e);
                }
                AppLog.info(TAG, "Open: services bound at: " + SystemClock.elapsedRealtime());
                // Clears any create-GO handshake left from an earlier session before this open.
                resetCreateGoState();
                enableOpenTimeout(true);
                if (wifiP2p != null && bluetoothLe != null) {
                    try {
                        wifiP2p.registerWifiP2pObserver(wifiP2pObserver);
                        if (wifiManager.isWifiEnabled()) {
                            // P2P is only opened here when Wifi is enabled
                            wifiP2p.open();
                        }
                        // Enable Bluetooth LE scan in background
                        if (Settings.Global.getInt(getContentResolver(),
                                KEY_BLE_SCAN_ALWAYS_ENABLED, 0) == 0) {
                            Settings.Global.putInt(getContentResolver(),
                                    KEY_BLE_SCAN_ALWAYS_ENABLED, 1);
                        }
                        if (bluetoothLe != null) {
                            bluetoothLe.registerBluetoothLeObserver(bluetoothLeObserver);
                            bluetoothLe.open(deviceId, deviceKey, advertisedFeatures);
                        }
                    } catch (Exception e) {
                        AppLog.error(TAG, "Open failed.", e);
                    }
                }
            }
        }, "Open() waiting services");
    }

    /**
     * The flags and latch are set before wifiP2p.open, so onOpenSuccess sees createGoPending and
     * onReceiverInfoReceived has a latch to wait on. An unbound P2P does nothing.
     */
    public void openWifiP2pAndCreateGo() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (wifiP2p != null) {
                    try {
                        AppLog.debug(TAG, "openWifiP2PAndCreateGo");
                        createGoPending = true;
                        goCreated = false;
                        goCreatedLatch = new CountDownLatch(1);
                        wifiP2p.registerWifiP2pObserver(wifiP2pObserver);
                        wifiP2p.open();
                        // onOpenSuccess會調用createGroup
                    } catch (Exception e) {
                        AppLog.error(TAG, "openWifiP2P failed.", e);
                    }
                }
            }
        }, "openWifiP2P waiting services");
    }

    /**
     * The ConnectBase wrappers below do nothing while ConnectBase is unbound and only log remote
     * errors.
     */
    public void pcDisconnectInternal() {
        AppLog.debug(TAG, "pcDisconnect()");
        if (connectBase != null) {
            try {
                connectBase.pcDisconnect();
            } catch (Exception e) {
                AppLog.error(TAG, "mConnectBase Scan devices failed.", e);
            }
        }
    }

    public void sendPayloadInternal(int port) {
        AppLog.debug(TAG, "sendPayload()");
        if (connectBase != null) {
            try {
                connectBase.sendPayload(port);
            } catch (Exception e) {
                AppLog.error(TAG, "mConnectBase Scan devices failed.", e);
            }
        }
    }

    /**
     * Returns false when ConnectBase is unbound or the remote call fails.
     */
    public boolean isPcConnectedInternal() {
        if (connectBase != null) {
            try {
                return connectBase.isPcConnected();
            } catch (RemoteException e) {
                AppLog.error(TAG, "mConnectBase Stop scan failed.", e);
            }
        }
        return false;
    }

    public void resetConnectTagInternal() {
        if (connectBase != null) {
            try {
                connectBase.resetConnectTag();
            } catch (RemoteException e) {
                AppLog.error(TAG, "mConnectBase Stop scan failed.", e);
            }
        }
    }

    public void nfcDisconnectInternal() {
        AppLog.debug(TAG, "nfcDisconnect()");
        if (connectBase != null) {
            try {
                connectBase.nfcDisconnect();
            } catch (Exception e) {
                AppLog.error(TAG, "mConnectBase Scan devices failed.", e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding starts at creation, so the services can be ready before the first open.
        startServices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeInternal();
        linkObserverDispatcher.clearObservers();
        try {
            unbindService(bluetoothConnection);
        } catch (Exception e) {
            // ignore
        }

        try {
            unbindService(wifiP2pConnection);
        } catch (Exception e) {
            // ignore
        }

        try {
            unbindService(connectBaseConnection);
        } catch (Exception e) {
            // ignore
        }

    }


    /**
     * The task fields are stored before the connect and are not cleared if it fails; they stay
     * until the next writeSenderInfo.
     */
    public void connectWithTaskInfoInternal(int feature, String address,
            int senderInfo, int flag,
            String taskInfo, long taskTimestamp, String taskExtra,
            boolean taskFlagOne, boolean taskFlagTwo) {
        this.taskInfo = taskInfo;
        this.taskTimestamp = taskTimestamp;
        this.taskExtra = taskExtra;
        this.taskFlagOne = taskFlagOne;
        this.taskFlagTwo = taskFlagTwo;
        connectInternal(feature, address, senderInfo, flag);
    }

    /**
     * Feature 3 always frees slot 3, puts BLE state back to 0, asks ConnectBase to drop the PC
     * link (an unbound ConnectBase ends in the catch) and reports. The feature holding the slot is
     * torn down, but after a connect report (mPcConnected true) the slot and the report are left
     * to the P2P observer's onDisconnected. Any other feature is refused.
     */
    public void disconnectFeature(int feature) {
        if (feature == 3) {
            resetFeature(feature);
            if (bluetoothLe != null) {
                try {
                    bluetoothLe.setState(0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                AppLog.warn(TAG, "重置BLE状态失败,mBluetoothLe为空");
            }
            try {
                connectBase.pcDisconnect();
            } catch (Exception e) {
                AppLog.error(TAG, "重置pc状态失败");
            }
            linkObserverDispatcher.notifyDisconnected(3);
        } else if (feature == currentFeature.get()) {
            if (!mPcConnected) {
                resetFeature(feature);
            }
            disconnectInternal();
            if (!mPcConnected) {
                linkObserverDispatcher.notifyDisconnected(feature);
            }
        } else {
            AppLog.warn(TAG, "Can't disconnect another feature's connection.");
        }
    }

    /**
     * Drops only the BLE link and resumes scanning; P2P and the create-GO state stay as they are.
     */
    public void disconnectBleInternal() {
        try {
            setGrantedMac(null);
            ConnectionStateHelper.onConnectStopped(this);
            if (bluetoothLe != null) {
                bluetoothLe.disconnect();
            }

            resumeScan();
        } catch (Exception e) {
            AppLog.warn(TAG, "disconnectBleInternal failed.", e);
        }
    }

    /**
     * Drops BLE, cancels any P2P connect and resumes scanning; the create-GO state is cleared even
     * if a step throws. The feature slot and granted MAC are left to the caller.
     */
    public void disconnectInternal() {
        try {
            ConnectionStateHelper.onConnectStopped(this);
            if (bluetoothLe != null) {
                bluetoothLe.disconnect();
            }

            if (wifiP2p != null) {
                wifiP2p.cancelConnect();
            }

            resumeScan();
        } catch (Exception e) {
            AppLog.warn(TAG, "Disconnect failed.", e);
        }
        resetCreateGoState();
    }

}
