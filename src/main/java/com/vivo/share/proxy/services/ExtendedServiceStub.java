/*
 * Binder-side implementation of the extended service interface, covering the basic calls plus
 * silent close, device id, transfers, signal queries, hashcode-keyed callbacks, PC connection and
 * a pre-connect channel. Most methods log under TAG and forward to the shared ShareServiceProxy,
 * using its Ext callback methods where the callback types differ. The channel methods instead go
 * straight to the ShareLinkManager singleton, so they act on that singleton's state rather than
 * the proxy's. No method adds its own argument checks, so validation and failures come from the
 * proxy or the manager.
 */
package com.vivo.share.proxy.services;

import ipc.IDeviceCallback2;
import ipc.IPreConnectCallback;
import ipc.ITransmitCallback2;
import ipc.VivoShareServiceExt;

import app.sharelink.ShareLinkManager;

import logging.Logger;

import android.content.Intent;
import android.os.RemoteException;

import java.util.Map;

/* package */ class ExtendedServiceStub extends VivoShareServiceExt.Stub
{
    public static final String TAG = "b";

    /**
     * Assigned only in the constructor and shared by every proxy-backed call; the ShareLinkManager
     * methods below do not use it.
     */
    private ShareServiceProxy proxy;

    ExtendedServiceStub(ShareServiceProxy proxy)
    {
        this.proxy = proxy;
    }

    @Override
    public boolean isVivoShareAvailable()
    {
        Logger.log(TAG, "in call isVivoShareAvailable");
        return proxy.isVivoShareAvailable();
    }

    @Override
    public int getVivoShareState()
    {
        Logger.log(TAG, "in call getVivoShareState");
        return proxy.getVivoShareState();
    }

    @Override
    public String getVivoShareId()
            throws RemoteException
    {
        Logger.log(TAG, "in call getVivoShareId");
        return proxy.getVivoShareId();
    }

    @Override
    public void openVivoShare(int mode)
            throws RemoteException
    {
        Logger.log(TAG, "in call openVivoShare");
        proxy.openVivoShare(mode);
    }

    @Override
    public void closeVivoShare()
            throws RemoteException
    {
        Logger.log(TAG, "in call closeVivoShare");
        proxy.closeVivoShare();
    }

    @Override
    public void closeVivoShareSlient()
            throws RemoteException
    {
        Logger.log(TAG, "in call closeVivoShareSlient");
        // The interface spelling closeVivoShareSlient maps to the proxy's closeVivoShareSilent;
        // the interface name is fixed by the Stub it overrides, so the two spellings must stay
        // paired.
        proxy.closeVivoShareSilent();
    }

    @Override
    public void startScan()
            throws RemoteException
    {
        Logger.log(TAG, "in call startScan");
        // The no-argument scan call passes a fixed 0 to the proxy, as stopScan does.
        proxy.startScan(0);
    }

    @Override
    public void stopScan()
            throws RemoteException
    {
        Logger.log(TAG, "in call stopScan");
        proxy.stopScan(0);
    }

    @Override
    public void startTransmit(String address, Intent intent)
            throws RemoteException
    {
        Logger.log(TAG, "in call startTransmit");
        proxy.startTransmit(address, intent);
    }

    @Override
    public void cancelTransmit(String address)
            throws RemoteException
    {
        Logger.log(TAG, "in call cancelTransmit");
        proxy.cancelTransmit(address);
    }

    @Override
    public Map getDevicesSignal(int offset, int limit)
            throws RemoteException
    {
        Logger.log(TAG, "in call getDevicesSignal(" + offset + ", " + limit + ")");
        // offset and limit are passed through unchanged and appear in the log to tell requests apart.
        return proxy.getDevicesSignal(offset, limit);
    }

    @Override
    public int getTransmitStatus(String address)
            throws RemoteException
    {
        Logger.log(TAG, "in call getTransmitStatus");
        return proxy.getTransmitStatus(address);
    }

    @Override
    public void registerDeviceCallback(IDeviceCallback2 callback, int hashCode)
            throws RemoteException
    {
        Logger.log(TAG, "in call registerDeviceCallbackWithHashcode");
        // Callbacks here are IDeviceCallback2, so the call goes to the proxy's Ext variant keyed
        // by hashCode, and the same hashCode is what unregisterDeviceCallbackWithHashcode passes
        // to remove it.
        proxy.registerDeviceCallbackWithHashcodeExt(callback, hashCode);
    }

    @Override
    public void unregisterDeviceCallbackWithHashcode(int hashCode)
            throws RemoteException
    {
        Logger.log(TAG, "in call unregisterDeviceCallbackWithHashcode");
        proxy.unregisterDeviceCallbackWithHashcodeExt(hashCode);
    }

    @Override
    public void registerTransmitCallback(ITransmitCallback2 callback, int hashCode)
            throws RemoteException
    {
        Logger.log(TAG, "in call registerTransmitCallbackWithHashcode");
        // As with device callbacks, ITransmitCallback2 goes to the Ext variant, and the hashCode
        // pairs with unregisterTransmitCallbackWithHashcode.
        proxy.registerTransmitCallbackWithHashcodeExt(callback, hashCode);
    }

    @Override
    public void unregisterTransmitCallbackWithHashcode(int hashCode)
            throws RemoteException
    {
        Logger.log(TAG, "in call unregisterTransmitCallbackWithHashcode");
        proxy.unregisterTransmitCallbackWithHashcodeExt(hashCode);
    }

    @Override
    public void startGuideActivity()
            throws RemoteException
    {
        Logger.log(TAG, "in call startGuideActivity");
        proxy.startGuideActivity();
    }

    @Override
    public void startSettingsActivity()
            throws RemoteException
    {
        Logger.log(TAG, "in call startSettingsActivity");
        proxy.startSettingsActivity();
    }

    @Override
    public void connectPC(Intent intent)
            throws RemoteException
    {
        Logger.log(TAG, "in call connectPC");
        proxy.connectPC(intent);
    }

    @Override
    public void disConnectPC()
            throws RemoteException
    {
        Logger.log(TAG, "in call disConnectPC");
        proxy.disConnectPC();
    }

    @Override
    public int getConnectionState()
            throws RemoteException
    {
        // The three connection getters here return the proxy's value directly and, unlike the
        // surrounding methods, write no log line.
        return proxy.getConnectionState();
    }

    @Override
    public String getConnectionRemoteName()
            throws RemoteException
    {
        return proxy.getConnectionRemoteName();
    }

    @Override
    public int getConnectionFeature()
            throws RemoteException
    {
        return proxy.getConnectionFeature();
    }

    @Override
    public boolean isConnectedWithPC()
            throws RemoteException
    {
        Logger.log(TAG, "in call isConnectedWithPC");
        return proxy.isConnectedWithPC();
    }

    @Override
    public void startTransmitFromNfc(Intent intent, String target)
            throws RemoteException
    {
        // The proxy takes the target first and the Intent second, the reverse of this method's
        // parameter order; this call is not logged.
        proxy.startTransmitFromNfc(target, intent);
    }

    @Override
    public void registerConnectionCallback(IPreConnectCallback callback)
    {
        // Stores the callback as the singleton's outer observer; no proxy call or log is made.
        ShareLinkManager.getInstance().setOuterObserver(callback);
    }

    @Override
    public void sendBytes(byte[] bytes)
    {
        ShareLinkManager.getInstance().sendBytes(bytes);
    }

    @Override
    public void sendString(String string)
    {
        ShareLinkManager.getInstance().sendString(string);
    }

    @Override
    public void closeChannel()
    {
        // Closing the channel is delegated to the manager's preAccept method; nothing else is
        // called.
        ShareLinkManager.getInstance().preAccept();
    }

    @Override
    public String generateAcceptToken()
    {
        // The token comes from the manager and is returned unchanged to the binder caller.
        return ShareLinkManager.getInstance().generateAcceptToken();
    }

    @Override
    public void preConnect(String targetMac, String token)
    {
        // Passes the target address and token straight to the manager; cancelPreConnect below
        // forwards to the same singleton.
        ShareLinkManager.getInstance().preConnect(targetMac, token);
    }

    @Override
    public void cancelPreConnect()
    {
        ShareLinkManager.getInstance().cancelPreConnect();
    }
}
