package com.torviria.core.utils;

import android.content.Context;

/** Global-theme lookups under the names the tabs, check box and privacy dialog use. */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static boolean isGlobalTheme(Context context) {
        return GlobalThemeUtils.isGlobalTheme(context);
    }

    public static boolean isGlobalThemeApplied(Context context) {
        return GlobalThemeUtils.isGlobalTheme(context);
    }

    public static boolean isGlobalThemeEnabled(Context context) {
        return GlobalThemeUtils.isGlobalTheme(context);
    }

    public static int getIdentifier(Context context, String name, String type, String packageName) {
        return ThumbnailCache.getIdentifier(context, name, type, packageName);
    }

    public static int getResId(Context context, String name, String type, String packageName) {
        return ThumbnailCache.getIdentifier(context, name, type, packageName);
    }

    public static int getVivoResId(Context context, int defResId, boolean apply, String name, String type,
                                   String packageName) {
        return GlobalThemeUtils.getGlobalIdentifier(context, defResId, apply, name, type, packageName);
    }

    /** A colour of the framework package by name while the global theme applies; see ResourceLookupUtils. */
    public static int getGlobalThemeColorRes(Context context, int defResId, boolean apply, String colorName) {
        return ResourceLookupUtils.resolveResId(context, defResId, apply, colorName);
    }
}
