/*
 * Runs as a bound Android service that finds nearby PCs over LAN and BLE, keeps them in a
 * DeviceCache, and sets up PC and NFC-triggered connections for clients that register
 * ConnectBaseObserver callbacks through the ServiceBinder. Discovery starts in the binder's
 * cancelConnect: it builds a fresh cache, starts both scans and schedules a loop that prunes stale
 * devices every 5 seconds. Scan callbacks post each found or lost device to the shared handler, so
 * cache updates and observer notifications run on the handler's thread. PC connections record a
 * pending attempt in a ConnectState2 that the LAN and BLE callbacks consult before reporting, and
 * NFC connections store their role and ids in fields that the NFC callbacks read later. release
 * stops discovery, while cleanup (from close or onDestroy) also drops observers and the BLE
 * manager.
 */
package com.vivo.share.connect.connectbase;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import app.util2.DataMasker;

import common.TraceMarker;

import state.ConnectionStateHelper;

import app.log.AppLog;

import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.connect.ConnectBase;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.discovery.AdvertiseOptions;
import com.vivo.connect.discovery.ScanCallback;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.discovery.ScanOptions;
import com.vivo.connect.tasks.OnCompleteListener;
import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.connect.tasks.Task;
import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadCallback;
import com.vivo.connect.transfer.PayloadTransferUpdate;
import com.vivo.pcsuite.pcconnect.PCBean;
import com.vivo.share.connect.Device;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.sharelink.ConnectionListener;
import app.sharelink.DeviceListener;
import app.sharelink.DeviceScanListener;
import app.sharelink.ShareLinkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every client-facing entry point goes through the ServiceBinder returned by onBind. The service
 * methods and callbacks below share the fields declared here, and results reach clients only
 * through the observers list.
 */
public class ConnectBaseService extends Service {

    /**
     * Service id shared by the LAN scan, PC advertising, LAN disconnect and stopping them;
     * connectLan passes the same literal, so disconnectLan targets the same service.
     */
    private static final String CONNECT_BT = "com.vivo.share.CONNECT_PC";
    /**
     * Created by the binder's cancelConnect and set to null by release and cleanup; the scan
     * callbacks treat null as "discovery stopped" and skip their update.
     */
    DeviceCache deviceCache;
    DeviceListener bleLanCallback;
    DeviceScanListener bleScanCallback;
    ScanCallback lanScanCallback;
    /**
     * NFC touch records from the last nfcConnect, handed unchanged to every onNfcConnected
     * notification.
     */
    private List<NfcTouchedInfo> touchedInfos;
    private ShareLinkManager bleShare;
    /**
     * Pending or active PC connection; replaced by each pcConnectByConnectBase call and set to
     * null by pcDisconnect and cleanup.
     */
    private ConnectState2 connectState;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * service; every device-cache update and the detect loop run there, one at a time.
     */
    private Handler handler = new Handler();
    private ServiceBinder binder = new ServiceBinder();
    /**
     * NFC role from the last nfcConnect: a sender reports its connection at once with the default
     * port, while a receiver waits for the sender's port payload.
     */
    private boolean isSender = false;
    private String serviceId = null;
    private String deviceId = null;
    /**
     * Remote IP kept by an NFC receiver between the successful connection result and the arrival
     * of the port payload that completes the notification.
     */
    private String pendingIp = null;
    private String remoteIp = null;
    /**
     * Guarded by its own monitor in every add, remove and notify path, so a callback thread and a
     * binder thread cannot change it while it is being iterated.
     */
    private final List<ConnectBaseObserver> observers = new ArrayList<>();

    /**
     * Self-rescheduling pruning loop, first posted by cancelConnect with a 5000 ms delay; removed
     * devices reach observers through the removal listener installed there.
     */
    Runnable deviceDetectLoop = new Runnable() {
        @Override
        public void run() {
            AppLog.info("ConnectBaseManager", "deviceDetectLoop begin!");
            DeviceCache cache = deviceCache;
            if (cache == null) {
                return;
            }

            try {
                cache.removeStaleDevices();
                // The next run is posted only after a pruning pass that did not throw, so an
                // exception or a null cache ends the chain until cancelConnect posts it again.
                handler.postDelayed(deviceDetectLoop, 5000);
            } catch (Exception e) {
                AppLog.error("ConnectBaseManager", "error : " + e);
            }
        }
    };

    /**
     * Receives results of the LAN connect in connectLan and of incoming connections through
     * startPcAdvertising; the result path only reports success or failure when
     * pcConnectByConnectBase has left a pending attempt.
     */
    ConnectionCallback lanCallback = new ConnectionCallback() {
        @Override
        public void onConnectionInitiated(@NonNull String remoteDeviceId, @NonNull ConnectionInfo info) {
            AppLog.info("ConnectBaseManager", "onConnectionInitiated:" + remoteDeviceId + ", isIncomingConnection:" + info.isIncomingConnection());
        }

        @Override
        public void onConnectionResult(@NonNull String remoteDeviceId, @NonNull ConnectionResult result) {
            int status = result.getStatus();
            AppLog.info("ConnectBaseManager", "onConnectionResult:" + remoteDeviceId + ", status:" + status);
            String message;
            if (status == 0) {
                AppLog.info("ConnectBaseManager", "onConnected:");
                // Only the first success of a pending attempt is reported. A non-null connectedId
                // marks a pending attempt, and connected marks that it was already reported.
                // Repeated results, and results with no connection state, return early.
                if (connectState == null || connectState.connected || connectState.connectedId == null) {
                    return;
                }
                AppLog.info("ConnectBaseManager", "onConnected:success");
                connectState.connected = true;
                // The LAN id arrives without colons and is reformatted for observers. For
                // "AABBCCDDEEFF", colons go in at indexes 2, 5, 8, 11 and 14, giving
                // "AA:BB:CC:DD:EE:FF". Characters past the twelfth stay after the last colon.
                if (remoteDeviceId.length() >= 12) {
                    // Turn the 12-character id into a colon-separated MAC-style string
                    StringBuilder newStrWithColons = new StringBuilder(remoteDeviceId);
                    for (int i = 2; i < 15; i += 3) {
                        newStrWithColons.insert(i, ':');
                    }
                    String finalStr = new String(newStrWithColons);
                    notifyDeviceConnected(finalStr);
                    return;
                }
                // A shorter id leaves the attempt marked connected but tells no observer; only
                // this message is logged.
                message = "长度不符合要求，连接回调失败";
            } else {
                AppLog.info("ConnectBaseManager", "onConnectFailed:");
                // A pending attempt is cleared and reported with reason 0 whatever the status was;
                // the status only selects the log message below, and an attempt already reported
                // as connected is left as it is.
                if (connectState != null && !connectState.connected && connectState.connectedId != null) {
                    AppLog.info("ConnectBaseManager", "onConnectFailed:success");
                    connectState.connectedId = null;
                    connectState.connected = false;
                    notifyBleConnectFailed(0);
                }
                switch (status) {
                    case 201:
                        message = "目标设备已经连接";
                        break;
                    case 202:
                        message = "已经在连接了，请避免重复操作";
                        break;
                    case 203:
                        message = "还未建立蓝牙连接，不能切换P2P";
                        break;
                    case 204:
                        message = "对方拒绝连接请求";
                        break;
                    case 205:
                        message = "本机拒绝连接请求";
                        break;
                    case 208:
                        message = "连接超时";
                        break;
                    case 209:
                        message = "等待对方授权超时";
                        break;
                    case 217:
                        message = "等待本地授权超时";
                        break;
                    case 218:
                        message = "本机WiFi未打开，不能切换P2P";
                        break;
                    case 219:
                        message = "对方WiFi未打开，不能切换P2P";
                        break;
                    default:
                        message = "连接失败:" + status;
                        break;
                }
            }
            AppLog.info("ConnectBaseManager", message);

        }

        @Override
        public void onDisconnected(@NonNull String remoteDeviceId, int reason) {

        }

        @Override
        public void onTransferLayerSwitched(@NonNull String remoteDeviceId, @NonNull SwitchLayerResult switchLayerResult) {

        }
    };

