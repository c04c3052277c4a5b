/*
 * Resolves paths to canonical form and decides whether a path lies on a storage volume reported by
 * the system, treating empty paths and .apk files as shared.
 */
package app.transfer3;

import android.os.Environment;
import android.text.TextUtils;

import app.util.LogUtils;
import app.webshare.ShareApi;

import com.vivo.easyshare.web.util.StorageManagerUtil;

import java.io.File;

public class StorageUtil {

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * Returns "" both for a missing file and when canonicalization fails, so callers cannot tell
     * the two apart.
     */
    public static String resolveRealPath(File file) {
        if (!file.exists()) {
            return "";
        }

        String realPath = "";
        try {
            realPath = file.getCanonicalPath();
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("DeviceInfo", "get realPath error and filepath = " + file.getAbsolutePath(), e);
        }
        return realPath;
    }

    public static String resolvePath(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return "";
        }

        return resolveRealPath(new File(filepath));
    }

    /**
     * The path is canonicalized first, so links and relative segments are resolved before the
     * prefix test. A nonexistent file becomes "" and so skips the .apk check.
     */
    public static boolean isSharedStoragePath(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return true;
        }
        filepath = StorageUtil.resolvePath(filepath);
        if (filepath.endsWith(".apk")) {
            return true;
        }

        String[] storagePaths = StorageManagerUtil.getVolumePaths(ShareApi.getAppContext());
        for (String path : storagePaths) {
            if (filepath.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

}
