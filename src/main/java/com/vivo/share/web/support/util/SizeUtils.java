/*
 * Rounds a byte count up to a power-of-two number of gigabytes, in decimal or binary units.
 */
package com.vivo.share.web.support.util;

public class SizeUtils {

    /*
     * 以GB为单位，向上取整到2的幂
     */
    public static long roundSize(long sizeBytes, boolean useSI) {
        float unit = useSI ? 1000.0F : 1024.0F;
        float num = powerOfTwoScale(sizeBytes / unit / unit / unit) * unit * unit * unit;

        return (long) num;
    }

    private static float powerOfTwoScale(float srcSize) {
        float base = 1;
        // Inputs at or below 1, including 0, give 1, so 0 bytes becomes one full gigabyte; 100 GB
        // halves seven times and becomes 128 GB.
        while (srcSize > 1) {
            srcSize /= 2;
            base *= 2;
        }

        return base;
    }
}
