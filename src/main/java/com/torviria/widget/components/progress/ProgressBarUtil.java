package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * Builds the horizontal bar's drawable: a rounded track with the secondary and primary progress
 * clipped over it, each layer under the framework's id so that the bar's tint lists apply.
 */
final class ProgressBarUtil {
    private ProgressBarUtil() {
    }

    /**
     * radius 0 takes the default rounding, fuller from ROM 15 on.
     */
    static Drawable createCustomHorizontalDrawable(Context context, int backgroundColor, int primaryColor,
                                                   int secondaryColor, int radius, boolean rom15) {
        float density = context.getResources().getDisplayMetrics().density;
        float corner = radius > 0 ? radius : (rom15 ? 3f : 2f) * density;
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
                roundRect(backgroundColor, corner),
                new ClipDrawable(roundRect(secondaryColor, corner), Gravity.START, ClipDrawable.HORIZONTAL),
                new ClipDrawable(roundRect(primaryColor, corner), Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }

    private static GradientDrawable roundRect(int color, float corner) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(corner);
        return drawable;
    }
}
