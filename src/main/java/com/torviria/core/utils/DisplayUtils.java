package com.torviria.core.utils;

/** dp to px for the blur helpers; see HttpClientUtils. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dp2Px(float dp) {
        return HttpClientUtils.dp2Px(dp);
    }
}
