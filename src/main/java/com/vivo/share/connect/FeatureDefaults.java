/*
 * Holds one shared map whose only entry maps key 1 to byte 1.
 */
package com.vivo.share.connect;

import androidx.collection.ArrayMap;

public abstract class FeatureDefaults {
    public static final ArrayMap featureMap = new ArrayMap<Integer, Byte>() {
        {
            put(1, (byte) 1);
        }
    };
}