    /**
     * Registered by connectBle just before the BLE connect and removed again when the connect
     * fails, the link drops, or bleDisconnect runs.
     */
    ConnectionListener bleCallback = new ConnectionListener() {
        @Override
        public void onScanStarted() {

        }

        @Override
        public void onScanStopped() {

        }

        @Override
        public void onLinkReady() {

        }

        @Override
        public void onLinkOpened(String deviceId, boolean b, boolean b1, int port) {
            AppLog.info("ConnectBaseManager", "onConnected:");
            // Same one-shot rule as the LAN path: only a pending, not yet reported attempt is
            // announced, and the id from the link is passed on unchanged, without the MAC
            // reformatting that the LAN path applies.
            if (connectState != null && !connectState.connected && connectState.connectedId != null) {
                AppLog.info("ConnectBaseManager", "onConnected:success");
                connectState.connected = true;
                notifyDeviceConnected(deviceId);
            }
        }

        @Override
        public void onLinkClosed() {

        }


        @Override
        public void onConnectFailed(int reason) {
            AppLog.info("ConnectBaseManager", "onConnectFailed:" + reason);
            // Unlike the LAN failure path, the real reason code reaches observers, and the
            // listener is dropped so a later attempt starts with a fresh registration.
            if (connectState != null && !connectState.connected && connectState.connectedId != null) {
                AppLog.info("ConnectBaseManager", "onConnectFailed:success:" + reason);
                connectState.connectedId = null;
                connectState.connected = false;
                notifyBleConnectFailed(reason);
                bleShare.removeListener(bleCallback);
            }
        }

        @Override
        public void onDisconnected() {
            AppLog.info("ConnectBaseManager", "onDisConnected:");
            // A dropped link clears the whole state, including connectType, so a following
            // pcDisconnect finds type 0 and takes no teardown branch.
            resetConnectState();
            bleShare.removeListener(bleCallback);
        }
    };

    /**
     * Passed to the connection client by nfcConnect, either as the outgoing connect callback or as
     * the callback for incoming connections; each incoming request is accepted automatically.
     */
    private final ConnectionCallback nfcCallback = new ConnectionCallback() {
        @Override
        public void onConnectionInitiated(@NonNull String remoteDeviceId, @NonNull ConnectionInfo connectionInfo) {
            AppLog.debug("ConnectBaseManager", "onConnectionInitiated" + remoteDeviceId);
            TraceMarker.end("nfcConnect-onConnectionInitiated");
            TraceMarker.begin("onConnectionInitiated-onConnectionResult");

            // Accepting with payloadCallback routes the sender's port payload to this service;
            // serviceId must already have been set by nfcConnect.
            ConnectBase.getConnectionClient(ConnectBaseService.this)
                    .acceptConnection(serviceId, connectionInfo.getDeviceId(),payloadCallback);
        }

        @Override
        public void onConnectionResult(@NonNull String remoteDeviceId, @NonNull ConnectionResult connectionResult) {
            TraceMarker.end("onConnectionInitiated-onConnectionResult");
            int resultCode = connectionResult.getStatus();
            AppLog.info("ConnectBaseManager", "onConnectionResult = status = " + resultCode
                    + ", remote = " + DataMasker.maskMiddle(connectionResult.getRemoteIpAddress()));

            // Success needs both status 0 and a non-empty remote IP; status 0 without an IP goes
            // down the failure path below.
            if (resultCode == 0) {
                if (!TextUtils.isEmpty(connectionResult.getRemoteIpAddress())) {
                    remoteIp = connectionResult.getRemoteIpAddress();
                    // The sender has nothing more to wait for and reports the fixed port 10188.
                    // The receiver keeps the IP until onPayloadReceived supplies the sender's
                    // port.
                    if (isSender) {
                        notifyConnected(remoteIp, 10188);
                    } else {
                        pendingIp = remoteIp;
                    }
                    return;
                }
            }

            // Status 202 returns with no failure report and no disconnect, so the attempt that is
            // already running is not torn down.
            if (resultCode == 202) {
                return;
            }

            // Every other outcome is reported with its status code, and the link is torn down,
            // which also clears the NFC-connecting flag.
            notifyNfcConnectFailed(resultCode);
            nfcDisconnect();
        }

        @Override
        public void onDisconnected(@NonNull String remoteDeviceId, int reason) {
            AppLog.info("ConnectBaseManager", "onDisconnected called s = " + remoteDeviceId + ", i = " + reason);
            notifyDisconnected();
        }

        @Override
        public void onTransferLayerSwitched(@NonNull String remoteDeviceId, @NonNull SwitchLayerResult switchLayerResult) {

        }
    };
    /**
     * Handles the port message that sendSenderPort sends. Only the NFC receiver expects one; on
     * the sender side an incoming payload ends the connection.
     */
    private final PayloadCallback payloadCallback = new PayloadCallback() {
        @Override
        public void onPayloadReceived(String remoteDeviceId, Payload payload) {
            AppLog.info("ConnectBaseManager", "onPayloadReceived" + remoteDeviceId);
            // A sender getting a payload drops the link and raises onNfcOldVersionFound for
            // observers.
            if (isSender) {
                AppLog.warn("ConnectBaseManager", "As a sender, onPayloadReceived called, disconnect");
                nfcDisconnect();
                notifyNfcOldVersionFound();
            } else {
                // When the payload or its bytes are missing, the default 10188 is used; otherwise
                // getSenderPort decodes it and falls back to the same default on bad input.
                int senderPort = 10188;
                if (payload != null && payload.asBytes() != null) {
                    senderPort = getSenderPort(payload.asBytes());
                }
                // pendingIp was stored by nfcCallback's success result; if no such result came
                // first, it still holds its previous value, which may be null.
                notifyConnected(pendingIp, senderPort);
            }
        }

        @Override
        public void onFileReceived(String remoteDeviceId, Payload payload, InputStream inputStream) {

        }

        @Override
        public void onPayloadTransferUpdate(String remoteDeviceId, PayloadTransferUpdate payloadTransferUpdate) {

        }
    };

