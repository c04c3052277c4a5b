/*
 * Binder stub for the whole share interface: each call is logged at debug level and forwarded to
 * the ShareServiceProxy given at construction. Device and transmit callbacks can be registered
 * either by object or by a caller-chosen int hashcode, and each style has its own unregister
 * method on the proxy. Scans are always started and stopped with argument 0. startTransmit
 * substitutes a fixed device id when the caller passes null.
 */
package com.vivo.share.proxy.services;

import android.content.Intent;
import android.os.RemoteException;

import app.log.AppLog;
import com.vivo.share.service.IDeviceCallback;
import com.vivo.share.service.ITransmitCallback;
import com.vivo.share.service.IVivoShareWholeService;

import java.util.Map;

class ShareWholeServiceStub extends IVivoShareWholeService.Stub {
    public static final String TAG = ShareWholeServiceStub.class.getSimpleName();

    /**
     * The single target for every method; the stub keeps no other state.
     */
    private ShareServiceProxy proxy;

    ShareWholeServiceStub(ShareServiceProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void cancelTransmit(String deviceId) throws RemoteException {
        AppLog.debug(TAG, "in call cancelTransmit");
        proxy.cancelTransmit(deviceId);
    }

    @Override
    public void closeVivoShare() throws RemoteException {
        AppLog.debug(TAG, "in call closeVivoShare");
        proxy.closeVivoShare();
    }

    @Override
    public void closeVivoShareSlient() throws RemoteException {
        AppLog.debug(TAG, "in call closeVivoShareSlient");
        proxy.closeVivoShareSilent();
    }

    @Override
    public void connectPC(Intent intent) throws RemoteException {
        AppLog.debug(TAG, "in call connectPC");
        proxy.connectPC(intent);
    }

    @Override
    public void disConnectPC() throws RemoteException {
        AppLog.debug(TAG, "in call disConnectPC");
        proxy.disConnectPC();
    }

    @Override
    public Map getDevicesSignal(int offset, int limit) throws RemoteException {
        AppLog.debug(TAG, "in call getDevicesSignal(" + offset + ", " + limit + ")");
        // offset and limit pass through unchanged and appear only in the log line, so any paging
        // checks happen in the proxy.
        return proxy.getDevicesSignal(offset, limit);
    }

    @Override
    public int getTransmitStatus(String deviceId) throws RemoteException {
        AppLog.debug(TAG, "in call getTransmitStatus");
        // Unlike the extended stub, neither the device id nor the returned status is logged here.
        return proxy.getTransmitStatus(deviceId);
    }

    @Override
    public int getVivoShareState() throws RemoteException {
        AppLog.debug(TAG, "in call getVivoShareState");
        return proxy.getVivoShareState();
    }

    @Override
    public boolean isConnectedWithPC() throws RemoteException {
        AppLog.debug(TAG, "in call isConnectedWithPC");
        return proxy.isConnectedWithPC();
    }

    @Override
    public boolean isVivoShareAvailable() throws RemoteException {
        AppLog.debug(TAG, "in call isVivoShareAvailable");
        return proxy.isVivoShareAvailable();
    }

    @Override
    public void openVivoShare(int source) throws RemoteException {
        AppLog.debug(TAG, "in call openVivoShare");
        proxy.openVivoShare(source);
    }

    @Override
    public void registerDeviceCallback(IDeviceCallback callback) throws RemoteException {
        AppLog.debug(TAG, "in call registerDeviceCallback");
        // Registration by object; it pairs with unregisterDeviceCallback, which takes a callback
        // rather than a hashcode.
        proxy.registerDeviceCallback(callback);
    }

    @Override
    public void registerDeviceCallbackWithHashcode(IDeviceCallback callback, int hashcode) throws RemoteException {
        AppLog.debug(TAG, "in call registerDeviceCallbackWithHashcode");
        // Hashcode registration here uses the proxy's non-Ext methods, unlike the extended stub.
        // The matching unregister call takes only the hashcode back.
        proxy.registerDeviceCallbackWithHashcode(callback, hashcode);
    }

    @Override
    public void registerTransmitCallback(ITransmitCallback callback) throws RemoteException {
        AppLog.debug(TAG, "in call registerTransmitCallback");
        // Same object-based pattern as the device callback, paired with
        // unregisterTransmitCallback.
        proxy.registerTransmitCallback(callback);
    }

    @Override
    public void registerTransmitCallbackWithHashcode(ITransmitCallback callback, int hashcode) throws RemoteException {
        AppLog.debug(TAG, "in call registerTransmitCallbackWithHashcode");
        proxy.registerTransmitCallbackWithHashcode(callback, hashcode);
    }

    @Override
    public void startGuideActivity() throws RemoteException {
        AppLog.debug(TAG, "in call startGuideActivity");
        proxy.startGuideActivity();
    }

    @Override
    public void startScan() throws RemoteException {
        AppLog.debug(TAG, "in call startScan");
        proxy.startScan(0);
    }

    @Override
    public void startSettingsActivity() throws RemoteException {
        AppLog.debug(TAG, "in call startSettingsActivity");
        proxy.startSettingsActivity();
    }

    @Override
    public void startTransmit(String deviceId, Intent intent) throws RemoteException {
        AppLog.debug(TAG, "in call startTransmit");
        // A null id becomes the literal websha before forwarding, so the proxy never receives null
        // here; an empty string is passed through unchanged.
        if (deviceId == null) {
            AppLog.debug(TAG, "in call startTransmit, deviceId is null, set deviceId websha");
            deviceId = "websha";
        }
        proxy.startTransmit(deviceId, intent);
    }

    @Override
    public void stopScan() throws RemoteException {
        AppLog.debug(TAG, "in call stopScan");
        // Uses the same fixed 0 as startScan.
        proxy.stopScan(0);
    }

    @Override
    public void unregisterDeviceCallback(IDeviceCallback callback) throws RemoteException {
        AppLog.debug(TAG, "in call unregisterDeviceCallback");
        // Removes a callback registered through registerDeviceCallback.
        proxy.unregisterDeviceCallback(callback);
    }

    @Override
    public void unregisterDeviceCallbackWithHashcode(int hashcode) throws RemoteException {
        AppLog.debug(TAG, "in call unregisterDeviceCallbackWithHashcode");
        // Takes only the hashcode chosen at registration, so the caller must keep that value.
        proxy.unregisterDeviceCallbackWithHashcode(hashcode);
    }

    @Override
    public void unregisterTransmitCallback(ITransmitCallback callback) throws RemoteException {
        AppLog.debug(TAG, "in call unregisterTransmitCallback");
        proxy.unregisterTransmitCallback(callback);
    }

    @Override
    public void unregisterTransmitCallbackWithHashcode(int hashcode) throws RemoteException {
        AppLog.debug(TAG, "in call unregisterTransmitCallbackWithHashcode");
        proxy.unregisterTransmitCallbackWithHashcode(hashcode);
    }
}
