package app.util;

import app.webshare.ShareApi;

public class StoragePathUtils {
    /**
     * The root is read from the ShareApi config on every call and is never cached here.
     */
    public static String getRootPath() {
        return ShareApi.config.getRootPath();
    }
}
