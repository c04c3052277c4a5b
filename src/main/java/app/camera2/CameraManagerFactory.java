/*
 * Chooses and builds a CommonCameraManager backed by either the legacy Camera API or camera2.
 * create maps an explicit api value of 1 or 2 to a fixed implementation and sends any other value
 * to createBest. createBest probes the camera2 hardware level of the camera that a Camera2Manager
 * reports, and falls back to Camera1Manager otherwise. Every path hands the application context,
 * not the caller's context, to the manager it builds.
 */
package app.camera2;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import app.log.AppLog;
import app.settings.ResolvableSetting;

/**
 * 摄像头管理部件工厂类
 */
public class CameraManagerFactory {

    private static String TAG = "CameraManagerFactory";

    /**
     * An api value of 1 or 2 selects a fixed implementation without probing; any other value, such
     * as 0, defers to createBest.
     */
    public static CommonCameraManager create(Context context, int api, ResolvableSetting framingRectSettings) {
        if (api == 1) {
            AppLog.info(TAG, "use camera api 1");
            return new Camera1Manager(context.getApplicationContext(), framingRectSettings);
        } else if (api == 2) {
            AppLog.info(TAG, "use camera api 2");
            return new Camera2Manager(context.getApplicationContext(), framingRectSettings);
        } else {
            return createBest(context, framingRectSettings);
        }
    }

    /**
     * A Camera2Manager is built first so its camera id can be queried, and that same instance is
     * returned only for a FULL or LEVEL_3 hardware level. A null manager, a null level, a LIMITED
     * or LEGACY level, or a CameraAccessException all lead to a new Camera1Manager.
     */
    public static CommonCameraManager createBest(Context context, ResolvableSetting framingRectSettings) {
        Context appContext = context.getApplicationContext();
        Camera2Manager api2 = new Camera2Manager(appContext, framingRectSettings);
        CameraManager mgr = api2.getCameraManager();
        try {
            if (mgr == null) {
                // The system camera service is fetched directly when the Camera2Manager exposes no
                // CameraManager.
                mgr = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
            }
            if (mgr != null) {
                // camera2 addresses cameras by string id, so the integer id is converted with
                // String.valueOf.
                CameraCharacteristics characteristics = mgr.getCameraCharacteristics(String.valueOf(api2.getCameraId()));
                Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                AppLog.info(TAG, "supportLevel is " + level);
                if (level != null) {
                    if (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
                            || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3) {
                        AppLog.info(TAG, "choose camera api 2");
                        return api2;
                    }
                }
            }
        } catch (CameraAccessException e) {
            AppLog.error(TAG, e.getMessage());
        }

        AppLog.info(TAG, "choose camera api 1");
        return new Camera1Manager(appContext, framingRectSettings);
    }

    /**
     * Always uses the Camera1 implementation and forces display orientation 0, overriding the
     * constructor default of 1 on Android M and later.
     */
    public static CommonCameraManager createLegacy(Context context, ResolvableSetting framingRectSettings) {
        CommonCameraManager cameraManager = create(context, 1, framingRectSettings);
        cameraManager.setDisplayOrientation(0);
        return cameraManager;
    }
}
