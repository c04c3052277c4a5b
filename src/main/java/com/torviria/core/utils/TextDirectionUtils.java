package com.torviria.core.utils;

import android.view.View;

/** See ViewDirectionUtils. */
public final class TextDirectionUtils {
    private TextDirectionUtils() {
    }

    public static boolean isRtl(View view) {
        return ViewDirectionUtils.isRtl(view);
    }
}
