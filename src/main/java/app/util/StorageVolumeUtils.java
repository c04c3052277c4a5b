/*
 * Reads a storage volume's path and removability by reflection on
 * android.os.storage.StorageVolume, taking the volume as a plain Object. The class and both
 * methods are looked up once, when the class loads. If that lookup fails, supported stays false
 * and each call returns the empty-path or not-removable default.
 */
package app.util;

import java.lang.reflect.Method;

public class StorageVolumeUtils {

    private static Class<?> storageVolumeClass;
    private static Method isRemovableMethod;
    private static Method getPathMethod;
    private static boolean supported = true;

    static {
        try {
            storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
            isRemovableMethod = storageVolumeClass.getDeclaredMethod("isRemovable");
            getPathMethod = storageVolumeClass.getDeclaredMethod("getPath");
        } catch (Exception e) {
            supported = false;
            LogUtils.logErrorWithTagAndThrowable("StorageVolume", "StorageVolumeUtil failed", e);
        }
        LogUtils.logDebug("enable = " + supported);
    }

    public static String getVolumePath(Object storageVolume) {
        if (supported) {
            try {
                // Any invocation failure, including a null or wrong-type argument, is logged at
                // debug level and returns "".
                return (String) getPathMethod.invoke(storageVolume);
            } catch (Exception e) {
                LogUtils.logDebugWithTagAndThrowable("StorageVolume", "getPath failed", e);
                return "";
            }
        } else {
            return "";
        }
    }

    public static boolean isVolumeRemovable(Object storageVolume) {
        if (supported) {
            try {
                return (Boolean) isRemovableMethod.invoke(storageVolume);
            } catch (Exception e) {
                // Failures, including a null volume, are logged at debug level and report the
                // volume as not removable.
                LogUtils.logDebugWithTagAndThrowable("StorageVolume", "isRemovable failed", e);
                return false;
            }
        } else {
            return false;
        }
    }

}
