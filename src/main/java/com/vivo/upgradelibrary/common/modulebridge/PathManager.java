/*
 * Resolves the folder where upgrade downloads are stored and the apk and patch file names inside
 * it. getUpgradePath chooses external storage or the app's private files directory based on API
 * level, system-uid and silent-permission checks, and caches the choice in upgradePath. The apk,
 * patch, validity and delete helpers all build on that path. The context field must be set before
 * the first call, or the path stays empty. Static helpers copy files, probe external storage and
 * hand a downloaded file to Md5CheckTask together with the expected SHA-256.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgradelibrary.ExceptionLogHelper;
import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.Md5CheckTask;
import com.vivo.upgradelibrary.common.utils.Sha256Task$Mode;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class PathManager {
    public Context context;
    /**
     * Empty means not yet resolved; getUpgradePath retries on every call until it stores a
     * non-empty path.
     */
    public String upgradePath = "";

    public static void copyFile(File source, File dest) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // 创建文件
            if (dest != null && !dest.exists()) {
                if (dest.getParentFile() != null) {
                    dest.getParentFile().mkdirs();
                }
                dest.createNewFile();
            }

            inChannel = new FileInputStream(source).getChannel();
            outChannel = new FileOutputStream(dest).getChannel();
            // Copies the whole source, from position 0 to its current size, with a single
            // transferTo call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (Exception e) {
            UpgradeLog.logError("PathManager", "Exception:" + e);
        } finally {
            // Both channels are closed even after an error; closeChannel logs and swallows close
            // failures, so the second close still runs.
            closeChannel(inChannel);
            closeChannel(outChannel);
        }
    }

    /**
     * 关闭通道
     */
    public static void closeChannel(FileChannel channel) {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException ex) {
            UpgradeLog.logErrorWithThrowable("PathManager", "Exception:" + ex, ex);
        }
    }

    /**
     * 获取升级下载路径
     **/
    public String getUpgradePath() {
        // Resolution runs only while the cache is empty and a context exists; without a context
        // the empty string is returned.
        if (TextUtils.isEmpty(this.upgradePath) && this.context != null) {
            boolean isSystemApp = SystemUtils.isSystemUid(this.context);
            boolean isSilentApp = CommonUtils.hasSilentPermission(this.context);
            boolean useExternal;
            if (CommonUtils.useCustomPath) {
                // With a custom path, external storage is used below Android N, or for a
                // system-uid app that lacks the silent permission.
                useExternal = Build.VERSION.SDK_INT < Build.VERSION_CODES.N || (!isSilentApp && isSystemApp);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                useExternal = true;
            } else if (isSystemApp) {
                // A system app on N+ with no mounted external storage returns the still-empty
                // cache, so the next call tries again.
                if (!isExternalStorageMounted()) {
                    UpgradeLog.logInfo("PathManager", "initpath , isExternalStorageOK is false");
                    return this.upgradePath;
                }
                File estroot = new File(getExternalStoragePath());
                boolean canread = estroot.canRead();
                boolean canwrite = estroot.canWrite();
                // Example: a system app on API 30 whose storage root is both readable and writable
                // goes external; if either check fails, it uses the files directory.
                useExternal = canread && canwrite;
            } else {
                useExternal = false;
            }
            if (useExternal) {
                if (!isExternalStorageMounted()) {
                    UpgradeLog.logInfo("PathManager", "initpath , isExternalStorageOK is false");
                    return this.upgradePath;
                }
                // The app's own folder, else "/Download/upgrade/" as internally, e.g.
                // "/storage/emulated/0/Download/upgrade/".
                this.upgradePath = CommonUtils.useCustomPath ? UpgradeModleBuilder.getsDownloadFilePath()
                        : getExternalStoragePath() + "/Download/upgrade/";
            } else {
                // Ends with a slash, which getApkPath relies on when it appends the file name.
                this.upgradePath = this.context.getFilesDir() + "/Download/upgrade/";
            }
            UpgradeLog.logInfo("PathManager", "initpath : " + this.upgradePath + " , systemUID is " + isSystemApp
                    + " , hasSilentPermission is " + isSilentApp);
        }

        return this.upgradePath;
    }

    public void deleteDirectory(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        // Recursive calls pass absolute paths without a trailing separator, so it is appended here
        // each time.
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            return;
        }
        if (!dirFile.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, in which case only the final delete is
        // attempted.
        File[] files = dirFile.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    // Files go through deleteFile, so on unmounted external storage they are left
                    // in place; because File.delete removes only empty directories, any leftover
                    // makes the final delete of the directory fail.
                    deleteFile(files[i].getAbsolutePath());
                } else {
                    deleteDirectory(files[i].getAbsolutePath());
                }
            }
        }
        dirFile.delete();
    }

    public void deleteFile(String filePath) {
        // External paths require mounted storage, and isValidFile repeats that check; only
        // existing regular files are deleted.
        if (isUpgradePathExternal()) {
            if (isExternalStorageMounted()) {
                if (!isValidFile(filePath)) {
                    return;
                }
                File file = new File(filePath);
                // The delete result is not checked, so the debug line is logged whether or not the
                // file was removed.
                file.delete();
                UpgradeLog.logDebug("PathManager", "deleteFile: " + filePath);
            }
        } else {
            if (!isValidFile(filePath)) {
                return;
            }
            File file = new File(filePath);
            file.delete();
            UpgradeLog.logDebug("PathManager", "deleteFile: " + filePath);
        }
    }

    /**
     * 获取apk文件路径
     **/
    public String getApkPath(String pkgName) {
        // Example: with host package "com.a", a request for "com.a" gives <upgradePath>com.a.apk
        // and a request for "com.b" gives <upgradePath>com.a_com.b.apk. No separator is added, so
        // the upgrade path must end with one. Before AppPackageInfo is loaded the host name is
        // empty, which yields names like "_com.b.apk".
        StringBuilder sb = new StringBuilder(60);

        sb.append(getUpgradePath());

        AppPackageInfo pi = AppPackageHolder.appPackageInfo;
        if (pi.getPackageName().equals(pkgName)) {
            sb.append(pi.getPackageName());
        } else {
            sb.append(pi.getPackageName()).append("_").append(pkgName);
        }
        sb.append(".apk");

        return sb.toString();
    }

    /**
     * Where a patch download goes: the package's apk path with ".patch" (Md5CheckTask pairs the
     * two names).
     */
    public String getPatchPath(String pkgName) {
        // String.replace swaps every ".apk" occurrence in the path, not only the suffix.
        return getApkPath(pkgName).replace(".apk", ".patch");
    }

    public boolean isUpgradePathExternal() {
        String upgradePath = getUpgradePath();
        // A plain prefix test against the storage root; an empty path counts as not external.
        return !TextUtils.isEmpty(upgradePath) && upgradePath.startsWith(getExternalStoragePath());
    }

    public boolean isValidFile(String filePath) {
        boolean isValid = false;
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (isUpgradePathExternal()) {
            // On external storage, an unmounted volume makes every file invalid regardless of what
            // File reports.
            if (isExternalStorageMounted() && file.isFile() && file.exists()) {
                isValid = true;
            }
        } else {
            if (file.isFile() && file.exists()) {
                isValid = true;
            }
        }
        return isValid;
    }

    public static String getExternalStoragePath() {
        try {
            return Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
            UpgradeLog.logError("PathManager", "getExternalStorageDirectoryPath error!!!");
            // When the platform call throws, a fixed default root is returned so that prefix
            // comparisons still work.
            return "/storage/emulated/0";
        }
    }

    public static boolean isExternalStorageMounted() {
        try {
            String state = Environment.getExternalStorageState();
            UpgradeLog.logDebug("PathManager", "ExternalStorageState: " + state);

            // Only MEDIA_MOUNTED counts; read-only mounts and any exception both yield false.
            return Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception ex) {
            ExceptionLogHelper.logException("Exception:", ex, "PathManager", ex);
        }
        return false;
    }

    public static String verifyFileHash(String filePath, AppUpdateInfo updateInfo) {
        // Returns null when there is nothing to verify; otherwise the result is whatever
        // Md5CheckTask.resolveVerifiedPath returns.
        if (updateInfo == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        new Md5CheckTask(Sha256Task$Mode.CHECK_MD5);
        String sha256 = updateInfo.getSha256();
        PackageInfo packageInfo = AppPackageHolder.appPackageInfo.packageInfo;
        // Passes the host app's installed apk location, or an empty string when the host info is
        // not loaded, together with the expected SHA-256 from the update info.
        String apkPath = packageInfo == null ? "" : packageInfo.applicationInfo.sourceDir;
        return Md5CheckTask.resolveVerifiedPath(filePath, sha256, null, apkPath);
    }
}
