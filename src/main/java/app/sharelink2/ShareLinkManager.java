/*
 * Coordinates device discovery, connections, disconnections and NFC touch sessions. Requests such
 * as open, connect, scan and disconnect go out through shareCallback. The events it reports back
 * (onConnect, onConnectFailed, onDisconnected, onDeviceDiscover and the NFC callbacks) update the
 * shared StatusManager, RoleManager, DeviceManager and TransmitController state, start or stop the
 * HTTP server or a WebSocket client, and notify listeners through RemoteCallbackManager.
 * setShareCallback must be called before any request; until then most requests log an error and do
 * nothing or return a default. Three 30-second timeout runnables on a main-looper handler guard
 * the connection phases, and analytics durations are measured from the last connect call.
 */
package app.sharelink2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.device.ShareDevice;
import com.vivo.share.service.inner.IVivoShareInnerCallback;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.ABEController;
import com.vivo.share.utils.ContextUtils;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.NfcTouchedInfoUtils;
import com.vivo.share.utils.PhoneUtils;
import com.vivo.share.utils.RoleManager;
import com.vivo.share.utils.ShareUtils;
import com.vivo.share.utils.StatusManager;
import com.vivo.share.utils.TraceUtils;
import com.vivo.share.view.dialog.DialogUtils;
import com.vivo.share.view.dialog.NfcDialogs;

