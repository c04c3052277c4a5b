package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** Resource lookups under the names the dialog check box, list items and selections use. */
public final class ResUtils {
    private ResUtils() {
    }

    public static int getColor(Context context, int resId) {
        return ThumbnailCache.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ThumbnailCache.getColorStateList(context, resId);
    }

    public static int getDimenPixelSize(Context context, int resId) {
        return ThumbnailCache.getDimensionPixelSize(context, resId);
    }

    public static int getDimenPx(Context context, int resId) {
        return ThumbnailCache.getDimensionPixelSize(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ThumbnailCache.getDrawable(context, resId);
    }

    public static int getIdentifier(Context context, String name, String type, String packageName) {
        return ThumbnailCache.getIdentifier(context, name, type, packageName);
    }
}
