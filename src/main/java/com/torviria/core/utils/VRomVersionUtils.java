package com.torviria.core.utils;

import android.content.Context;

/** Another name of RomVersionUtils that the switches use. */
public final class VRomVersionUtils {
    private VRomVersionUtils() {
    }

    public static float getMergedRomVersion(Context context) {
        return RomVersionUtils.getMergedRomVersion(context);
    }
}