    /**
     * Runs only for an attempt that was reported as connected and still has an id; the client
     * call's exceptions are caught and logged so pcDisconnect can still drop the state afterwards.
     */
    private void disconnectLan() {
        AppLog.info("ConnectBaseManager", "lanDisconnect");
        if (connectState.connected && connectState.connectedId != null) {
            AppLog.info("ConnectBaseManager", "onLanDisconnect");
            try {
                // connectedId is the colon-free id that pcConnectByConnectBase stored for the LAN
                // path, matching the id connectLan connected to.
                ConnectBase.getConnectionClient(this).disconnect(CONNECT_BT, connectState.connectedId);
            } catch (Exception e) {
                AppLog.error("ConnectBaseManager", "取消连接失败");
            }
        }
    }

    /**
     * Starts the NFC-triggered connection, either by dialing out (initiator) or by registering to
     * accept the peer's request. The outcome arrives later through nfcCallback and, for a
     * receiver, payloadCallback.
     */
    private void nfcConnect(List<NfcTouchedInfo> nfcTouchedInfos, String pcName, String openId, String serviceId, boolean isInitiator, boolean isSender) {
        TraceMarker.begin("nfcConnect-onConnectionInitiated");
        AppLog.info("ConnectBaseManager", "nfcConnect() called with: deviceName = [" + pcName + "], deviceId = [" +
                openId + "], serviceId = [" + serviceId +
                "], isConnectInitiator = [" + isInitiator + "], isSender = " + isSender);

        // These fields are read later by the NFC callbacks, nfcDisconnect and sendSenderPort, so
        // they must be set before connect or setConnectionCallback is called.
        this.isSender = isSender;
        this.serviceId = serviceId;
        this.deviceId = openId;
        touchedInfos = nfcTouchedInfos;

        // Built from the serviceId just stored, so nfcDisconnect and acceptConnection later use
        // the same service; the accept timeout is 10 * 1000 = 10000 ms.
        ConnectOptions nfcOption = new ConnectOptions.Builder()
                .setConnectChannel(4)
                .setTransferMode(1)
                .setDataAmount(1)
                .setAcceptTimeout(10 * 1000)
                .setServiceId(this.serviceId)
                .build();

        // The NFC-connecting flag set here is cleared by nfcDisconnect and notifyDisconnected.
        ConnectionStateHelper.setNfcConnecting(true, this);
        // Only the initiator calls connect with the peer's name and id; the other side just
        // installs nfcCallback and waits for onConnectionInitiated.
        if (isInitiator) {
            AppLog.debug("ConnectBaseManager", "phone connect" + nfcCallback);
            ConnectBase.getConnectionClient(this)
                    .connect(pcName, openId, nfcOption, nfcCallback);
        } else {
            AppLog.debug("ConnectBaseManager", "pad nfcConnectionCallback" + nfcCallback);
            ConnectBase.getConnectionClient(this).setConnectionCallback(nfcOption, nfcCallback);
        }
    }

    /**
     * Calls onDeviceMatch or onDeviceLost on every observer, depending on isMatch.
     */
    private void notifyDeviceChange(boolean isMatch, DeviceCache.PcDevice device) {

        AppLog.info("ConnectBaseManager", "notifyDeviceChange:" + device.getId() + "  isMatch:" + isMatch);
        synchronized (observers) {
            for (final ConnectBaseObserver observer : observers) {
                // Each observer call has its own catch, so one failing observer does not stop the
                // others from being notified; the same rule holds in every notify method below.
                try {
                    if (isMatch) {
                        observer.onDeviceMatch(device);
                    } else {
                        observer.onDeviceLost(device);
                    }
                } catch (Exception e) {
                    AppLog.error("ConnectBaseManager", "Observer." + (isMatch ? "onDeviceMatch" : "onDeviceLost")
                            + " failed", e);
                }
            }
        }
    }

    private void notifyNfcOldVersionFound() {
        synchronized (observers) {
            for (ConnectBaseObserver observer : observers) {
                try {
                    observer.onNfcOldVersionFound();
                } catch (Exception e) {
                    AppLog.error("ConnectBaseManager", "onNfcOldVersionFound RemoteException", e);
                }
            }
        }
    }

    /**
     * Clears all three fields at once; afterwards neither connection callback reports anything
     * until pcConnectByConnectBase creates a new attempt.
     */
    private void resetConnectState() {
        connectState.connectedId = null;
        connectState.connected = false;
        connectState.connectType = 0;
    }

    /**
     * Needs the device to still be in the cache; its cached name and id are what the BLE connect
     * request carries, and the ipAddress and isGroup arguments go unused here.
     */
    private void connectBle(String pcName, String deviceId, String ipAddress, boolean isGroup, int port) {
        AppLog.info("ConnectBaseManager", "ready to connect:ble");
        DeviceCache cache = this.deviceCache;
        Device device = cache != null ? cache.getDevice(deviceId) : null;
        if (device != null) {
            // The listener is added before connect, so link events that arrive during connect
            // already reach bleCallback.
            bleShare.addListener(bleCallback);
            PCBean realData = new PCBean();
            realData.setDeviceName(device.getName());
            realData.setDeviceId(device.getId());
            int cbVersion = ConnectBase.getConnectionClient(this).getConnectBaseVersion();
            AppLog.info("ConnectBaseManager", "bleConnect connectBaseVersion = " + cbVersion);
            // The port goes in a JSON extra only when the connection client reports a version
            // above 2; for version 2 or lower, the request carries no extra info.
            if (cbVersion > 2) {
                JSONObject extraInfo = new JSONObject();
                try {
                    extraInfo.put("port", port);
                } catch (Exception e) {
                    AppLog.error("ConnectBaseManager", "bleConnect json error", e);
                }
                realData.setExtraInfo(extraInfo.toString());
            }
            bleShare.connect(2, realData);

        } else {
            // When the device has left the cache, the pending attempt is cleared and observers get
            // reason 0 instead of a connect attempt.
            AppLog.info("ConnectBaseManager", "连接过程中掉线");
            connectState.connectedId = null;
            connectState.connected = false;
            bleShare.removeListener(bleCallback);
            notifyBleConnectFailed(0);
        }
    }

