/*
 * Returns the text after the last dot, so "a.tar.gz" gives "gz" and a dotless path gives an empty
 * string.
 */
package com.vivo.share.web.support.util;

public class FileExtensionUtils {

    /*
     * 通过最后一个.进行分割
     */
    public static String getFileExtension(String path) {
        int i = path.lastIndexOf('.');
        if (i != -1) {
            return path.substring(i + 1, path.length());
        } else {
            return "";
        }
    }
}
