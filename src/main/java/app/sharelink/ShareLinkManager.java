/*
 * Wraps a bound remote share-link service behind local calls and fans its binder callbacks out to
 * local listeners. bindService starts an auto-create bind. Once onServiceConnected gets the
 * binder, it registers the observer stub, links a death recipient and issues an initial open, then
 * posts the switch state to scanCallback on the main thread. Scan, connect, disconnect, open and
 * state queries each go through a private helper that checks shareLinkService for null and turns a
 * RemoteException into a log line and a no-op or false result. Incoming observer events are routed
 * to scanCallback, deviceCallback, pairingCallback and the listener list, and device reports are
 * filtered by remote sharing state, account match and signal strength.
 */
package app.sharelink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.connect.ConnectBase;
import com.vivo.connect.logger.EasyLog;
import com.vivo.pcsuite.pcconnect.Device;
import com.vivo.pcsuite.pcconnect.PCBean;

import java.util.concurrent.CopyOnWriteArrayList;

public class ShareLinkManager {
    private static final String TAG = "pcsuite_PcOtherShare";

    /**
     * Binder proxy for the remote service. It is null until onServiceConnected and is set back to
     * null in onServiceDisconnected, which is why each remote helper checks it before calling.
     */
    private IShareLinkManager2 shareLinkService;
    /**
     * Must be set through setScanCallback before bindService, because the switch updates posted
     * from the connection callbacks call it without a null check. The observer methods do check
     * it, and skip their report while it is null.
     */
    private DeviceScanListener scanCallback = null;
    /**
     * Read only in onDeviceDiscover. While it is null, discovered devices are neither added nor
     * removed.
     */
    private DeviceListener deviceCallback = null;
    /**
     * Each pairing, device-change and transfer callback in the observer is skipped while this is
     * null.
     */
    private ShareLinkCallback pairingCallback = null;
    private Context context;
    /**
     * Copy-on-write so binder threads can iterate it while addListener and removeListener change
     * it. Each loop sees a snapshot taken when it starts.
     */
    private final CopyOnWriteArrayList<ConnectionListener> listeners =
            new CopyOnWriteArrayList<>();
    /**
     * Delivers switch state changes from the connection callbacks on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only stores the context, which bindService and the connection client lookup use later.
     * Nothing is bound until bindService is called.
     */
    public ShareLinkManager(Context context) {
        this.context = context;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            EasyLog.d(TAG, "shareLink Service Connected.");
            // A null proxy here takes the else branch below, which reports the switch as off.
            shareLinkService = IShareLinkManager2.IShareLinkManagerStub.asInterface(service);
            try {
                if (shareLinkService != null) {
                    // Registering before open lets events triggered by the open reach the
                    // observer.
                    shareLinkService.registerCallback(observer);
                    // Makes binderDied run if the service process dies.
                    shareLinkService.asBinder().linkToDeath(deathRecipient, 0);
                    ConnectBase.getConnectionClient(context).getDeviceId();
                    // Asks the service to connect with two empty address strings. The boolean
                    // result is ignored here.
                    open("", "");
                    // Posting runs scanCallback on the main looper after this method has returned.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scanCallback.onSwitchChanged(true);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scanCallback.onSwitchChanged(false);
                        }
                    });
                    EasyLog.e(TAG, "onServiceConnected mShareLinkManager is null");
                }
            } catch (RemoteException e) {
                EasyLog.d(TAG, "shareLink Service RemoteException.");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanCallback.onSwitchChanged(false);
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            EasyLog.d(TAG, "shareLink Service disConnected.");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    scanCallback.onSwitchChanged(false);
                }
            });
            try {
                if (shareLinkService != null) {
                    shareLinkService.unregisterCallback(observer);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            shareLinkService = null;
        }
    };

    /**
     * binderDied runs on a binder thread. Unlike the connection callbacks, it calls scanCallback
     * directly rather than through mainHandler, and it null-checks it. It unlinks itself but
     * leaves shareLinkService assigned, so until onServiceDisconnected runs, the remote helpers
     * still reach the dead proxy and land in their RemoteException branches.
     */
    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (null != scanCallback) {
                scanCallback.onSwitchChanged(false);
            }
            EasyLog.i(TAG, "pcconnect death and unLink");
            if (null != shareLinkService) {
                IBinder iBinder = shareLinkService.asBinder();
                if (null != iBinder) {
                    try {
                        // Any exception from unlinking is swallowed, since the death notice has
                        // already been delivered.
                        iBinder.unlinkToDeath(deathRecipient, 0);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * With no bound service, this only logs an error, and the caller gets no sign that no scan
     * started.
     */
    private void startScanRemote() {
        try {
            if (shareLinkService != null) {
                shareLinkService.startScan();
            } else {
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            EasyLog.e(TAG, "startScan: ", e);
            e.printStackTrace();
        }
    }

    private void stopScanRemote() {
        try {
            if (shareLinkService != null) {
                shareLinkService.stopScan();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls onLinkClosed on each listener. onConnectStateChanged is its only caller.
     */
    private void notifyListenersConnectChanged() {
        for (ConnectionListener listener : listeners) {
            listener.onLinkClosed();
        }
    }

    /**
     * These methods are entered on binder threads of this process. Every listener and callback
     * call made from them therefore runs off the main thread, unlike the posted switch updates.
     */
    private final ShareLinkObserver2 observer = new ShareLinkObserver2.Stub() {
        @Override
        public void onShareStateChanged() throws RemoteException {
            // isSharing makes a synchronous call back into the service from inside its own
            // callback.
            EasyLog.i(TAG, "onShareStateChanged: shareState:" + isSharing());
            if (scanCallback != null) {
                scanCallback.onDiscoveryStarted();
            }
            // Then calls onScanStarted on every listener.
            notifyShareStateChanged();
        }

        @Override
        public void onOpenWifi() throws RemoteException {
            EasyLog.i(TAG, "onOpenWifi");
            if (scanCallback != null) {
                scanCallback.onDiscoveryStopped();
            }
            for (ConnectionListener listener : listeners) {
                listener.onScanStopped();
            }
        }

        @Override
        public void onWifiEnabled() throws RemoteException {
            EasyLog.i(TAG, "onWifiEnabled");
            if (scanCallback != null) {
                scanCallback.onDiscoveryFinished();
            }
            for (ConnectionListener listener : listeners) {
                listener.onLinkReady();
            }
        }

        @Override
        public void onConnectStateChanged() throws RemoteException {
            // connectState feeds only the log line, and every listener gets onLinkClosed whatever
            // its value. isLinked is answered by the service's isScanning.
            boolean connectState = isConnected() || isLinked();
            EasyLog.i(TAG, "onConnectStateChanged: connectState:" + connectState);
            notifyListenersConnectChanged();
        }

        @Override
        public void onConnected(String type, boolean isSender, boolean isSecure,
                                int ownerId) throws RemoteException {
            // All four arguments are passed to each listener unchanged.
            EasyLog.i(TAG, "onConnected: isOwner:" + isSender);
            for (ConnectionListener listener : listeners) {
                listener.onLinkOpened(type, isSender, isSecure, ownerId);
            }
        }

        @Override
        public void onConnectFailed(int errorCode) throws RemoteException {
            EasyLog.i(TAG, "onConnectFailed reason = " + errorCode);
            for (ConnectionListener listener : listeners) {
                listener.onConnectFailed(errorCode);
            }
        }

        @Override
        public void onDisconnected() throws RemoteException {
            EasyLog.i(TAG, "onDisconnected");
            for (ConnectionListener listener : listeners) {
                listener.onDisconnected();
            }
        }

        @Override
        public void onOpenResult(boolean isSuc) throws RemoteException {
            EasyLog.i(TAG, "onOpenResult: isSuccess:" + isSuc);
            if (scanCallback != null) {
                scanCallback.onOpenResult(isSuc);
            }
        }

        @Override
        public void onPairingRequest(String info, String mac, String sesssionId) throws RemoteException {
            if (pairingCallback != null) {
                pairingCallback.onSessionInfo(info, mac, sesssionId);
            }
        }

        @Override
        public void onPairingResult(String device) throws RemoteException {
            if (pairingCallback != null) {
                pairingCallback.onError(device);
            }
        }

        @Override
        public void onDeviceChanged(boolean isAdd, boolean isRemove, boolean isUpdate,
                                    Device device) throws RemoteException {
            // Only deviceId, userName and deviceName are copied into the bean here, unlike the
            // fuller bean built for found or discovered devices.
            if (pairingCallback != null) {
                PCBean pcBean = new PCBean();
                pcBean.setDeviceId(device.l());
                pcBean.setUserName(device.p());
                pcBean.setDeviceName(device.m());
                pairingCallback.onDeviceConnected(isAdd, isRemove, isUpdate, pcBean);
            }
        }

        @Override
        public void onDeviceInfo(String progress, String direction, String transferred, int totalCount) throws RemoteException {
            if (pairingCallback != null) {
                pairingCallback.onTransferInfo(progress, direction, transferred, totalCount);
            }
        }

        @Override
        public String getShareInfo(String mac, String name) throws RemoteException {
            // The stub writes this null into the reply as the returned string.
            return null;
        }

        @Override
        public String transferData(String data, byte[] bytes) throws RemoteException {
            // The stub sends this null back along with the byte array it received.
            return null;
        }

        @Override
        public void onScanResult(boolean isSuc) throws RemoteException {
            EasyLog.i(TAG, "onScanResult: isSuccess:" + isSuc);
            if (scanCallback != null) {
                scanCallback.onScanResult(isSuc);
            }
        }

        @Override
        public void onDeviceFound(boolean isSameAccount, Device device) throws RemoteException {
            // The bean is built before any callback check. Its time comes from
            // SystemClock.elapsedRealtime, a clock since boot that wall-clock changes don't move.
            PCBean deviceInfo = new PCBean(device.m(), device.l(), device.o(),
                    device.q());
            deviceInfo.setUserName(device.p());
            deviceInfo.setOwnerId(device.r());
            deviceInfo.setAddress(device.d());
            deviceInfo.setBand(device.k());
            deviceInfo.setTime(SystemClock.elapsedRealtime());

            // rssi is the same value passed as the third constructor argument. Nothing is reported
            // unless scanCallback is set and the service says sharing is on.
            int rssi = device.o();
            // Devices with a weak signal are reported as lost
            if (scanCallback != null && (isSharing())) {
                // Only a same-account device with a magnitude under 85 counts as found. For
                // example, rssi -70 gives 70 and is found, -90 gives 90 and is lost, and a device
                // from another account is always lost.
                if (isSameAccount && (Math.abs(rssi) < 85)) {
                    scanCallback.onDeviceFound(deviceInfo);
                } else {
                    scanCallback.onDeviceLost(deviceInfo);
                }
            }
        }

        @Override
        public void onDeviceDiscover(boolean isSameAccount, Device device,
                                     int deviceType) throws RemoteException {
            // Differs from onDeviceFound in three ways: it also records the find type, it reports
            // to deviceCallback, and it logs the raw device before building the bean.
            EasyLog.i(TAG, "onDeviceDiscover: isMatch:" + isSameAccount
                    + "  ,device:" + device.toString()
                    + " ,DeviceType:" + deviceType);

            PCBean deviceInfo = new PCBean(device.m(), device.l(), device.o(),
                    device.q());
            deviceInfo.setUserName(device.p());
            deviceInfo.setOwnerId(device.r());
            deviceInfo.setAddress(device.d());
            deviceInfo.setBand(device.k());
            deviceInfo.setFindType(device.n());
            deviceInfo.setTime(SystemClock.elapsedRealtime());

            int rssi = device.o();
            // All three gates must pass: a device callback is set, sharing is on, and deviceType
            // is 6. Same-account with a magnitude under 85 then adds and anything else removes.
            // For example, rssi -84 adds, while -85 removes, since 85 is not below 85.
            if (deviceCallback != null && (isSharing()) && (deviceType == 6)) {
                if (isSameAccount && (Math.abs(rssi) < 85)) {
                    deviceCallback.onDeviceAdded(deviceInfo);
                } else {
                    deviceCallback.onDeviceRemoved(deviceInfo);
                }
            }
        }
    };

    /**
     * Setting the package makes the intent explicit, as bindService requires on current Android.
     * BIND_AUTO_CREATE starts the service if it isn't running. The bindService result is not
     * checked, so a failed bind shows only as no onServiceConnected.
     */
    private void bindShareService(Context context) {
        EasyLog.d(TAG, "bindOtherShareService");
        Intent intent = new Intent("com.vivo.pcsuite.pcconnect.action.SHARE_LINK");
        intent.setPackage("com.vivo.connbase");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void connectRemote(int type, String device, String path, int deviceType,
                               String extraInfo) {
        try {
            if (shareLinkService != null) {
                if (!TextUtils.isEmpty(extraInfo)) {
                    shareLinkService.sendInfo(type, device, path, deviceType, extraInfo);
                } else {
                    shareLinkService.openLink(type, device, path, deviceType);
                }
            } else {
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void disconnectRemote() {
        try {
            if (shareLinkService != null) {
                EasyLog.e(TAG, "called disconnect");
                shareLinkService.disconnect();
            } else {
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the two query helpers below return false both when unbound and on a
     * RemoteException. A false result therefore can't be told apart from a real no.
     */
    private boolean isConnectedRemote() {
        if (shareLinkService != null) {
            try {
                return shareLinkService.isConnected();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            EasyLog.e(TAG, "Please bind shareLinkService first!");
            return false;
        }
    }

    private boolean isLinkedRemote() {
        if (shareLinkService != null) {
            try {
                // isLinked is answered by the service's scanning state.
                return shareLinkService.isScanning();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            EasyLog.e(TAG, "Please bind shareLinkService first!");
            return false;
        }
    }

    private boolean isSharingRemote() {
        if (shareLinkService != null) {
            try {
                return shareLinkService.isSharing();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            EasyLog.e(TAG, "Please bind shareLinkService first!");
            return false;
        }
    }

    /**
     * true means only that connectDevice returned without a RemoteException, not that a device
     * connected.
     */
    private boolean open(String bluetoothAddress, String wifiMac) {
        try {
            if (shareLinkService != null) {
                shareLinkService.connectDevice(bluetoothAddress, wifiMac);
                return true;
            } else {
                EasyLog.e(TAG, "Please bind shareLinkService first!");
                return false;
            }
        } catch (RemoteException e) {
            EasyLog.e(TAG, "open: ", e);
            return false;
        }
    }

    /**
     * Matches by equals, and a listener that is not present leaves the list unchanged.
     */
    public void removeListener(ConnectionListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    public void setDeviceCallback(DeviceListener deviceCallback) {
        this.deviceCallback = deviceCallback;
    }
    public void setScanCallback(DeviceScanListener scanCallback) {
        this.scanCallback = scanCallback;
    }

    public void startScan() {
        startScanRemote();
    }

    public void stopScan() {
        stopScanRemote();
    }

    /**
     * Public, and also called from the observer's onShareStateChanged on a binder thread.
     */
    public void notifyShareStateChanged() {
        for (ConnectionListener listener : listeners) {
            listener.onScanStarted();
        }
    }

    /**
     * Skips a listener already present by equals, so each registered listener gets one call per
     * event.
     */
    public void addListener(ConnectionListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * device must be non-null. Its version goes to the remote deviceType argument and the path is
     * always null.
     */
    public void connect(int type, PCBean device) {
        EasyLog.i(TAG, "connect device..");
        connectRemote(type, device.getDeviceId(), null, device.getVersion(), device.getExtraInfo());
    }

    public void disconnect() {
        disconnectRemote();
    }

    public boolean isConnected() {
        return isConnectedRemote();
    }

    public boolean isLinked() {
        return isLinkedRemote();
    }

    public boolean isSharing() {
        return isSharingRemote();
    }

    /**
     * Call after setScanCallback, because the connection callbacks post switch updates to it
     * unchecked.
     */
    public void bindService() {
        bindShareService(context);
    }
}
