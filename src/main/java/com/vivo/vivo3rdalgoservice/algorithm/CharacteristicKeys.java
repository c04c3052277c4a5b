/*
 * Builds camera characteristic keys from a chosen name and value class.
 */
package com.vivo.vivo3rdalgoservice.algorithm;

import android.hardware.camera2.CameraCharacteristics;

public abstract class CharacteristicKeys {
    public static CameraCharacteristics.Key createKey(String name, Class classType) {
        // The raw Class leaves the key's value type unchecked at compile time.
        return new CameraCharacteristics.Key<>(name, classType);
    }
}
