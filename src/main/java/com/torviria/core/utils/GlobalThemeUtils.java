package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The global theme: the phone's theme engine recolours the framework package "vivo", and the
 * widgets then take their colours and drawables from that package by name. It applies when
 * that package is installed; its resources are looked up by name and a missing one keeps the
 * library's own resource.
 */
public final class GlobalThemeUtils {
    public static final String FRAMEWORK_PACKAGE = "vivo";

    private static Boolean sGlobalTheme;

    private GlobalThemeUtils() {
    }

    public static boolean isGlobalTheme(Context context) {
        if (sGlobalTheme == null) {
            boolean installed;
            try {
                context.getPackageManager().getResourcesForApplication(FRAMEWORK_PACKAGE);
                installed = true;
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                installed = false;
            }
            sGlobalTheme = installed;
        }
        return sGlobalTheme;
    }

    public static boolean isApplyGlobalTheme(Context context) {
        return isGlobalTheme(context);
    }

    public static boolean isGlobalThemeEnabled(Context context) {
        return isGlobalTheme(context);
    }

    public static boolean isGlobalThemeSet(Context context) {
        return isGlobalTheme(context);
    }

    /**
     * With apply set, the resource named name/type in packageName when it exists; else defResId.
     */
    public static int getGlobalIdentifier(Context context, int defResId, boolean apply, String name,
                                          String type, String packageName) {
        if (apply) {
            int resId = ThumbnailCache.getIdentifier(context, name, type, packageName);
            if (ThumbnailCache.isValidResId(resId)) {
                return resId;
            }
        }
        return defResId;
    }
}
