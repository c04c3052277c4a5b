package camera2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

import app.camera2.Camera2Manager;
import app.log.AppLog;

/**
 * Picks the camera preview size for the scan screen: the supported size whose shape is closest to
 * the screen's, the largest of those, none longer than the screen's long side when one fits.
 */
public final class CameraPreviewSizes {
    private static final String TAG = "CameraPreviewSizes";

    private CameraPreviewSizes() {
    }

    public static Size getCameraPreviewSize(Context context, Camera camera, int screenWidth, int screenHeight) {
        Camera.Size size = getBestPreviewSize(context, screenWidth, screenHeight, camera);
        return size == null ? null : new Size(size.width, size.height);
    }

    public static Camera.Size getBestPreviewSize(Context context, int screenWidth, int screenHeight, Camera camera) {
        List<Camera.Size> supported = camera.getParameters().getSupportedPreviewSizes();
        if (supported == null || supported.isEmpty()) {
            return null;
        }
        List<Size> sizes = new ArrayList<>();
        for (Camera.Size size : supported) {
            sizes.add(new Size(size.width, size.height));
        }
        return supported.get(sizes.indexOf(choose(sizes, screenWidth, screenHeight)));
    }

    /**
     * Sizes the camera2 back end offers for YUV frames; the screen's own size (long side first)
     * when the camera can't be asked.
     */
    public static Size getCameraPreviewSize(Context context, int screenWidth, int screenHeight, Camera2Manager manager) {
        try {
            CameraCharacteristics characteristics = manager.getCameraManager()
                    .getCameraCharacteristics(String.valueOf(manager.getCameraId()));
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(ImageFormat.YUV_420_888);
            if (sizes != null && sizes.length > 0) {
                List<Size> list = new ArrayList<>();
                for (Size size : sizes) {
                    list.add(size);
                }
                return choose(list, screenWidth, screenHeight);
            }
        } catch (Exception e) {
            AppLog.error(TAG, "read camera2 preview sizes failed: " + e);
        }
        return new Size(Math.max(screenWidth, screenHeight), Math.min(screenWidth, screenHeight));
    }

    private static Size choose(List<Size> sizes, int screenWidth, int screenHeight) {
        int screenLong = Math.max(screenWidth, screenHeight);
        float screenRate = (float) screenLong / Math.min(screenWidth, screenHeight);
        boolean anyFits = false;
        for (Size size : sizes) {
            anyFits |= Math.max(size.getWidth(), size.getHeight()) <= screenLong;
        }
        Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Size size : sizes) {
            int longSide = Math.max(size.getWidth(), size.getHeight());
            int shortSide = Math.min(size.getWidth(), size.getHeight());
            if (shortSide == 0 || (anyFits && longSide > screenLong)) {
                continue;
            }
            float diff = Math.abs((float) longSide / shortSide - screenRate);
            boolean larger = best != null && longSide * shortSide > best.getWidth() * best.getHeight();
            if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && larger)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
