/*
 * Hashes downloaded upgrade files off the main thread and hands the string result to a listener on
 * the main thread. The mode chosen at construction selects either a plain SHA-256 of one file or
 * resolveVerifiedPath, which decides whether an intact full apk or a patch is ready and returns
 * its path. A caller sets listener, then calls startTask. doInBackground dispatches the work to
 * Sha256Utils or resolveVerifiedPath, and onPostExecute delivers the result, which is null on any
 * failure.
 */
package com.vivo.upgradelibrary.common.utils;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManagerHolder;
import com.vivo.upgradelibrary.common.upgrademode.OnMd5TaskListener;

import java.io.File;
import java.util.Arrays;

/***
 * md5校验辅助任务
 */
public final class Md5CheckTask extends AsyncTask<String, Void, String> {
    /**
     * Shared by every instance, so two checks never inspect or delete the same apk and patch files
     * at once.
     */
    public static final Object fileLock = new Object();

    public OnMd5TaskListener listener = null;

    /**
     * 模式
     */
    public final Sha256Task$Mode mode;

    public Md5CheckTask(Sha256Task$Mode mode) {
        this.mode = mode;
    }

    @Override
    public final String doInBackground(String... params) {
        // GET_MD5 and GET_MD5_HASH both return the SHA-256 hex of params[0]. Any other mode falls
        // through and yields null.
        switch (mode) {
            case GET_MD5:{
                return Sha256Utils.getSha256(new File(params[0]));
            }
            case GET_MD5_HASH:{
                return Sha256Utils.getSha256(new File(params[0]));
            }
            case CHECK_MD5:
                return resolveVerifiedPath(params);
        }
        return null;
    }

    @Override
    public final void onPostExecute(String result) {
        // Runs on the main thread after doInBackground. A null result still reaches the listener,
        // which must treat it as a failure.
        UpgradeLog.logDebug("Md5Task", "Md5Task result is:" + result + "mOnMd5TaskListener:" + listener);
        if (listener != null) {
            listener.onMd5Result(result);
        }
    }

    /**
     * startTask the task
     * @param params the params
     */
    public final void startTask(String... params) {
        // From ICE_CREAM_SANDWICH on, the shared thread pool lets the hash run in parallel instead
        // of queuing behind other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            execute(params);
        } else {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    /**
     * resolve and check upgrade path valid
     * @param params the upgrade params
     * @return the resolved path
     */
    public static String resolveVerifiedPath(String... params) {
        UpgradeLog.logDebug("Md5Task", "strongCheckMd5:" + Arrays.toString(params));
        boolean valid = true;
        String resolvedPath = null;
        // Both branches below read params[2], so fewer than four entries returns null at once.
        if (params == null || params.length < 4) {
            return resolvedPath;
        }

        String apkFileName;
        String patchFileName;

        String md5;
        // An empty patch hash selects full-apk mode: params[0] must be an .apk path whose hash
        // equals params[1].
        if (TextUtils.isEmpty(params[2])) {
            UpgradeLog.logDebug("Md5Task", "handleAllMode:" + Arrays.toString(params));
            if (!(params.length >= 2 && !TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1]))) {
                valid = false;
            }
            if (valid) {
                String path = params[0];
                md5 = params[1];
                valid = compareFileMd5(path, md5);
            }
        } else {
            UpgradeLog.logDebug("Md5Task", "handlePatchMode:" + Arrays.toString(params));

            String patchFilePath = params[0];
            boolean hasInvalidParams = false;
            // In patch mode every one of the four or more params must be non-empty, although
            // params[3] is only checked, never used.
            if (params.length >= 4) {
                for (String param : params) {
                    if (TextUtils.isEmpty(param)) {
                        hasInvalidParams = true;
                        break;
                    }
                }
            }

            if (hasInvalidParams) {
                valid = false;
            } else {
                apkFileName = null;
                patchFileName = null;
                // The sibling name is derived from whichever suffix params[0] has. For example,
                // "/d/app.patch" gives apk "/d/app.apk", and an "/d/app.apk" input gives
                // "/d/app.patch".
                if (patchFilePath.endsWith(".apk")) {
                    apkFileName = patchFilePath;
                    patchFileName = patchFilePath.replace(".apk", ".patch");
                } else if (patchFilePath.endsWith(".patch")) {
                    patchFileName = patchFilePath;
                    apkFileName = patchFilePath.replace(".patch", ".apk");
                }
                UpgradeLog.logDebug("Md5Task", "handlePatchMode apkFileName:" + apkFileName
                        + " patchFileName:" + patchFileName);

                synchronized (fileLock) {
                    boolean allModeOk = false;
                    PathManager pathManager = PathManagerHolder.pathManager;
                    // An intact full apk wins over the patch. If it matches params[1], valid stays
                    // true and the end of the method returns the .apk form of params[0].
                    if (pathManager.isValidFile(apkFileName)) {
                        md5 = params[1];
                        allModeOk = compareFileMd5(apkFileName, md5);
                        if (allModeOk) {
                            UpgradeLog.logDebug("Md5Task", "handlePatchMode all mode file is right, return");
                        }
                    }
                    // With no good apk, only the patch can succeed. A match against params[2]
                    // returns the patch path directly. A mismatch deletes the patch so the next
                    // attempt downloads it again, and the method returns null.
                    if (!allModeOk) {
                        valid = false;
                        if (!pathManager.isValidFile(patchFileName)) {
                            UpgradeLog.logDebug("Md5Task", "handlePatchMode patch file" + patchFileName + " not exists");
                        } else {
                            UpgradeLog.logDebug("Md5Task", "handlePatchMode patch file" + patchFileName + " exists");
                            String expectedPatchMd5 = params[2];
                            // patch文件不以.apk结尾，这里直接比对其md5
                            String patchMd5 = Sha256Utils.getSha256(new File(patchFileName));
                            UpgradeLog.logDebug("Md5Task", "compareFileMd5 md5Right:" + patchMd5 + " path:" + patchFileName + " md5:" + expectedPatchMd5);
                            valid = !TextUtils.isEmpty(patchMd5) && patchMd5.equalsIgnoreCase(expectedPatchMd5);
                            if (valid) {
                                return patchFileName;
                            } else {
                                UpgradeLog.logDebug("Md5Task", "handlePatchMode patch file wrong");
                                pathManager.deleteFile(patchFileName);
                            }
                        }
                    }
                }
            }
        }

        // Reached on success in full-apk mode or when the apk check passed. "/d/app.patch" is
        // rewritten to "/d/app.apk", so the caller always gets the apk path.
        if (valid) {
            resolvedPath = params[0];
            if (resolvedPath.contains(".patch")) {
                resolvedPath = resolvedPath.replace(".patch", ".apk");
            }
        }
        return resolvedPath;
    }

    /**
     * Returns false for an empty path or hash, for any path not ending in .apk, and when the file
     * cannot be hashed. Otherwise the hex is compared case-insensitively.
     */
    private static boolean compareFileMd5(String path, String md5) {
        boolean md5Right = false;
        if (TextUtils.isEmpty(path)
                || TextUtils.isEmpty(md5)
                || !path.endsWith(".apk")) {
            md5Right = false;
        } else {
            String md5Media = Sha256Utils.getSha256(new File(path));
            UpgradeLog.logDebug("Md5Task", "compareFileMd5 md5Right:" + md5Media + " path:" + path + " md5:" + md5);
            if (!TextUtils.isEmpty(md5Media)) {
                md5Right = md5Media.equalsIgnoreCase(md5);
            }
        }
        return md5Right;
    }
}
