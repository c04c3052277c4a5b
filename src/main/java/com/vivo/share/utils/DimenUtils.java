package com.vivo.share.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Locale;

/**
 * Sizes in dp and the layout direction.
 */
public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * True when the current locale is written right to left.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Width of the activity's window in dp (the split part in multi-window mode).
     */
    public static int getWidthDp(Activity activity) {
        return activity.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * Width of the activity's window in dp in landscape: the longer of its two sides.
     */
    public static int getLandscapeWidthDp(Activity activity) {
        return Math.max(activity.getResources().getConfiguration().screenWidthDp,
                activity.getResources().getConfiguration().screenHeightDp);
    }

    /**
     * Width of the whole display in dp, whatever part of it the window has.
     */
    public static int getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return Math.round(metrics.widthPixels / metrics.density);
    }
}
