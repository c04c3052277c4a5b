/*
 * Asks the system activity manager service, through reflection, to capture this app's
 * SettingsActivity for cold start, passing the package name and the activity class name. It first
 * calls the static getService on the ActivityManager's runtime class, then
 * captureActivityForColdStart on the object returned. The two helpers look up a declared method by
 * exact name and parameter types, open its access and invoke it. When these methods are absent,
 * the resulting exception is logged and nothing else happens.
 */
package com.vivo.share.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.vivo.share.view.activity.SettingsActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.log.AppLog;

public class CapScreenUtil {

    /**
     * getDeclaredMethod searches only the runtime class itself, not its superclasses, so a method
     * inherited from a parent fails with NoSuchMethodException.
     */
    private static Object invokeDeclaredMethod(Object object, String methodName,
                                               Class<?>[] parameterTypes,
                                               Object... values)
            throws NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Method m = object.getClass().getDeclaredMethod(methodName, parameterTypes);
        m.setAccessible(true); // 如果是private,protected和默认修饰的方法,需要加这一句
        return m.invoke(object, values);
    }

    /**
     * The same lookup for a static method; invoke receives null as the target.
     */
    private static Object invokeStaticMethod(Class<?> clazz, String methodName,
                                             Class<?>[] parameterTypes,
                                             Object... values)
            throws NoSuchMethodException, SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
        m.setAccessible(true);
        return m.invoke(null, values);
    }

    public static void captureScreenOnColdStart(Activity activity) {
        Object hwActivityManager = activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (hwActivityManager instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) hwActivityManager;
            try {
                // A null parameter-type array matches the no-argument getService.
                Object object = invokeStaticMethod(activityManager.getClass(), "getService", null);
                if (object != null) {
                    invokeDeclaredMethod(object, "captureActivityForColdStart",
                            new Class[]{String.class, String.class},
                            activity.getPackageName(),
                            SettingsActivity.class.getName());
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // Only these three exception types are caught; a SecurityException or
                // IllegalArgumentException from the reflective calls reaches the caller.
                AppLog.error("CapScreenUtil", " captureActivityForColdStart = " + e.getMessage());
            }
        }
    }
}
