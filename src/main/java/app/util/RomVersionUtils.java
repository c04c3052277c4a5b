/*
 * Reads the OS version string from android.os.FtBuild, a class reached only through reflection.
 * The class and its three no-argument methods are looked up once in a static initializer.
 * getOsVersion returns "unknown" whenever its method was not found or the call fails.
 */
package app.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RomVersionUtils {

    private static Class<?> ftBuildClass = null;
    private static Method getRomVersionMethod = null;
    private static Method getOsNameMethod = null;
    private static Method getOsVersionMethod = null;

    static {
        // Each lookup is independent: a missing method leaves only its own field null, and a
        // missing class leaves all three null.
        try {
            ftBuildClass = Class.forName("android.os.FtBuild");
        } catch (ClassNotFoundException e) {
            LogUtils.logErrorWithTag("FtBuild", "ClassNotFound FtFeature");
        }
        if (ftBuildClass != null) {
            try {
                getRomVersionMethod = ftBuildClass.getDeclaredMethod("getRomVersion");
            } catch (NoSuchMethodException e) {
                LogUtils.logErrorWithTag("FtBuild", "NoSuchMethod : getRomVersion");
            }
            try {
                getOsNameMethod = ftBuildClass.getDeclaredMethod("getOsName");
            } catch (NoSuchMethodException e) {
                LogUtils.logErrorWithTag("FtBuild", "NoSuchMethod : getOsName");
            }
            try {
                getOsVersionMethod = ftBuildClass.getDeclaredMethod("getOsVersion");
            } catch (NoSuchMethodException e) {
                LogUtils.logErrorWithTag("FtBuild", "NoSuchMethod : getOsVersion");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.R)
    public static String getOsVersion() {
        if (getOsVersionMethod != null) {
            try {
                return (String) getOsVersionMethod.invoke(null);
            } catch (IllegalAccessException | InvocationTargetException e) {
                LogUtils.logErrorWithTag("FtBuild", "e = " + e);
            }
        }
        return "unknown";
    }
}
