package com.torviria.core.utils;

import android.view.View;

/** Keyed view tags, tolerant of a null view. */
public final class ViewTagUtils {
    private ViewTagUtils() {
    }

    public static void setTag(View view, int key, Object value) {
        if (view != null) {
            view.setTag(key, value);
        }
    }

    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }
}
