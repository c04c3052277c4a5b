package app.util;

import com.vivo.easyshare.web.util.StorageManagerUtil;

public class StoragePathUtils {
    /**
     * The internal storage root, read on every call and never cached here.
     */
    public static String getRootPath() {
        return StorageManagerUtil.getInternalStorageRootPath();
    }
}
