package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

/** Layout direction of a context's configuration. */
public final class VDeviceIdUtil {
    private VDeviceIdUtil() {
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
