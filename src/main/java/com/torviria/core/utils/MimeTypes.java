package com.torviria.core.utils;

/** See ColorUtils.getGrayLevel. */
public final class MimeTypes {
    private MimeTypes() {
    }

    public static float colorToGray(int color) {
        return ColorUtils.getGrayLevel(color);
    }
}
