/*
 * Wraps a bound link service behind a process-wide singleton, so the rest of the app can scan,
 * connect, transfer and pre-connect without handling Android binding itself. startShareLinkService
 * binds through ShareServiceProxy. When the binder arrives, the connection callback stores the
 * IShareLinkManager proxy, releases connectedLatch, and registers three ShareLinkObserver stubs
 * under types 0, 1 and 3, plus a pre-connect observer. Most link events are re-posted to the
 * proxy's Handler and forwarded to the inner service, while pre-connect events and connect-ready
 * notices go straight to an optional IPreConnectCallback. Most outgoing methods call the remote
 * method only when bound and otherwise skip it and return a fallback, so callers should bind and
 * wait in awaitConnected first.
 */
package app.share.state;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.log.AppLog;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.share.connect.IShareLinkManager;
import com.vivo.share.connect.PreConnectObserver;
import com.vivo.share.connect.ShareLinkObserver;
import com.vivo.share.proxy.services.ShareServiceProxy;
import com.vivo.share.service.inner.IVivoShareInnerService;
import ipc.IPreConnectCallback;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class LinkManager {
    private static final String TAG = "LinkManager";

    /**
     * Remote proxy set in onServiceConnected and cleared in onServiceDisconnected. Every method
     * below that calls the remote service checks it for null first, so a call made before the
     * binder arrives or after the service drops is skipped instead of throwing a
     * NullPointerException.
     */
    private IShareLinkManager shareLinkManager;
    /**
     * One-shot gate for awaitConnected, released either when the binder is received or when
     * bindService reports failure. A CountDownLatch cannot be re-armed, so after the first release
     * every later awaitConnected returns at once, whether or not the service is still bound.
     */
    private CountDownLatch connectedLatch = new CountDownLatch(1);
    /**
     * Single in-process listener for pre-connect traffic, connect-ready notices and
     * connection-state changes. It stays null until setOuterObserver is called, and each
     * forwarding site checks it for null, so events that arrive with no listener set are dropped.
     */
    private IPreConnectCallback outerObserver = null;
    /**
     * The JVM initialises InstanceHolder only when getInstance first touches it, so the one
     * LinkManager is created lazily and exactly once, with no explicit locking.
     */
    private static class InstanceHolder {
        private static LinkManager instance = new LinkManager();
    }

    public static LinkManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to reach the manager and all link state lives in
     * that one object.
     */
    private LinkManager() {
    }

    /**
     * The same ServiceConnection object must be handed to both bindService and unbindService,
     * which is why it is kept in a field rather than created for each bind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.debug(TAG, "shareLink Service Connected.");
            // asInterface wraps the raw binder in a proxy, or returns the local stub when the
            // service runs in this process. A null binder yields null, which the check below
            // guards against.
            shareLinkManager = IShareLinkManager.Stub.asInterface(service);
            // The latch is released before the observers below are registered, so a thread waiting
            // in awaitConnected can start issuing calls while registration is still running.
            connectedLatch.countDown();
            try {
                if (shareLinkManager != null) {
                    // Each number is the key under which the service routes events to that
                    // observer, and onServiceDisconnected must unregister with the same key.
                    shareLinkManager.registerLinkObserver(0,  nearbyLinkObserver);
                    shareLinkManager.registerLinkObserver(1,  bleLinkObserver);
                    shareLinkManager.registerLinkObserver(3, pcLinkObserver);
                    // The pre-connect observer is registered on its own, with no type key.
                    shareLinkManager.registerPreConnectObserver(preConnectObserver);
                }
            } catch (RemoteException ex) {
                // Because all four registrations share one try, a failure in one skips the ones
                // after it, while shareLinkManager stays set and the latch stays released.
                AppLog.error(TAG, "Exception trace:", ex);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This callback runs when the service's process is lost, so these unregister calls can
            // fail with a RemoteException. The catch keeps the reset below reachable.
            try {
                if (shareLinkManager != null) {
                    shareLinkManager.unregisterLinkObserver(0,  nearbyLinkObserver);
                    shareLinkManager.unregisterLinkObserver(1,  bleLinkObserver);
                    shareLinkManager.unregisterLinkObserver(3,  pcLinkObserver);
                    shareLinkManager.unregisterPreConnectObserver(preConnectObserver);
                }
            } catch (RemoteException ex) {
                AppLog.error(TAG, "Exception trace:", ex);
            }
            // Cleared after the try, so the reset runs even when unregistering threw, and later
            // wrapper calls see null. If the system restarts the bound service, onServiceConnected
            // runs again and re-registers the observers. The latch is not re-armed.
            shareLinkManager = null;

        }
    };

    /**
     * Starts an asynchronous bind whose result arrives later through serviceConnection. Callers
     * block in awaitConnected until the binder is in hand or the bind has failed.
     */
    public void startShareLinkService() {
        AppLog.debug(TAG, "startShareLinkService: ");
        // The action and the package together pick the link service. Setting the package makes the
        // intent explicit, and Android rejects implicit intents for bindService.
        Intent intent = new Intent("com.vivo.share.connect.action.SHARE_LINK");
        intent.setPackage(ShareServiceProxy.getInstance().getPackageName());
        // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while this
        // connection stays bound.
        boolean ret = ShareServiceProxy.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // A refused bind never produces a callback, so the latch is released here to stop
        // awaitConnected from blocking forever. shareLinkManager stays null, and the wrappers then
        // skip their remote calls.
        if (!ret) {
            connectedLatch.countDown();
        }
    }

    /**
     * Relays each pre-connect event straight to outerObserver on the binder thread that delivered
     * it, with no Handler hop, unlike the link observers below. A RemoteException thrown by the
     * outer listener is not caught in this stub.
     */
    private PreConnectObserver preConnectObserver = new PreConnectObserver.PreConnectObserverStub() {
        @Override
        public void onPreConnected(boolean success, String uniqueId) throws RemoteException {
            AppLog.info(TAG, "onPreConnected, isSuccess = "
                    + success + ", deviceName = " + uniqueId
                    + ", outerObserver = " + outerObserver);
            // The pre-connect result is forwarded only while a listener is set. With none, only
            // the log line above records it.
            if (outerObserver != null) {
                outerObserver.onPreConnected(success, uniqueId);
            }
        }

        @Override
        public void onStringReceived(String content) throws RemoteException {
            // The received text is logged in full before it is forwarded.
            AppLog.info(TAG, "onStringReceived, content = " + content
                    + ", outerObserver = " + outerObserver);
            if (outerObserver != null) {
                outerObserver.onStringReceived(content);
            }
        }

        @Override
        public void onStringSent(boolean success) throws RemoteException {
            AppLog.info(TAG, "onStringSent, isSuccess = "
                    + success + ", outerObserver = " + outerObserver);
            if (outerObserver != null) {
                outerObserver.onEnableChanged(success);
            }
        }

        @Override
        public void onBytesReceived(byte[] content) throws RemoteException {
            // Only the listener is logged here, not the byte payload.
            AppLog.info(TAG, "onBytesReceived, outerObserver = " + outerObserver);
            if (outerObserver != null) {
                outerObserver.onBytesReceived(content);
            }
        }

        @Override
        public void onBytesSent(boolean success) throws RemoteException {
            AppLog.info(TAG, "onBytesSent, isSuccess = "
                    + success + ", outerObserver = " + outerObserver);
            if (outerObserver != null) {
                    outerObserver.onSwitchChanged(success);
            }
        }

        @Override
        public void onBleDisconnected() throws RemoteException {
            // This is the one pre-connect callback with no log line, so a dropped BLE disconnect
            // leaves no trace when no listener is set.
            if (outerObserver != null) {
                outerObserver.onBleDisconnected();
            }
        }
    };

    /**
     * Observer registered under type 0. Each callback copies its arguments into final captures and
     * posts a Runnable to the proxy's Handler, so the inner service is called on that Handler's
     * thread, not on the binder thread, and in the order the posts were made.
     */
    private ShareLinkObserver nearbyLinkObserver = new ShareLinkObserver.Stub() {
        @Override
        public void onScanResult(final boolean isConnectable) {
            // Captured so the error log inside the Runnable can name which callback lost its
            // event.
            final String methodName = "onScanResult";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The inner service is looked up when the Runnable runs, not when it is
                        // posted, so it reflects whatever ShareServiceProxy holds at that moment.
                        // If it is null, the event is logged and dropped, never retried.
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        // The leading 0 is the type this observer was registered under, which
                        // tells the inner service which link the scan result came from.
                        if (innerService != null)
                            innerService.onScanResult(0, isConnectable);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        // All eleven discovery fields are passed through unchanged, with only the type prepended.
        @Override
        public void onDeviceDiscover(final boolean isMatch, final String deviceId, final String name, final int signal, final int version, final int brand, final int type, final boolean isBleSupported, final String remoteAddress, final boolean supportNfc, final int deviceInfoType) {
            final String methodName = "onDeviceDiscover";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onDeviceDiscover(0, isMatch, deviceId, name, signal, version, brand, type, isBleSupported, remoteAddress, supportNfc, deviceInfoType);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }


        @Override
        public void onConnected(final String address, final int port, final boolean peerVivoFlag, final boolean isOwner, final boolean isSenderVivo, final String extraData) {
            // Captured for the error log inside the posted Runnable.
            final String methodName = "onConnected";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onConnected(0, address, port, peerVivoFlag, isOwner, isSenderVivo,extraData);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });

            // The outer listener is told synchronously on the binder thread, while the
            // inner-service call above is only queued, so onConnectReady can run before the inner
            // service hears onConnected. Catching Exception rather than only RemoteException keeps
            // a failing listener from throwing back into the service's callback.
            if (outerObserver != null) {
                try {
                    AppLog.info(TAG, "Notify ConnectionUpgrade success.");
                    outerObserver.onConnectReady();
                } catch (Exception e) {
                    AppLog.error(TAG, "Invoke onConnectionUpgraded failed.", e);
                }
            }
        }

        // Only the type reaches the inner service; a disconnect carries no other data.
        @Override
        public void onDisconnected() {
            final String methodName = "onDisconnected";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onDisconnected(0);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        // The request fields are relayed with type 0 prepended. senderSameAccount is not declared
        // final, but the Runnable can still capture it because it is never reassigned, which makes
        // it effectively final.
        @Override
        public void onRequest(final String deviceName, final String fileName, final int count, final long fileSize, final String mediaType , final boolean showThumbnail, boolean senderSameAccount) throws RemoteException{
            final String methodName = "onRequest";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onRequest(0, deviceName, fileName,count, fileSize, mediaType,  showThumbnail,senderSameAccount);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        @Override
        public void onRejected() {
            // The log label here is onReject, matching the inner-service method rather than this
            // callback's name. This event, like onRequestFailed, carries no link type to the inner
            // service.
            final String methodName = "onReject";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onReject();
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);

                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        @Override
        public void onRequestFailed() {
            final String methodName = "onRequestFailed";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onRequestFailed();
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        // The error code is passed along untouched, tagged with type 0.
        @Override
        public void onConnectFailed(final int errorCode) {
            final String methodName = "onConnectFailed";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onConnectFailed(0, errorCode);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        // Runs directly on the binder thread with no Handler hop. On success it sets the state to
        // 200 only if it differs and calls register() on every success report. On failure it sets
        // the state to 201 and stops the proxy service. The other two observers share this body,
        // so an open report from any link type has the same effect.
        @Override
        public void onOpenResult(boolean isSuccess) throws RemoteException {
            AppLog.debug(TAG, "onOpenResult: isSuccess:" + isSuccess);
            if(isSuccess) {
                // setState is skipped when the state already equals 200, but register() below
                // still runs on every successful report.
                if(ShareStateManager.getInstance().getState() != 200) {
                    ShareStateManager.getInstance().setState(200);
                }
                ShareStateManager.getInstance().register();
            } else {
                // The state is set before stopSelf is requested.
                ShareStateManager.getInstance().setState(201);
                ShareServiceProxy.getInstance().stopSelf();
            }
        }

        // This observer forwards the BLE-start event; the type 1 and type 3 observers leave it
        // empty.
        @Override
        public void onStartBleConnect(final boolean isDiscoverPhone) throws RemoteException {
            final String methodName = "onStartBleConnect";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onStartBleConnect(isDiscoverPhone);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "onStartBleConnect error.", ex);
                    }
                }
            });
        }
        // The NfcTouchedInfo list is handed to the inner service as received. This observer
        // forwards all four NFC callbacks, the type 1 observer forwards none, and the type 3
        // observer forwards only disconnect and connect-failure.
        @Override
        public void onNfcConnected(final List<NfcTouchedInfo> wifiInfos, final String remoteIp, final int port, final boolean isSender) throws RemoteException {
            final String methodName = "onNfcConnected";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onNfcConnected(wifiInfos, remoteIp, port, isSender);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        @Override
        public void onNfcDisconnected() throws RemoteException {
            final String methodName = "onNfcDisconnected";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onNfcDisconnected();
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        // The NFC error code is forwarded without a link type, unlike onConnectFailed.
        @Override
        public void onNfcConnectFailed(final int errorCode) throws RemoteException {
            final String methodName = "onNfcConnectFailed";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onNfcConnectFailed(errorCode);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        // This is the only observer that forwards the old-version notice; the other two leave it
        // empty.
        @Override
        public void onNfcOldVersionFound() throws RemoteException {
            final String methodName = "onNfcOldVersionFound";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onNfcOldVersionFound();
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }
    };

    /**
     * Observer registered under type 1. It forwards scan, discovery, connect, disconnect and
     * connect-failure events with type 1, and handles onOpenResult like the others. Request,
     * reject, request-failure, BLE-start and every NFC callback are empty here, so those events
     * reported on this link are dropped.
     */
    private ShareLinkObserver bleLinkObserver = new ShareLinkObserver.Stub() {

        @Override
        public void onScanResult(final boolean isConnectable) {
            final String methodName = "onScanResult";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        // Type 1 lets the inner service tell these scan results apart from the
                        // ones posted by the other observers.
                        if (innerService != null)
                            innerService.onScanResult(1, isConnectable);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        @Override
        public void onDeviceDiscover(final boolean isMatch, final String deviceId, final String name, final int signal, final int version, final int brand, final int type, final boolean isBleSupported, final String remoteAddress, final boolean supportNfc, final int deviceInfoType) {
            final String methodName = "onDeviceDiscover";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        // Same pass-through of the discovery fields as the type 0 observer, tagged
                        // 1.
                        if (innerService != null)
                            innerService .onDeviceDiscover(1, isMatch, deviceId, name, signal, version, brand, type, isBleSupported, remoteAddress, supportNfc, deviceInfoType);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });

        }


        @Override
        public void onConnected(final String address, final int port, final boolean peerVivoFlag, final boolean isOwner, final boolean isSenderVivo, final String extraData) {
            final String methodName = "onConnected";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onConnected(1, address, port, peerVivoFlag, isOwner, isSenderVivo, extraData);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });

            // Same synchronous onConnectReady notice as the type 0 observer, sent before the
            // queued inner-service call has necessarily run.
            if (outerObserver != null) {
                try {
                    AppLog.info(TAG, "Notify ConnectionUpgrade success.");
                    outerObserver.onConnectReady();
                } catch (Exception e) {
                    AppLog.error(TAG, "Invoke onConnectionUpgraded failed.", e);
                }
            }
        }

        @Override
        public void onDisconnected() {
            final String methodName = "onDisconnected";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        // The disconnect is reported with type 1.
                        if (innerService != null)
                            innerService.onDisconnected(1);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        // Empty, so a transfer request arriving through this observer is neither posted nor
        // forwarded.
        @Override
        public void onRequest(String deviceName, String fileName, int count, long fileSize, String mediaType,boolean showThumbnail, boolean senderSameAccount) throws RemoteException {
        }

        @Override
        public void onRejected() {
        }

        @Override
        public void onRequestFailed() {
        }

        // A connect failure on this link reaches the inner service tagged 1, with its error code
        // unchanged.
        @Override
        public void onConnectFailed(final int errorCode) {
            final String methodName = "onConnectFailed";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onConnectFailed(1, errorCode);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        // Same open-result handling as the type 0 observer, including stopping the proxy service
        // on failure.
        @Override
        public void onOpenResult(boolean isSuccess) throws RemoteException {
            AppLog.debug(TAG, "onOpenResult: isSuccess:" + isSuccess);
            if(isSuccess) {
                if(ShareStateManager.getInstance().getState() != 200) {
                    ShareStateManager.getInstance().setState(200);
                }
                ShareStateManager.getInstance().register();
            } else {
                ShareStateManager.getInstance().setState(201);
                ShareServiceProxy.getInstance().stopSelf();
            }
        }

        // Empty here, together with the NFC callbacks below.
        @Override
        public void onStartBleConnect(boolean isDiscoverPhone) throws RemoteException {
        }

        @Override
        public void onNfcConnected(List<NfcTouchedInfo> wifiInfos, String remoteIp, final int port, boolean isSender) throws RemoteException {
        }

        @Override
        public void onNfcDisconnected() throws RemoteException {

        }

        @Override
        public void onNfcConnectFailed(int errorCode) throws RemoteException {

        }

        @Override
        public void onNfcOldVersionFound() throws RemoteException {

        }
    };

    /**
     * Observer registered under type 3. Discovery, connect, disconnect and connect-failure events
     * carry 3 to the inner service, onOpenResult shares the other observers' body, and
     * onStartBleConnect, onNfcConnected and onNfcOldVersionFound are empty.
     */
    private ShareLinkObserver pcLinkObserver = new ShareLinkObserver.Stub() {
        @Override
        public void onScanResult(final boolean isConnectable) {
            final String methodName = "onScanResult";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onScanResult(0, isConnectable);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        @Override
        public void onDeviceDiscover(final boolean isMatch, final String deviceId, final String name, final int signal, final int version, final int brand, final int type, final boolean isBleSupported, final String remoteAddress, final boolean supportNfc, final int deviceInfoType) {
            final String methodName = "onDeviceDiscover";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        // Discovery on this link is tagged 3.
                        if (innerService != null)
                            innerService.onDeviceDiscover(3, isMatch, deviceId, name, signal, version, brand, type, isBleSupported, remoteAddress, supportNfc, deviceInfoType);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        @Override
        public void onConnected(final String address, final int port, final boolean peerVivoFlag, final boolean isOwner, final boolean isSenderVivo, final String extraData) {
            final String methodName = "onConnected";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onConnected(3, address, port, peerVivoFlag, isOwner, isSenderVivo, extraData);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });

            // Same synchronous onConnectReady notice as the other observers.
            if (outerObserver != null) {
                try {
                    AppLog.info(TAG, "Notify ConnectionUpgrade success.");
                    outerObserver.onConnectReady();
                } catch (Exception e) {
                    AppLog.error(TAG, "Invoke onConnectionUpgraded failed.", e);
                }
            }
        }

        @Override
        public void onDisconnected() {
            final String methodName = "onDisconnected";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        // The disconnect is reported with type 3.
                        if (innerService != null)
                            innerService.onDisconnected(3);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        // None of these parameters is declared final, yet the Runnable can capture them because
        // none is reassigned, which makes each effectively final.
        @Override
        public void onRequest(String deviceName, String fileName, int count, long fileSize, String mediaType, boolean showThumbnail, boolean senderSameAccount) throws RemoteException {
            final String methodName = "onRequest";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onRequest(0, deviceName, fileName, count, fileSize, mediaType, showThumbnail, senderSameAccount);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        @Override
        public void onRejected() {
            // The log label again reads onReject, and the inner call carries no link type.
            final String methodName = "onReject";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onReject();
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        @Override
        public void onRequestFailed() {
            final String methodName = "onRequestFailed";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onRequestFailed();
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        @Override
        public void onConnectFailed(final int errorCode) {
            final String methodName = "onConnectFailed";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        // A connect failure here is reported with type 3 and the unchanged error
                        // code.
                        if (innerService != null)
                            innerService.onConnectFailed(3, errorCode);
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        // Identical to the other observers' open-result handling.
        @Override
        public void onOpenResult(boolean isSuccess) throws RemoteException {
            AppLog.debug(TAG, "onOpenResult: isSuccess:" + isSuccess);
            if(isSuccess) {
                if(ShareStateManager.getInstance().getState() != 200) {
                    ShareStateManager.getInstance().setState(200);
                }
                ShareStateManager.getInstance().register();
            } else {
                ShareStateManager.getInstance().setState(201);
                ShareServiceProxy.getInstance().stopSelf();
            }
        }

        @Override
        public void onStartBleConnect(boolean isDiscoverPhone) throws RemoteException {
        }

        @Override
        public void onNfcConnected(List<NfcTouchedInfo> wifiInfos, String remoteIp, final int port, boolean isSender) throws RemoteException {
        }

        // The NFC disconnect is forwarded without a link type, as in the type 0 observer.
        @Override
        public void onNfcDisconnected() throws RemoteException {
            final String methodName = "onNfcDisconnected";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null)
                            innerService.onNfcDisconnected();
                        else
                            AppLog.error(TAG, "get innerService null in " + methodName);
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        // Only this NFC failure path wraps its branches in braces; the behaviour matches the type
        // 0 observer.
        @Override
        public void onNfcConnectFailed(final int errorCode) throws RemoteException {
            final String methodName = "onNfcConnectFailed";
            ShareServiceProxy.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        IVivoShareInnerService innerService = ShareServiceProxy.getInstance().getInnerService();
                        if (innerService != null) {
                            innerService.onNfcConnectFailed(errorCode);
                        } else {
                            AppLog.error(TAG, "get innerService null in " + methodName);
                        }
                    } catch (RemoteException ex) {
                        AppLog.error(TAG, "Exception trace:", ex);
                    }
                }
            });
        }

        @Override
        public void onNfcOldVersionFound() throws RemoteException {
        }
    };

    /**
     * Android does not call onServiceDisconnected for an unbind the client starts itself, so
     * neither the observer unregistration nor the shareLinkManager reset in that callback runs
     * from here.
     */
    public void unbindShareLinkService() {
        ShareServiceProxy.getInstance().unbindService(serviceConnection);
    }

    /**
     * Blocks until the latch opens, meaning the binder was received or the bind was refused, and
     * returns at once after that. Do not call it on the thread that delivers ServiceConnection
     * callbacks, or onServiceConnected could never run to release it. An interrupt is logged and
     * the method returns anyway, so callers must still handle a null shareLinkManager.
     */
    public void awaitConnected() {
        try {
            connectedLatch.await();
        } catch (InterruptedException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
    }

    /**
     * Returns true only when the remote open call completes. false means either not bound or a
     * RemoteException, and the two are told apart only in the log. scanTypes is passed through
     * unchanged.
     */
    public boolean open(String uniqueId, String deviceName, List<Integer> scanTypes) {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.open(uniqueId, deviceName, scanTypes);
                return true;
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
                return false;
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "open: ", ex);
            return false;
        }
    }

    /**
     * Returns nothing, so a failed close is visible only in the log.
     */
    public void close() {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.close();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "close: ", ex);
            AppLog.error(TAG, "Exception trace:", ex);
        }
    }

    /**
     * Replaces the single listener, so a second caller overwrites the first, and passing null
     * stops all forwarding to it.
     */
    public void setOuterObserver(IPreConnectCallback outerObserver) {
        this.outerObserver = outerObserver;
    }

    /**
     * scanType is forwarded without any check in this class.
     */
    public void startScan(int scanType) {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.startScan(scanType);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "startScan: ", ex);
            AppLog.error(TAG, "Exception trace:", ex);
        }
    }

    /**
     * When unbound, this wrapper does nothing and writes no log.
     */
    public void stopScan(int scanType) {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.stopScan(scanType);
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
    }

    /**
     * Nothing is returned, and a RemoteException is only logged, so callers learn nothing from
     * this call itself.
     */
    public void connect(int linkType, String deviceId, int deviceType, int taskType) {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.connect(linkType, deviceId, deviceType, taskType);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
    }

    /**
     * All ten arguments are forwarded in order. Here taskType is a String, while connect takes an
     * int taskType.
     */
    public void connectWithTaskInfo(int linkType, String deviceId, int deviceType, int tranId, String taskType, String path, long fileSize, String fileName, boolean isTransfer, boolean isPc){
        try {
            if (shareLinkManager != null) {
                shareLinkManager.connectWithTaskInfo(linkType, deviceId, deviceType, tranId, taskType, path, fileSize, fileName, isTransfer, isPc);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
    }
    /**
     * The remote method takes deviceId first and linkType second, the reverse of this wrapper's
     * parameter order, so keep the swap in step if either signature changes.
     */
    public void upgradeConnect(int linkType, String deviceId, int callFrom) {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.upgradeConnect(deviceId, linkType, callFrom);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
    }

    /**
     * The call is logged at error level every time it runs, before the remote disconnect.
     */
    public void disconnect(int linkType) {
        try {
            if (shareLinkManager != null) {
                AppLog.error(TAG, "called disconnect");
                shareLinkManager.disconnect(linkType);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
    }

    public void resetConnectTag() {
        try {
            if (shareLinkManager != null) {
                AppLog.error(TAG, "called disconnect");
                shareLinkManager.resetConnectTag();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
    }

    /**
     * false is also what an unbound manager or a failed call returns, so callers cannot tell "not
     * in match" from "no answer".
     */
    public boolean isDeviceInMatch(String deviceId) {
        try {
            if (shareLinkManager != null) {
                return shareLinkManager.isDeviceInMatch(deviceId);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
        return false;
    }

    public void reject() {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.reject();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
    }


    /**
     * -1 is the fallback when unbound or when the call fails; treat it as no answer, not as a
     * feature value.
     */
    public int getCurrentFeature() {
        try {
            if (shareLinkManager != null) {
                return shareLinkManager.getCurrentFeature();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }

        return -1;
    }

    /**
     * null stands for both unbound and failed, so callers must check for it before using the name.
     */
    public String getPartnerName() {
        try {
            if (shareLinkManager != null) {
                return shareLinkManager.getPartnerName();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
        return null;
    }

    /**
     * offset and limit are forwarded unchanged. The fallback is Collections.emptyMap(), which is
     * immutable, so callers must not add to the result.
     */
    public Map<String, Integer> getDevicesSignal(int offset, int limit) {
        try {
            if (shareLinkManager != null) {
                return shareLinkManager.getDevicesSignal(offset, limit);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
        return Collections.emptyMap();
    }

    /**
     * The token comes only from the remote service, and null is returned when unbound or on
     * failure.
     */
    public String generateAcceptToken() {
        try {
            if (shareLinkManager != null) {
                return shareLinkManager.generateAcceptToken();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "Exception trace:", ex);
        }
        return null;
    }

    public void openWifiP2P() {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.openWifiP2P();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "openWifiP2P: ", ex);
        }
    }

    /**
     * An unbound manager gives false, and a RemoteException is swallowed without logging, so false
     * covers not connected, not bound and a failed call alike.
     */
    public boolean isPcConnected() {
        boolean pcConnected = false;
        try {
            if (shareLinkManager != null) {
                pcConnected = shareLinkManager.isPcConnected();
            }
        } catch (RemoteException e) {
        }
        return pcConnected;
    }

    /**
     * Catches every Exception, not only RemoteException, so runtime errors from the proxy are
     * logged here instead of reaching the caller. The remote method is named
     * notifyAuthorizeGrantRst.
     */
    public void notifyAuthorizeGrantResult(boolean granted) {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.notifyAuthorizeGrantRst(granted);
            } else {
                AppLog.error(TAG, "notifyAuthorizeGranted failed, shareLinkManager is null");
            }
        } catch (Exception e) {
            AppLog.error(TAG, "notifyAuthorizeGranted error", e);
        }
    }

    /**
     * Same broad catch as notifyAuthorizeGrantResult. Both flags are forwarded in order to
     * notifyWifiP2pCheckRst.
     */
    public void notifyWifiP2pCheckResult(boolean canContinue, boolean skipEnable) {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.notifyWifiP2pCheckRst(canContinue, skipEnable);
            } else {
                AppLog.error(TAG, "notifyWifiP2pCheckRst failed, shareLinkManager is null");
            }
        } catch (Exception e) {
            AppLog.error(TAG, "notifyWifiP2pCheckRst error", e);
        }
    }

    /**
     * The unbound branch logs its own message here, not the shared "bind first" text.
     */
    public void closeBleAdvScan() {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.closeBleAdvScan();
            } else {
                AppLog.error(TAG, "closeBleAdvScan failed, shareLinkManager is null");
            }
        } catch (RemoteException e) {
            AppLog.error(TAG, "closeBleAdvScan error", e);
        }
    }

    /**
     * The null check sits outside the try here; the behaviour matches the other wrappers. Any
     * pre-connect events the service reports back go through preConnectObserver, which drops them
     * while outerObserver is null.
     */
    public void preConnect(String deviceName, String deviceId) {
        if (shareLinkManager != null) {
            try {
                shareLinkManager.preConnect(deviceName, deviceId);
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
        }
    }

    /**
     * Same pattern as preConnect, with no arguments.
     */
    public void preAccept() {
        if (shareLinkManager != null) {
            try {
                shareLinkManager.preAccept();
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
        }
    }

    /**
     * Same pattern as preConnect.
     */
    public void cancelPreConnect() {
        if (shareLinkManager != null) {
            try {
                shareLinkManager.cancelPreConnect();
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
        }
    }

    /**
     * Same pattern as preConnect, asking the service to drop its BLE link.
     */
    public void disconnectBle() {
        if (shareLinkManager != null) {
            try {
                shareLinkManager.disconnectBle();
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
        }
    }

    /**
     * The text is passed as is; any report about it comes back through preConnectObserver.
     */
    public void sendString(String content) {
        if (shareLinkManager != null) {
            try {
                shareLinkManager.sendString(content);
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
        }
    }

    /**
     * The byte array is handed to the remote call unchanged.
     */
    public void sendBytes(byte[] content) {
        if (shareLinkManager != null) {
            try {
                shareLinkManager.sendBytes(content);
            } catch (RemoteException e) {
                AppLog.error(TAG, "Exception trace:", e);
            }
        } else {
            AppLog.error(TAG, "Please bind shareLinkService first!");
        }
    }

    /**
     * Maps to the remote onUniqueIdChanged, keeping oldId before newId. A failure is logged twice,
     * once with the call name and once as a trace.
     */
    public void updateUniqueId(String oldId, String newId) {
        try {
            if (shareLinkManager != null) {
                shareLinkManager.onUniqueIdChanged(oldId, newId);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "onUniqueIdChanged: ", ex);
            AppLog.error(TAG, "Exception trace:", ex);
        }
    }

    /**
     * Works in the opposite direction from the wrappers above: it never touches the remote service
     * and only relays state, code and message to outerObserver. With no listener set, it warns and
     * drops the update.
     */
    public void notifyConnectionStateChanged(int state, int code, String message) {
        if (outerObserver != null) {
            try {
                outerObserver.onConnectionStateChanged(state, code, message);
            } catch (RemoteException e) {
                AppLog.warn(TAG, "onConnectionStateChanged invoke failed.", e);
            }
        } else {
            AppLog.warn(TAG, "OuterObserver is null.");
        }
    }

    /**
     * port is forwarded to the service without any check.
     */
    public void sendPayload(int port) {
        AppLog.debug(TAG, "sendPayload()");
        try {
            if (shareLinkManager != null) {
                shareLinkManager.sendPayload(port);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "sendPayload: ", ex);
        }
    }

    /**
     * A RemoteException from the remote call is caught and logged here rather than rethrown. The
     * debug line omits connectType and port.
     */
    public void pcConnectByConnectBase(String deviceName,String deviceId, String serviceId, boolean isOwner, int connectType, int port) throws RemoteException {
        AppLog.debug(TAG, "pcConnectByConnectBase() called with: deviceName = [" + deviceName + "], deviceId = [" + deviceId + "], serviceId = [" + serviceId + "], isOwner = [" + isOwner + "]");
        try {
            if (shareLinkManager != null) {
                shareLinkManager.pcConnectByConnectBase(deviceName,deviceId, serviceId, isOwner, connectType, port);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "pcConnectByConnectBase: ", ex);
        }
    }

    /**
     * The NFC link is dropped through the remote nfcDisconnect; when unbound, only the log records
     * the attempt.
     */
    public void nfcDisconnect() {
        AppLog.debug(TAG, "nfcDisconnect()");
        try {
            if (shareLinkManager != null) {
                shareLinkManager.nfcDisconnect();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "nfcDisconnect: ", ex);
        }
    }

    /**
     * wifiInfos is passed through as received. isSender is forwarded but left out of the debug
     * line.
     */
    public void nfcConnectByConnectBase(List<NfcTouchedInfo> wifiInfos, String deviceName,String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException {
        AppLog.debug(TAG, "nfcConnectByConnectBase() called with: deviceName = [" + deviceName + "], deviceId = [" + deviceId + "], serviceId = [" + serviceId + "], isConnectInitiator = [" + isConnectInitiator + "]");
        try {
            if (shareLinkManager != null) {
                shareLinkManager.nfcConnectByConnectBase(wifiInfos, deviceName,deviceId, serviceId, isConnectInitiator, isSender);
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "nfcConnectByConnectBase: ", ex);
        }
    }

    /**
     * Calls the remote pcDisconnect, and the log lines use the label lanDisconnect, which is the
     * string to search for.
     */
    public void disconnectLan() {
        AppLog.debug(TAG, "lanDisconnect()");
        try {
            if (shareLinkManager != null) {
                shareLinkManager.pcDisconnect();
            } else {
                AppLog.error(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException ex) {
            AppLog.error(TAG, "lanDisconnect: ", ex);
        }
    }

}
