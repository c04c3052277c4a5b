/*
 * Turns both result entry points into a process-completion notification. Each one first calls the
 * subclass's onProcessCompleted, then logs, then passes the same task id and result to the context
 * class's static onResultCallback. Because the subclass runs first, an exception it throws skips
 * both the log and the context call.
 */
package com.vivo.vivo3rdalgoservice.callback;

import com.vivo.vivo3rdalgointerface.VivoAlgoContext;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;
import com.vivo.vivo3rdalgoservice.debug.Log;

public abstract class ProcessRequestCallback extends IResultCallback.Stub {

    private static final Log.Tag TAG = new Log.Tag("VivoAlgoContext");

    @Override
    public void onResultCallback(int taskId, VResult result) {
        onProcessCompleted(taskId,  result);
        Log.d(TAG, "process callback, " + result);
        VivoAlgoContext.onResultCallback(taskId, result);
    }

    @Override
    public void onResultCallbackAsync(int taskId, VResult result) {
        onProcessCompleted(taskId,  result);
        Log.d(TAG, "process callback, " + result);
        VivoAlgoContext.onResultCallback(taskId, result);
    }

    /**
     * Runs before the shared context is notified, and result may be null when the sender passed
     * none.
     */
    public abstract void onProcessCompleted(int taskId, VResult result);
}
