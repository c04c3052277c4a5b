/*
 * Builds a Configuration whose densityDpi is the display's initial density, read through
 * reflection on hidden window manager classes, and applies it as an override to a themed context.
 * If the lookup fails, the returned Configuration keeps its default density. An exception during
 * the override is logged rather than thrown.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.res.Configuration;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.vivo.upgradelibrary.common.log.UpgradeLog;

import java.lang.reflect.Method;

public abstract class DensityUtils {
    public static Configuration getDefaultDisplayConfiguration() {
        int density;
        Configuration configuration = new Configuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> cls = Class.forName("android.view.WindowManagerGlobal");
                Method method = cls.getMethod("getWindowManagerService", new Class[0]);
                method.setAccessible(true);
                Object windowManager = method.invoke(cls, new Object[0]);
                // Display id 0 is passed, so the density comes from the default display.
                Method densityMethod = windowManager.getClass().getMethod("getInitialDisplayDensity", Integer.TYPE);
                densityMethod.setAccessible(true);
                density = ((Integer) densityMethod.invoke(windowManager, 0)).intValue();
            } catch (Exception e) {
                UpgradeLog.logError("DensityUtils", "getDefaultDisplayDensity," + e);
                density = -1;
            }
            // -1 marks a failed lookup, and in that case the field keeps its default.
            if (!(density == -1 || configuration.densityDpi == density)) {
                configuration.densityDpi = density;
            }
        }
        return configuration;
    }

    public static void applyDensityOverride(ContextThemeWrapper contextThemeWrapper) {
        if (contextThemeWrapper != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // applyOverrideConfiguration throws if the context has already created its
                    // resources or already holds an override, so this must run before any resource
                    // access; that exception is caught below.
                    contextThemeWrapper.applyOverrideConfiguration(getDefaultDisplayConfiguration());
                }
            } catch (Exception e) {
                UpgradeLog.logError("DensityUtils", "applyOverrideConfiguration for context " + contextThemeWrapper + "with exception " + e.getMessage());
            }
        }
    }
}
