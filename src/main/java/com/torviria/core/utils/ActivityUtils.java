package com.torviria.core.utils;

import android.app.Activity;

/** Activity state checks of the toolbar. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Shown beside another app or activity (split screen or free window). */
    public static boolean isSplitScreenActivity(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }
}
