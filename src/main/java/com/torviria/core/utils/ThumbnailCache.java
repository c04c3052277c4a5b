package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * The widgets' resource lookups: values of resource ids through the context (so theme
 * attributes in colour lists resolve), identifiers by name, and the id and colour checks the
 * widgets make before a lookup. The library's other resource helpers hand on to it.
 */
public final class ThumbnailCache {
    private ThumbnailCache() {
    }

    /** True for an id of some package: not 0 (none) and not -1 (unset). */
    public static boolean isValidResId(int resId) {
        return resId != -1 && (resId >>> 24) != 0;
    }

    public static boolean isResIdValid(int resId) {
        return isValidResId(resId);
    }

    /** A colour found by name is 0 when the name is missing. */
    public static boolean isValidColor(int color) {
        return color != 0;
    }

    /** 0 when the resource is not there (the phone framework's "vivo" package here). */
    public static int getIdentifier(Context context, String name, String type, String packageName) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /** The colour of a resource found by name, or 0 when there is none. */
    public static int getColorByName(Context context, String name, String type, String packageName) {
        int resId = getIdentifier(context, name, type, packageName);
        return isValidResId(resId) ? getColor(context, resId) : 0;
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return AppCompatResources.getColorStateList(context, resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getInteger(Context context, int resId) {
        return context.getResources().getInteger(resId);
    }

    /** A font weight kept as an integer resource (see FileUtils.setTextWeight). */
    public static int getWeightValue(Context context, int resId) {
        return getInteger(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /** With mutate, the drawable is a copy whose state changes stay with the caller. */
    public static Drawable getDrawable(Context context, int resId, boolean mutate) {
        Drawable drawable = getDrawable(context, resId);
        return mutate && drawable != null ? drawable.mutate() : drawable;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String getAccessibilityText(Context context, int resId) {
        return getString(context, resId);
    }

    /** alpha runs from 0 (clear) to 255 (opaque) and replaces the colour's own. */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    public static int getColorWithAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    public static int dp2Px(float dp) {
        return HttpClientUtils.dp2Px(dp);
    }

    public static int dp2px(float dp) {
        return HttpClientUtils.dp2Px(dp);
    }

    public static int dpToPx(float dp) {
        return HttpClientUtils.dp2Px(dp);
    }

    public static int dp2PxFloat(float dp) {
        return HttpClientUtils.dp2Px(dp);
    }

    /** From rom 13 the text views drop the font's extra top and bottom padding. */
    public static boolean isFontPaddingDisabled(Context context) {
        return RomVersionUtils.getRomVersion(context) >= 13.0f;
    }

    /** The line under a centred toolbar title belongs to the styles before rom 14. */
    public static boolean isTitleLineEnabled(Context context) {
        return RomVersionUtils.getRomVersion(context) < 14.0f;
    }
}
