/*
 * Path and file helpers for shared files: picking a name that does not collide, splitting names,
 * size and entry counts, wrapping paths in right-to-left marks, opening a file in a viewer app
 * through a content URI, and asking the media scanner to index a file. isInsecureFile is the
 * common filter: getFolderCount counts only entries that pass it. openFile goes through
 * getUriFromFileProvider, so a file can be opened only if the FileProvider can map it to a URI.
 */
package com.vivo.share.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.log.AppLog;
import app.server.HttpResponses;
import com.vivo.share.App;

import java.io.File;
import java.util.HashSet;

public class FileUtils {

    /**
     * Returns path unchanged if it is free, meaning neither in sets nor on disk; otherwise it
     * tries numbered variants with the counter placed before the last dot. For example, if
     * "a/b.txt" and "a/b(1).txt" are both taken, the result is "a/b(2).txt". Each variant is built
     * from the original path, not from the previous try. The chosen name is added to sets, so
     * later calls with the same set will not return it again even before the file exists. The
     * method is synchronized, so two threads sharing a set cannot pick the same name.
     */
    public static synchronized String getUniquePath(String path, HashSet<String> sets) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        String uniquePath = path;
        int i = 1;
        int pos;
        do {
            File tempFile = new File(uniquePath);
            if (!sets.contains(uniquePath) && !tempFile.exists()) {
                break;
            }
            pos = path.lastIndexOf('.');
            StringBuilder stringBuilder = new StringBuilder();
            if (pos == -1) {
                stringBuilder.append(path);
                stringBuilder.append("(");
                stringBuilder.append(i);
                stringBuilder.append(")");
            } else {
                stringBuilder.append(path.substring(0, pos));
                stringBuilder.append("(");
                stringBuilder.append(i);
                stringBuilder.append(")");
                stringBuilder.append(path.substring(pos, path.length()));
            }
            uniquePath = stringBuilder.toString();
            i++;
        } while (true);
        sets.add(uniquePath);
        return uniquePath;
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz". A path with no dot gives "".
     */
    public static String getFileExtension(String path) {
        int index = path.lastIndexOf('.');
        if (index == -1) {
            return "";
        } else {
            return path.substring(index + 1);
        }
    }

    /**
     * Splits only on '/': "dir/x.txt" gives "x.txt", while a bare "x.txt" gives "".
     */
    public static String getFileName(String path) {
        int pos = path.lastIndexOf('/');
        if (pos == -1) {
            return "";
        } else {
            return path.substring(pos + 1);
        }
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        long len = 0;
        File tempFile = new File(path);
        if (tempFile.exists() && tempFile.isFile() && tempFile.canRead()) {
            len = tempFile.length();
        }

        return len;
    }


