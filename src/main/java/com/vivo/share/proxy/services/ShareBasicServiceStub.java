/*
 * Binder stub for the basic share interface: each incoming call is logged at debug level and
 * passed to the ShareServiceProxy supplied at construction.
 */
package com.vivo.share.proxy.services;

import android.os.RemoteException;

import app.log.AppLog;
import com.vivo.share.service.IVivoShareBasicService;

class ShareBasicServiceStub extends IVivoShareBasicService.Stub {
    public static final String TAG = ShareBasicServiceStub.class.getSimpleName();

    private ShareServiceProxy proxy;

    ShareBasicServiceStub(ShareServiceProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void closeVivoShare() throws RemoteException {
        AppLog.debug(TAG, "in call closeVivoShare");
        proxy.closeVivoShare();
    }

    @Override
    public int getVivoShareState() throws RemoteException {
        AppLog.debug(TAG, "in call getVivoShareState");
        return proxy.getVivoShareState();
    }

    @Override
    public boolean isVivoShareAvailable() {
        AppLog.debug(TAG, "in call isVivoShareAvailable");
        return proxy.isVivoShareAvailable();
    }

    @Override
    public void openVivoShare(final int source) throws RemoteException {
        AppLog.debug(TAG, "in call openVivoShare");
        // With source 100 the open runs on a new thread, so the Binder call returns at once and a
        // failure is only logged, never seen by the client. Any other source runs on the calling
        // thread, and its exceptions leave this method.
        if (source == 100) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        proxy.openVivoShare(source);
                    } catch (Exception e) {
                        AppLog.error(TAG, "openVivoShare failed, source = " + source, e);
                    }
                }
            }).start();
        } else {
            proxy.openVivoShare(source);
        }
    }

    @Override
    public void startScan() throws RemoteException {
        AppLog.debug(TAG, "in call startScan");
        // Both scan calls pass a fixed 0 to the proxy, and clients of this interface have no way
        // to choose another value.
        proxy.startScan(0);

    }

    @Override
    public void stopScan() throws RemoteException {
        AppLog.debug(TAG, "in call stopScan");
        proxy.stopScan(0);
    }
}
