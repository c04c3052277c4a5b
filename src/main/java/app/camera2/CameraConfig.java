package app.camera2;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.util.DisplayMetrics;

/**
 * What the camera managers know about the open camera: the screen, the surface the preview is
 * shown on, the size and format of the preview frames, and the preview's display orientation.
 * Camera sizes are as the sensor delivers them (landscape); the surface's are as shown.
 */
final class CameraConfig {
    private final Point screenResolution;
    private Point surfaceResolution;
    private Point cameraResolution;
    private int previewFormat;
    private String previewFormatName;

    CameraConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        surfaceResolution = screenResolution;
    }

    /**
     * Camera API 1: reads the preview size and format the camera was set to.
     */
    void setCameraParameters(Camera camera, Point surfaceResolution) {
        this.surfaceResolution = surfaceResolution;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
        previewFormat = parameters.getPreviewFormat();
        previewFormatName = parameters.get("preview-format");
    }

    /**
     * Turns the preview upright for the activity's current rotation.
     */
    void applyDisplayOrientation(Activity activity, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int degrees = activity == null ? 0 : activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
    }

    /**
     * Camera API 2: frames come from an ImageReader in YUV_420_888.
     */
    void applyCharacteristics(CameraCharacteristics characteristics, Point surfaceResolution) {
        this.surfaceResolution = surfaceResolution;
        previewFormat = ImageFormat.YUV_420_888;
        previewFormatName = "YUV_420_888";
    }

    void setPreviewSize(Point previewResolution) {
        cameraResolution = previewResolution;
    }

    int getPreviewFormat() {
        return previewFormat;
    }

    String getPreviewFormatName() {
        return previewFormatName;
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * The size of the frames handed to the decoder.
     */
    Point getImageResolution() {
        return cameraResolution;
    }

    Point getSurfaceResolution() {
        return surfaceResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }
}
