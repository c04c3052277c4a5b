package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import java.util.Map;

/** The check box's drawables under the names it uses; see ThemeDrawableUtils. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static Drawable loadDrawable(Context context, int styleId, int resId) {
        return ThemeDrawableUtils.getVectorDrawable(context, styleId, resId);
    }

    public static Drawable loadAnimDrawable(Context context, int styleId, int resId) {
        return ThemeDrawableUtils.getAnimatedVectorDrawable(context, styleId, resId);
    }

    public static Drawable applyAlpha(Drawable drawable, int alpha) {
        return ThemeDrawableUtils.createAlphaDrawable(drawable, alpha);
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        return DrawableTintUtils.tintDrawable(drawable, tint, mode);
    }

    public static void updatePathColors(Drawable drawable, Map<String, Integer> pathColors) {
        ThemeDrawableUtils.setVectorPathColor(drawable, pathColors);
    }

    public static void updateDrawableColors(Drawable drawable, Map<String, Integer> pathColors) {
        ThemeDrawableUtils.setAnimatorPathColor(drawable, pathColors);
    }

    public static void updateTargetColors(Drawable drawable, Map<String, Pair<Integer, Integer>> targetColors) {
        ThemeDrawableUtils.setAnimatorTargetColor(drawable, targetColors);
    }
}
