/*
 * Copies a fixed set of camera characteristics, both standard and vendor keys, into a
 * CaptureResultComposition's metadata map under their key names so they travel with the result.
 */
package com.vivo.vivo3rdalgoservice.algorithm;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.debug.Log;

public class MetadataConvert {
    private static final Log.Tag TAG = new Log.Tag("MetadataConvert");
    private static final CameraCharacteristics.Key<int[]> VIVO_CONTROL_IMAGE_SIZE =
            new CameraCharacteristics.Key<>("com.vivo.image_sizes", int[].class);

    public static void transferCameraCharacteristic(CameraCharacteristics characteristics,
            CaptureResultComposition result) {

        // A null characteristics object leaves the result unchanged.
        if (characteristics == null) { return; }

        // Keys the device does not report are still stored, with a null value.
        result.putMetadata(CameraCharacteristics.LENS_FACING.getName(),
                characteristics.get(CameraCharacteristics.LENS_FACING));
        result.putMetadata(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT.getName(),
                characteristics
                        .get(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT));
        result.putMetadata(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE.getName(),
                characteristics
                        .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
        result.putMetadata("com.vivo.RemosaicType",
                characteristics
                        .get(new CameraCharacteristics.Key<>("com.vivo.RemosaicType", int.class)));
        result.putMetadata("com.vivo.image_sizes",
                characteristics.get(VIVO_CONTROL_IMAGE_SIZE));
        result.putMetadata("com.vivo.zoomRatioFocallen50mmBokeh",
                characteristics
                        .get(new CameraCharacteristics.Key<>("com.vivo.zoomRatioFocallen50mmBokeh",
                        float.class)));

        // Only this lookup is guarded; if it throws IllegalArgumentException, the message is
        // logged and no entry is stored for it.
        try {
            result.putMetadata("vivo.feedback.SensorCropRegion",
                    characteristics
                            .get(new CameraCharacteristics.Key<>("vivo.feedback.SensorCropRegion",
                            Rect.class)));
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "SensorCropRegion not supported");
        }
    }
}
