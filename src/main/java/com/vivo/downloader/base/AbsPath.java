/*
 * Abstract download target that holds a file path, an optional Uri and a write mode, with
 * subclasses supplying the file name.
 */
package com.vivo.downloader.base;

import android.net.Uri;

public abstract class AbsPath {

    private WriteMode writeMode = WriteMode.DIRECT_MODE;

    private String path;

    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public abstract String getFileName();

    public WriteMode getWriteMode() {
        return writeMode;
    }

    /**
     * Chooses how the file is written: straight to a path, or through the Storage Access
     * Framework.
     */
    public enum WriteMode {

        /**
         * 直接写模式
         */
        DIRECT_MODE,

        /**
         * SAF写模式
         */
        SAF_MODE
    }

    public void setPath(String filePath) {
        path = filePath;
    }
}
