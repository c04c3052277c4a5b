package com.torviria.core.utils;

import android.graphics.Canvas;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import theme.NightModeHelper;

/**
 * Reflective calls into the phone framework, and the ROM checks the widgets make with them.
 * The night-mode calls (a view or canvas leaving the system's night recolouring with mode 0)
 * go through theme.NightModeHelper and do nothing where the framework lacks setNightMode.
 */
public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    public static void setNightMode(View view, int mode) {
        NightModeHelper.applyNightMode(view, mode);
    }

    public static void setViewNightMode(View view, int mode) {
        setNightMode(view, mode);
    }

    public static void setCanvasNightMode(Canvas canvas, int mode) {
        NightModeHelper.applyCanvasNightMode(canvas, mode);
    }

    /** Rom 13 and later: the system colour and fillet styles. */
    public static boolean isNewRomVersion() {
        return RomVersionUtils.getRomVersion() >= 13.0f;
    }

    public static boolean isRom14Plus() {
        return RomVersionUtils.getRomVersion() >= 14.0f;
    }

    /** Rom 14 and later report the system colour as a colour wheel list. */
    public static boolean isSystemColorRom14() {
        return isRom14Plus();
    }

    public static boolean isVos() {
        return "vos".equalsIgnoreCase(RomVersionUtils.getRomName());
    }

    public static boolean isOverseasRom() {
        return "yes".equalsIgnoreCase(SystemPropertyUtils.get("ro.vivo.product.overseas", "no"));
    }

    /** The result of className.methodName(args), or null when it can't be called. */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getMethod(methodName, types);
            return method.invoke(null, args);
        } catch (Throwable e) {
            VLogger.warn(TAG, "invokeStaticMethod " + className + "." + methodName + ": " + e);
            return null;
        }
    }

    /** The result of target.methodName(args), or null when it can't be called. */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] types, Object[] args) {
        try {
            Method method = target.getClass().getMethod(methodName, types);
            return method.invoke(target, args);
        } catch (Throwable e) {
            VLogger.warn(TAG, "invokeMethod " + methodName + ": " + e);
            return null;
        }
    }

    public static Object invokeWindowMethod(Window window, String methodName, Class<?>[] types, Object[] args) {
        return invokeMethod(window, methodName, types, args);
    }

    /** The field made accessible, or null when the class has none of that name. */
    public static Field findField(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }
}
