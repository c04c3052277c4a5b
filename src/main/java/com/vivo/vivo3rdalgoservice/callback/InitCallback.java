/*
 * Adapts the result callback binder into an init notification. Both the blocking and one-way entry
 * points log the result and forward the task id and result to onInitCompleted, so a subclass
 * handles a single method whichever way the sender called.
 */
package com.vivo.vivo3rdalgoservice.callback;

import com.vivo.vivo3rdalgoservice.datastruct.VResult;
import com.vivo.vivo3rdalgoservice.debug.Log;

public abstract class InitCallback extends IResultCallback.Stub {

    private static final Log.Tag TAG = new Log.Tag("VivoAlgoContext");

    @Override
    public void onResultCallback(int taskId, VResult result) {
        Log.d(TAG, "init callback, " + result);
        onInitCompleted(taskId,  result);
    }

    @Override
    public void onResultCallbackAsync(int taskId, VResult result) {
        Log.d(TAG, "init callback, " + result);
        onInitCompleted(taskId,  result);
    }

    /**
     * result may be null when the sender passed no VResult.
     */
    public abstract void onInitCompleted(int taskId, VResult result);
}
