/*
 * Decides where SharedPreferences and SQLite databases live under file-based encryption:
 * device-protected storage while the user is locked, otherwise the given context's storage. Public
 * entry points first call moveSharedPrefsIfNeeded or moveDatabaseIfNeeded for the name and then
 * getStorageContext, so data is relocated before the opening context is chosen. A locked run moves
 * data into device storage and writes a flag file; a later unlocked run sees the flag, moves the
 * data back and deletes it. Flags sit in device-protected storage so both states see them, and two
 * static caches limit each name to one migration per process.
 */
package com.vivo.httpdns.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.vivo.httpdns.text.Logger;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class FbeUtil {

    /**
     * Subdirectory of the device-protected files directory that holds the flag files.
     */
    public static final String FBE_DIR_NAME = "vhs_fbe_dir";

    private static final String TAG = "FBEUtil";
    /**
     * 用于标记各个sp在FBE模式下是否已迁移的标记文件前缀
     */
    private static final String SP_FLAG_PREFIX = "vhs_fbe_sp_";
    /**
     * 用于标记各个sqlite在FBE模式下是否已迁移的标记文件前缀
     */
    private static final String SQLITE_FLAG_PREFIX = "vhs_fbe_sqlite_";
    private static final int KEY_LENGTH = 32;
    /**
     * 一些用于保存迁移状态的缓存
     */
    private static final ConcurrentHashMap<String, Boolean> movedSpCache =
            new ConcurrentHashMap<>(12);
    /**
     * This map and movedSpCache store true for a name once its migration branch has run in this
     * process. Only presence is checked, so a failed move is not retried until the process
     * restarts. Each map also serves as the lock for its own migrations.
     */
    private static final ConcurrentHashMap<String, Boolean> movedDbCache =
            new ConcurrentHashMap<>(12);

    /**
     * Return a Context for storage access that will be appropriate for the
     * given {@link Context}.
     * <p>
     * 该方法返回的Context为磁盘 ce/de 决定的
     */
    private static Context getStorageContext(@NonNull Context context) {
        // Storage switches to device-protected only on API levels above N (25 and up) and only
        // while the user is locked; on API 24 and below the context is returned unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            if (isUserLocked(context)) {
                context = context.createDeviceProtectedStorageContext();
            }
        }

        return context;
    }

    /**
     * When a new name is given, the migration, flag and cache are keyed by it; e.g. 'old.db'
     * renamed to 'new.db' is tracked as 'new.db'. The rename runs after the storage context is
     * chosen, so it acts in whichever database directory that context resolves to, and only if the
     * old file exists there.
     */
    public static Context prepareDatabaseContext(Context context, String newName, String oldName) {
        String dbName = oldName;
        boolean needRename = !TextUtils.isEmpty(newName);
        if (needRename) {
            dbName = newName;
        }

        // Migration runs before the context switch, so the data already sits in the area the
        // returned context reads.
        if (isNougatOrAbove()) {
            moveDatabaseIfNeeded(context, dbName);
            context = getStorageContext(context);
        }

        if (needRename) {
            renameDatabase(context, oldName, newName);
        }

        return context;
    }

    public static SharedPreferences getFbeSharedPreferences(@NonNull Context context, String name, int mode) {
        if (isNougatOrAbove()) {
            moveSharedPrefsIfNeeded(context, name);
            context = getStorageContext(context);
        }
        // On API 25 and up while locked, the preferences come from device-protected storage; in
        // every other case they come from the given context.
        return context.getSharedPreferences(name, mode);
    }

    @RequiresApi(api = 24)
    private static void createFbeFlagFile(Context context, String fileName) {
        // 放到设备存储上
        File file = getFbeFlagFile(context, fileName);

        // createNewFile returns false when the file already exists; any exception is only logged,
        // and callers still mark the name in the cache.
        try {
            file.createNewFile();
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error(TAG, "createFbeFlagFile Exception:", e);
            } else {
                Logger.error(TAG, "createFbeFlagFile Exception:" + e.getMessage());
            }
        }

    }

    private static boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Makes the same storage choice as the other entry points but migrates nothing.
     */
    public static Context getFbeContext(@NonNull Context context) {
        if (isNougatOrAbove()) {
            context = getStorageContext(context);
        }
        return context;
    }

    @RequiresApi(api = 24)
    private static File getFbeFlagFile(Context context, String fileName) {
        // 放到设备存储上
        context = ensureDeviceProtectedContext(context);
        // Resolved against the device-protected context, so the flag is readable both before and
        // after unlock; the flag directory is created on first use.
        File dir = context.getFilesDir();
        File fbeFlagDir = new File(dir, FBE_DIR_NAME);
        if (!fbeFlagDir.exists()) {
            fbeFlagDir.mkdir();
        }
        return new File(fbeFlagDir, fileName);
    }

    /**
     * The new file is placed beside the source; returns false when the source is missing or
     * File.renameTo fails, and the caller ignores the result.
     */
    private static boolean renameDatabase(Context context, String srcName, String dstName) {
        boolean renameResult = false;
        // rename db
        File srcFile = context.getDatabasePath(srcName);
        if (srcFile != null && srcFile.exists()) {
            File destFile = new File(srcFile.getParentFile(), dstName);
            renameResult = srcFile.renameTo(destFile);

            if (Logger.enabled) {
                Logger.info(TAG, "rename database file from " + srcName + " to " + dstName + ", result: " + renameResult);
            }
        }
        return renameResult;
    }

    /**
     * TargetApi N上才能开机直启，需要返回device protect storage
     */
    @RequiresApi(api = 24)
    private static Context ensureDeviceProtectedContext(Context context) {
        // The context is reused when it already points at device-protected storage.
        if (!context.isDeviceProtectedStorage()) {
            context = context.createDeviceProtectedStorageContext();
        }
        return context;
    }

    /**
     * Return a Context for storage access that will be appropriate for the given {@link
     * Context}.
     * <p>
     * 与getStorageContext区别是带有数据库迁移功能。
     */
    public static Context getDatabaseContext(Context context, String name) {
        // No API-level guard is needed here because moveDatabaseIfNeeded and getStorageContext
        // both do nothing below API 25.
        moveDatabaseIfNeeded(context, name);
        return getStorageContext(context);
    }

    private static boolean isDirectBootAwareApp(Context context) {
        // True only for a system app whose flags also carry the 0x20 bit, on API 24 or later; a
        // null ApplicationInfo gives false. Such apps skip every migration.
        ApplicationInfo info = DnsDebugInfo.getApplicationInfo(context);
        boolean rst = false;
        if (info != null) {
            int mask = ApplicationInfo.FLAG_SYSTEM;
            if ((info.flags & mask) != 0
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && (info.flags & 0x20) != 0) {
                rst = true;
            }
        }

        return rst;
    }

    @RequiresApi(api = 24)
    private static boolean hasFbeFlagFile(Context context, String fileName) {
        // 放到设备存储上
        File file = getFbeFlagFile(context, fileName);

        return file.exists();
    }

    /**
     * 判断用户是否处于锁定状态
     */
    private static boolean isUserLocked(Context context) {
        // Starts as locked. Returns false on API 24 and lower, for a context already on
        // device-protected storage, and when the UserManager call throws. A null UserManager keeps
        // the default, so the user counts as locked.
        boolean rst = true;
        int androidSdkVer = Build.VERSION.SDK_INT;
        if (androidSdkVer > Build.VERSION_CODES.N) {
            if (!context.isDeviceProtectedStorage()) {
                try {
                    UserManager um = context.getSystemService(UserManager.class);
                    if (um != null) {
                        rst = !um.isUserUnlocked();
                    }
                } catch (Throwable tr) {
                    if (Logger.enabled) {
                        Logger.error(TAG, "isUnlock Exception:", tr);
                    } else {
                        Logger.error(TAG, "isUnlock Exception:" + tr.getMessage());
                    }
                    return false;
                }
            } else {
                rst = false;
            }
        } else {
            rst = false;
        }

        return rst;
    }

    private static boolean moveDatabaseIfNeeded(@NonNull Context context, String name) {
        // Does nothing on API 24 or below, for direct-boot-aware system apps, or once the name is
        // cached; the lock-free cache read lets the common path skip synchronization.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

            // 开机直启应用
            if (isDirectBootAwareApp(context)) {
                return false;
            }

            // 这里需要做并发的保护,因为这里的操作需要线程同步
            if (movedDbCache.get(name) != null) {
                return false;
            }

            String flagName = SQLITE_FLAG_PREFIX + name;

            // 用户锁定，表明当前处于FBE模式
            if (isUserLocked(context)) {
                // FBE模式下无数据迁移标记
                if (!hasFbeFlagFile(context, flagName)) {

                    // double lock
                    synchronized (movedDbCache) {
                        // The cache is checked again under the lock, so two threads that both
                        // passed the first check migrate only once.
                        if (movedDbCache.get(name) == null) {

                            boolean result;
                            // A device-protected context pulls the database from the application
                            // context; otherwise a new device-protected context pulls it from the
                            // given one. The result is whatever moveDatabaseFrom reports.
                            if (context.isDeviceProtectedStorage()) {
                                result = context.moveDatabaseFrom(context.getApplicationContext(), name);
                            } else {
                                result = context.createDeviceProtectedStorageContext().moveDatabaseFrom(context, name);
                            }

                            if (Logger.enabled) {
                                Logger.info(TAG, "moveDatabaseFrom ce to de");
                            }

                            // The flag and the cache entry are written after the move whatever its
                            // result, so this name is not moved again while the flag exists.
                            createFbeFlagFile(context, flagName);
                            movedDbCache.put(name, true);
                            return result;

                        } else {
                            return false;
                        }
                    }

                } else {
                    if (Logger.enabled) {
                        Logger.info(TAG, "moveDatabaseFrom current mode is fbe and last mode is fbe, no need move");
                    }
                    return false;
                }

            } else {
                // 普通模式下,有FBE标记
                if (hasFbeFlagFile(context, flagName)) {
                    // Back in unlocked mode, the database is moved back from device storage unless
                    // the given context is device-protected; then the flag is removed and the name cached.
                    synchronized (movedDbCache) {
                        if (movedDbCache.get(name) == null) {
                            // A device-protected context counts as success without moving
                            // anything; otherwise the database is moved from device storage into
                            // the given context, and the flag is removed before the name is
                            // cached.
                            boolean result = context.isDeviceProtectedStorage()
                                    || context.moveDatabaseFrom(context.createDeviceProtectedStorageContext(), name);
                            removeFbeFlagFile(context, flagName);
                            movedDbCache.put(name, true);
                            return result;

                        } else {
                            return false;
                        }
                    }


                } else {
                    if (Logger.enabled) {
                        Logger.info(TAG, "moveDatabaseFrom current mode is normal and last mode is normal, no need move");
                    }
                    return false;
                }
            }

        } // end Build&&sdk then.

        return false;
    }

    /**
     * 移动SharedPreference到正确的路径
     * <p>
     * 开机直启应用不迁移；Android版本不高于N的，不需要迁移；成功的迁移需要做标记来缓存，同时也要在文件上标记，避免重复迁移
     *
     * @return true 移动成功, or 其他
     */
    private static boolean moveSharedPrefsIfNeeded(@NonNull Context context, String name) {
        // Same decision table as moveDatabaseIfNeeded: locked with no flag moves data into device
        // storage and writes the flag, unlocked with a flag moves it back and removes the flag,
        // and every other combination returns false.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            if (Logger.enabled) {
                Logger.info(TAG, "moveSharedPreferencesFrom sdk int <= N!");
            }
            return false;
        }

        // 开机直启账号不做迁移
        if (isDirectBootAwareApp(context)) {
            if (Logger.enabled) {
                Logger.info(TAG, "moveSharedPreferencesFrom DefaultToDeviceProtectedStorage");
            }
            return false;
        }

        // 这里需要做并发的保护,因为这里的操作需要线程同步
        if (movedSpCache.get(name) != null) {
            if (Logger.enabled) {
                Logger.info(TAG, "moveSharedPreferencesFrom moved");
            }
            return false;
        }

        String flagName = SP_FLAG_PREFIX + name;

        // 普通模式
        if (!isUserLocked(context)) {
            // FBE标记存在,表明之前处于FBE模式,需要加锁保护
            if (hasFbeFlagFile(context, flagName)) {
                synchronized (movedSpCache) {
                    if (movedSpCache.get(name) == null) {
                        // As with databases, a device-protected context counts as success without
                        // moving; the flag is deleted before the cache entry is set.
                        boolean result = context.isDeviceProtectedStorage()
                                || context.moveSharedPreferencesFrom(context.createDeviceProtectedStorageContext(), name);
                        removeFbeFlagFile(context, flagName);

                        if (Logger.enabled) {
                            Logger.info(TAG, "moveSharedPreferencesFrom de to ce ");
                        }

                        movedSpCache.put(name, true);
                        return result;
                    } else {
                        return false;
                    }
                }

            } else {
                return false;
            }

        } else {
            // FBE标记不存在，需要迁移；double lock 避免重复迁移
            if (!hasFbeFlagFile(context, flagName)) {
                synchronized (movedSpCache) {
                    if (movedSpCache.get(name) == null) {
                        boolean result;
                        // Direction depends on the context: a device-protected context pulls from
                        // the application context, otherwise a new device-protected context pulls
                        // from the given one.
                        if (context.isDeviceProtectedStorage()) {
                            result = context.moveSharedPreferencesFrom(context.getApplicationContext(), name);
                        } else {
                            result = context.createDeviceProtectedStorageContext().moveSharedPreferencesFrom(context, name);
                        }

                        if (Logger.enabled) {
                            Logger.info(TAG, "moveSharedPreferencesFrom ce to de " + (result ? "ok" : "failed"));
                        }

                        // The flag and cache are set even when the move failed, so there is no
                        // retry in this process, nor on later locked runs while the flag exists.
                        createFbeFlagFile(context, flagName);
                        movedSpCache.put(name, true);
                        return result;

                    } else {
                        return false;
                    }
                }

            } else {
                if (Logger.enabled) {
                    Logger.info(TAG, "moveSharedPreferencesFrom current mode is fbe and last mode is fbe, no need move");
                }
                return false;
            }
        }
    }

    @RequiresApi(api = 24)
    private static void removeFbeFlagFile(Context context, String fileName) {
        // 放到设备存储上
        File file = getFbeFlagFile(context, fileName);
        try {
            // File.delete signals failure by returning false, which is ignored; only thrown
            // exceptions are logged.
            file.delete();
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error(TAG, "rmFbeFlagFile Exception:", e);
            } else {
                Logger.error(TAG, "rmFbeFlagFile Exception:" + e.getMessage());
            }
        }

    }


}
