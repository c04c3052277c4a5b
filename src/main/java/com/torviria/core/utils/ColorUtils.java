package com.torviria.core.utils;

import android.graphics.Color;

/** Colour arithmetic of the list items and tabs. */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** Perceived grey level, 0 (black) to 255 (white): 0.299 R + 0.587 G + 0.114 B. */
    public static float getGrayLevel(int color) {
        return Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f;
    }

    /** The colour with its alpha replaced by fraction (0 clear to 1 opaque) of 255. */
    public static int withAlpha(int color, float fraction) {
        return ThumbnailCache.withAlpha(color, Math.round(fraction * 255));
    }
}
