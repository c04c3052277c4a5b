/*
 * Returns the part of a path after its last File.separator. Null, empty or separator-free paths
 * come back unchanged.
 */
package download;

import android.text.TextUtils;

import java.io.File;

public class PathUtils {
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        int i = path.lastIndexOf(File.separator);
        if (i == -1) {
            return path;
        }
        return path.substring(i + 1);
    }
}
