/*
 * Helpers that keep the system media index in step with files on disk: deleting MediaStore rows by
 * their _data path in batches, checking whether a path is a content URI, and asking the media
 * scanner to index a file. Files ending in .7z are scanned directly with an explicit MIME type,
 * while every other file is announced through the scan broadcast intent. The context used for
 * deletes is captured once, when the class loads.
 */
package app.transfer3;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteFullException;
import android.media.MediaScannerConnection;
import android.net.Uri;

import app.util.LogUtils;
import app.webshare.ShareApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaScanUtil {

    /**
     * If this is null at class load, deleteFromMediaStore still builds its batches but issues no
     * delete.
     */
    private static Context appContext = ShareApi.getAppContext();

    // 按每批最多100个路径从MediaStore中删除记录，出错时停止
    public static void deleteFromMediaStore(Uri collection, List<String> paths) {
        // i is the start index of the current batch. The where clause starts with one "?" and
        // gains ",?" for each extra argument, so placeholders always equal arguments.
        int i = 0;
        List<String> pathSegments = new ArrayList<>();
        while (i < paths.size()) {
            pathSegments.clear();
            StringBuilder where = new StringBuilder();
            where.append("?");
            for (int j = 0; j < 99 && j + i < paths.size() - 1; j++) {
                where.append(",?");
                pathSegments.add(paths.get(j + i));
            }
            // Adds the batch's last path. For 250 paths, batch i=0 takes indexes 0–98 in the loop
            // plus 99 here, and i=100 takes 100–199. At i=200 the loop stops after 248 and this
            // line adds 249, giving 50 arguments.
            pathSegments.add(paths.get(i + (pathSegments.size() == 99 ? 99 : pathSegments.size())));
            String[] selectionArgs = new String[pathSegments.size()];
            pathSegments.toArray(selectionArgs);
            String selection = "_data IN(" + where.toString() + ")";
            if (appContext != null && !paths.isEmpty()) {
                ContentResolver contentResolver
                        = appContext.getContentResolver();
                try {
                    int deleted = contentResolver.delete(collection, selection, selectionArgs);
                    LogUtils.logDebugWithTag("FileHelperUtil", "deleteFileFromMediaStore count:" + deleted);
                } catch (SQLiteFullException e) {
                    LogUtils.logDebugWithTag("FileHelperUtil", "deleteFileFromMediaStore " +
                            "Exception:" + e.toString());
                    return;
                } catch (UnsupportedOperationException e) {
                    LogUtils.logDebugWithTag("FileHelperUtil", "deleteFileFromMediaStore " +
                            "UnsupportedOperationException:" + e.toString());
                    return;
                } catch (Exception e) {
                    LogUtils.logDebugWithTag("FileHelperUtil", "deleteFileFromMediaStore " +
                            "Exception:" + e.toString());
                    return;
                }
            }
            i = i + 100;
        }

    }

    /**
     * Returns the suffix from the last dot, dot included: "Photos.7Z" gives ".7Z", which the
     * caller lower-cases. A name with no dot gives an empty string.
     */
    private static String getExtension(File file) {
        String name = file.getName();
        int index = name.lastIndexOf(".");
        if (index == -1) {  // There is no extension.
            return "";
        }

        return name.substring(index);
    }

    /**
     * The prefix check is case-sensitive and looks at nothing after the scheme.
     */
    public static boolean isContentUri(String path) {
        if (path.startsWith("content:")) {
            return true;
        }
        return false;
    }

    public static void scanFile(File file, String mimeType) {
        LogUtils.logVerboseWithTag("MediaScanWork", "mediaScan file " + file.getAbsolutePath());

        // The scan runs asynchronously, and the listener only logs the path and the resulting URI.
        MediaScannerConnection.scanFile(ShareApi.getAppContext(), new String[]
                        {file.getAbsolutePath()}, new String[]
                        {mimeType}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                LogUtils.logVerboseWithTag("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
            }
        });
    }

    public static void notifyMediaScanner(final File file) {
        String extension = getExtension(file).toLowerCase();
        if (extension.equals(".7z")) {
            scanFile(file, "application/x-7z-compressed");
        } else {
            Intent mediaIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri contentUri = Uri.fromFile(file);
            mediaIntent.setData(contentUri);
            ShareApi.getAppContext().sendBroadcast(mediaIntent);
        }
    }
}
