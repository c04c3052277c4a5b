/*
 * Binder stub for the extended share interface that splits calls between two back ends.
 * Connection, transfer, scan and callback work goes to the ShareServiceProxy given at
 * construction. Pre-connect, accept tokens, raw byte and string sending and the outer observer go
 * straight to the LinkManager singleton. All but one method write an info or debug log line, and a
 * few log the value they return. Several interface methods reach proxy or LinkManager methods
 * whose names differ from their own, so trace them by the call, not the name.
 */
package com.vivo.share.proxy.services;

import android.content.Intent;
import android.os.RemoteException;

import app.log.AppLog;
import app.share.state.LinkManager;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import ipc.IDeviceCallback2;
import ipc.IPreConnectCallback;
import ipc.ITransmitCallback2;
import ipc.VivoShareServiceExt;

import java.util.List;
import java.util.Map;

class ShareWholeServiceExtImpl extends VivoShareServiceExt.Stub {

    /**
     * Set once in the constructor and used by every proxy-backed method; a null here would surface
     * as a NullPointerException on the first such call.
     */
    private ShareServiceProxy proxy;

    ShareWholeServiceExtImpl(ShareServiceProxy shareServiceProxy) {
        proxy = shareServiceProxy;
    }

    @Override
    public void cancelPreConnect() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call cancelPreConnect");
        // Handled by the LinkManager singleton rather than the proxy, the same object used by
        // preConnect, reset, sendBytes, sendString and setStateCallback.
        LinkManager.getInstance().cancelPreConnect();
    }

    @Override
    public void cancelTransmit(String deviceId) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call cancelTransmit, deviceId = " + deviceId);
        proxy.cancelTransmit(deviceId);
    }

    @Override
    public void closeVivoShare() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call closeVivoShare");
        proxy.closeVivoShare();
    }

    @Override
    public void closeVivoShareSlient() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call closeVivoShareSlient");
        proxy.closeVivoShareSilent();
    }

    @Override
    public void connectPC(Intent intent) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call connectPC");
        proxy.connectPC(intent);
    }

    @Override
    public void disConnectPC() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call disConnectPC");
        proxy.disConnectPC();
    }

    @Override
    public String generateAcceptToken() {
        // The token is created before the log line, so the log is written only if generation
        // returns normally; the token value itself is never logged.
        String acceptToken = LinkManager.getInstance().generateAcceptToken();
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call generateAcceptToken");
        return acceptToken;
    }

    @Override
    public int getConnectionFeature() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call getConnectionFeature");
        return proxy.getConnectionFeature();
    }

    @Override
    public String getConnectionRemoteName() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call getConnectionRemoteName");
        return proxy.getConnectionRemoteName();
    }

    @Override
    public int getConnectionState() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call getConnectionState");
        return proxy.getConnectionState();
    }

    @Override
    public Map getDevicesSignal(int offset, int limit) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call getDevicesSignal(" + offset + ", " + limit + ")");
        // offset and limit are forwarded unchanged and only echoed in the log, for example (0, 20)
        // logs getDevicesSignal(0, 20); any range handling is up to the proxy.
        return proxy.getDevicesSignal(offset, limit);
    }

    @Override
    public int getTransmitStatus(String deviceId) throws RemoteException {
        // The status is fetched first so the log line can report it next to the device id.
        final int transmitStatus = proxy.getTransmitStatus(deviceId);
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call getTransmitStatus, deviceId = " + deviceId + ", status = " + transmitStatus);
        return transmitStatus;
    }

    @Override
    public String getVivoShareId() throws RemoteException {
        final String vivoShareId = proxy.getVivoShareId();
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call getVivoShareId, vivoshareId = " + vivoShareId);
        return vivoShareId;
    }

    @Override
    public int getVivoShareState() throws RemoteException {
        // The state is read before logging so the returned value appears in the log.
        final int vivoShareState = proxy.getVivoShareState();
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call getVivoShareState, state = " + vivoShareState);
        return vivoShareState;
    }

    @Override
    public boolean isConnectedWithPC() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call isConnectedWithPC");
        return proxy.isConnectedWithPC();
    }

    @Override
    public boolean isVivoShareAvailable() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call isVivoShareAvailable");
        return proxy.isVivoShareAvailable();
    }

    @Override
    public void nfcConnectByConnectBase(List<NfcTouchedInfo> list, String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, boolean isSender) throws RemoteException {
        // Logs at debug level, unlike the info level used by the other methods here, and includes
        // every argument except the list.
        AppLog.debug("IVivoShareWholeServiceExtImpl", "nfcConnectByConnectBase() called with: deviceName = [" + deviceName + "], deviceId = [" + deviceId + "], serviceId = [" + serviceId + "], isConnectInitiator = [" + isConnectInitiator + "], isSender = " + isSender);
        proxy.nfcConnectByConnectBase(list, deviceName, deviceId, serviceId, isConnectInitiator, isSender);
    }

    @Override
    public void openVivoShare(int source) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call openVivoShare, source = " + source);
        proxy.openVivoShare(source);
    }

    @Override
    public void pcConnectByConnectBase(String deviceName, String deviceId, String serviceId, boolean isConnectInitiator, int source) throws RemoteException {
        // Forwards all five arguments unchanged and is the only method in this class that writes
        // no log line.
        proxy.pcConnectByConnectBase(deviceName, deviceId, serviceId, isConnectInitiator, source);
    }

    @Override
    public void preConnect(String targetId, String token) throws RemoteException {
        // Only targetId is logged; the token reaches LinkManager without appearing in the log.
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call preConnect, targetId = " + targetId);
        LinkManager.getInstance().preConnect(targetId, token);
    }

    @Override
    public void reset() {
        // reset is served by LinkManager.preAccept, and its log text reads readyForAccept rather
        // than reset, so search logs for that string.
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call readyForAccept");
        LinkManager.getInstance().preAccept();
    }

    @Override
    public void sendBytes(byte[] bytes) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call sendBytes");
        // Payloads go through LinkManager, not the proxy, and their contents are not logged.
        LinkManager.getInstance().sendBytes(bytes);
    }

    @Override
    public void sendString(String content) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call sendString");
        LinkManager.getInstance().sendString(content);
    }

    @Override
    public void startGuideActivity() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call startGuideActivity");
        proxy.startGuideActivity();
    }

    @Override
    public void startScan() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call startScan");
        // Like stopScan, this passes a fixed 0, so clients cannot select another scan argument.
        proxy.startScan(0);
    }

    @Override
    public void startSettingsActivity() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call startSettingsActivity");
        proxy.startSettingsActivity();
    }

    @Override
    public void startTransmit(String deviceId, Intent intent) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call startTransmit, deviceId " + deviceId);
        proxy.startTransmit(deviceId, intent);
    }

    @Override
    public void stopScan() throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call stopScan");
        proxy.stopScan(0);
    }

    @Override
    public void unregisterDeviceCallbackWithHashcode(int hashcode) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call unregisterDeviceCallbackWithHashcode");
        // Hashcode calls here go to the proxy's Ext-suffixed methods, not the ones the
        // whole-service stub uses; unregister with the same hashcode that was passed at
        // registration.
        proxy.unregisterDeviceCallbackWithHashcodeExt(hashcode);
    }

    @Override
    public void unregisterTransmitCallbackWithHashcode(int hashcode) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call unregisterTransmitCallbackWithHashcode");
        proxy.unregisterTransmitCallbackWithHashcodeExt(hashcode);
    }

    @Override
    public void registerDeviceCallback(IDeviceCallback2 callback, int hashcode) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call registerDeviceCallbackWithHashcode");
        // Takes IDeviceCallback2 and is routed to registerDeviceCallbackWithHashcodeExt; the
        // caller-chosen hashcode is the key for the later unregister call.
        proxy.registerDeviceCallbackWithHashcodeExt(callback, hashcode);
    }

    @Override
    public void registerTransmitCallback(ITransmitCallback2 callback, int hashcode) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call registerTransmitCallbackWithHashcode");
        proxy.registerTransmitCallbackWithHashcodeExt(callback, hashcode);
    }

    @Override
    public void setStateCallback(IPreConnectCallback iPreConnectCallback) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call setPreConnectCallback, callback = " + iPreConnectCallback);
        // Installs the client's IPreConnectCallback as LinkManager's outer observer; the log names
        // setPreConnectCallback and prints the callback's string form.
        LinkManager.getInstance().setOuterObserver(iPreConnectCallback);
    }

    @Override
    public void connectPCByIntent(Intent intent, String targetId) throws RemoteException {
        AppLog.info("IVivoShareWholeServiceExtImpl", "in call upgradeAndSend, targetId = " + targetId);
        // Served by startTransmitFromNfc, with the arguments passed in reverse order (targetId
        // first); the log text reads upgradeAndSend.
        proxy.startTransmitFromNfc(targetId, intent);
    }

    @Override
    public void setDiscoverable(boolean isGranted) {
        AppLog.info("IVivoShareWholeServiceExtImpl", "onUserAuthorizeCheckResult isGranted = " + isGranted);
        // Forwards the flag to the proxy as a user authorization check result; the log names
        // onUserAuthorizeCheckResult instead of setDiscoverable.
        proxy.onUserAuthorizeCheckResult(isGranted);
    }
}
