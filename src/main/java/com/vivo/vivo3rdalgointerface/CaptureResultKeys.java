package com.vivo.vivo3rdalgointerface;

import android.hardware.camera2.CaptureResult;

public abstract class CaptureResultKeys {
    /**
     * dynamic definition of new capture result.
     *
     * @param name      of the capture result.
     * @param valueType of the capture result.
     * @return a key object.
     */
    public static CaptureResult.Key createKey(String name, Class valueType) {
        return new CaptureResult.Key<>(name, valueType);
    }
}
