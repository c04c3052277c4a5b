package com.vivo.easyshare.web.util;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.StorageVolumeUtils;

/**
 * The phone's storage volumes as web share sees them: the internal (primary) storage, an SD card
 * (removable) and USB drives (OTG: removable, mounted under /storage/otg or described as USB).
 * Paths come from StorageManager's volumes; the internal one falls back to
 * Environment.getExternalStorageDirectory() when no primary volume is listed.
 */
public class StorageManagerUtil {

    public enum StorageType {
        InternalStorage, ExternalStorage, UsbStorage
    }

    public static StorageManager getStorageManager() {
        Context context = ActivityThread.currentApplication();
        return context == null ? null : context.getSystemService(StorageManager.class);
    }

    private static List<StorageVolume> volumes(Context context) {
        StorageManager sm = context == null ? getStorageManager() : context.getSystemService(StorageManager.class);
        return sm == null ? new ArrayList<StorageVolume>() : sm.getStorageVolumes();
    }

    private static StorageType typeOf(Context context, StorageVolume volume) {
        if (volume.isPrimary()) {
            return StorageType.InternalStorage;
        }
        if (!volume.isRemovable()) {
            return null;
        }
        String description = context == null ? null : volume.getDescription(context);
        if (StorageVolumeUtils.getVolumePath(volume).startsWith("/storage/otg")
                || (description != null && description.toUpperCase().contains("USB"))) {
            return StorageType.UsbStorage;
        }
        return StorageType.ExternalStorage;
    }

    private static boolean isMounted(StorageVolume volume) {
        return Environment.MEDIA_MOUNTED.equals(volume.getState());
    }

    /** Paths of the volumes of one type, mounted ones only if mountedOnly. */
    private static ArrayList<String> paths(Context context, StorageType type, boolean mountedOnly) {
        ArrayList<String> result = new ArrayList<>();
        for (StorageVolume volume : volumes(context)) {
            String path = StorageVolumeUtils.getVolumePath(volume);
            if (!TextUtils.isEmpty(path) && (type == null || typeOf(context, volume) == type)
                    && (!mountedOnly || isMounted(volume))) {
                result.add(path);
            }
        }
        if ((type == null || type == StorageType.InternalStorage) && !hasPrimary(context)) {
            result.add(0, getInternalStorageRootPath());
        }
        return result;
    }

    private static boolean hasPrimary(Context context) {
        for (StorageVolume volume : volumes(context)) {
            if (volume.isPrimary()) {
                return true;
            }
        }
        return false;
    }

    /** Internal storage root. */
    public static File getInternalStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /** Internal storage root path. */
    public static String getInternalStorageRootPath() {
        return getInternalStorageRoot().getAbsolutePath();
    }

    /** Mounted SD card root, null when there is none. */
    public static File getSecondaryStorageRoot(Context context) {
        String path = getSecondaryStoragePath(context);
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /** Paths of all volumes, mounted or not. */
    public static ArrayList<String> getVolumePathList(Context context) {
        return paths(context, null, false);
    }

    /** Whether a storage of this type is mounted (internal storage always is). */
    public static boolean isStorageMounted(Context context, StorageType type) {
        return !paths(context, type, true).isEmpty();
    }

    /** Whether path is the root of a mounted volume that can be read. */
    public static boolean isReadableVolumeRoot(Context context, String path) {
        return !TextUtils.isEmpty(path) && paths(context, null, true).contains(path) && new File(path).canRead();
    }

    /** Primary (internal) storage path. */
    public static String getPrimaryStoragePath(Context context) {
        ArrayList<String> internal = paths(context, StorageType.InternalStorage, false);
        return internal.isEmpty() ? getInternalStorageRootPath() : internal.get(0);
    }

    public static String getInternalStoragePath(Context context) {
        return getPrimaryStoragePath(context);
    }

    public static String getStoragePath(Context context) {
        return getPrimaryStoragePath(context);
    }

    public static String getStorageRoot(Context context) {
        return getPrimaryStoragePath(context);
    }

    /** Mounted SD card path, "" when there is none. */
    public static String getSecondaryStoragePath(Context context) {
        ArrayList<String> sd = paths(context, StorageType.ExternalStorage, true);
        return sd.isEmpty() ? "" : sd.get(0);
    }

    public static String getExternalStoragePath(Context context) {
        return getSecondaryStoragePath(context);
    }

    public static ArrayList<String> getOtgPaths(Context context) {
        return paths(context, StorageType.UsbStorage, true);
    }

    /** Paths of the mounted volumes. */
    public static String[] getStoragePaths(Context context) {
        return paths(context, null, true).toArray(new String[0]);
    }

    /** Paths of all volumes, mounted or not. */
    public static String[] getVolumePaths(Context context) {
        return getVolumePathList(context).toArray(new String[0]);
    }

    /** Type of the volume whose root is path; null when path is no volume root. */
    public static StorageType getStorageType(String path) {
        Context context = ActivityThread.currentApplication();
        for (StorageType type : StorageType.values()) {
            if (paths(context, type, false).contains(path)) {
                return type;
            }
        }
        return null;
    }
}
