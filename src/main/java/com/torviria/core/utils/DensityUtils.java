package com.torviria.core.utils;

/** dp to px for the toolbar and check box; see HttpClientUtils. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(float dp) {
        return HttpClientUtils.dp2Px(dp);
    }

    public static int dp2px(float dp) {
        return HttpClientUtils.dp2Px(dp);
    }
}
