package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/** Resource lookups under the names the preferences, dialogs and toolbar use. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static boolean isValidResId(int resId) {
        return ThumbnailCache.isValidResId(resId);
    }

    public static int getColor(Context context, int resId) {
        return ThumbnailCache.getColor(context, resId);
    }

    /** 0 (no colour) for an id that names none, as the toolbar passes for "no line colour". */
    public static int getColorById(Context context, int resId) {
        return isValidResId(resId) ? ThumbnailCache.getColor(context, resId) : 0;
    }

    /** 0 for an id that names none, as the rom helpers return for "no padding". */
    public static int getDimenPx(Context context, int resId) {
        return isValidResId(resId) ? ThumbnailCache.getDimensionPixelSize(context, resId) : 0;
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return ThumbnailCache.getDimensionPixelSize(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ThumbnailCache.getDrawable(context, resId);
    }

    public static Drawable getDrawableById(Context context, int resId) {
        return ThumbnailCache.getDrawable(context, resId);
    }

    public static int getInteger(Context context, int resId) {
        return ThumbnailCache.getInteger(context, resId);
    }

    public static int getIdentifier(Context context, String name, String type, String packageName) {
        return ThumbnailCache.getIdentifier(context, name, type, packageName);
    }

    public static int getResId(Context context, String name, String type, String packageName) {
        return ThumbnailCache.getIdentifier(context, name, type, packageName);
    }

    public static int getIdentifierOrDefault(Context context, int defResId, boolean apply, String name,
                                             String type, String packageName) {
        return GlobalThemeUtils.getGlobalIdentifier(context, defResId, apply, name, type, packageName);
    }

    /** Whether the framework's resources (the global theme's) are there to be used. */
    public static boolean isSystemResourceEnabled(Context context) {
        return GlobalThemeUtils.isGlobalTheme(context);
    }

    /** "package:type/entry" of a style, as a theme's description names it; "" when unknown. */
    public static String getThemeName(Context context, int themeResId) {
        try {
            return context.getResources().getResourceName(themeResId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** The resolved value of a resource, or null when there is none. */
    public static TypedValue getTypedValue(Context context, int resId) {
        TypedValue value = new TypedValue();
        try {
            context.getResources().getValue(resId, value, true);
            return value;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The view's id name, visibility and size, for the toolbar's dump. */
    public static String getViewDebugInfo(View view) {
        String idName = "no-id";
        if (view.getId() != View.NO_ID) {
            try {
                idName = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                idName = Integer.toHexString(view.getId());
            }
        }
        return idName + ",visibility=" + view.getVisibility() + ",size=" + view.getWidth() + "x" + view.getHeight();
    }
}
