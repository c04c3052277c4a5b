package app.router;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * The "media" provider for the tests: MediaStore's files table in an in-memory SQLite database,
 * read through the images, video, audio and file collections. Rows are added with real files on
 * the external storage.
 */
public class MediaStoreRows extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * One shared storage for all tests of the run, laid out as on a phone, since the code keeps
     * storage paths in static fields.
     */
    private static File storage;

    /** Empties the shared storage, makes it the external storage, registers the provider. */
    public static MediaStoreRows install() throws IOException {
        if (storage == null) {
            storage = new File(Files.createTempDirectory("webshare").toFile(), "storage/emulated/0");
        }
        delete(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        return Robolectric.setupContentProvider(MediaStoreRows.class, "media");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table files(_id integer primary key autoincrement, _data text, _display_name text,"
                + " title text, title_key text, _size integer, date_added integer, date_modified integer,"
                + " datetaken integer, mime_type text, media_type integer, bucket_id integer, bucket_display_name text,"
                + " duration integer, artist text, album text, is_music integer, fullview integer default 0)");
        return true;
    }

    /**
     * Writes size bytes to the file at path under the external storage and adds its row; the date is
     * secondsAgo before now.
     */
    public File add(String path, String mimeType, int size, long secondsAgo) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        long date = System.currentTimeMillis() / 1000 - secondsAgo;
        file.setLastModified(date * 1000);
        int mediaType = mimeType.startsWith("image/") ? 1 : mimeType.startsWith("audio/") ? 2
                : mimeType.startsWith("video/") ? 3 : 0;
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", file.getName());
        row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        row.put("title_key", file.getName().toLowerCase());
        row.put("_size", size);
        row.put("date_added", date);
        row.put("date_modified", date);
        row.put("datetaken", date * 1000);
        row.put("mime_type", mimeType);
        row.put("media_type", mediaType);
        row.put("bucket_id", file.getParent().toLowerCase().hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("duration", mediaType >= 2 ? 65000 : 0);
        row.put("artist", mediaType == 2 ? "artist" : null);
        row.put("is_music", mediaType == 2 ? 1 : 0);
        Uri collection = mediaType == 1 ? android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : mediaType == 2 ? android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : mediaType == 3 ? android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : android.provider.MediaStore.Files.getContentUri("external");
        RuntimeEnvironment.getApplication().getContentResolver().insert(collection, row);
        return file;
    }

    /** The media_type clause of a collection uri, null for the whole files table. */
    private static String typeClause(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String collection = segments.size() > 1 ? segments.get(1) : "";
        switch (collection) {
            case "images":
                return "media_type=1";
            case "audio":
                return "media_type=2";
            case "video":
                return "media_type=3";
            default:
                return null;
        }
    }

    private static String where(Uri uri, String selection) {
        String type = typeClause(uri);
        if (type == null) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? type : type + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        return builder.query(db, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("files", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }
}
