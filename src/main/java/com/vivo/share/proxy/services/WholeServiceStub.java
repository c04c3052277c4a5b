/*
 * Binder-side implementation of the whole service interface, offering the basic calls plus silent
 * close, transfers, signal queries, PC connection and both plain and hashcode-keyed callback
 * registration. Every method logs its name under TAG and forwards its arguments unchanged to the
 * shared ShareServiceProxy, returning the proxy's result; only the scan calls differ, passing a
 * fixed 0. The stub holds no state beyond the proxy reference, so any ordering between register
 * and unregister calls is left to the proxy.
 */
package com.vivo.share.proxy.services;

import android.content.Intent;
import android.os.RemoteException;

import com.vivo.share.service.IDeviceCallback;
import com.vivo.share.service.ITransmitCallback;
import com.vivo.share.service.IVivoShareWholeService;

import logging.Logger;

import java.util.Map;

/**
 * 全部功能提供类
 */
/* package */ class WholeServiceStub extends IVivoShareWholeService.Stub
{
    public static final String TAG = "c";

    /**
     * Set once in the constructor; a null proxy would make each call throw NullPointerException.
     */
    private ShareServiceProxy proxy;

    WholeServiceStub(ShareServiceProxy proxy)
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
    public void openVivoShare(int mode) throws RemoteException
    {
        Logger.log(TAG, "in call openVivoShare");
        proxy.openVivoShare(mode);
    }

    @Override
    public void closeVivoShare() throws RemoteException
    {
        Logger.log(TAG, "in call closeVivoShare");
        proxy.closeVivoShare();
    }

    @Override
    public void closeVivoShareSlient() throws RemoteException
    {
        Logger.log(TAG, "in call closeVivoShareSlient");
        // The interface name closeVivoShareSlient maps to the proxy's closeVivoShareSilent, so the
        // two spellings must stay paired.
        proxy.closeVivoShareSilent();
    }

    @Override
    public void startScan() throws RemoteException
    {
        Logger.log(TAG, "in call startScan");
        // A fixed 0 is passed because the interface's scan calls take no argument; stopScan below
        // does the same.
        proxy.startScan(0);
    }

    @Override
    public void stopScan() throws RemoteException
    {
        Logger.log(TAG, "in call stopScan");
        proxy.stopScan(0);
    }

    @Override
    public Map getDevicesSignal(int offset, int limit) throws RemoteException
    {
        Logger.log(TAG, "in call getDevicesSignal(" + offset + ", " + limit + ")");
        // offset and limit are logged and forwarded untouched; any bounds checking or paging is
        // left to the proxy.
        return proxy.getDevicesSignal(offset, limit);
    }

    @Override
    public void startTransmit(String address, Intent intent) throws RemoteException
    {
        Logger.log(TAG, "in call startTransmit");
        proxy.startTransmit(address, intent);
    }

    @Override
    public void cancelTransmit(String address) throws RemoteException
    {
        Logger.log(TAG, "in call cancelTransmit");
        proxy.cancelTransmit(address);
    }

    @Override
    public int getTransmitStatus(String address) throws RemoteException
    {
        Logger.log(TAG, "in call getTransmitStatus");
        return proxy.getTransmitStatus(address);
    }

    @Override
    public void registerDeviceCallback(IDeviceCallback callback) throws RemoteException
    {
        Logger.log(TAG, "in call registerDeviceCallback");
        // Unlike the extended stub, callbacks here are IDeviceCallback and go to the proxy's
        // non-Ext methods; this form registers by callback object, while the hashcode form below
        // is keyed by the integer.
        proxy.registerDeviceCallback(callback);
    }

    @Override
    public void registerDeviceCallbackWithHashcode(IDeviceCallback callback, int hashCode) throws RemoteException
    {
        Logger.log(TAG, "in call registerDeviceCallbackWithHashcode");
        proxy.registerDeviceCallbackWithHashcode(callback, hashCode);
    }

    @Override
    public void unregisterDeviceCallback(IDeviceCallback callback) throws RemoteException
    {
        Logger.log(TAG, "in call unregisterDeviceCallback");
        // Object-based and hashcode-based unregister calls reach separate proxy methods; each
        // pairs with the register call of the same form.
        proxy.unregisterDeviceCallback(callback);
    }

    @Override
    public void unregisterDeviceCallbackWithHashcode(int hashCode) throws RemoteException
    {
        Logger.log(TAG, "in call unregisterDeviceCallbackWithHashcode");
        proxy.unregisterDeviceCallbackWithHashcode(hashCode);
    }

    @Override
    public void registerTransmitCallback(ITransmitCallback callback) throws RemoteException
    {
        Logger.log(TAG, "in call registerTransmitCallback");
        // Transmit callbacks follow the same two forms as device callbacks, object-based and
        // hashcode-based, each forwarded to its own proxy method.
        proxy.registerTransmitCallback(callback);
    }

    @Override
    public void registerTransmitCallbackWithHashcode(ITransmitCallback callback, int hashCode) throws RemoteException
    {
        Logger.log(TAG, "in call registerTransmitCallbackWithHashcode");
        proxy.registerTransmitCallbackWithHashcode(callback, hashCode);
    }

    @Override
    public void unregisterTransmitCallback(ITransmitCallback callback) throws RemoteException
    {
        Logger.log(TAG, "in call unregisterTransmitCallback");
        proxy.unregisterTransmitCallback(callback);
    }

    @Override
    public void unregisterTransmitCallbackWithHashcode(int hashCode) throws RemoteException
    {
        Logger.log(TAG, "in call unregisterTransmitCallbackWithHashcode");
        proxy.unregisterTransmitCallbackWithHashcode(hashCode);
    }

    @Override
    public void startGuideActivity() throws RemoteException
    {
        Logger.log(TAG, "in call startGuideActivity");
        proxy.startGuideActivity();
    }

    @Override
    public void startSettingsActivity() throws RemoteException
    {
        Logger.log(TAG, "in call startSettingsActivity");
        proxy.startSettingsActivity();
    }

    @Override
    public void connectPC(Intent intent) throws RemoteException
    {
        Logger.log(TAG, "in call connectPC");
        // The Intent is forwarded as received; this stub keeps no connection state, so
        // isConnectedWithPC reflects only what the proxy reports.
        proxy.connectPC(intent);
    }

    @Override
    public boolean isConnectedWithPC() throws RemoteException
    {
        Logger.log(TAG, "in call isConnectedWithPC");
        return proxy.isConnectedWithPC();
    }

    @Override
    public void disConnectPC() throws RemoteException
    {
        Logger.log(TAG, "in call disConnectPC");
        proxy.disConnectPC();
    }
}
