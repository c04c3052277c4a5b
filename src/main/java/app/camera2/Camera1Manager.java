/*
 * Drives the legacy android.hardware.Camera API for the back-facing camera behind the
 * CommonCameraManager interface. setPreviewDisplay opens the camera once, then applies a preview
 * size and the shared cameraConfig settings. startPreview and stopPreview toggle the inherited
 * isPreviewRunning and isAutoFocusEnabled flags. While the camera is open, requestAutoFocus and
 * requestPreviewFrame arm the AutoFocusNotifier and PreviewFrameHandler with a caller Handler and
 * message code, and stopPreview disarms both. configureSurfaceView works on its own short-lived
 * camera instance.
 */
package app.camera2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import app.log.AppLog;
import app.settings.ResolvableSetting;
import app.util.FileUtils;
import app.util.TimberLogger;
import camera2.CameraPreviewSizes;
import com.vivo.easyshare.web.widget.camera.AutoFitSurfaceView;

import java.io.IOException;

/**
 * Legacy android.hardware.Camera back end. Unlike the Camera2 version, requestAutoFocus
 * triggers auto-focus, and requestPreviewFrame delivers one preview frame.
 */
public final class Camera1Manager extends CommonCameraManager {
    private static final String TAG = "d";

    private final PreviewFrameHandler previewCallback;
    private final AutoFocusNotifier autoFocusCallback;
    private android.hardware.Camera camera;
    /**
     * True when Build.VERSION.SDK parses above 3; then each frame request installs a one-shot
     * callback instead of a persistent one.
     */
    private final boolean oneShotPreview;
    /**
     * Mirrored framing rectangle for right-to-left layouts, computed on first use and reused on
     * later calls.
     */
    private Rect framingRectRtl;


    public Camera1Manager(Context context, ResolvableSetting settings) {
        super(context, settings);
        int sdkInt = Integer.parseInt(Build.VERSION.SDK);
        this.oneShotPreview = sdkInt > 3;
        this.previewCallback = new PreviewFrameHandler(cameraConfig, oneShotPreview);
        this.autoFocusCallback = new AutoFocusNotifier();
    }

    @Override
    public int getCameraId() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void configureSurfaceView(AutoFitSurfaceView surfaceView, int screenWidth, int screenHeight) {
        Size cameraPreviewSize = null;
        try {
            // Opens a separate camera only to query the preview size and releases it right away;
            // any failure is logged and leaves the view unchanged.
            Camera camera = Camera.open();
            cameraPreviewSize = CameraPreviewSizes.getCameraPreviewSize(surfaceView.getContext(),
                    camera, screenWidth, screenHeight);
            camera.release();
        } catch (Exception e) {
            TimberLogger.logError("initSurfaceView getCameraPreviewSize fail");
        }
        if (cameraPreviewSize == null) {
            return;
        }
        // Both ratios are long side over short side, so orientation does not matter. Example: a
        // 1080x2400 screen gives 2.22 and a 1920x1080 preview gives 1.78.
        float screenRate = (float) Math.max(screenWidth, screenHeight) / Math.min(screenWidth,
                screenHeight);
        float previewRate = (float) Math.max(cameraPreviewSize.getWidth(), cameraPreviewSize.getHeight()) /
                Math.min(cameraPreviewSize.getWidth(), cameraPreviewSize.getHeight());

        TimberLogger.logDebug("initSurfaceView: width = " + screenWidth + "   heiht = " + screenHeight
                + "  screenRate = " + screenRate);
        TimberLogger.logDebug("initSurfaceView: size.width = " + cameraPreviewSize.getWidth() +
                "   size.height = " + cameraPreviewSize.getHeight() + " previewRate = " + previewRate);

        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        // Only when the screen is more elongated than the preview does the height fill the screen
        // while the width keeps the preview's aspect. Example continued: 2400 * 1080 / 1920 = 1350
        // pixels wide; multiplying before dividing keeps integer precision. Otherwise the layout
        // params are left as they are.
        if (screenRate > previewRate) {
            layoutParams.height = screenHeight;
            layoutParams.width = screenHeight * Math.min(cameraPreviewSize.getWidth(),
                    cameraPreviewSize.getHeight())
                    / Math.max(cameraPreviewSize.getWidth(), cameraPreviewSize.getHeight());
            surfaceView.setLayoutParams(layoutParams);
        }
        TimberLogger.logDebug("initSurfaceView: height = " + layoutParams.height + "    " +
                "width = " + layoutParams.width);
    }

