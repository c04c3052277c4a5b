/*
 * Forwards a single auto-focus result to a Handler. setTarget arms it, and onAutoFocus posts a
 * message carrying Boolean success 1.5 seconds later, then disarms itself.
 */
package app.camera2;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import app.log.AppLog;

final class AutoFocusNotifier implements Camera.AutoFocusCallback {
    private static final String TAG = AutoFocusNotifier.class.getSimpleName();
    private int messageWhat;
    private Handler handler;

    void setTarget(Handler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(messageWhat, (success) ? Boolean.TRUE : Boolean.FALSE);
            handler.sendMessageDelayed(message, 1500L);
            // Clearing the handler makes each setTarget yield at most one message; any further
            // callbacks only log.
            handler = null;
        } else {
            AppLog.debug(TAG, "Got auto-focus callback, but no handler for it");
        }
    }
}
