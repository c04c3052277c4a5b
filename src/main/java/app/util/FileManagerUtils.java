/*
 * Builds folder paths and intents for showing the app's download folder in a system file manager.
 * Both paths are derived from the app name: one is fixed at class load under external storage, the
 * other is rebuilt on each call from StoragePathUtils' root and passed through
 * FileUtils.getRtlPath. buildOpenFileIntent prefers a FILE_OPEN intent and falls back to an
 * OPEN_FOLDER intent when nothing resolves the first.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class FileManagerUtils {
    public static String downloadFolder = "Download" + File.separator + AppLabelUtil.getAppName();
    /**
     * Computed once when the class loads, so it keeps the external storage path seen at that
     * moment.
     */
    private static String fullFolderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + downloadFolder + File.separator;

    public static String getFullFolderPath() {
        return fullFolderPath;
    }

    public static String getDownloadFolderPath() {
        return FileUtils.getRtlPath(StoragePathUtils.getRootPath() + "/Download/" + AppLabelUtil.getAppName());
    }

    public static Intent buildOpenFileIntent(Context context, String relativePath, String title) {
        if (relativePath == null) {
            return null;
        }
        // A missing directory is created first; null means the path was null or the directories
        // could not be made.
        File filePath = new File(Environment.getExternalStorageDirectory(), relativePath);
        if (!filePath.exists()) {
            if (!filePath.mkdirs()) {
                return null;
            }
        }
        LogUtils.logInfoWithTag("FileManagerUtils", "file path: " + filePath.getAbsolutePath());
        String descFile = filePath.getAbsolutePath();
        Intent intent = new Intent();
        intent.putExtra("FilePathToBeOpenAfterScan", descFile);
        intent.putExtra("AfterCreateFileToLocationDestFile", descFile);
        intent.setAction("com.android.filemanager.FILE_OPEN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the FILE_OPEN intent is checked for a handler; the fallback is returned unresolved
        // and pinned to the file manager package.
        ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        if (activityInfo != null) {
            return intent;
        } else {
            return buildOpenFolderIntent(descFile);
        }
    }

    private static Intent buildOpenFolderIntent(String folderName) {
        Intent i = new Intent("com.android.filemanager.OPEN_FOLDER");
        i.putExtra("com.android.filemanager.OPEN_FOLDER", folderName);
        i.setPackage("com.android.filemanager");
        return i;
    }
}
