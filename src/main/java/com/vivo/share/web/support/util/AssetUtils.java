/*
 * Copies the bundled "web" asset tree into a web folder under the app's files directory and finds
 * files in that copy. copyAssetDir recurses through asset folders, creating destination folders
 * and handing leaves to copyAssetFile; getWebFile only finds files after copyWebAssets has run.
 */
package com.vivo.share.web.support.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.webshare.ShareApi;

public class AssetUtils {

    private static int BUFFER_SIZE = 2048;
    /**
     * Computed when the class is first loaded, so the app context must already be available at
     * that point.
     */
    private static String webRootDir = ShareApi.getAppContext().getFilesDir() + "/web";

    /**
     * Copies one asset to a file, creating parent directories first. IOExceptions are swallowed;
     * a copy that fails midway deletes the partial file but gives the caller no signal.
     */
    public static void copyAssetFile(Context cx, String assetFile, String destFile) {
        if (TextUtils.isEmpty(assetFile) || TextUtils.isEmpty(destFile)) {
            return;
        }

        File file = new File(destFile);
        // Parent folders are created first so that opening the output stream can succeed for a
        // path in a new folder.
        file.getParentFile().mkdirs();

        OutputStream bufferedOutputStream = null;
        InputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(cx.getAssets().open(assetFile));
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            file.delete();
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                // Closing flushes the buffered bytes, so a failed close can leave the file
                // incomplete, and it is deleted then too.
                file.delete();
            }
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static void copyAssetDir(Context ctx, String assetDir, String destDir) {
        if (TextUtils.isEmpty(assetDir) || TextUtils.isEmpty(destDir)) {
            return;
        }

        final String fileSeparator = File.separator;
        try {
            String[] children = ctx.getResources().getAssets().list(assetDir);
            if (children.length > 0) {
                File fopenDir = new File(destDir);
                // The folder is made only if it is missing; if mkdirs fails, the whole subtree is
                // skipped without a signal.
                if (!fopenDir.exists() && !fopenDir.mkdirs()) {
                    return;
                }
                // Each child path extends both roots, so the copy mirrors the asset layout:
                // web/css/a.css ends up at the web root plus /css/a.css.
                for (String children2 : children) {
                    copyAssetDir(ctx, assetDir + fileSeparator + children2, destDir + fileSeparator + children2);
                }
            } else {
                // no children: treat the path as a single file
                copyAssetFile(ctx, assetDir, destDir);
            }
        } catch (Exception e) {
        }
    }

    public static File getWebFile(String tag) {
        try {
            // tag is appended as is, so it must start with a separator, e.g. "/index.html"; null
            // is returned when the file is absent.
            String path = webRootDir + tag;
            File file = new File(path);
            if (file.exists()) {
                return file;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static void copyWebAssets() {
        copyAssetDir(ShareApi.getAppContext(), "web", webRootDir);
    }

}
