/*
 * Turns both result entry points inherited from IResultCallback.Stub into one abstract
 * onQueryCompleted hook. Each entry point logs the VResult, then forwards the result code, the
 * VResult's extra info and the VResult itself, so a subclass handles synchronous and asynchronous
 * deliveries the same way.
 */
package com.vivo.vivo3rdalgoservice.callback;

import android.os.RemoteException;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;
import com.vivo.vivo3rdalgoservice.debug.Log;

/**
 * A callback class that will get called after processing a query request.
 */
public abstract class QueryCallback extends IResultCallback.Stub {
    private static final Log.Tag TAG = new Log.Tag("VivoAlgoContext");

    public abstract void onQueryCompleted(
            int result,
            CaptureResultComposition extraInfo,
            VResult vResult) throws RemoteException;

    @Override
    public void onResultCallback(int result, VResult vResult) throws RemoteException {
        Log.d(TAG, "query callback, " + vResult);

        // vResult must not be null here, because its extra info is read before the hook runs.
        onQueryCompleted(result, vResult.getExtraInfo(), vResult);
    }

    @Override
    public void onResultCallbackAsync(int result, VResult vResult) throws RemoteException {
        Log.d(TAG, "query callback, " + vResult);

        onQueryCompleted(result, vResult.getExtraInfo(), vResult);
    }
}
