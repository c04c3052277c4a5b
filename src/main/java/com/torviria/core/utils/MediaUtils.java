package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The system font-size levels (level 1 is the smallest) and the cap the widgets put on a text
 * view's scaling: at a cap of level n a text view grows no further than levels[n - 1] times its
 * size in sp. com.torviria.widget.button.FontSizeLimitUtils caps whole configurations by the
 * same levels.
 */
public final class MediaUtils {
    private static final float[] FONT_LEVELS = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.7f};

    private MediaUtils() {
    }

    /** The levels, smallest first; a copy. */
    public static float[] getFontLevels() {
        return FONT_LEVELS.clone();
    }

    public static boolean isFontScaleLevelAtLeast(Context context, int level) {
        return context.getResources().getConfiguration().fontScale >= FONT_LEVELS[level - 1];
    }

    /**
     * Above the level's scale the text size is brought back to it: 16sp at scale 1.7 capped at
     * level 5 (1.25) becomes 20sp worth of pixels. At or below it nothing changes.
     */
    public static void setFontScaleLevel(Context context, TextView textView, int level) {
        if (textView == null || level < 1 || level > FONT_LEVELS.length) {
            return;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        float limit = FONT_LEVELS[level - 1];
        if (scale > limit) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / scale * limit);
        }
    }

    public static void applyFontScaleLevel(Context context, TextView textView, int level) {
        setFontScaleLevel(context, textView, level);
    }
}