    @Override
    public void setPreviewDisplay(Context context, SurfaceHolder holder,
                                  Point surfaceResolution)
            throws IOException {
        // The camera opened by an earlier call is reused; Camera.open() returns null when the
        // device has no back-facing camera, and that case is reported as an IOException.
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        Camera.Parameters parameters = theCamera.getParameters();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The best size is chosen from the full display metrics rather than surfaceResolution, and
        // it is applied before cameraConfig sets its own parameters.
        Camera.Size size = CameraPreviewSizes.getBestPreviewSize(context, displayMetrics.widthPixels,
                displayMetrics.heightPixels, theCamera);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            theCamera.setParameters(parameters);
            AppLog.debug(TAG, "getPreviewSize width = [" + size.width + "], height = [" + size.height + "]");
        }
        AppLog.debug(TAG, "initialized:" + this.isPreviewing);
        cameraConfig.setCameraParameters(theCamera, surfaceResolution);
        cameraConfig.applyDisplayOrientation(activityRef.get(), theCamera);
    }

    @Override
    public Rect getFramingRectInPreview(Context context) {
        if (FileUtils.isRtlLayout()) {
            if (this.framingRectRtl == null) {
                Rect rawFramingRect = super.getFramingRectInPreview(context);
                framingRectRtl = new Rect();
                // Mirrors the rectangle horizontally within the preview width taken from
                // imageResolution.y. Example: width 1080 with raw left 200 and right 800 gives
                // left 1080 - 800 = 280 and right 280 + 600 = 880.
                framingRectRtl.left = cameraConfig.getImageResolution().y - rawFramingRect.right;
                framingRectRtl.right = framingRectRtl.left + rawFramingRect.width();
                framingRectRtl.top = rawFramingRect.top;
                framingRectRtl.bottom = rawFramingRect.bottom;
                AppLog.info(TAG, "framingRectInPreviewRTL " + this.framingRectRtl);
            }
            return this.framingRectRtl;
        } else {
            return super.getFramingRectInPreview(context);
        }
    }

    @Override
    public void requestAutoFocus(Handler handler, int message) {
        // Ignored without an open camera or a running preview; the notifier posts the result once,
        // 1.5 seconds after focus completes.
        if (camera != null && isPreviewRunning) {
            autoFocusCallback.setTarget(handler, message);
            camera.autoFocus(autoFocusCallback);
        }
    }

    @Override
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && (isPreviewRunning || isAutoFocusEnabled)) {
            // The handler and message code are stored before the callback is installed, so the
            // callback already has a target when the next frame arrives.
            previewCallback.requestFrame(handler, message);
            if (oneShotPreview) {
                // A one-shot callback removes itself after one frame, so each request yields one
                // frame; the persistent callback keeps firing until stopPreview clears it.
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    @Override
    public void setSurfaceSize(Context context, SurfaceHolder surfaceHolder, int width, int height) {

    }

    @Override
    public void startPreview() {
        // Guarded so that repeated calls do not restart a running preview.
        if (camera != null && !isPreviewRunning) {
            camera.startPreview();
            isPreviewRunning = true;
            isAutoFocusEnabled = false;
        }
    }

    @Override
    public void stopPreview() {
        if (camera != null && isPreviewRunning) {
            // Only the persistent callback is removed here; the one-shot callback is installed
            // again on each frame request.
            if (!oneShotPreview) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Passes a null handler to both helpers so that frame or focus callbacks arriving
            // after the stop have no target to post to.
            previewCallback.requestFrame(null, 0);
            autoFocusCallback.setTarget(null, 0);
            isPreviewRunning = false;
            isAutoFocusEnabled = true;
        }
    }
}
