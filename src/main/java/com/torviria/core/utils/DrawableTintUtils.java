package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tinting of the list items' arrows. */
public final class DrawableTintUtils {
    private DrawableTintUtils() {
    }

    /** A tinted copy; the drawable shared through resources keeps its colour. Null stays null. */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, tint);
        DrawableCompat.setTintMode(wrapped, mode);
        return wrapped;
    }

    /** An arrow image: centred and unscaled. */
    public static void applyDefaultViewStyle(ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER);
    }
}
