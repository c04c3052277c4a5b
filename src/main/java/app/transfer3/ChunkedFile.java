/*
 * Wraps a source path as an open input stream plus a byte size, choosing the source by the path's
 * form. A path starting with "content:" is read through the app's content resolver, with the size
 * taken from the provider's "_size" column. Any other path is opened as a local file and sized by
 * its length. The constructor resolves everything once, so callers only read the result through
 * getStream.
 */
package app.transfer3;

import android.database.Cursor;
import android.net.Uri;

import app.util.LogUtils;
import app.webshare.ShareApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 1. 如果是普通文件，可以直接调用getStream
 * 2. content类型文件，使用 openInputStreamFromUri 直接处理，屏蔽内部细节
 **/
public class ChunkedFile {
    private File file;
    private InputStream stream;
    private long size;
    private String path;
    private boolean isContentUri;

    /**
     * If the local file cannot be opened, the error is only logged: stream and path stay null and
     * size stays 0, so getStream returns null.
     */
    public ChunkedFile(String path) {
        if (MediaScanUtil.isContentUri(path)) {
            this.path = path;
            stream = openInputStreamFromUri(path);
            size = querySizeFromUri(path);
            isContentUri = true;
        } else {
            file = new File(path);
            try {
                stream = new FileInputStream(file);
                size = file.length();
                this.path = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                LogUtils.logErrorWithTag("ChunkedFile", "ChunkedFile not found exception: " + e);
            }
            isContentUri = false;
        }
    }

    /**
     * Returns -1 when the provider gives no cursor or no rows, or when the query throws; any
     * cursor obtained is closed in every case.
     */
    private long querySizeFromUri(String path) {
        String fileSize = "_size";
        long fileLength = -1;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(path);
            cursor = ShareApi.getAppContext().getContentResolver().query(uri, new String[]
                    { fileSize }, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                fileLength = cursor.getLong(cursor.getColumnIndex(fileSize));
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("ChunkedFile", "getFileSizeFromUri query " +
                    "content error: ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return fileLength;
    }

    /**
     * Returns null if the resolver cannot open the URI.
     */
    private InputStream openInputStreamFromUri(String path) {
        InputStream stream = null;
        try {
            stream = ShareApi.getAppContext().getContentResolver().openInputStream(Uri.parse(path));
        } catch (FileNotFoundException e) {
            LogUtils.logErrorWithTagAndThrowable("ChunkedFile", "getInputStreamFromUri " +
                    "file not found error: ", e);
        }
        return stream;
    }

    public InputStream getStream() {
        return stream;
    }
}