    /**
     * Counts the direct children that isInsecureFile accepts, so entries with a leading dot and
     * zero-length files are left out. An unreadable or missing directory, or an empty path, gives
     * 0.
     */
    public static int getFolderCount(String path) {
        int count = 0;
        if (!TextUtils.isEmpty(path)) {
            try {
                File tempf = new File(path);
                if (tempf.exists() && tempf.isDirectory() && tempf.canRead()) {
                    File[] files = tempf.listFiles();
                    if (files != null) {
                        int len = files.length;
                        for (int i = 0; i < len; i++) {
                            final String file = files[i].getAbsolutePath();
                            if (!isInsecureFile(file)) {
                                count++;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                AppLog.error("FileUtils", " getFolderCount failed");
            }
        }
        return count;
    }

    public static String getFileNameWithoutExtension(String name) {
        int index = name.lastIndexOf('.');
        if (index != -1) {
            return name.substring(0, index);
        }
        return "";
    }


    public static String getRtlPath(String originPath) {
        if (TextUtils.isEmpty(originPath)) {
            AppLog.warn("FileUtils", "getRtlPath: originPath is empty.");
            return originPath;
        }
        // "/a/b" splits into "", "a" and "b". The branch below turns that into RLM RLM / RLM a RLM
        // / RLM b RLM. A path made only of separators, such as "/", splits to an empty array and
        // comes back unchanged.
        final String[] segments = originPath.split(File.separator);
        if (segments.length <= 0) {
            AppLog.warn("FileUtils", "getRtlPath: originPath segments is empty.");
            return originPath;
        }
        // RTL=(right-to-left)：语言排版方式为从右向左
        // U+200f:Unicode-RLM,用于转义标记。RLM是不可见的字符，解决文本中的标点符号的方向问题
        // 在每一级目录两边添加RLM
        if (App.getInstance().isRtl()) {
            StringBuilder joiner = new StringBuilder();
            char rightToLeftMark = '\u200f';
            for (String dir : segments) {
                joiner.append(rightToLeftMark).append(dir).append(rightToLeftMark).append(File.separator);
            }
            // Removes the separator appended after the last segment.
            joiner.deleteCharAt(joiner.length() - 1);
            return joiner.toString();
        }
        return originPath;
    }

    public static boolean openFile(@NonNull Context context, @NonNull String fileName) {
        if (TextUtils.isEmpty(fileName) || !new File(fileName).exists()) {
            AppLog.error("FileUtils", "openFile error, params error! ");
            return false;
        }
        String mime_type = FormatUtils.normalizeMimeType(FormatUtils.getMimeTypeFromFile(new File(fileName)));
        Uri uri = getUriFromFileProvider(context, new File(fileName));
        AppLog.info("FileUtils", "mime_type = " + mime_type + ", uri = " + uri);
        if (!TextUtils.isEmpty(mime_type) && !TextUtils.equals(mime_type, "*/*") && uri != null) {
            try {
                Intent intentViewFile = new Intent();
                intentViewFile.setAction(Intent.ACTION_VIEW);
                // Video, image and audio files are sent with wildcard subtypes so that any player
                // or gallery can match them. Documents and other types keep their exact MIME type.
                if (FormatUtils.isVideoMimeType(mime_type)) {
                    intentViewFile.setDataAndType(uri, "video/*");
                } else if (FormatUtils.isDocumentMimeType(mime_type)) {
                    intentViewFile.setDataAndType(uri, mime_type);
                } else if (FormatUtils.isImageMimeType(mime_type)) {
                    intentViewFile.setDataAndType(uri, "image/*");
                } else if (FormatUtils.isAudioMimeType(mime_type)) {
                    intentViewFile.setDataAndType(uri, "audio/*");
                    // When the music app is present, the intent targets that package, and read
                    // access to the URI is granted to it directly.
                    if (ApkUtils.isMusicAppInstalled(context)) {
                        intentViewFile.setPackage("com.android.bbkmusic");
                        context.grantUriPermission("com.android.bbkmusic", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } else {
                    intentViewFile.setDataAndType(uri, mime_type);
                }
                // NEW_TASK is needed because context may not be an Activity. The read grant lets
                // the receiving app open the content URI.
                intentViewFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intentViewFile);
                return true;
            } catch (Exception e) {
                AppLog.error("FileUtils", "openFile error, filePath = " + fileName, e);
            }
        }
        return false;
    }

    /**
     * The authority must match the provider declared by the app. A file outside the provider's
     * configured paths makes getUriForFile throw, and then this method returns null.
     */
    public static Uri getUriFromFileProvider(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, "com.vivo.share.fileprovider", file);
        } catch (Exception e) {
            AppLog.error("FileUtils", "getUriFromFileProvider error!", e);
            return null;
        }
    }


    public static boolean isUri(String uriStr) {
        boolean result = false;
        // Strings with spaces or newlines, or without "://", are rejected before parsing, and the
        // parsed result must then have a scheme.
        if (uriStr != null && uriStr.indexOf(' ') < 0 && uriStr.indexOf('\n') < 0 && uriStr.contains("://")) {
            result = Uri.parse(uriStr).getScheme() != null;
        }
        return result;
    }

    public static void scanFile(File file) {
        if (file != null && !file.isDirectory()) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri fileUri = Uri.fromFile(file);
            scanIntent.setData(fileUri);
            App.getInstance().sendBroadcast(scanIntent);
        }
    }

    /**
     * check path security
     */
    public static boolean isInsecureFile(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return true;
            }
            final String securePath = path.replace('/', File.separatorChar);
            // The path is treated as insecure when it is empty, zero-length or missing, when any
            // segment starts or ends with a dot (for example "x/.hidden" or "../y"), when the
            // whole path starts or ends with a dot, or when it fully matches the unsafe-character
            // pattern. Any exception also counts as insecure.
            return new File(securePath).length() <= 0 ||
                    securePath.contains(File.separator + ".") ||
                    securePath.contains("." + File.separator) ||
                    securePath.charAt(0) == '.' ||
                    securePath.charAt(securePath.length() - 1) == '.' ||
                    HttpResponses.UNSAFE_CHARS_PATTERN.matcher(securePath).matches();
        } catch (Exception e) {
            AppLog.error("FileUtils", "Check File security exception");
        }
        return true;
    }
}
