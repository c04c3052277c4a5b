package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/** Night mode: whether the context's configuration is night, and the view's night-mode flag. */
public final class NightModeUtils {
    private NightModeUtils() {
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setNightMode(View view, int mode) {
        ReflectUtils.setNightMode(view, mode);
    }
}