    /**
     * Full teardown used by onDestroy and by the binder's close; after it, startBleScan builds a
     * new BLE manager and its listeners from scratch.
     */
    private void cleanup() {
        observers.clear();
        if (bleShare != null) {
            // The BLE manager is disconnected only while a connection state exists, and that state
            // is dropped with it.
            if (connectState != null) {
                bleShare.disconnect();
                connectState = null;
            }
            bleShare = null;
        }
        // Stops the pending detect-loop run so the loop cannot fire after the cache is gone.
        this.handler.removeCallbacks(deviceDetectLoop);
        if (deviceCache != null) {
            deviceCache = null;
        }
        lanScanCallback = null;
        bleScanCallback = null;
        bleLanCallback = null;
    }

    /**
     * False until startBleScan has created the BLE manager, and again after cleanup has released
     * it.
     */
    private boolean isPcConnected() {
        return bleShare != null && bleShare.isConnected();
    }

    /**
     * Connects over the LAN channel to a device found in the cache, sending the cached remote
     * address and the port as JSON extra info; results come back through lanCallback.
     */
    private void connectLan(String pcName, String deviceId, String groupIp, boolean isGroup, int port) {
        AppLog.info("ConnectBaseManager", "redy to connect:lan");
        Device device = deviceCache.getDevice(deviceId);
        if (device != null) {
            // The cache keys ids with colons, but the connect call takes the bare form, e.g.
            // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", the same form pcConnectByConnectBase
            // stored as connectedId.
            String destDeviceId = deviceId.replace(":", "");
            JSONObject extraInfo = new JSONObject();
            try {
                extraInfo.put("ipAddress", device.getRemoteAddress());
                extraInfo.put("port", port);
            } catch (JSONException e) {
                AppLog.info("ConnectBaseManager", "from ble add ipAddress failed");
            }
            ConnectOptions connectOptions = new ConnectOptions.Builder()
                    .setTransferMode(0)
                    .setDataAmount(0)
                    .setAcceptTimeout(10 * 1000)
                    .setConnectChannel(1)
                    .setServiceId("com.vivo.share.CONNECT_PC")
                    .setExtraInfo(extraInfo.toString())
                    .build();

            // The task only reports whether the request could be issued; the connection outcome
            // itself arrives through lanCallback.
            Task<Void> task = ConnectBase.getConnectionClient(this).connect(pcName, destDeviceId, connectOptions, lanCallback);
            task.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // A failed request is only logged, with error code 220 getting its own
                    // message; it does not change connectState or notify observers.
                    if (!task.isSuccessful()) {
                        String message = "连接失败：";
                        int errorCode = task.getErrorCode();
                        if (errorCode == 220) {
                            message = "蓝牙未打开，请先打开蓝牙。";
                        }
                        AppLog.info("ConnectBaseManager", message);
                    }
                }
            });

        } else {
            AppLog.info("ConnectBaseManager", "连接过程中掉线");
            connectState.connectedId = null;
            connectState.connected = false;
            bleShare.removeListener(bleCallback);
            notifyBleConnectFailed(0);
        }
    }

    /**
     * Tears down the NFC link using the serviceId and deviceId stored by the last nfcConnect.
     */
    public void nfcDisconnect() {
        AppLog.info("ConnectBaseManager", "nfcDisconnect()");

        try {
            ConnectBase.getConnectionClient(this).disconnect(serviceId, deviceId);
        } catch (Exception e) {
            AppLog.error("ConnectBaseManager", "nfcDisconnect error!");
        }
        // Cleared even when disconnect threw, so the flag set in nfcConnect does not stay on.
        ConnectionStateHelper.setNfcConnecting(false, this);
    }

    void notifyNfcConnectFailed(int reason) {
        synchronized (observers) {
            for (ConnectBaseObserver observer : observers) {
                try {
                    observer.onConnectFailed(reason);
                } catch (Exception e) {
                    AppLog.error("ConnectBaseManager", "onConnectFailed RemoteException", e);
                }
            }
        }
    }

    /**
     * Passes the touch records and role stored by nfcConnect along with the address and port found
     * for this connection.
     */
    void notifyConnected(String ip, int port) {
        synchronized (observers) {
            for (ConnectBaseObserver observer : observers) {
                try {
                    observer.onNfcConnected(touchedInfos, ip, port, isSender);
                } catch (Exception e) {
                    AppLog.error("ConnectBaseManager", "notifyConnected RemoteException", e);
                }
            }
        }
    }

    void notifyDisconnected() {
        synchronized (observers) {
            for (ConnectBaseObserver observer : observers) {
                try {
                    observer.onDisconnected();
                } catch (Exception e) {
                    AppLog.error("ConnectBaseManager", "onDisconnected RemoteException", e);
                }
            }
        }
        // The NFC-connecting flag is cleared after observers have been told, as in nfcDisconnect.
        ConnectionStateHelper.setNfcConnecting(false, this);
    }


    void notifyBleConnectFailed(int reason) {
        synchronized (observers) {
            for (ConnectBaseObserver observer : observers) {
                try {
                    observer.onPcConnectFailed(reason);
                } catch (Exception e) {
                    AppLog.error("ConnectBaseManager", "onConnectFailed RemoteException", e);
                }
            }
        }
    }

    /**
     * Every PC connection report carries port 8080 and true, whichever path (LAN, BLE or direct)
     * produced it.
     */
    void notifyDeviceConnected(String mac) {
        synchronized (observers) {
            for (ConnectBaseObserver observer : observers) {
                try {
                    observer.onPcConnected(mac, 8080, true);
                } catch (Exception e) {
                    AppLog.error("ConnectBaseManager", "notifyConnected RemoteException", e);
                }
            }
        }
    }

    /**
     * Adding the same observer twice has no effect, so each notification reaches it once.
     */
    public void addObserver(ConnectBaseObserver observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * Sends the port as its decimal text in UTF-8, e.g. 8090 becomes "8090", which the peer's
     * getSenderPort reads back as the first comma-separated field.
     */
    void sendSenderPort(int senderPort) {
        AppLog.debug("ConnectBaseManager", "sendPayload senderPort = " + senderPort);
        byte[] bytes = String.valueOf(senderPort).getBytes(StandardCharsets.UTF_8);
        Payload payload = Payload.fromBytes(bytes);
        payload.setExtraInfo("port info");

        // deviceId is the peer id stored by nfcConnect; before any nfcConnect call it is null.
        Task<Void> task = ConnectBase.getConnectionClient(this).sendPayload(deviceId,
                "com.vivo.share.ACCOUNT_SERVICE", payload, 0);
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    AppLog.error("ConnectBaseManager", "sendPayload fail! Error code " + task.getErrorCode());
                }
            }
        });

    }

    /**
     * Advertises under the account service id with a small custom data field derived from the
     * current time.
     */
    public void startAdvertising() {
        AppLog.info("ConnectBaseManager", "start advertising...");
        String cuurTime = String.valueOf(System.currentTimeMillis());
        // Takes the 5th- to 2nd-last digits of the millisecond clock: a time string ending in
        // "12345" yields the bytes of "1234". The value needs at least 5 digits, which any current
        // clock value has.
        byte[] customData = cuurTime.substring(cuurTime.length() - 5, cuurTime.length() - 1).getBytes();

        AdvertiseOptions options = new AdvertiseOptions.Builder()
                .setDeviceType(0)
                .setStrategy(3)
                .setAdvertiseInterval(160)
                .setNeedWakeUp(true)
                .setCustomizedData(1, customData)
                .build();

        AppLog.info("ConnectBaseManager", "start advertising, DeviceType = [0], Strategy = [3], AdvertiseInterval = [160], NeedWakeUp = [true], AdvertisingType = [1], CustomizedData = ["
                + Arrays.toString(customData) + "].");

        // No connection callback is passed here; the two listeners only log completion and
        // success.
        ConnectBase.getConnectionClient(this).startAdvertising(Build.MODEL, "com.vivo.share.ACCOUNT_SERVICE",
                options, null).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                AppLog.info("ConnectBaseManager", "startAdvertising onComplete:" + task.isComplete());
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AppLog.info("ConnectBaseManager", "startAdvertising onSuccess:");
            }
        });
    }

    /**
     * The first call creates the BLE manager, installs the scan and device listeners and binds its
     * service; scanning then starts when onSwitchChanged reports the switch open. Every later call
     * just restarts the scan on the existing manager.
     */
    public void startBleScan() {
        AppLog.info("ConnectBaseManager", "Start ble scan..");
        if (bleShare == null) {
            bleShare = new ShareLinkManager(this.getApplicationContext());
            bleScanCallback = new DeviceScanListener() {

                @Override
                public void onScanResult(boolean isScan) {

                }

                @Override
                public void onDiscoveryStarted() {

                }

                @Override
                public void onDiscoveryFinished() {

                }

                @Override
                public void onDiscoveryStopped() {

                }

                // Runs on the manager's callback thread; the cache work is posted to the handler
                // so it stays serialized with the LAN callbacks and the detect loop.
                @Override
                public void onDeviceFound(final PCBean pcbean) {

                    if (deviceCache != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DeviceCache.PcDevice device = deviceCache.createDetailedDevice(pcbean.getDeviceName(),
                                            pcbean.getDeviceId(), pcbean.getSignal(), pcbean.getVersion(), 3, 16, pcbean.isOwnerId());
                                    device.addSupportFeature(3);
                                    // A device not yet cached is added and announced. For a cached
                                    // one, the outcome depends on the type of the entry already
                                    // there.
                                    if (deviceCache.addDeviceIfAbsent(device)) {
                                        AppLog.debug("ConnectBaseManager", "new add ble device: deviceId:" + pcbean.getDeviceId() + " isSameOpenId:" + pcbean.isOwnerId());
                                        notifyDeviceChange(true, device);
                                    } else {
                                        DeviceCache.PcDevice cachedDevice = deviceCache.getDevice(device.getId());
                                        // A cached type-3 entry is replaced and re-announced only
                                        // when isBleSupported differs; otherwise only its stay
                                        // time is reset, which keeps the detect loop from pruning
                                        // it.
                                        if (cachedDevice.getType() == 3) {
                                            if (cachedDevice.isBleSupported() != device.isBleSupported()) {
                                                AppLog.debug("ConnectBaseManager", "ble device update because owerId change: " + device.getId() + "openId: " + device.isBleSupported());
                                                deviceCache.addDevice(device.getId(), device);
                                                notifyDeviceChange(true, device);
                                            } else {
                                                AppLog.debug("ConnectBaseManager", "reset ble device stayTime:" + cachedDevice.getId());
                                                cachedDevice.resetStayTime();
                                            }
                                        } else if (cachedDevice.getType() == 4) {
                                            // A cached type-4 entry keeps its type and other
                                            // fields but takes the new signal, and is
                                            // re-announced.
                                            AppLog.debug("ConnectBaseManager", "lan device update because signal change: " + device.getType() + " Type: " + device.isBleSupported());
                                            cachedDevice.setSignal(device.getSignal());
                                            notifyDeviceChange(true, cachedDevice);
                                        }
                                    }
                                } catch (Exception e) {
                                    AppLog.error("ConnectBaseManager", "Exception ", e);
                                }
                            }
                        });
                    } else {
                        AppLog.warn("ConnectBaseManager", "onScanResult invoked when mDeviceCache is null.");
                    }
                }

                // Builds a minimal type-3 record from the id and signal; observers hear of the
                // loss only when updateDevice returns true.
                @Override
                public void onDeviceLost(final PCBean pcbean) {
                    if (deviceCache != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    DeviceCache.PcDevice device = deviceCache.createDevice(pcbean.getDeviceId(), 3, 16);
                                    device.setSignal(pcbean.getSignal());
                                    device.addSupportFeature(3);
                                    if (deviceCache.updateDevice(device)) {
                                        AppLog.debug("ConnectBaseManager", "new lost ble device: " + pcbean.getDeviceId());
                                        notifyDeviceChange(false, device);
                                    }
                                } catch (Exception e) {
                                    AppLog.info("ConnectBaseManager", "remove error", e);
                                }
                            }
                        });
                    } else {
                        AppLog.warn("ConnectBaseManager", "onScanResult invoked when mDeviceCache is null.");
                    }
                }

                // Scanning starts only when the switch reports open; a closed switch is ignored. A
                // null manager here means cleanup ran after binding began.
                @Override
                public void onSwitchChanged(boolean isOpen) {
                    AppLog.info("ConnectBaseManager", "b: " + isOpen);
                    if (isOpen) {
                        if (bleShare != null) {
                            bleShare.startScan();
                        } else {
                            AppLog.info("ConnectBaseManager", "when I finish init the bleshare  but it was destoryed");
                        }
                    }
                }

                @Override
                public void onOpenResult(boolean isSuccess) {

                }
            };
            bleShare.setScanCallback(bleScanCallback);
            // Handles devices reported by the BLE manager's device listener; each becomes a type-4
            // entry with colon-formatted id, placeholder signal -999 and the reported address.
            bleLanCallback = new DeviceListener() {
                @Override
                public void onDeviceAdded(final PCBean deviceBean) {
                    if (deviceCache != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again inside the posted task, since release or cleanup
                                // may have dropped the cache after the post.
                                if (deviceCache == null) {
                                    AppLog.info("ConnectBaseManager", "deviceCache is null");
                                    return;
                                }
                                // Same formatting as the LAN path, e.g. "AABBCCDDEEFF" becomes
                                // "AA:BB:CC:DD:EE:FF"; shorter ids are only logged.
                                if (deviceBean.getDeviceId().length() >= 12) {
                                    StringBuilder newStrWithColons = new StringBuilder(deviceBean.getDeviceId());
                                    for (int i = 2; i < 15; i += 3) {
                                        newStrWithColons.insert(i, ':');
                                    }
                                    String finalStr = newStrWithColons.toString();
                                    DeviceCache.PcDevice device = deviceCache.createDetailedDevice(deviceBean.getDeviceName(),
                                            finalStr, -999, 2, 4, 16, deviceBean.isOwnerId());
                                    device.setRemoteAddress(deviceBean.getAddress());
                                    device.addSupportFeature(3);
                                    if (deviceCache.addDeviceIfAbsent(device)) {
                                        AppLog.debug("ConnectBaseManager", "form ble new add lan device: "
                                                + " deviceId:" + deviceBean.getDeviceId() + " isSameOpenId:" + deviceBean.isOwnerId());
                                    } else {
                                        DeviceCache.PcDevice cachedDevice = deviceCache.getDevice(device.getId());
                                        // A cached type-3 entry is replaced by this type-4 record,
                                        // which first takes over the cached signal so the -999
                                        // placeholder is not what observers see.
                                        if (cachedDevice.getType() == 3) {
                                            AppLog.debug("ConnectBaseManager", "form ble lan device update because type change: " + device.getType() + " Type: " + device.isBleSupported());
                                            device.setSignal(cachedDevice.getSignal());
                                        } else {
                                            // Only a type-4 entry whose isBleSupported changed is
                                            // replaced. An unchanged one just has its stay time
                                            // reset, and any other type is left alone; both of
                                            // these return without notifying.
                                            if (cachedDevice.getType() == 4) {
                                                if (cachedDevice.isBleSupported() != device.isBleSupported()) {
                                                    AppLog.debug("ConnectBaseManager", "form ble lan device update because owerId change: " + device.getId() + " openId: " + device.isBleSupported());
                                                } else {
                                                    AppLog.debug("ConnectBaseManager", "form ble reset lan device stayTime:" + cachedDevice.getId());
                                                    cachedDevice.resetStayTime();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        }
                                        // Reached for a type-3 entry or a changed type-4 entry;
                                        // newly added devices skip this and go straight to the
                                        // notification below.
                                        deviceCache.addDevice(device.getId(), device);
                                    }
                                    notifyDeviceChange(true, device);

                                } else {
                                    AppLog.info("ConnectBaseManager", "deviceId 不合规定");
                                }

                            }
                        });
                    } else {
                        AppLog.warn("ConnectBaseManager", "onScanResult invoked when mDeviceCache is null.");
                    }
                }

                // Mirror of onDeviceLost for type-4 entries; the id is passed as reported, with no
                // colon formatting.
                @Override
                public void onDeviceRemoved(final PCBean deviceBean) {
                    if (deviceCache != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppLog.debug("ConnectBaseManager", "form ble new lost lan device: " + deviceBean.getDeviceId());
                                    DeviceCache.PcDevice device = deviceCache.createDevice(deviceBean.getDeviceId(), 4, 16);
                                    device.addSupportFeature(3);
                                    if (deviceCache.updateDevice(device)) {
                                        notifyDeviceChange(false, device);
                                    }
                                } catch (Exception e) {
                                    AppLog.info("ConnectBaseManager", "macPcShareCallback remove error", e);
                                }
                            }
                        });
                    } else {
                        AppLog.warn("ConnectBaseManager", "onScanResult invoked when mDeviceCache is null.");
                    }
                }
            };
            bleShare.setDeviceCallback(bleLanCallback);
            // The manager's callbacks, including onSwitchChanged, can only arrive after binding,
            // which is why the listeners are set first.
            bleShare.bindService();
        } else {
            // Reached when the manager already exists, including after release, which stops the
            // scan but keeps the manager.
            bleShare.startScan();
        }

    }

    /**
     * Starts the LAN scan under CONNECT_BT; results go through the ScanCallback created inline and
     * also kept in lanScanCallback.
     */
    public void startLanScan() {
        AppLog.info("ConnectBaseManager", "Start lan scan....");
        ScanOptions scanOptions = new ScanOptions.Builder()
                .setDeviceType(0)
                .setStrategy(3)
                .setScanMode(1)
                .setCheckVivoAccount(false)
                .setScanChannel(1)
                .build();

        // The callback is assigned to lanScanCallback inside the call expression, so the field
        // holds the instance that was handed to startScan.
        Task<Void> scanTask = ConnectBase.getConnectionClient(ConnectBaseService.this).startScan(CONNECT_BT, scanOptions,
                lanScanCallback = new ScanCallback() {
                    @Override
                    public void onFound(final String deviceId, final ScanInfo scanInfo) {
                        if (deviceCache != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Ids shorter than 12 characters are only logged; longer
                                        // ones are reformatted the same way as in lanCallback.
                                        if (deviceId.length() >= 12) {
                                            StringBuilder newStrWithColons = new StringBuilder(deviceId);
                                            for (int i = 2; i < 15; i += 3) {
                                                newStrWithColons.insert(i, ':');
                                            }
                                            String finalStr = new String(newStrWithColons);
                                            DeviceCache.PcDevice device = deviceCache.createDetailedDevice(scanInfo.getDeviceName(),
                                                    finalStr, -999, 2, 4, 16, scanInfo.isSameOpenId());
                                            device.setRemoteAddress(scanInfo.getRemoteIp());
                                            device.addSupportFeature(3);

                                            // The same merge rules as onDeviceAdded, except that a
                                            // type-4 entry whose flag changed is announced here
                                            // directly.
                                            if (deviceCache.addDeviceIfAbsent(device)) {
                                                AppLog.debug("ConnectBaseManager", "new add lan device: "
                                                        + " deviceId:" + finalStr + " isSameOpenId:" + scanInfo.isSameOpenId());
                                                notifyDeviceChange(true, device);
                                            } else {
                                                DeviceCache.PcDevice cachedDevice = deviceCache.getDevice(device.getId());
                                                // A type-3 entry is replaced by the LAN record while
                                                // its signal is kept, and then re-announced.
                                                if (cachedDevice.getType() == 3) {
                                                    AppLog.debug("ConnectBaseManager", "lan device update because type change: " + device.getType() + " Type: " + device.isBleSupported());
                                                    device.setSignal(cachedDevice.getSignal());
                                                    deviceCache.addDevice(device.getId(), device);
                                                    notifyDeviceChange(true, device);
                                                } else {
                                                    if (cachedDevice.getType() == 4) {
                                                        if (cachedDevice.isBleSupported() != device.isBleSupported()) {
                                                            AppLog.debug("ConnectBaseManager", "lan device update because owerId change: " + device.getId() + " openId: " + device.isBleSupported());
                                                            deviceCache.addDevice(device.getId(), device);
                                                            notifyDeviceChange(true, device);
                                                        } else {
                                                            AppLog.debug("ConnectBaseManager", "reset lan device stayTime:" + cachedDevice.getId());
                                                            cachedDevice.resetStayTime();
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            AppLog.info("ConnectBaseManager", "deviceId 不合规定");
                                        }
                                    } catch (Exception e) {
                                        AppLog.info("ConnectBaseManager", "onFound error", e);
                                    }
                                }
                            });
                        } else {
                            AppLog.warn("ConnectBaseManager", "onScanResult invoked when mDeviceCache is null.");
                        }
                    }

                    // Ids are formatted as in onFound so the lookup matches the colon form that
                    // onFound cached them under.
                    @Override
                    public void onLost(final String deviceId) {
                        if (deviceCache != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (deviceId.length() >= 12) {
                                            StringBuilder newStrWithColons = new StringBuilder(deviceId);
                                            for (int i = 2; i < 15; i += 3) {
                                                newStrWithColons.insert(i, ':');
                                            }
                                            String finalStr = new String(newStrWithColons);
                                            AppLog.debug("ConnectBaseManager", "new lost lan device: " + finalStr);
                                            DeviceCache.PcDevice device = deviceCache.createDevice(finalStr, 4, 16);
                                            device.addSupportFeature(3);
                                            // Observers hear of the loss only when updateDevice
                                            // reports a change, so a loss for an uncached id is
                                            // silent.
                                            if (deviceCache.updateDevice(device)) {
                                                notifyDeviceChange(false, device);
                                            }
                                        } else {
                                            AppLog.info("ConnectBaseManager", "deviceId 不合规定");
                                        }
                                    } catch (Exception e) {
                                        AppLog.error("ConnectBaseManager", "onLost error", e);
                                    }
                                }
                            });
                        } else {
                            AppLog.warn("ConnectBaseManager", "onScanResult invoked when mDeviceCache is null.");
                        }
                    }
                });
        scanTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                AppLog.info("ConnectBaseManager", "startScan onComplete:" + task.isComplete());
                String message;
                // The result is only logged: code 106 and code 103 each get their own message, and
                // no state changes on failure.
                if (task.isSuccessful()) {
                    message = "扫描开启成功";
                } else {
                    int errorCode = task.getErrorCode();
                    AppLog.error("ConnectBaseManager", "start scan failed:"
                            + task.getException().getMessage() + ", errorcode:" + errorCode);
                    if (errorCode == 106) {
                        message = "已存在该应用的扫描，请避免重复操作";
                    } else if (errorCode == 103) {
                        message = "开启扫描失败, 请打开蓝牙";
                    } else {
                        message = "开启扫描失败：错误码：";
                    }
                }
                AppLog.info("ConnectBaseManager", message);
            }
        });
    }

    /**
     * Advertises under CONNECT_BT with lanCallback attached, so incoming LAN connections take the
     * same result path as outgoing ones from connectLan.
     */
    public void startPcAdvertising() {
        AppLog.info("ConnectBaseManager", "startPcAdvertising...");
        AdvertiseOptions advertiseOptions = new AdvertiseOptions.Builder()
                .setDeviceType(0)
                .setStrategy(3)
                .setAdvertiseInterval(1600)
                .setAdvertiseChannel(1)
                .build();
        // The advertise interval here is 1600, ten times the 160 used by startAdvertising.
        Task<Void> advertisingTask = ConnectBase.getConnectionClient(this).startAdvertising(Build.MODEL,
                CONNECT_BT, advertiseOptions, lanCallback);
        advertisingTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                AppLog.info("ConnectBaseManager", "startAdvertising onComplete:" + task.isComplete());
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                AppLog.info("ConnectBaseManager", "startAdvertising onSuccess:");
            }
        });
    }


    /**
     * Stops only the account-service advertising from startAdvertising; stopPcAdvertising handles
     * the CONNECT_BT one.
     */
    public void stopAdvertising() {
        AppLog.info("ConnectBaseManager", "stopAdvertising...");
        ConnectBase.getConnectionClient(this).stopAdvertising("com.vivo.share.ACCOUNT_SERVICE");
    }

    /**
     * Stops scanning but keeps the BLE manager and its listeners, so a later startBleScan only
     * restarts the scan.
     */
    public void stopBleScan() {
        AppLog.info("ConnectBaseManager", "Stop ble scan");
        if (bleShare != null) {
            bleShare.stopScan();
        }
    }

    /**
     * Stops the scan started by startLanScan; the lanScanCallback field is left as it is.
     */
    public void stopLanScan() {
        AppLog.info("ConnectBaseManager", "stopLanScan....");
        ConnectBase.getConnectionClient(this).stopScan(CONNECT_BT);
    }

    public void stopPcAdvertising() {
        AppLog.info("ConnectBaseManager", "stopPcAdvertising...");
        ConnectBase.getConnectionClient(this).stopAdvertising(CONNECT_BT);
    }

    /**
     * Removing an observer that was never added has no effect.
     */
    public void removeObserver(ConnectBaseObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * Every client gets the same binder instance, so all clients share the service's state and
     * observers.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs the same teardown as the binder's close.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanup();
    }

    /**
     * Requires the BLE manager to exist. The listener goes first, so this teardown does not depend
     * on bleCallback; pcDisconnect drops the state afterwards itself.
     */
    public void bleDisconnect() {
        AppLog.info("ConnectBaseManager", "bleDisconnect");
        bleShare.removeListener(bleCallback);
        bleShare.disconnect();
    }

    /**
     * Reads the first comma-separated field as the port, e.g. "8090,extra" gives 8090. Bytes that
     * do not parse, including an empty array whose single field is "", fall back to 10188.
     */
    public int getSenderPort(byte[] data) {
        String msgStr;
        int port = 10188;
        try {
            msgStr = new String(data, StandardCharsets.UTF_8);
            String[] msgs = msgStr.split(",");
            // The literal placeholder text leaves the default port in place instead of being
            // parsed.
            if (!"port:xxxx".equals(msgs[0])) {
                port = Integer.parseInt(msgs[0]);
            }
            AppLog.info("ConnectBaseManager", "getSenderPortFromPayloadBytes msgStr = " + msgStr);
        } catch (Exception e) {
            AppLog.error("ConnectBaseManager", "getSenderPortFromPayloadBytes get sender port error!", e);
        }
        return port;
    }

    /**
     * Binder implementation; each method forwards to a service method, so its effect is that of
     * the call it makes.
     */
    private class ServiceBinder extends IConnectBase.ConnectBaseStub {
        /**
         * Snapshot of the cache's signals kept between paged getDevicesSignal calls.
         */
        private ArrayMap<String, Integer> deviceSignals = new ArrayMap<>();

        @Override
        public void registerCallback(ConnectBaseObserver callback) throws RemoteException {
            addObserver(callback);
        }

        /**
         * Stops the CONNECT_BT advertising started by startPcAdvertising.
         */
        @Override
        public void startScan3() throws RemoteException {
            stopPcAdvertising();
        }

        /**
         * Starts the account-service advertising.
         */
        @Override
        public void stopScan3() throws RemoteException {
            startAdvertising();
        }

        /**
         * Starts the CONNECT_BT advertising with lanCallback attached.
         */
        @Override
        public void disconnectAll() throws RemoteException {
            startPcAdvertising();
        }

        @Override
        public void close() throws RemoteException {
            cleanup();
        }

        /**
         * Pages through a snapshot of device signals. With 5 entries, offset 0 and limit 3 return
         * indexes 0 to 2. Offset 3 with limit 3 then returns indexes 3 and 4, after which index 5
         * is past the end, so the snapshot is cleared and the next call fetches a new one.
         */
        @Override
        public Map getDevicesSignal(int offset, int limit) throws RemoteException {
            if (deviceCache == null) {
                AppLog.warn("ConnectBaseManager", "Call signal list while scanning is stopped.");
                return Collections.emptyMap();
            }
            // A fresh snapshot is taken at offset 0 or when the last page emptied it, so later
            // pages read the same order as the first one.
            if (offset == 0 || deviceSignals.isEmpty()) {
                deviceSignals.clear();
                deviceSignals = deviceCache.getDeviceSignals();
            }
            if (deviceSignals.size() <= offset) {
                return Collections.emptyMap();
            }

            ArrayMap<String, Integer> result = new ArrayMap<>();
            // A limit of 0 or less yields an empty map and leaves the snapshot unchanged.
            for (int i = 0; i < limit; i++) {
                int index = i + offset;
                if (index >= deviceSignals.size()) {
                    deviceSignals.clear();
                    break;
                }
                String key = deviceSignals.keyAt(index);
                result.put(key, deviceSignals.valueAt(index));
            }
            return result;
        }

        @Override
        public void init() throws RemoteException {
            stopAdvertising();
        }

        /**
         * False whenever discovery is stopped, since the cache is then null.
         */
        @Override
        public boolean isDeviceInMatch(String deviceId) throws RemoteException {
            DeviceCache cache = deviceCache;
            if (cache != null) {
                return cache.containsDevice(deviceId);
            }
            return false;
        }

        @Override
        public boolean isPcConnected() throws RemoteException {
            return ConnectBaseService.this.isPcConnected();
        }

        /**
         * Forwards the NFC request; the role and ids it passes become the shared fields used by
         * the NFC callbacks.
         */
        @Override
        public void nfcConnectByConnectBase(List<NfcTouchedInfo> infos, String devName, String macAddress,
                                            String serviceId, boolean isInitiator, boolean isSender) throws RemoteException {
            AppLog.debug("ConnectBaseManager", "nfcConnectByConnectBase() called with: deviceName = [" + devName + "], deviceId = ["
                    + macAddress + "], serviceId = [" + serviceId + "], isConnectInitiator = [" + isInitiator + "]");
            ConnectBaseService.this.nfcConnect(infos, devName, macAddress, serviceId, isInitiator, isSender);
        }

        @Override
        public void nfcDisconnect() throws RemoteException {
            ConnectBaseService.this.nfcDisconnect();
        }

        /**
         * Starts a PC connection by the path that connType selects; the arguments are passed
         * through to connectBle or connectLan.
         */
        @Override
        public void pcConnectByConnectBase(String devName, String remoteDeviceId, String remoteAddress, boolean isInitiator, int connType, int port) throws RemoteException {
            // A new state replaces any earlier one, so callbacks from a previous attempt are
            // matched against this one.
            connectState = new ConnectState2();
            AppLog.info("ConnectBaseManager", "pcConnectByConnectBase type = " + connType + ", p = " + port);
            switch (connType) {
                case 3:
                    // connectType is set only after connectBle returns, so it is set even when
                    // connectBle has already cleared the attempt.
                    connectState.connectedId = remoteDeviceId;
                    connectBle(devName, remoteDeviceId, remoteAddress, isInitiator, port);
                    connectState.connectType = 2;
                    break;

                case 4:
                    // The stored id has no colons, e.g. "AA:BB:CC:DD:EE:FF" becomes
                    // "AABBCCDDEEFF", matching what lanCallback and disconnectLan use.
                    connectState.connectedId = remoteDeviceId.replace(":", "");
                    connectLan(devName, remoteDeviceId, remoteAddress, isInitiator, port);
                    connectState.connectType = 1;
                    break;

                case 5:
                    // Type 5 sets up no link and reports success to observers at once, without
                    // marking the state connected.
                    connectState.connectedId = remoteDeviceId;
                    connectState.connectType = 3;
                    notifyDeviceConnected(remoteDeviceId);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void pcDisconnect() throws RemoteException {
            // The stored connectType selects the teardown. Type 3 has none. The state is dropped
            // afterwards; a call with no state does nothing.
            if (connectState == null) {
                return;
            }
            if (connectState.connectType == 2) {
                bleDisconnect();
            } else if (connectState.connectType == 1) {
                disconnectLan();
            } else if (connectState.connectType == 3) {

            }
            connectState = null;
        }

        /**
         * Starts discovery: builds a fresh cache whose pruned devices reach observers as lost,
         * starts both scans, and schedules the detect loop.
         */
        @Override
        public void cancelConnect() throws RemoteException {
            deviceCache = new DeviceCache();
            // The removal listener is how devices pruned by the detect loop reach observers as
            // onDeviceLost.
            deviceCache.setRemovalListener(new DeviceCache.DeviceRemovedListener() {
                @Override
                public void onDeviceRemoved(DeviceCache.PcDevice device) {
                    notifyDeviceChange(false, device);
                }
            });
            startLanScan();
            startBleScan();
            // Posts one delayed run; each run reposts itself while the cache exists and no
            // exception is thrown.
            handler.postDelayed(deviceDetectLoop, 5000);
        }

        @Override
        public void resetConnectTag() throws RemoteException {
            // Clears the attempt so later connection callbacks report nothing.
            resetConnectState();
        }

        @Override
        public void unregisterCallback(ConnectBaseObserver callback) throws RemoteException {
            removeObserver(callback);
        }

        /**
         * Forwards the port to sendSenderPort, which sends it to the peer stored by the last
         * nfcConnect.
         */
        @Override
        public void sendPayload(int port) throws RemoteException {
            sendSenderPort(port);
        }

        /**
         * Stops discovery but keeps observers and the BLE manager, unlike cleanup; a later
         * cancelConnect starts it all again with a new cache.
         */
        @Override
        public void release() throws RemoteException {
            handler.removeCallbacks(deviceDetectLoop);
            stopLanScan();
            stopBleScan();
            deviceCache = null;
            lanScanCallback = null;
            bleScanCallback = null;
            bleLanCallback = null;
        }
    }

    /**
     * State of one PC connection attempt: a non-null connectedId marks it as pending, connected
     * marks that success was already reported, and connectType picks the teardown in pcDisconnect.
     */
    public static class ConnectState2 {
        /**
         * Bare id for the LAN path, and the id as given for the BLE and direct paths.
         */
        public String connectedId = null;
        public boolean connected = false;
        /**
         * 0 after reset, 1 for LAN, 2 for BLE and 3 for the direct case set by
         * pcConnectByConnectBase.
         */
        public int connectType = 0;
    }
}
