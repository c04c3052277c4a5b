package com.torviria.core.utils;

import android.content.Context;
import android.widget.TextView;

/** See MediaUtils. */
public final class FontScaleUtils {
    private FontScaleUtils() {
    }

    public static float[] getFontLevels() {
        return MediaUtils.getFontLevels();
    }

    public static void applyFontScaleLevel(Context context, TextView textView, int level) {
        MediaUtils.setFontScaleLevel(context, textView, level);
    }
}
