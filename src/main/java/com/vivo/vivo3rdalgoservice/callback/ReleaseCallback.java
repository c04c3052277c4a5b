/*
 * Turns both the synchronous and asynchronous result entry points inherited from
 * IResultCallback.Stub into one abstract onReleaseCompleted hook, logging the VResult first.
 * Unlike the query callback, it pulls no extra info out of the result.
 */
package com.vivo.vivo3rdalgoservice.callback;

import android.os.RemoteException;

import com.vivo.vivo3rdalgoservice.datastruct.VResult;
import com.vivo.vivo3rdalgoservice.debug.Log;

/**
 * A callback class that will get called after processing a release request.
 */
public abstract class ReleaseCallback extends IResultCallback.Stub {
    private static final Log.Tag TAG = new Log.Tag("VivoAlgoContext");

    public abstract void onReleaseCompleted(
            int result,
            VResult vResult) throws RemoteException;

    @Override
    public void onResultCallback(int result, VResult vResult) throws RemoteException {
        Log.d(TAG, "release callback, " + vResult);

        onReleaseCompleted(result, vResult);
    }

    @Override
    public void onResultCallbackAsync(int result, VResult vResult) throws RemoteException {
        Log.d(TAG, "release callback, " + vResult);

        // This follows the same path as the synchronous entry, so a subclass cannot tell the two
        // deliveries apart.
        onReleaseCompleted(result, vResult);
    }
}
