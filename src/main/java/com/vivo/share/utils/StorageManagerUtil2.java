/*
 * Builds the app's folder paths on external storage, measures free space, and looks up hidden
 * StorageManager methods by reflection on class load. The static path fields are computed once,
 * when the class initializes. getRelativeAppDir and getAppDirPath compute the same values again on
 * each call. Each reflected Method field stays null when StorageManager lacks a matching method.
 */
package com.vivo.share.utils;

import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.vivo.share.App;
import com.vivo.share.R;

import java.io.File;
import java.lang.reflect.Method;

import app.log.AppLog;

public class StorageManagerUtil2 {

    /**
     * Runs during class initialization, so App.getInstance() must already return the application
     * when this class is first touched.
     */
    public static String relativeAppDir = Environment.DIRECTORY_DOWNLOADS + File.separator + App.getInstance().getString(R.string.app_name);
    public static String appDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + relativeAppDir;
    public static String shareDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "互传" + File.separator + "share";
    public static String jaldaVanDirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "JaldaVan" + File.separator + "share";

    /**
     * Same folder as the tail of shareDirPath, but joined with a fixed "/" rather than
     * File.separator.
     */
    public static String shareRelativePath =  "互传" + "/" + "share";


    public static String getRelativeAppDir() {
        return Environment.DIRECTORY_DOWNLOADS + File.separator + App.getInstance().getString(R.string.app_name);
    }

    /**
     * Free bytes are block size times available blocks, computed in long; for example 4096 × 1000
     * = 4096000. An empty or nonexistent dir gives 0.
     */
    public static long getAvailableSpace(String dir) {
        long size = 0;
        if (!TextUtils.isEmpty(dir) && new File(dir).exists()) {
            StatFs stat = new StatFs(dir);
            size = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        }
        return size;
    }

    public static String getAppDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + getRelativeAppDir();
    }

    private static Method volumePathsMethod = null;
    private static Method volumeStateMethod = null;
    private static Method volumeListIntIntMethod = null;
    private static Method volumeListMethod = null;

    static {
        // getDeclaredMethods lists only StorageManager's own methods, hidden ones included;
        // getVolumePaths is matched by name alone, the others also by parameter types.
        Method [] declaredMethods = StorageManager.class.getDeclaredMethods();
        for (Method method : declaredMethods) {
            if ("getVolumePaths".equals(method.getName())) {
                volumePathsMethod = method;
                AppLog.info("StorageManagerUtil", "has getVolumePaths");
            }
            if ("getVolumeState".equals(method.getName())) {
                Class<?>[] pt = method.getParameterTypes();
                if (pt.length == 1 && pt[0] == String.class) {
                    volumeStateMethod = method;
                    AppLog.info("StorageManagerUtil", "has getVolumeState");
                }
            }
            if ("getVolumeList".equals(method.getName())) {
                Class<?>[] pt = method.getParameterTypes();
                // The two getVolumeList overloads are kept apart: (int, int) in one field and no
                // arguments in the other.
                if (pt.length == 2
                        && pt[0] == int.class
                        && pt[1] == int.class) {
                    volumeListIntIntMethod = method;
                    AppLog.info("StorageManagerUtil", "has getVolumeListIntInt");
                }
                if (pt.length == 0) {
                    volumeListMethod = method;
                    AppLog.info("StorageManagerUtil", "has getVolumeList");
                }
            }
        }
    }

}
