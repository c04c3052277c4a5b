/*
 * Camera1 preview callback that hands one frame to a Handler. requestFrame stores the target
 * Handler and message code. The next onPreviewFrame sends a single message with the camera
 * resolution as arg1/arg2 and the frame bytes as obj, then clears the handler, so later frames are
 * only logged until requestFrame is called again.
 */
package app.camera2;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import app.log.AppLog;

/**
 * 当预览中每一帧的数据到达时的处理回调器
 */
final class PreviewFrameHandler implements Camera.PreviewCallback {

    private static final String TAG = PreviewFrameHandler.class.getSimpleName();

    private final CameraConfig cameraConfig;
    private Handler handler;
    private int what;
    private final boolean oneShot;
    private byte[] frameData;

    PreviewFrameHandler(CameraConfig cameraConfig, boolean oneShot) {
        this.cameraConfig = cameraConfig;
        this.oneShot = oneShot;
    }

    /**
     * 设置处理的Handler和处理的事件
     */
    void requestFrame(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frameData = data;
        Point cameraResolution = cameraConfig.getCameraResolution();
        // When the handler was built with oneShot false, the camera's preview callback is detached
        // here.
        if (!oneShot) {
            camera.setPreviewCallback(null);
        }
        if (handler != null) {
            Message message = handler.obtainMessage(what, cameraResolution.x,
                    cameraResolution.y, data);

            message.sendToTarget();
            // Clearing the handler limits each requestFrame call to at most one message.
            handler = null;
        } else {
            AppLog.debug(TAG, "Got preview callback, but no handler for it");
        }
    }
}
