/*
 * Holds a shared static map from three integer keys to byte values of the same number. The map
 * object stays fixed, but its entries can still change.
 */
package com.vivo.share.connect;

import androidx.collection.ArrayMap;

public final class TypeByteMap
{

    public static final ArrayMap<Integer, Byte> typeBytes = new ArrayMap<Integer, Byte>() {

        {
            put(Integer.valueOf(1), Byte.valueOf((byte)1));
            put(Integer.valueOf(4), Byte.valueOf((byte)4));
            put(Integer.valueOf(8), Byte.valueOf((byte)8));
        }
    };

    public TypeByteMap()
    {
    }

}
