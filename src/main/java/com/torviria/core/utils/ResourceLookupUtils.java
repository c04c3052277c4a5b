package com.torviria.core.utils;

import android.content.Context;

/** Global-theme lookups under the names the toolbar uses. */
public final class ResourceLookupUtils {
    private ResourceLookupUtils() {
    }

    public static int getIdentifier(Context context, String name, String type, String packageName) {
        return ThumbnailCache.getIdentifier(context, name, type, packageName);
    }

    public static int resolveGlobalResId(Context context, int defResId, boolean apply, String name, String type,
                                         String packageName) {
        return GlobalThemeUtils.getGlobalIdentifier(context, defResId, apply, name, type, packageName);
    }

    /** A colour of the framework package by name. */
    public static int resolveResId(Context context, int defResId, boolean apply, String colorName) {
        return GlobalThemeUtils.getGlobalIdentifier(context, defResId, apply, colorName, "color",
                GlobalThemeUtils.FRAMEWORK_PACKAGE);
    }
}
