package com.torviria.core.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

/** Whether the activity's window shows a navigation bar. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static boolean hasNavigationBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.isVisible(WindowInsets.Type.navigationBars())
                && insets.getInsets(WindowInsets.Type.navigationBars()).bottom > 0;
    }
}
