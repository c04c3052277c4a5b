/*
 * Wraps a source given as either a content URI or a file path, and at construction opens one
 * stream, reads the size and resolves a display path. A path starting with content: goes through
 * the app's ContentResolver; any other string, including other URI schemes, is opened as a file.
 * Callers read file bytes from the constructor's stream via getStream. openStream hands out a
 * separate fresh stream, so a second full pass, such as a checksum, does not consume the first.
 */
package app.transfer2;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.log.AppLog;

import com.vivo.share.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ChunkedFile {
    private InputStream stream;
    private File file;
    private boolean isUri;
    private String resolvedPath;
    private String sourcePath;
    private long length;

    public ChunkedFile(String path) {
        if (isContentUri(path)) {
            resolvedPath = Uri.decode(path);
            stream = openUriStream(path);
            length = querySizeFromUri(path);
            isUri = true;
        } else {
            isUri = false;
            file = new File(path);
            try {
                stream = new FileInputStream(file);
                length = file.length();
                resolvedPath = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                AppLog.error("ChunkedFile", "ChunkedFile not found exception: " + e);
            }

        }
        sourcePath = path;
        AppLog.info("ChunkedFile", "mIsUri = " + isUri);
    }


    /**
     * Returns the size the provider reports, or -1 when the query fails, yields no cursor or has
     * no rows; the cursor is closed in every case.
     */
    private long querySizeFromUri(String path) {
        Cursor cs = null;
        try {
            cs = App.getInstance().getContentResolver().query(Uri.parse(path),
                    new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cs != null && cs.getCount() > 0 && cs.moveToFirst()) {
                return cs.getLong(cs.getColumnIndex(OpenableColumns.SIZE));
            }
        } catch (Exception e) {
            AppLog.error("ChunkedFile", "getFileSizeFromUri query content error: ", e);
        } finally {
            if (cs != null && !cs.isClosed()) {
                cs.close();
            }
        }
        return -1;
    }

    /**
     * Returns null when the provider cannot open the URI; the error is only logged.
     */
    private InputStream openUriStream(String path) {
        InputStream ins = null;
        try {
            ins = App.getInstance().getContentResolver().openInputStream(
                    Uri.parse(path));
        } catch (FileNotFoundException e) {
            AppLog.error("ChunkedFile", "getInputStreamFromUri file not found error: ", e);
        }
        return ins;
    }

    private boolean isContentUri(String path) {
        return path.startsWith("content:");
    }

    /**
     * Each call opens a new stream, independent of getStream's, that the caller must close;
     * returns null if opening fails.
     */
    public InputStream openStream() {
        InputStream res = null;
        if (isUri) {
            res = openUriStream(sourcePath);
        } else {
            try {
                res = new FileInputStream(file);
            } catch (Exception e) {
                AppLog.error("ChunkedFile", "create fileInputStream error.", e);
            }
        }
        return res;
    }

    /**
     * A URI needs an open stream and a positive size, so empty or unsized content is rejected. A
     * file needs an open stream and must exist at call time.
     */
    public boolean isReadable() {
        return (isUri && stream != null && length > 0)
                || (!isUri && stream != null && file != null && file.exists());
    }

    public String getPath() {
        return resolvedPath;
    }

    public String getOriginalPath() {
        return sourcePath;
    }

    public InputStream getStream() {
        return stream;
    }

    /**
     * Content URIs report 0, which readers of this value treat as having no timestamp.
     */
    public long getLastModified() {
        if (!isUri && file != null) {
            return file.lastModified();
        }
        return 0;
    }

    public long getSize() {
        return length;
    }
}