import analytics.AnalyticsManager;
import app.log.AppLog;
import app.server.HttpServer;
import app.transfer.MultithreadedManager;
import app.webshare.event.WebUploadPauseEvent;
import lanlera.VivoShareManager;
import websocket.WebSocketHolder;
import notify.ProgressNotifier;
import de.greenrobot.event.EventBus;
import websocket.ResultCallback2;
import websocket.WebSocketClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ShareLinkManager {
    private static final String TAG = "ShareLinkManager";

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this nested
     * class, and class initialization makes that creation happen once even under concurrent first
     * calls.
     */
    private static class SingletonHolder {
        private static ShareLinkManager INSTANCE = new ShareLinkManager();
    }
    public static ShareLinkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Every remote request goes through this callback, and it stays null until setShareCallback
     * runs. Methods that check it log and return early or return a default. connectPc, connectNfc,
     * disconnectNfc, resetConnectTag and sendPayload do not check it, so a null callback there
     * surfaces as an exception that their catch blocks absorb.
     */
    private IVivoShareInnerCallback shareCallback;
    /**
     * Feature of the live connection: set from onConnect's feature, set to 2 by onNfcConnected,
     * and reset to -1 by onDisconnected. getCurrentFeature answers 2 from this field without
     * asking the callback.
     */
    private int shareType = -1;
    /**
     * Raised by onConnect and onNfcConnected and cleared by close, disconnectNfc, onDisconnected,
     * onNfcDisconnected and the failed NFC sender path; read through isConnecting.
     */
    private boolean connecting = false;

    /**
     * elapsedRealtime stamp taken by each connect variant; reportConnectEvent and
     * reportConnectResult subtract it from the current time, so an event reported at 7300 ms after
     * a start at 5000 ms records a duration of 2300.
     */
    private long connectStartTime = 0L;

    /**
     * When true, the owner path of onConnect (feature 0) and the NFC sender runnable skip
     * scheduling timeoutTask. connect, connectWithTaskInfo, connectNfc and onDisconnected all
     * clear it, so it only holds for the connection it was set for.
     */
    private AtomicBoolean pendingTimeout = new AtomicBoolean(false);
    /**
     * All three timeout runnables are posted to and removed from this one main-looper handler, so
     * they run on the main thread and removeCallbacks only finds them here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted 30 s after an owner-side feature-0 connect or after the NFC sender sends its payload,
     * and removed by cancelTimeoutTask from onDisconnected. If the status has reached 4 by then,
     * the connection is left alone; otherwise the status becomes 9, listeners hear 1002 for the
     * current task, and download work is started.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            int status = StatusManager.getInstance().getCurrentStatus();
            AppLog.info(TAG, "enter time out task. status = " + status);
            if (status == 4) {
                AppLog.info(TAG, "status is transferring, no need to disConnect");
                return;
            }
            StatusManager.getInstance().setCurrentStatus(9);
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1002,
                    TransmitController.getInstance().getCurrentTaskId(), 9);

            //断开连接
            AsyncService.startDownloadWork();
        }
    };

    /**
     * Posted 30 s after an owner-side feature-3 connect. Unlike timeoutTask, it fails the session
     * without checking the current status first. cancelPcTimeoutTask and cancelTimeoutTask both
     * remove it.
     */
    private Runnable pcTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AppLog.info(TAG, "sendPcTimeoutTask enter time out task.");
            StatusManager.getInstance().setCurrentStatus(9);
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1002,
                    TransmitController.getInstance().getCurrentTaskId(), 9);

            //断开连接
            AsyncService.startNfcRoleWork();
        }
    };

    /**
     * Posted by startPcTimeout and removed by cancelConnectPcTimeout, which onConnect and
     * onConnectFailed call for feature 3. So it only fires when neither event arrives within 30 s.
     */
    private Runnable connectPcTimeoutTask = new Runnable() {
        @Override
        public void run() {
            //做失败处理
            AppLog.warn(TAG, "connect pc timeout, take this as a failure");
            StatusManager.getInstance().setCurrentStatus(9);
            RemoteCallbackManager.getInstance().notifyTransmitCallback(1002,
                    TransmitController.getInstance().getCurrentTaskId(), 9);

            // Stops the server only if it is running, then drops the current transmit task and
            // triggers the next queued one before starting the NFC role work.
            if (HttpServer.getInstance().isRunning()) {
                HttpServer.getInstance().stop();
            }
            ShareLinkManager.getInstance().resumeTransmitTask();
            AsyncService.startNfcRoleWork();
        }
    };

    //*****************************************Vivo Share部分********************************//

    public synchronized void open(int entrance, List<Integer> shareTypes) {
        // Synchronized together with notifyUniqueIdChanged, so the state check and the open call
        // are not interleaved with an id change. States 200 and 204 reject the request outright;
        // otherwise the callback is opened with this device's unique id and built name.
        try {
            if (shareCallback != null) {
                int shareState = shareCallback.getVivoShareState();
                if (shareState == 200 || shareState == 204) {
                    AppLog.error(TAG, "Invalid operation! current vivo share state:" + shareState);
                    return;
                }

                String uniqueId = DeviceManager.getInstance().getUniqueId();
                String deviceName = DeviceManager.getInstance().buildDeviceName();
                shareCallback.open(uniqueId, deviceName, shareTypes);

                // Entrance 100 also broadcasts the panel-collapse intent and shows a toast. The
                // toast is posted to the main handler because open may be called off the main
                // thread.
                if (entrance == 100) {
                    App.getInstance().sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
                    Context context = ContextUtils.wrap(App.getInstance());
                    String msg = context.getString(R.string.upslide_no_nfc, context.getString(R.string.transfer_nfc));
                    App.getInstance().getMainHandler().post(() -> showToast(context, msg));
                }
                // Entrances 104 and 105 are not reported; every other entrance goes to
                // reportChannelType, which remaps 100, 101 and 102 and passes the rest through
                // unchanged.
                if (entrance != 104 && entrance != 105) {
                    reportChannelType(entrance);
                }
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            AppLog.error(TAG, "open: ", e);
            AppLog.error(TAG, "Exception trace:", e);
        }
    }

    public void close(boolean isPause) {
        // The flag is cleared before the remote close so isConnecting already reads false while
        // the close is in flight.
        setConnecting(false);
        try {
            if (shareCallback != null) {
                shareCallback.close();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            AppLog.error(TAG, "close: ", e);
            AppLog.error(TAG, "Exception trace:", e);
        }

        // Runs whether or not a callback is bound, so pending downloads are cancelled and share
        // info is reset even when close could not reach the service.
        AsyncService.startCancelDownloadWork();
        if (isPause) {
            EventBus.getDefault().post(new WebUploadPauseEvent());
        }
        ShareUtils.resetShareInfo();
    }

    public void closeBleAdvScan() {
        try {
            if (shareCallback != null) {
                shareCallback.closeBleAdvScan();
            } else {
                AppLog.error(TAG, "closeBleAdvScan error, shareLinkManager is null");
            }
        } catch (RemoteException e) {
            AppLog.error(TAG, "closeBleAdvScan error", e);
        }

        ShareUtils.resetShareInfo();
    }

    public void connect(int shareType, String shareXKey, int timeOut, int entrance) {
        try {
            if (shareCallback != null) {
                // Stamped before the remote call so the reported connect duration includes the
                // time the service takes to set up the link.
                connectStartTime = SystemClock.elapsedRealtime();
                shareCallback.connect(shareType, shareXKey, timeOut, entrance);
                shareCallback.openWifiP2P();
                setPendingTimeout(false);
                // The peer's device type and brand are cached in ShareUtils here because onConnect
                // and onConnectFailed read them back for reportConnectEvent; an unknown key leaves
                // the previous values in place.
                ShareDevice device = DeviceManager.getInstance().getDevice(shareXKey);
                if (device != null) {
                    ShareUtils.setOtherDeviceType(device.getDeviceInfoType());
                    ShareUtils.setOtherDeviceBrand(device.getBrand());
                }
                // Mode 0 marks a regular connection; connectNfc sets mode 2 instead.
                ShareUtils.setShareMode(0);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            AppLog.error(TAG, "Exception trace:", e);
        }
    }

    /**
     * Same sequence as connect, but the task id, code, code timestamp, signature and verification
     * flags are passed through to the service together with the connect request.
     */
    public void connectWithTaskInfo(int shareType, String sXKey, int timeOut,int entrance,String taskId,String code,long codeTs,String codeSign,boolean isVerify,boolean isValidTime) {
        try {
            if (shareCallback != null) {
                connectStartTime = SystemClock.elapsedRealtime();
                shareCallback.connectWithTaskInfo(shareType, sXKey, timeOut,entrance,taskId,code,codeTs,codeSign,isVerify,isValidTime);
                shareCallback.openWifiP2P();
                setPendingTimeout(false);
                ShareDevice device = DeviceManager.getInstance().getDevice(sXKey);
                if (device != null) {
                    ShareUtils.setOtherDeviceType(device.getDeviceInfoType());
                    ShareUtils.setOtherDeviceBrand(device.getBrand());
                }
                ShareUtils.setShareMode(0);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            AppLog.error(TAG, "Exception trace:", e);
        }
    }


    public void reject() {
        try {
            if (shareCallback != null) {
                shareCallback.reject();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            AppLog.error(TAG, "Exception trace:", e);
        }
    }

    public void startScan(int shareType) {
        try {
            if (shareCallback != null) {
                shareCallback.startScan(shareType);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            AppLog.error(TAG, "startScan: ", e);
            AppLog.error(TAG, "Exception trace:", e);
        }
    }

    public void stopScan(int shareType) {
        try {
            if (shareCallback != null) {
                // Unlike startScan, an unbound callback is skipped silently here.
                shareCallback.stopScan(shareType);
            }
        } catch (RemoteException e) {
            AppLog.error(TAG, "Exception trace:", e);
        }
    }



    public void connectPc(String deviceName, String deviceId, String serviceId, boolean isOwner, int connectType, int port) {
        AppLog.debug(TAG, "pcConnectByConnectBase() called with: deviceName = [" + deviceName + "], deviceId = ["
                + deviceId + "], serviceId = [" + serviceId + "], isOwner = [" + isOwner + "], port = " + port);


        try {
            // No null check on shareCallback: if it is unbound, the resulting exception is caught
            // below and only a log line remains.
            connectStartTime = SystemClock.elapsedRealtime();
            shareCallback.pcConnectByConnectBase(deviceName, deviceId, serviceId, isOwner, connectType, port);
        } catch (Exception e) {
            AppLog.error(TAG, "pcConnectByConnectBase error!");
        }
    }

    /**
     * Returns false both when no callback is bound and when the remote call throws, so callers
     * cannot tell those cases apart from a refusal.
     */
    public boolean disableAp() {
        if (shareCallback != null) {
            try {
                return shareCallback.disableApEnsure();
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
                return false;
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
            return false;
        }
    }

    public void onDeviceDiscover(int shareType, boolean isMatch, String id, String name, int signal, int version, int brand, int deviceType, boolean isBleSupported, String remoteAddress, boolean supportNfc, int deviceInfoType) {
        // Feature 1 discoveries only feed the progress of that manager and never reach
        // DeviceManager or StatusManager.
        if (shareType == 1) {
            VivoShareManager.getInstance().notifyProgress(isMatch, id, name, signal, version, brand);

            return;
        }
        AppLog.debug(TAG, "onDeviceDiscover() called with: StatusManager.getInstance().getStatus(id) = [" + StatusManager.getInstance().getStatus(id) + "]");
        // The prefix tested here is cut by substring(5) only when the ROM version is below 13;
        // newer ROMs keep the full name. An empty or null name skips both this step and the
        // masking below.
        if (!TextUtils.isEmpty(name) && name.startsWith("vivo ")) {
            if (!DeviceUtils.isRomVersionAtLeast13()) {
                name = name.substring(5);
            }
        }
        if (!TextUtils.isEmpty(name)) {
            name = PhoneUtils.maskContact(name);
        }
        AppLog.debug(TAG, "onDeviceDiscover() called with: name = " + name);
        ShareDevice device = ShareDevice.create(id, name, signal, version, brand, deviceType, isBleSupported, remoteAddress);
        device.setSupportNfc(supportNfc);
        device.setDeviceInfoType(deviceInfoType);
        // A matched device is added and announced with 1000. Its status is reset to 0 only when it
        // is not already in status 2, 14, 3, 4 or 17, so rediscovery does not wipe out a session
        // in progress.
        if (isMatch) {
            DeviceManager.getInstance().addDevice(device);
            RemoteCallbackManager.getInstance().notifyDeviceCallback(1000, id, name);
            if (StatusManager.getInstance().getStatus(id) != 2
                    && StatusManager.getInstance().getStatus(id) != 14
                    && StatusManager.getInstance().getStatus(id) != 3
                    && StatusManager.getInstance().getStatus(id) != 4
                    && StatusManager.getInstance().getStatus(id) != 17) {
                StatusManager.getInstance().addDeviceStatus(id, 0);
            }
        } else {
            // A device that still has a transmit task is kept in DeviceManager, so a lost
            // advertisement does not drop a pending transfer's target.
            if (!TransmitController.getInstance().hasTask(id)) {
                DeviceManager.getInstance().removeDevice(device.getDeviceId());
                RemoteCallbackManager.getInstance().notifyDeviceCallback(1001, id, device);
            }

            // The same five statuses also protect the status entry from removal.
            if (StatusManager.getInstance().getStatus(id) != 2
                    && StatusManager.getInstance().getStatus(id) != 14
                    && StatusManager.getInstance().getStatus(id) != 3
                    && StatusManager.getInstance().getStatus(id) != 4
                    && StatusManager.getInstance().getStatus(id) != 17) {
                StatusManager.getInstance().removeDeviceStatus(id);
            }
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Pages through the service's signal map with offset and limit. An unbound callback or a
     * remote failure yields an immutable empty map rather than null.
     */
    public Map<String, Integer> getDevicesSignal(int offset, int limit) {
        if (shareCallback != null) {
            try {
                return shareCallback.getDevicesSignal(offset, limit);
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
        }

        return Collections.emptyMap();
    }

    public void disconnect(int shareType) {
        try {
            // getCurrentFeature returns 2 straight from shareType during an NFC session, which
            // routes to the NFC disconnect; any other feature asks the service to disconnect the
            // given shareType.
            if (getCurrentFeature() == 2) {
                AppLog.error(TAG, " NFC_SHARE disconnect");
                disconnectNfc();
            } else {
                if (shareCallback != null) {
                    AppLog.error(TAG, "called disconnect");
                    shareCallback.disconnect(shareType);
                } else {
                    AppLog.error(TAG, "Please bind shareLinkService first!");
                }
            }
        } catch (RemoteException e) {
            // When the remote call fails, the local teardown runs directly, because the service
            // may never report the disconnection.
            onDisconnected(shareType);
            AppLog.error(TAG, "Exception trace:", e);
        }
    }

    /**
     * Entry point when the service reports an established link. It records the feature in
     * shareType and then branches: feature 1 is forwarded to its manager, feature 0 sets up sender
     * or receiver roles, and feature 3 handles the owner side of a PC link.
     */
    public void onConnect(int feature, String ip, int port, boolean isEnablePcShare, boolean isOwner, boolean isSenderVivo, String bleConnectDurations) {
        setConnecting(true);
        shareType = feature;
        AppLog.debug(TAG, "onConnect: remote=" + ip + ":" + port + ", isOwner=" + isOwner + ", isSenderVivo = " + isSenderVivo);
        if (feature == 1) {
            VivoShareManager.getInstance().notifyOpened(ip, port, isOwner);
        } else if (feature == 0) {
            AppLog.info(TAG, "onConnected called");
            RoleManager.setEnabled(isEnablePcShare);
            if (isOwner) {
                // Connect success and BLE phase durations are reported before the reject check, so
                // they are recorded even if the user has already rejected.
                reportConnectEvent(1, 1, ShareUtils.getOtherDeviceType(), ShareUtils.getOtherDeviceBrand(), 0);
                reportBleDuration(bleConnectDurations, ShareUtils.getOtherDeviceType(), ShareUtils.getOtherDeviceBrand());
                // Returning here also skips notifyConnectionState, the 1002 device callback and
                // the detection suspension further down.
                if (StatusManager.getInstance().getCurrentStatus() == 10) {
                    //如果已经拒绝了，忽略这些过程
                    AppLog.info(TAG, "Status is \"reject\", ignored.");
                    return;
                }
                StatusManager.getInstance().setCurrentStatus(3);
                // Only one timeoutTask is scheduled per connection unless pendingTimeout was set
                // after the last connect call.
                if (!pendingTimeout.get()) {
                    handler.postDelayed(timeoutTask, 30000L);
                }
            } else {
                // Receiver side: the role is reset before it is set to 2 so no sender address or
                // port from an earlier session survives.
                RoleManager.reset();
                RoleManager.setRole(2);
                RoleManager.setSenderAddress(ip);
                if (port != -1 && !isSenderVivo) {
                    RoleManager.setSenderPort(port);
                    WebSocketClient client = new WebSocketClient();
                    client.connect("wss://" + RoleManager.getSenderAddress() + ":" + RoleManager.getSenderPort() + "/websocket",
                            new ResultCallback2() {
                        @Override
                        public void onResult(boolean isSuccess, JSONObject obj) {
                            if (isSuccess) {
                                WebSocketHolder.webSocketClient = client;
                            } else {
                                ShareLinkManager.getInstance().disconnect(0);
                            }
                        }
                    });
                } else {
                    // Otherwise the receiver runs its own HTTP server. A port of -1 or 0 falls
                    // back to 10113 as the sender port; for example, port -1 gives sender port
                    // 10113, while port 8080 with isSenderVivo true keeps 8080. Either way, the
                    // server itself starts at 10113 with up to 5 tries.
                    RoleManager.setSelectedVersion(-17);

                    if (port <= 0) {
                        RoleManager.setSenderPort(10113);
                    } else {
                        RoleManager.setSenderPort(port);
                    }

                    HttpServer.getInstance().startAsyncWithRetry(5, 10113,
                            new HttpServer.StartCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        StatusManager.getInstance().notifyStatus(0);
                                    } else {
                                        ShareLinkManager.this.disconnect(0);
                                    }
                                }
                            });
                }
            }

            // Runs after the role is set, because getConnectedDeviceName and getConnectState read
            // the role and the current task to build the state sent to the service.
            notifyConnectionState();

            AppLog.debug(TAG, "Current role info: " + RoleManager.describe());
            RemoteCallbackManager.getInstance().notifyDeviceCallback(1002,
                    TransmitController.getInstance().getCurrentTaskId(), 1);
            ABEController.getInstance().suspendDetection();
        } else if (feature == 3) {
            // The PC link arrived in time, so the connect timeout from startPcTimeout is dropped
            // before anything else.
            cancelConnectPcTimeout();
            AppLog.info(TAG, "onConnected called");
            RoleManager.setEnabled(isEnablePcShare);
            if (isOwner) {
                if (StatusManager.getInstance().getCurrentStatus() == 10) {
                    AppLog.info(TAG, "Status is \"reject\", ignored.");
                    return;
                }
                StatusManager.getInstance().setCurrentStatus(3);
                // Unlike feature 0, this posts pcTimeoutTask without looking at pendingTimeout.
                handler.postDelayed(pcTimeoutTask, 30000L);
            }
            AppLog.debug(TAG, "Current role info: " + RoleManager.describe());
            RemoteCallbackManager.getInstance().notifyDeviceCallback(1002,
                    TransmitController.getInstance().getCurrentTaskId(), 3);
            reportConnectResult(1, 0);
        }
    }

    /**
     * Pushes the derived connection state and partner name to the service under type 0. It is
     * called after a feature-0 connect and before RoleManager.reset on a feature-0 disconnect,
     * while the role still identifies the partner.
     */
    public void notifyConnectionState() {
        int connectState = getConnectState();
        String partnerName = getConnectedDeviceName();
        if (shareCallback != null) {
            try {
                AppLog.debug(TAG, "onFileTransferStateChanged: " + connectState + ", " + partnerName);
                shareCallback.onConnectionStateChanged(0, connectState, partnerName);
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
        }
    }

    public void onConnectFailed(int feature, int busyReason) {
        AppLog.warn(TAG, "onConnectFailed feature = " + feature + ", reason = " + busyReason);
        if (feature == 1) {
            // Reasons above 2 are collapsed to 0 for that manager: a reason of 5 is passed as 0,
            // while 2 stays 2.
            VivoShareManager.getInstance().notifyConnectFailed(busyReason > 2 ? 0 : busyReason);
        } else if (feature == 0) {
            AppLog.error(TAG, "onConnectFailed: isBusy=" + busyReason);
            App.getInstance().releaseShare();
            // Reasons 0, 8 and any unlisted value set status 9, and reason 1 sets status 1; each
            // of these also stops a running HTTP server. Reason 2 only notifies 13 and leaves the
            // current status and server untouched. Reason 8 additionally posts the reject toast to
            // the main thread.
            switch (busyReason) {
                case 0:
                    StatusManager.getInstance().setCurrentStatus(9);
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, TransmitController.getInstance().getCurrentTaskId(), 9);
                    if (HttpServer.getInstance().isRunning()) {
                        HttpServer.getInstance().stop();
                    }
                    break;
                case 1:
                    StatusManager.getInstance().setCurrentStatus(1);
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, TransmitController.getInstance().getCurrentTaskId(), 1);
                    if (HttpServer.getInstance().isRunning()) {
                        HttpServer.getInstance().stop();
                    }
                    break;
                case 2:
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, TransmitController.getInstance().getCurrentTaskId(), 13);
                    break;
                case 8:
                    StatusManager.getInstance().setCurrentStatus(9);
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, TransmitController.getInstance().getCurrentTaskId(), 9);
                    if (HttpServer.getInstance().isRunning()) {
                        HttpServer.getInstance().stop();
                    }
                    App.getInstance().getMainHandler().post(() -> showAppToast());
                    break;
                default:
                    StatusManager.getInstance().setCurrentStatus(9);
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, TransmitController.getInstance().getCurrentTaskId(), 9);
                    if (HttpServer.getInstance().isRunning()) {
                        HttpServer.getInstance().stop();
                    }
                    AppLog.warn(TAG, "Unhandled reason: " + busyReason);
                    break;
            }
            //如果有传输任务将恢复
            resumeTransmitTaskOnConnect();
            reportConnectEvent(1, 2, ShareUtils.getOtherDeviceType(), ShareUtils.getOtherDeviceBrand(), busyReason);
        } else if (feature == 3) {
            cancelConnectPcTimeout();
            AppLog.error("VivoShareSevicePool", "onConnectFailed: isBusy=" + busyReason);
            App.getInstance().releaseShare();
            // Same reason handling as feature 0, except that 8 has no case of its own and lands in
            // default with status 9.
            switch (busyReason) {
                case 0:
                    StatusManager.getInstance().setCurrentStatus(9);
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, TransmitController.getInstance().getCurrentTaskId(), 9);
                    if (HttpServer.getInstance().isRunning()) {
                        HttpServer.getInstance().stop();
                    }
                    break;
                case 1:
                    StatusManager.getInstance().setCurrentStatus(1);
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, TransmitController.getInstance().getCurrentTaskId(), 1);
                    if (HttpServer.getInstance().isRunning()) {
                        HttpServer.getInstance().stop();
                    }
                    break;
                case 2:
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, TransmitController.getInstance().getCurrentTaskId(), 13);
                    break;
                default:
                    StatusManager.getInstance().setCurrentStatus(9);
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, TransmitController.getInstance().getCurrentTaskId(), 9);
                    if (HttpServer.getInstance().isRunning()) {
                        HttpServer.getInstance().stop();
                    }
                    AppLog.warn(TAG, "Unhandled reason: " + busyReason);
                    break;
            }
            // The PC path uses removeTask through resumeTransmitTask rather than deleteTask, and
            // reports through reportConnectResult, where result 0 marks failure.
            resumeTransmitTask();
            reportConnectResult(0, busyReason);
        }
    }


    private static void showAppToast() {
        Toast.makeText(App.getInstance(), R.string.receiver_fail_reject, Toast.LENGTH_SHORT).show();
    }

    private static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void onDisconnected(int feature) {
        AppLog.info(TAG, "onDisconnected, feature = " + feature + ", role = " + RoleManager.getRole());
        // The compareAndSet lets MultithreadedManager.onEnd run only for a role-1 session whose
        // status is not 8 and only once while idle was false. The idle flag is then forced true
        // either way.
        if (feature != 1 && RoleManager.getRole() == 1 && StatusManager.getInstance().getCurrentStatus() != 8
                && MultithreadedManager.idle.compareAndSet(false, true)) {
            MultithreadedManager.onEnd();
        }
        MultithreadedManager.idle.set(true);
        setConnecting(false);
        // From here on getCurrentFeature no longer short-circuits on 2 and asks the service
        // instead.
        shareType = -1;

        if (feature == 1) {
            VivoShareManager.getInstance().notifyDisconnected();
        } else if (feature == 0) {
            App.getInstance().releaseShare();
            // Removes both timeoutTask and pcTimeoutTask so neither can fire after the link is
            // gone.
            cancelTimeoutTask();
            if (HttpServer.getInstance().isRunning()) {
                HttpServer.getInstance().stop();
            }
            AsyncService.startCancelDownloadWork();
            String taskId = TransmitController.getInstance().getCurrentTaskId();
            // If the status is not one of 4, 2, 14 or 3, it is kept: status 6 becomes 5 for the
            // task when the role is 1, and any other status is re-announced to listeners when the
            // role is 1. If it is one of those four, the session ends as status 9, and non-senders
            // dismiss notification 457 instead of notifying.
            if (StatusManager.getInstance().getCurrentStatus() != 4 && StatusManager.getInstance().getCurrentStatus() != 2
                    && StatusManager.getInstance().getCurrentStatus() != 14
                    && StatusManager.getInstance().getCurrentStatus() != 3) {
                if (StatusManager.getInstance().getCurrentStatus() == 6) {
                    if (RoleManager.getRole() == 1) {
                        StatusManager.getInstance().setStatus(taskId, 5);
                        RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, taskId, 5);
                    }

                } else if (RoleManager.getRole() == 1) {
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, taskId, StatusManager.getInstance().getCurrentStatus());
                }
            } else {
                StatusManager.getInstance().setCurrentStatus(9);
                if (RoleManager.getRole() != 1) {
                    ProgressNotifier.getInstance().dismissNotification(457);
                } else {
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, taskId, 9);
                }
            }

            // Sent before RoleManager.reset on the next line, because the name lookup depends on
            // the role that reset clears.
            notifyConnectionState();
            RoleManager.reset();

            RemoteCallbackManager.getInstance().notifyDeviceCallback(1003, taskId, 1);
            resumeTransmitTaskOnConnect();

            ABEController.getInstance().resumeDetection();
        } else if (feature == 3) {
            // Feature 3 mirrors the feature-0 teardown but cancels only pcTimeoutTask and sends no
            // connection-state update. It also turns status 17 into 11 for the task, and it
            // finishes by resetting the connect tag and removing the task through
            // resumeTransmitTask.
            AppLog.error(TAG, "onDisconnected: ");
            App.getInstance().releaseShare();
            cancelPcTimeoutTask();
            if (HttpServer.getInstance().isRunning()) {
                HttpServer.getInstance().stop();
            }
            String taskId = TransmitController.getInstance().getCurrentTaskId();

            if (StatusManager.getInstance().getCurrentStatus() != 4 && StatusManager.getInstance().getCurrentStatus() != 2
                    && StatusManager.getInstance().getCurrentStatus() != 14
                    && StatusManager.getInstance().getCurrentStatus() != 3) {
                if (StatusManager.getInstance().getCurrentStatus() == 6) {
                    if (RoleManager.getRole() == 1) {
                        StatusManager.getInstance().setStatus(taskId, 5);
                        RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, taskId, 5);
                    }
                } else if (StatusManager.getInstance().getCurrentStatus() == 17) {
                    AppLog.info(TAG, "not timeout");
                    StatusManager.getInstance().setStatus(taskId, 11);
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, taskId, 11);
                } else if (RoleManager.getRole() == 1) {
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, taskId, StatusManager.getInstance().getCurrentStatus());
                }
            } else {
                StatusManager.getInstance().setCurrentStatus(9);
                if (RoleManager.getRole() != 1) {
                    ProgressNotifier.getInstance().dismissNotification(457);
                } else {
                    RemoteCallbackManager.getInstance().notifyTransmitCallback(1002, taskId, 9);
                }
            }

            RoleManager.reset();

            RemoteCallbackManager.getInstance().notifyDeviceCallback(1003, taskId, 3);

            resetConnectTag();
            resumeTransmitTask();
        } else {
            // Any other feature, including 2 and -1, only resets the role and stops a running
            // server; the NFC callers do their own extra cleanup.
            RoleManager.reset();
            if (HttpServer.getInstance().isRunning()) {
                HttpServer.getInstance().stop();
            }
        }
        // Cleared last so the next connection starts able to schedule its own timeout.
        setPendingTimeout(false);
    }

    public void onRemoteStateChanged(int feature, boolean isInsight) throws RemoteException {}

    /**
     * A scan started by startScan reports whether it runs; the devices it finds come through
     * onDeviceDiscover, so the result is only logged.
     */
    public void onScanResult(int feature, boolean isScanSuccess) {
        AppLog.info(TAG, "onScanResult feature = " + feature + ", isScanSuccess = " + isScanSuccess);
    }

    /**
     * Depends on the role set at connect time. For a feature-0 sender, the name comes from the
     * device registered under the current task id, falling back to the service's partner name. For
     * a receiver, it is the sender name in the current TaskInfo. Feature 1 answers with that
     * manager's package info, and any other feature gives null.
     */
    public String getConnectedDeviceName() {
        int connectFeature = getCurrentFeature();
        if (connectFeature == 0) {
            if (RoleManager.getRole() == 1) {
                ShareDevice device = DeviceManager.getInstance().getDevice(TransmitController.getInstance().getCurrentTaskId());
                if (device == null) {
                    String remoteDeviceName = ShareLinkManager.getInstance().getPartnerName();
                    if (!TextUtils.isEmpty(remoteDeviceName)) {
                        device = new ShareDevice(TransmitController.getInstance().getCurrentTaskId(), remoteDeviceName);
                    }
                }
                return device != null ? device.getDeviceName() : null;
            }
            TaskInfo taskInfo = TaskManager.getInstance().getTaskInfo();
            return taskInfo != null ? taskInfo.senderName : null;
        } else if (connectFeature == 1) {
            return VivoShareManager.getInstance().getPackageInfo();
        }
        return null;
    }

    /**
     * Maps the current task's status for feature 0: 3, 14 and 17 give 1, 4 gives 2, 9 gives 5 and
     * anything else gives 0. For example, status 14 reports 1. Feature 1 passes through that
     * manager's own state.
     */
    public int getConnectState() {
        int connectFeature = getCurrentFeature();
        if (connectFeature == 0) {
            int status = StatusManager.getInstance().getStatus(TransmitController.getInstance().getCurrentTaskId());
            switch (status) {
                case 3:
                case 14:
                case 17:
                    return 1;
                case 4:
                    return 2;
                case 9:
                    return 5;
                default:
                    return 0;
            }
        } else if (connectFeature == 1) {
            return VivoShareManager.getInstance().getState();
        }
        return 0;
    }

    /**
     * Returns -1 when no callback is bound or the remote call fails, which matches none of the
     * feature branches elsewhere.
     */
    public int getCurrentFeature() {
        int feature = -1;
        try {
            AppLog.error(TAG, "shareType = " + shareType);
            if (shareType == 2) {
                return shareType;
            }
            if (shareCallback != null) {
                AppLog.error(TAG, "called getCurrentFeature");
                return shareCallback.getCurrentFeature();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            AppLog.error(TAG, "Exception trace:", e);
        }
        return feature;
    }

    public int getShareType() {
        return shareType;
    }

    public void upgradeConnect(int shareType, String key, int serverPort) {
        if (shareCallback != null) {
            try {
                // The callback takes the key before the share type, the reverse of this method's
                // parameter order.
                shareCallback.upgradeConnect(key, shareType, serverPort);
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
        }
    }

    public boolean isApEnabled() {
        if (shareCallback != null) {
            try {
                return shareCallback.isApEnabled();
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
                return false;
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
            return false;
        }
    }

    public boolean isDeviceInMatch(String deviceId) {
        if (shareCallback != null) {
            try {
                return shareCallback.isDeviceInMatch(deviceId);
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
                return false;
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
            return false;
        }
    }

    //*****************************************NFC部分********************************//

    public void connectNfc(List<NfcTouchedInfo> nfcTouchedInfoList, String deviceName,
                           String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) {
        // Starts an NFC connection through the service. It stamps connectStartTime for later
        // reporting, clears pendingTimeout and sets share mode 2. Any exception, including one
        // from an unbound callback, is only logged.
        AppLog.debug(TAG, "nfcConnectByConnectBase() called with: deviceName = [" + deviceName + "], deviceId = ["
                + deviceId + "], serviceId = [" + serviceId + "], isConnectInitiator = [" + isConnectInitiator + "]");
        try {
            connectStartTime = SystemClock.elapsedRealtime();
            shareCallback.nfcConnectByConnectBase(nfcTouchedInfoList, deviceName, deviceId, serviceId, isConnectInitiator, isSender);
            setPendingTimeout(false);
            ShareUtils.setShareMode(2);
        } catch (Exception e) {
            AppLog.error(TAG, "nfcConnectByConnectBase error!");
        }
    }

    public void disconnectNfc() {
        AppLog.debug(TAG, "nfcDisconnect()");
        try {
            shareCallback.nfcDisconnect();
        } catch (Exception e) {
            AppLog.error(TAG, "nfcDisconnect error!");
        }
        // Runs even when the remote call throws, so the local flag never stays raised after an NFC
        // disconnect request.
        setConnecting(false);
    }



    public void resetConnectTag() {
        AppLog.debug(TAG, "nfcDisconnect()");
        try {
            // Any failure here is dropped without logging.
            shareCallback.resetConnectTag();
        } catch (Exception e) {
        }
    }

    public void sendPayload(int port) {
        AppLog.debug(TAG, "sendPayload()");
        try {
            // Tells the peer which port the local HTTP server will use; the NFC sender runnable
            // calls it with the port it found.
            shareCallback.sendPayload(port);
        } catch (Exception e) {
            AppLog.error(TAG, "sendPayload error!");
        }
    }

    public String getPartnerName() {
        if (shareCallback != null) {
            try {
                return shareCallback.getPartnerName();
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
                return null;
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
            return null;
        }
    }

    public void onNfcConnectFailed(int reason) throws RemoteException {
        // Tears down using the feature from before the call, which is 2 during an NFC session, so
        // the generic teardown only resets the role and stops the server.
        onDisconnected(getCurrentFeature());
        AppLog.error(TAG, "onConnectFailed: isBusy=" + reason);
        showNfcConnectFailedDialog(reason);
        reportConnectEvent(2, 2, ShareUtils.getNfcDeviceType(), 1, reason);
    }

    private void showNfcConnectFailedDialog(int reason) {
        // Reason 0 and device types other than 0 and 2 show no dialog; the failure is still
        // reported with connection type 2.
        if (reason == 0) {
            return;
        }
        int deviceType = DeviceUtils.getDeviceType();
        if (deviceType != 0 && deviceType != 2) {
            return;
        }
        NfcDialogs.showNfcErrorDialog();
    }

    /**
     * NFC功能接入
     *
     * @param nfcTouchedInfoList nfc负载信息
     * @param host               对方IP地址
     * @param port               服务端口
     * @param isSender           是否是发送者
     */
    public void onNfcConnected(List<NfcTouchedInfo> nfcTouchedInfoList, String host, int port, boolean isSender) {
        // The touched infos are stored first, because onNfcDisconnected later reads them back to
        // find the remote device to remove. The sender branch moves the heavier setup onto the app
        // executor; the receiver branch stays on the calling thread.
        AppLog.debug(TAG, "onNfcConnected: remote=" + host + ":" + port + ", isSender=" + isSender);
        TraceUtils.beginSection("onNfcConnected-showNfcReceiveDialog");
        TaskManager.getInstance().setTouchedInfos(nfcTouchedInfoList);
        setConnecting(true);
        shareType = 2;
        if (isSender) {
            App.getInstance().getExecutor().execute(new NfcConnectedRunnable2(nfcTouchedInfoList, host, port));
        } else {
            // Receiver: role 2 points at the sender's host and port. The WebSocket client is
            // published to WebSocketHolder before its connect result arrives, and a failed connect
            // triggers disconnect(2).
            RoleManager.reset();
            RoleManager.setRole(2);
            RoleManager.setSenderAddress(host);
            RoleManager.setSenderPort(port);
            final WebSocketClient client = new WebSocketClient();
            WebSocketHolder.webSocketClient = client;
            client.connect("wss://" + RoleManager.getSenderAddress() + ":" + RoleManager.getSenderPort() + "/websocket",
                    new ResultCallback2() {
                        @Override
                        public void onResult(boolean isSuccess, JSONObject param) {
                            AppLog.info(TAG, "wsClient connect success = " + isSuccess);
                            if (!isSuccess) {
                                ShareLinkManager.getInstance().disconnect(2);
                            }
                        }
                    });
            // If this device's own NFC info carries transfer paths, the remote device is
            // registered (which also makes it the current task), and a local HTTP server is
            // started from port 10188 with up to 5 tries; its result is only logged.
            NfcTouchedInfo lastNfcTouchedInfo = NfcTouchedInfoUtils.getThisDeviceNfcInfo(nfcTouchedInfoList);
            boolean senderHasFile = NfcTouchedInfoUtils.hasTransferPaths(lastNfcTouchedInfo);
            AppLog.info(TAG, "onNfcConnected hasFilesToSend =" + senderHasFile);
            if (senderHasFile) {
                NfcTouchedInfo nfcTouchedInfo = NfcTouchedInfoUtils.getRemoteDeviceNfcInfo(nfcTouchedInfoList);
                addNfcDevice(nfcTouchedInfo);
                HttpServer.getInstance().startAsyncWithRetry(5, 10188,
                        new HttpServer.StartCallback() {
                            @Override
                            public void onResult(boolean success) {
                                AppLog.info(TAG, "onNfcConnected startAsync result = " + success);
                            }
                        });
            }

        }
        ABEController.getInstance().suspendDetection();
    }
    /**
     * Runs the NFC sender setup off the caller's thread. It builds a task from this device's NFC
     * info and registers the peer. It then takes role 1 and finds a server port, which it
     * announces to the peer with sendPayload.
     */
    private class NfcConnectedRunnable2 implements Runnable {
        private List<NfcTouchedInfo> nfcTouchedInfoList;
        private String host;
        private int port;
        NfcConnectedRunnable2(List<NfcTouchedInfo> nfcTouchedInfoList, String host, int port) {
            this.nfcTouchedInfoList = nfcTouchedInfoList;
            this.host = host;
            this.port = port;
        }
        public void run() {
            // The same-account flag feeds the task built from this device's NFC info; a null task
            // means there is nothing to send.
            boolean isSameAccount = NfcTouchedInfoUtils.isSameAccount(nfcTouchedInfoList);
            NfcTouchedInfo firstNfcTouchedInfo = NfcTouchedInfoUtils.getThisDeviceNfcInfo(nfcTouchedInfoList);
            TaskInfo taskInfo = NfcTouchedInfoUtils.generateTaskFromNfcInfo(firstNfcTouchedInfo, isSameAccount);
            if (taskInfo == null) {
                AppLog.warn(TAG, "onNfcConnected taskInfo is null");
                // The connecting flag is cleared before disconnect(2). The toast is posted to the
                // main handler because this runs on an executor thread.
                setConnecting(false);
                ShareLinkManager.getInstance().disconnect(2);
                App.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Resources resources = App.getInstance().getResources();
                        String msg = resources.getString(R.string.nfc_connect_no_file, resources.getString(R.string.transfer_nfc));
                        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            NfcTouchedInfo nfcTouchedInfo = NfcTouchedInfoUtils.getRemoteDeviceNfcInfo(nfcTouchedInfoList);
            // Registers the remote device and makes its id the current task id, then clears any
            // earlier TaskInfo before the roles are reset.
            addNfcDevice(nfcTouchedInfo);
            TaskManager.getInstance().setTaskInfo(null);
            RoleManager.reset();
            RoleManager.setRole(1);
            RoleManager.setSenderAddress(host);
            RoleManager.setSenderPort(port);
            // Only a port is looked up here; no server is started in this method.
            int actualPort = HttpServer.getInstance().findAvailablePort(10188);
            // -10 means no port could be found
            boolean startSuccess = actualPort != -10;
            AppLog.info(TAG, "nfc touch p = " + actualPort + ", isServerStart = " + startSuccess);
            if (startSuccess) {
                AppLog.error(TAG, "HttpServer start.");
                //发出NFC接入事件
                sendPayload(actualPort);
                // The timeout guards the window between sending the payload and the transfer
                // starting, and it is skipped when pendingTimeout is already set.
                if (!pendingTimeout.get()) {
                    handler.postDelayed(timeoutTask, 30000L);
                }
                reportConnectEvent(2, 1, ShareUtils.getNfcDeviceType(), 1, 0);
            } else {
                AppLog.error(TAG, "HttpServer still failed on start.");
                ShareLinkManager.getInstance().disconnect(2);
            }
        }
    }

    /**
     * NFC功能断开
     */
    public void onNfcDisconnected() throws RemoteException {
        // Uses the feature from before teardown, then also clears the connecting flag, resets the
        // role and stops a running server. It removes the remote device taken from the infos
        // stored by onNfcConnected and resumes the detection that onNfcConnected suspended.
        AppLog.error(TAG, "onNfcDisconnected");
        onDisconnected(getCurrentFeature());
        setConnecting(false);
        RoleManager.reset();
        if (HttpServer.getInstance().isRunning()) {
            HttpServer.getInstance().stop();
        }

        removeNfcDevice(NfcTouchedInfoUtils.getRemoteDeviceNfcInfo(TaskManager.getInstance().getTouchedInfos()));
        ABEController.getInstance().resumeDetection();
    }

    public void onNfcOldVersionFound() throws RemoteException {
        AppLog.info(TAG, "onNfcOldVersionFound show warn dialog");
        // The dialog is posted to the main thread. It is built on the application context, so it
        // gets an overlay window type before show. ROM versions up to 13 use a styled AlertDialog
        // and newer ones use the other builder, both with the same title, view and button.
        App.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog;
                if(DeviceUtils.isRomVersionAtMost13()) {
                      dialog = new AlertDialog.Builder(App.getInstance(), R.style.msgDialog_ros3
                              ).setTitle(R.string.receiver_fail_nfc_old)
                          .setView(R.layout.share_help_layout)
                              .setPositiveButton(R.string.known, null)
                          .create();
                }else {
                    dialog = new MinelinDialogBuilder(App.getInstance(), MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                            .setTitle(R.string.receiver_fail_nfc_old).setView(R.layout.share_help_layout)
                            .setPositiveButton(R.string.known, null).create();
                }
                DialogUtils.setOverlayWindowType(dialog);
                dialog.show();
            }
        });
    }

    /**
     * Builds a placeholder device entry from NFC data. The nickname is preferred and masked, while
     * the plain device name is used unmasked when there is no nickname. Signal, version, brand and
     * type are fixed values. The entry gets status 0 and becomes the current task id, which later
     * lookups by current task id rely on.
     */
    private void addNfcDevice(NfcTouchedInfo nfcTouchedInfo) {
        if (nfcTouchedInfo == null) {
            AppLog.warn(TAG, "addNfcDevice nfcTouchedInfo is null");
            return;
        }
        String deviceId = nfcTouchedInfo.getDeviceId();
        String deviceName = nfcTouchedInfo.getDeviceName();
        String executedDeviceName = deviceName;
        if (!TextUtils.isEmpty(nfcTouchedInfo.getSelfVivoNickName())) {
            executedDeviceName = nfcTouchedInfo.getSelfVivoNickName();
            executedDeviceName = PhoneUtils.maskContact(executedDeviceName);
        }
        ShareDevice device = ShareDevice.create(deviceId, executedDeviceName, -72, 1, 1, 1, false, "");
        DeviceManager.getInstance().addDevice(device);
        StatusManager.getInstance().addDeviceStatus(deviceId, 0);
        TransmitController.getInstance().setCurrentTaskId(deviceId);
    }

    /**
     * A null info, as when no touched infos were stored, is only logged.
     */
    private void removeNfcDevice(NfcTouchedInfo nfcTouchedInfo) {
        if (nfcTouchedInfo == null) {
            AppLog.warn(TAG, "removeNfcDevice nfcTouchedInfo is null");
            return;
        }
        DeviceManager.getInstance().removeDevice(nfcTouchedInfo.getDeviceId());
    }


    //*****************************************传送管理部分********************************//

    public void resumeTransmitTask() {
        // Used on the PC paths and by connectPcTimeoutTask. It removes the current task through
        // removeTask and then starts the next queued transmit task.
        AppLog.debug(TAG, "continueTransmitTask: ");
        TransmitController.getInstance().removeTask(TransmitController.getInstance().getCurrentTaskId());

        TransmitController.getInstance().triggerOneTransmitTask();
    }

    public void resumeTransmitTaskOnConnect() {
        // Used on the feature-0 failure and disconnect paths. It differs from resumeTransmitTask
        // only in calling deleteTask for the current task before triggering the next one.
        AppLog.debug(TAG, "continueTransmitTask: ");
        TransmitController.getInstance().deleteTask(TransmitController.getInstance().getCurrentTaskId());

        TransmitController.getInstance().triggerOneTransmitTask();
    }

    public synchronized void notifyUniqueIdChanged(String previousId, String newId) {
        try {
            // Forwarded only while the service state is 200; synchronized so it cannot run in the
            // middle of open's state check and open call.
            if (shareCallback != null && (shareCallback.getVivoShareState() == 200)) {
                shareCallback.onUniqueIdChanged(previousId, newId);
            }
        } catch (RemoteException e) {
            AppLog.error(TAG, "onUniqueIdChanged: ", e);
            AppLog.error(TAG, "Exception trace:", e);
        }
    }

    public void cancelConnectPcTimeout() {
        handler.removeCallbacks(connectPcTimeoutTask);
    }

    public void cancelPcTimeoutTask() {
        AppLog.debug(TAG, "cancelPCTimeoutTask.");
        handler.removeCallbacks(pcTimeoutTask);
    }

    /**
     * Must be paired with a feature-3 onConnect or onConnectFailed; if neither arrives within 30
     * s, connectPcTimeoutTask fails the PC connection.
     */
    public void startPcTimeout() {
        handler.postDelayed(connectPcTimeoutTask, 30000L);
    }

    /**
     * Removes pcTimeoutTask as well, so a feature-0 disconnect also clears a pending PC owner
     * timeout.
     */
    public void cancelTimeoutTask() {
        AppLog.debug(TAG, "cancelTimeoutTask.");
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(pcTimeoutTask);
    }

    public void setPendingTimeout(boolean pendingTimeout) {
        this.pendingTimeout.set(pendingTimeout);
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public void setShareCallback(IVivoShareInnerCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    //*****************************************数据上报部分********************************//

    private void reportConnectEvent(int connectionType, int result, int otherDeviceType, int otherDeviceBrand, int failReason) {
        // Result 2 marks failure and only then adds fail_reason. The duration is elapsed time
        // since the last connect call: a start at 5000 ms and a report at 7300 ms gives "2300".
        Map<String, String> params = new HashMap<>();
        params.put("connection_type", String.valueOf(connectionType));
        params.put("send_device_type", String.valueOf(ShareUtils.getReportDeviceType(DeviceUtils.getDeviceType())));
        params.put("other_device_type", String.valueOf(ShareUtils.getReportDeviceType(otherDeviceType)));
        params.put("other_device_brand", String.valueOf(otherDeviceBrand));
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - connectStartTime));
        params.put("result", String.valueOf(result));
        if (result == 2) {
            params.put("fail_reason", String.valueOf(failReason));
        }
        AnalyticsManager.getInstance().reportEvent("81|10002", params);
    }

    private void reportBleDuration(String bleConnectDurations, int receiveDeviceType, int receiveDeviceBrand) {
        // Empty or null input reports nothing.
        if (TextUtils.isEmpty(bleConnectDurations)) {
            return;
        }
        // comma separated list of seven durations
        String[] durations = bleConnectDurations.split(",");
        // Input with any other count is dropped without reporting. String.split discards trailing
        // empty strings, so "1,2,3,4,5,6," yields only six parts and is rejected.
        if (durations.length != 7) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("send_device_type", String.valueOf(ShareUtils.getReportDeviceType(DeviceUtils.getDeviceType())));
        params.put("receive_device_type", String.valueOf(ShareUtils.getReportDeviceType(receiveDeviceType)));
        params.put("receive_device_brand", String.valueOf(receiveDeviceBrand));
        // Values go in position order; for "10,20,30,40,50,60,210", ble_connect_duration gets "10"
        // and sum_duration gets "210".
        params.put("ble_connect_duration", durations[0]);
        params.put("ble_serve_find_duration", durations[1]);
        params.put("bleRead_duration", durations[2]);
        params.put("bleWrite_duration", durations[3]);
        params.put("go_create_duration", durations[4]);
        params.put("p2p_connect_duration", durations[5]);
        params.put("sum_duration", durations[6]);
        AnalyticsManager.getInstance().reportEvent("81|10016", params);
    }

    private void reportConnectResult(int result, int failCode) {
        Map<String, String> params = new HashMap<>();
        params.put("send_device_type", String.valueOf(ShareUtils.getReportDeviceType(DeviceUtils.getDeviceType())));
        params.put("connect_duration", String.valueOf(SystemClock.elapsedRealtime() - connectStartTime));
        params.put("connect_result", String.valueOf(result));
        // Here result 0 is the failure case that adds connect_fail_code, unlike
        // reportConnectEvent, where failure is result 2.
        if (result == 0) {
            params.put("connect_fail_code", String.valueOf(failCode));
        }
        AnalyticsManager.getInstance().reportEvent("81|10019", params);
    }

    private void reportChannelType(int entrance) {
        // Remaps entrances 102, 100 and 101 to 1, 2 and 3; any other entrance, for example 103, is
        // reported as its own number.
        if (entrance == 102) {
            entrance = 1;
        } else if (entrance == 100) {
            entrance = 2;
        } else if (entrance == 101) {
            entrance = 3;
        }
        Map<String, String> params = new HashMap<>(1);
        params.put("channel_type", "" + entrance);
        AnalyticsManager.getInstance().reportEvent("00001|081", params);
    }

}
