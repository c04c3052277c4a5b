package com.vivo.share.utils;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * Context helpers.
 */
public class ContextUtils {

    /**
     * Gives the context the application's theme, so that views and toasts made from the
     * application context are styled like the app's screens.
     */
    public static Context wrap(Context context) {
        return new ContextThemeWrapper(context, context.getApplicationInfo().theme);
    }
}
