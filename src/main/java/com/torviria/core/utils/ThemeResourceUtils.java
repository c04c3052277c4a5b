package com.torviria.core.utils;

import android.content.Context;

/** Global-theme lookups under the names the list items use. */
public final class ThemeResourceUtils {
    private ThemeResourceUtils() {
    }

    public static boolean isGlobalTheme(Context context) {
        return GlobalThemeUtils.isGlobalTheme(context);
    }

    public static boolean isGlobalThemeSupported(Context context) {
        return GlobalThemeUtils.isGlobalTheme(context);
    }

    public static int getIdentifier(Context context, String name, String type, String packageName) {
        return ThumbnailCache.getIdentifier(context, name, type, packageName);
    }

    public static int getResourceId(Context context, String name, String type, String packageName) {
        return ThumbnailCache.getIdentifier(context, name, type, packageName);
    }

    public static int getThemeResId(Context context, int defResId, boolean apply, String name, String type,
                                    String packageName) {
        return GlobalThemeUtils.getGlobalIdentifier(context, defResId, apply, name, type, packageName);
    }

    public static int getGlobalIdentifier(Context context, int defResId, boolean apply, String name, String type,
                                          String packageName) {
        return GlobalThemeUtils.getGlobalIdentifier(context, defResId, apply, name, type, packageName);
    }
}
