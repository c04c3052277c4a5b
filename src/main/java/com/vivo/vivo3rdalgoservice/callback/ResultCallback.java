/*
 * Generic counterpart of the query and release callbacks: both inherited result entry points log
 * the result code with the VResult and pass both to the abstract onResult hook unchanged.
 */
package com.vivo.vivo3rdalgoservice.callback;

import android.os.RemoteException;
import android.util.Log;

import com.vivo.vivo3rdalgoservice.datastruct.VResult;

/**
 * A callback class that will get called after processing a request.
 */
public abstract class ResultCallback extends IResultCallback.Stub {
    /**
     * A plain string tag, because this class logs through android.util.Log and not the project's
     * debug Log.
     */
    private static final String TAG = "VivoAlgoContext";

    public abstract void onResult(
            int result,
            VResult vResult) throws RemoteException;

    @Override
    public void onResultCallback(int result, VResult vResult) throws RemoteException {
        Log.d(TAG, "result=" + result + ", ResultCallback " + vResult);

        onResult(result, vResult);
    }

    @Override
    public void onResultCallbackAsync(int result, VResult vResult) throws RemoteException {
        Log.d(TAG, "result=" + result + ", ResultCallback " + vResult);

        onResult(result, vResult);
    }
}
