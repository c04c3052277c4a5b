/*
 * Describes a local file or an Android content uri as a mutable CustomFile record of name, size,
 * MIME type, extension, item count, modification time, path and uri. fromUri first tries to turn
 * the uri into a file path through the file scheme, document providers or the _data column, and
 * hands an existing regular file at that path to fromFile. Otherwise it reads the display name and
 * size from the content resolver and either keeps the uri or, when the size is not positive,
 * copies the content to external storage and describes the copy. getLivePhotoVideoUri and
 * listMovieFiles query the live_photo and virtual_video_id columns to find related media.
 */
package app.file;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import app.log.AppLog;

import com.vivo.share.App;
import com.vivo.share.utils.FileUtils;
import com.vivo.share.utils.FormatUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CustomFile {
    public String name;
    /**
     * One for a single file, the folder count for a directory, and reset to 0 by select.
     */
    public int count;
    /**
     * Byte size; 0 for directories.
     */
    public long size;
    public String mimeType;
    public String extension;
    public boolean isDirectory;
    /**
     * Milliseconds from File.lastModified, or 0 when the entry only has a content uri.
     */
    public long lastModified;
    /**
     * Absolute path, or null when the entry is described only by its content uri.
     */
    public String path;
    /**
     * String form of a file: URI for local entries, or the original content uri otherwise.
     */
    public String uri;
    public boolean selected = false;

    public static CustomFile fromUri(Uri uri) {
        if(uri == null) {
            AppLog.error("CustomFile", "uri is null");
            return null;
        }
        String path;
        // Only an existing regular file takes the path route; a directory or missing path falls
        // through to the resolver query.
        if (!TextUtils.isEmpty(path = getPathFromUri(uri)) && new File(path).exists() && new File(path).isFile()) {
            return fromFile(new File(path));
        }
        CustomFile file = null;
        Cursor cursor = null;
        try {
            // Only the two columns read below are requested.
            cursor = App.getInstance().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Returning here still reaches the finally block, which closes the cursor.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                // An empty display name skips this block and ends at the final return null after
                // finally closes the cursor.
                if (!TextUtils.isEmpty(displayName)) {
                    // A positive size keeps the uri as is; a size of 0 or below makes the content
                    // get copied to local storage so fromFile can measure the bytes.
                    if (size > 0) {
                        file = new CustomFile();
                        file.name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        file.count = 1;
                        file.size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                        file.mimeType = FormatUtils.getMimeTypeFromExtension(FileUtils.getFileExtension(file.name));
                        file.extension = FileUtils.getFileExtension(file.name);
                        file.isDirectory = false;
                        file.lastModified = 0;
                        file.path = null;
                        file.uri = uri.toString();
                    } else {
                        // copyToLocal returns null when the copy fails, and that null is what
                        // fromUri returns.
                        file = copyToLocal(displayName, uri);
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return file;
                }
            } else {
                AppLog.warn("CustomFile", "Query cursor null or count = 0.");
            }
        } catch (Exception e) {
            AppLog.error("CustomFile", "fromUri query content error: ", e);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return null;
        } finally {
            // The isClosed checks stop a cursor that an earlier branch already closed from being
            // closed twice.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    public static CustomFile fromFile(File file) {
        if (file == null || !file.exists()) return null;
        CustomFile mediaFile = new CustomFile();
        mediaFile.name = file.getName();
        mediaFile.extension = FileUtils.getFileExtension(mediaFile.name);
        mediaFile.isDirectory = file.isDirectory();
        mediaFile.size = mediaFile.isDirectory ? 0 : FileUtils.getFileSize(file.getAbsolutePath());
        mediaFile.count = mediaFile.isDirectory ? FileUtils.getFolderCount(file.getAbsolutePath()) : 1;
        mediaFile.mimeType = FormatUtils.getMimeTypeFromExtension(FormatUtils.getExtension(file));
        mediaFile.lastModified = file.lastModified();
        mediaFile.path = file.getAbsolutePath();
        mediaFile.uri = file.toURI().toString();
        return mediaFile;
    }

    // Copies the content behind the uri to external storage and describes the copy.
    private static CustomFile copyToLocal(String displayName, Uri uri) {
        boolean copied = false;
        InputStream fileInputStream = null;
        OutputStream fileOutputStream = null;
        ParcelFileDescriptor pfd = null;
        String outputPath = null;
        try {
            // A null descriptor or a failed open throws inside the try and leaves copied false.
            pfd = App.getInstance().getContentResolver().openFileDescriptor(Uri.parse(uri.toString()), "r");
            FileDescriptor fileDescriptor = pfd.getFileDescriptor();
            // Only the last name component is kept, so a display name of a/b.jpg is written as
            // b.jpg in the external storage root, replacing any file already there.
            outputPath = Environment.getExternalStorageDirectory() + File.separator + new File(displayName).getName();
            fileInputStream = new BufferedInputStream(new FileInputStream(fileDescriptor));
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(outputPath));
            byte[] buffer = new byte[1024];
            int length = 0;
            // Copies in 1 KB chunks until read reports end of stream with -1.
            while((length = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
            }
            copied = true;
        } catch (Exception e) {
            AppLog.error("CustomFile", "copy file error");
        } finally {
            // The output stream is closed first so its buffered bytes are flushed to the file; a
            // failed close of either stream marks the copy as failed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    AppLog.error("CustomFile", "close fileOutputStream error");
                    copied = false;
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    AppLog.error("CustomFile", "close fileInputStream error");
                    copied = false;
                }
            }
            // Errors closing the descriptor are ignored and do not change copied.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception e) {
                }
            }
        }
        // outputPath stays null when the failure happened before it was assigned.
        if (!copied || TextUtils.isEmpty(outputPath)) {
            return null;
        }
        return fromFile(new File(outputPath));
    }

    /**
     * Returns the _data column of the first row, or null when the cursor is null or empty, the
     * column is missing, or the query throws.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] data_column = new String[]{"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, data_column, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return string;
                }
            }
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            return null;
        } catch (Exception e) {
            try {
                AppLog.error("CustomFile", "getFilePathFromMediaDocument getDataColumn error");
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
                return null;
            } finally {
                if (!(cursor == null || cursor.isClosed())) {
                    cursor.close();
                }
            }
        }
    }

    @TargetApi(19)
    private static String getMediaDocumentPath(Uri uri) {
        // Document ids take the form type:id, so image:42 queries the external images table with
        // _id=? bound to 42.
        String[] parts = DocumentsContract.getDocumentId(uri).split(":");
        String type = parts[0];
        Uri contentUri = null;
        if ("image".equals(type)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equals(type)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(type)) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }else{
            // Any other type gives null, so fromUri falls back to its own resolver query.
            return null;
        }
        return queryDataColumn(App.getInstance(), contentUri, "_id=?", new String[]{parts[1]});
    }

    /**
     * Yields a candidate path or null; fromUri still checks that a regular file exists there.
     */
    private static String getPathFromUri(Uri uri) {
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            // Document uris are handled per provider authority; other content uris go to the
            // photos check or straight to the _data query.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(App.getInstance(), uri)) {
                if (isDownloadsDocument(uri)) {
                    try {
                        uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue());
                    } catch (NumberFormatException e) {
                        return null;
                    }
                } else if (isMediaDocument(uri)) {
                    return getMediaDocumentPath(uri);
                } else {
                    return null;
                }
            } else if (isGooglePhotosUri(uri)) {
                // For this authority the last path segment itself is returned as the path, and
                // fromUri uses it only if a file exists there.
                return uri.getLastPathSegment();
            }
            return queryDataColumn(App.getInstance(), uri, null, null);
        }
        return null;
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Overwrites the file or folder count with 0 while marking the entry selected.
     */
    public void select() {
        this.selected = true;
        this.count = 0;
    }

    /**
     * Reads the image row's live_photo value, finds the first external video with the same value
     * and returns that video's content uri; try-with-resources closes both cursors.
     */
    public static Uri getLivePhotoVideoUri(Uri uri) {
        try (Cursor imageCursor = App.getInstance().getContentResolver().query(uri, new String[] { "live_photo" },
                null, null, null)) {
            if (imageCursor != null && imageCursor.getCount() > 0) {
                // Only the first row of each cursor is used.
                imageCursor.moveToFirst();
                String livePhotoHashCode = imageCursor.getString(imageCursor.getColumnIndexOrThrow("live_photo"));

                try (Cursor videoCursor = App.getInstance().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "live_photo = ?", new String[] { livePhotoHashCode }, null)) {
                    if (videoCursor != null && videoCursor.getCount() > 0) {
                        videoCursor.moveToFirst();
                        long videoId = videoCursor.getLong(videoCursor.getColumnIndexOrThrow("_id"));
                        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                    } else {
                        AppLog.warn("CustomFile", "livePhoto: No such video with the hashcode.");
                        return null;
                    }
                }
            } else {
                AppLog.warn("CustomFile", "livePhoto: imageCursor is null or count is 0.");
            }
        } catch (Exception e) {
            AppLog.warn("CustomFile", "livePhoto: Catch exception, it may not a live photo.");
        }

        return null;
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Treats the first row's virtual_video_id as a directory path and returns uris of the regular
     * files directly inside it, skipping subdirectories without descending into them.
     */
    public static List<Uri> listMovieFiles(Uri uri) {
        String tag = "CustomFile";
        String logPrefix = "isMovie: ";
        try (Cursor cursor = App.getInstance().getContentResolver().query(uri, new String[] { "virtual_video_id" },
                null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                List<Uri> movieFilesUri = new ArrayList<>();
                cursor.moveToFirst();
                String virtual_video_id = cursor.getString(0);

                AppLog.warn(tag, logPrefix + "virtual_video_id: " + virtual_video_id);

                // An empty value returns null, while a path that is not an existing directory
                // yields an empty list.
                if (TextUtils.isEmpty(virtual_video_id)) {
                    return null;
                }
                File movieDirectory = new File(virtual_video_id);
                if (movieDirectory.exists() && movieDirectory.isDirectory()) {
                    // listFiles guarantees no order, so the result follows whatever order the file
                    // system returns.
                    File[] movies = movieDirectory.listFiles();

                    AppLog.warn(tag, logPrefix + "movies: " + movies.length);

                    for (File movie : movies) {
                        AppLog.warn(tag, logPrefix + "movie name: " + movie.getAbsolutePath());
                        if (!movie.isDirectory()) {
                            movieFilesUri.add(Uri.fromFile(movie));
                        }
                    }
                }
                return movieFilesUri;
            } else {
                AppLog.warn(tag, logPrefix + "cursor is null or count is 0.");
            }
        } catch (Exception e) {
            // Any query or file error is logged and returns null, the same as a missing row.
            AppLog.warn(tag, logPrefix + "Catch exception, it may not a movie.");
        }
        return null;
    }
}
