package com.torviria.core.utils;

/** dp to px for the preferences; see HttpClientUtils. */
public final class VPixelUtils {
    private VPixelUtils() {
    }

    public static int dp2Px(float dp) {
        return HttpClientUtils.dp2Px(dp);
    }
}
