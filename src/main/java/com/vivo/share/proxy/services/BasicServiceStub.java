/*
 * Binder-side implementation of the basic service interface, offering only availability, state,
 * open, close and scan control. Each method logs under TAG and forwards to the shared
 * ShareServiceProxy.
 */
package com.vivo.share.proxy.services;

import android.os.RemoteException;

import com.vivo.share.service.IVivoShareBasicService;

import logging.Logger;

/**
 * 基础功能提供类
 */
/* package */ class BasicServiceStub extends IVivoShareBasicService.Stub
{
    public static final String TAG = "a";

    /**
     * Set once by the constructor; every method dereferences it, so a null proxy fails on the
     * first call.
     */
    private ShareServiceProxy proxy;

    BasicServiceStub(ShareServiceProxy proxy)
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
    public void startScan() throws RemoteException
    {
        Logger.log(TAG, "in call startScan");
        // The interface's scan call takes no argument, so a fixed 0 is supplied to the proxy;
        // stopScan does the same.
        proxy.startScan(0);
    }

    @Override
    public void stopScan() throws RemoteException
    {
        Logger.log(TAG, "in call stopScan");
        proxy.stopScan(0);
    }
}
