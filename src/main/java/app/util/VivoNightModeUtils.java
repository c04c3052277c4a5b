/*
 * Reads a system night-mode setting and applies a night-mode value to views through a
 * setNightMode(int) method found by reflection. Static initializers resolve the view class and
 * method, and a canvas class and method, once at class load. Any failed step leaves its field null
 * and is only logged. setViewNightMode does nothing unless both view lookups succeeded.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import java.lang.reflect.Method;

import app.webshare.ShareApi;

public class VivoNightModeUtils {
    private static final String TAG="VivoNightModeUtils";
    private static final String VIVO_NIGHT_MODE_SETTINGS_KEY="vivo_nightmode_used";

    private static Class<?> viewClass = null;
    private static Method viewNightModeMethod = null;
    static {
        initViewClass();
        initViewMethod();
    }

    /**
     * Java runs static initializers in textual order. These declarations must stay above their own
     * static block, because "= null" initializers placed below it would reset the values it set.
     */
    private static Class<?> canvasClass = null;
    private static Method canvasNightModeMethod = null;
    static {
        initCanvasClass();
        initCanvasMethod();
    }

    /**
     * Returns the raw integer setting, or -2 when the setting is missing or cannot be read;
     * isNightMode treats only 1 as on.
     */
    public static int getNightMode() {
        int nightModeUsed = -2;
        try {
            Context context = ShareApi.getAppContext().getApplicationContext();
            ContentResolver contentResolver = context.getContentResolver();
            nightModeUsed = Settings.System.getInt(contentResolver, VIVO_NIGHT_MODE_SETTINGS_KEY);
        } catch (Exception e) {
            LogUtils.logWarnWithTagAndThrowable(TAG, "getCurrentMode", e);
        }
        return nightModeUsed;
    }

    public static boolean isNightMode() {
        return getNightMode() == 1;
    }

    private static void initCanvasClass() {
        try {
            canvasClass = Class.forName("android.graphics.BaseCanvas");
        } catch (Exception e) {
            LogUtils.logWarnWithTagAndThrowable(TAG, "baseCanvas initial", e);
        }
    }

    private static void initCanvasMethod() {
        try {
            if (canvasClass != null) {
                canvasNightModeMethod = canvasClass.getDeclaredMethod("setNightMode", int.class);
            }
        } catch (Exception e) {
            LogUtils.logWarnWithTagAndThrowable(TAG, "setNightModeOnCanvas initial", e);
        }
    }

    private static void initViewMethod() {
        try {
            if (viewClass != null) {
                viewNightModeMethod = viewClass.getDeclaredMethod("setNightMode", int.class);
            }
        } catch (Exception e) {
            LogUtils.logWarnWithTagAndThrowable(TAG, "setNightModeOnView initial", e);
        }
    }

    private static void initViewClass() {
        try {
            // From Android Q the method is looked up on View itself. Earlier releases need a base
            // view class loaded by name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                viewClass = View.class;
            } else {
                viewClass = Class.forName("android.view.VivoBaseView");
            }
        } catch (Exception e) {
            LogUtils.logWarnWithTagAndThrowable(TAG, "VivoBaseView initial", e);
        }
    }

    public static void setViewNightMode(View view, int mode) {
        // isInstance also rejects a null view, so a null argument is ignored rather than invoked.
        if (viewClass != null && viewNightModeMethod != null && viewClass.isInstance(view)) {
            try {
                viewNightModeMethod.invoke(view, mode);
            } catch (Exception e) {
                LogUtils.logWarnWithTagAndThrowable(TAG, "View setNightMode", e);
            }
        }
    }
}
