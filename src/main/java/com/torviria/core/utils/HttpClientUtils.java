package com.torviria.core.utils;

import android.content.res.Resources;

/**
 * dp/px conversion with the system display density, for code that holds no context. The other
 * dp helpers of the library (ThumbnailCache, DisplayUtils, DensityUtils, VPixelUtils ...) hand
 * on to this one.
 */
public final class HttpClientUtils {
    private HttpClientUtils() {
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** Rounded to the nearest pixel: 3.5dp at density 2 gives 7. */
    public static int dp2Px(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp2Px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2Px(dp);
    }

    public static int dipToPx(float dp) {
        return dp2Px(dp);
    }

    /** Rounded to the nearest dp: 7px at density 2 gives 4. */
    public static int px2Dp(float px) {
        return (int) (px / density() + 0.5f);
    }
}
