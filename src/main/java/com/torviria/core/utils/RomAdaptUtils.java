package com.torviria.core.utils;

import android.content.Context;

/**
 * From rom 13 the widgets read their attributes as they are; older roms get the resources
 * mapped to their version (ResMapManager.byRomVer).
 */
public final class RomAdaptUtils {
    private RomAdaptUtils() {
    }

    public static boolean isAdaptable(Context context) {
        return RomVersionUtils.getRomVersion(context) >= 13.0f;
    }
}
