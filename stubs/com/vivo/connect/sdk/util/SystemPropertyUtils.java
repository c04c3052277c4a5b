package com.vivo.connect.sdk.util;

import android.content.Context;
import android.os.SystemProperties;

/** Stand-in for the ConnectBase SDK system-property reader; "" when the property is unset. */
public final class SystemPropertyUtils {

    private SystemPropertyUtils() {
    }

    public static String getProperty(Context context, String key) {
        return SystemProperties.get(key, "");
    }
}
