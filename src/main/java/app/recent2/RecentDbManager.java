/*
 * Stores and reads the recent-transfer history in the tables that RecentDbHelper creates, through
 * one shared instance holding a single writable connection. Groups are matched by package name or
 * app root path plus file type and calendar day, then inserted or updated, and listed for the last
 * 30 days. Files are inserted per group and read back newest first, and rows whose file is gone
 * from disk are deleted during that read. Each write runs in its own transaction and only prints
 * exceptions, so failures show as zero or -1 returns or silent no-ops.
 */
package app.recent2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.FileUtils;
import app.util.LogUtils;
import app.webshare.ShareApi;

import app.media.MediaEntry;

import app.media.MediaFileInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import recent.files.RecentFilesRouter;

/**
 * 最近传输的db manager
 */

public class RecentDbManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built manager
     * to another thread.
     */
    private static volatile RecentDbManager instance = null;
    private SQLiteDatabase database = null;

    /**
     * Opens the connection at once; getWritableDatabase runs RecentDbHelper.onCreate when the
     * database file does not exist yet.
     */
    public RecentDbManager() {
        RecentDbHelper recentDbHelper = new RecentDbHelper(ShareApi.getAppContext()
                .getApplicationContext());
        database = recentDbHelper.getWritableDatabase();
    }

    /**
     * _id is left out, so insert lets SQLite assign a new id and update keeps the row's existing
     * id.
     */
    private ContentValues toGroupValues(MediaEntry mediaEntry) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("group_path", mediaEntry.getGroupPath());
        contentvalues.put("group_type", Integer.valueOf(mediaEntry.getGroupType()));
        contentvalues.put("date_added", Long.valueOf(mediaEntry.getDateAdded()));
        contentvalues.put("package_name", mediaEntry.getPackageName());
        contentvalues.put("app_root_path", mediaEntry.getAppRootPath());
        contentvalues.put("group_file_type", Integer.valueOf(mediaEntry.getGroupFileType()));
        return contentvalues;
    }

    /**
     * Music columns are written only for file type 4 and image_markname only for type 1, so rows
     * of other types leave those columns null; fileFromCursor reads them under the same checks.
     */
    private ContentValues toFileValues(MediaFileInfo mediaFileInfo) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("media_id", Long.valueOf(mediaFileInfo.getMediaId()));
        contentvalues.put("group_id", Long.valueOf(mediaFileInfo.getGroupId()));
        contentvalues.put("date_added", Long.valueOf(mediaFileInfo.getDateAdded()));
        contentvalues.put("date_modified", Long.valueOf(mediaFileInfo.getDateModified()));
        contentvalues.put("date_taken", Long.valueOf(mediaFileInfo.getDateTaken()));
        contentvalues.put("file_size", mediaFileInfo.getFileSize());
        contentvalues.put("file_type", Integer.valueOf(mediaFileInfo.getFileType()));
        contentvalues.put("file_path", mediaFileInfo.getFilePath());
        contentvalues.put("package_name", mediaFileInfo.getPackageName());
        contentvalues.put("file_name", mediaFileInfo.getFileName());
        contentvalues.put("parent_path", mediaFileInfo.getParentPath());
        contentvalues.put("mime_type", mediaFileInfo.getMimeType());
        if (mediaFileInfo.getFileType() == 4) {
            contentvalues.put("music_art", mediaFileInfo.getMusicArt());
            contentvalues.put("music_dur", mediaFileInfo.getMusicDuration());
            contentvalues.put("music_title", mediaFileInfo.getMusicTitle());
        }
        if (mediaFileInfo.getFileType() == 1)
            contentvalues.put("image_markname", mediaFileInfo.getImageMarkName());
        return contentvalues;
    }

    /**
     * Builds a file entry from the cursor's current row. File length is not stored; it is taken
     * from disk through File.length(), which gives 0 when the file is missing, so getFiles checks
     * existence before calling this.
     */
    private MediaFileInfo fileFromCursor(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
        long groupId = cursor.getLong(cursor.getColumnIndex("group_id"));
        long mediaId = cursor.getLong(cursor.getColumnIndex("media_id"));
        String fileSize = cursor.getString(cursor.getColumnIndex("file_size"));
        String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
        String parentPath = cursor
                .getString(cursor.getColumnIndex("parent_path"));
        String pkgName = cursor.getString(cursor.getColumnIndex("package_name"));
        int fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
        // Rows that are not music or image get empty strings here instead of the nulls stored in
        // their columns.
        String albumArt = "";
        String musicDuration = "";
        String musicTitle = "";
        if (fileType == 4) {
            albumArt = cursor.getString(cursor.getColumnIndex("music_art"));
            musicDuration = cursor.getString(cursor.getColumnIndex("music_dur"));
            musicTitle = cursor.getString(cursor.getColumnIndex("music_title"));
        }
        String imgMarkName = "";
        if (fileType == 1)
            imgMarkName = cursor.getString(cursor.getColumnIndex("image_markname"));
        MediaFileInfo recentFileEntry = new MediaFileInfo(new File(filePath));
        recentFileEntry.setId(id);
        recentFileEntry.setFilePath(filePath);
        recentFileEntry.setDateAdded(dateAdded);
        recentFileEntry.setMediaId(mediaId);
        recentFileEntry.setFileSize(fileSize);
        recentFileEntry.setGroupId(groupId);
        recentFileEntry.setFileName(fileName);
        recentFileEntry.setMimeType(mimeType);
        recentFileEntry.setParentPath(parentPath);
        recentFileEntry.setPackageName(pkgName);
        recentFileEntry.setFileLength(recentFileEntry.getFile().length());
        recentFileEntry.setFileType(fileType);
        recentFileEntry.setMusicArt(albumArt);
        recentFileEntry.setMusicDuration(musicDuration);
        recentFileEntry.setMusicTitle(musicTitle);
        recentFileEntry.setImageMarkName(imgMarkName);
        return recentFileEntry;
    }

    /**
     * Double-checked locking: the unsynchronised check skips the lock once created, the second
     * check stops two threads that both saw null from building two connections.
     */
    public static RecentDbManager getInstance() {
        if (instance == null) {
            synchronized (RecentDbManager.class) {
                if (instance == null)
                    instance = new RecentDbManager();
            }
        }
        return instance;
    }

    /**
     * Maps the row's _id to the entry's id, which updateGroup later uses to find the same row.
     */
    private MediaEntry groupFromCursor(Cursor cursor) {
        long groupId = cursor.getLong(cursor.getColumnIndex("_id"));
        String groupPath = cursor.getString(cursor.getColumnIndex("group_path"));
        int groupType = cursor.getInt(cursor.getColumnIndex("group_type"));
        int groupFileType = cursor.getInt(cursor.getColumnIndex("group_file_type"));
        long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
        String pkgName = cursor.getString(cursor.getColumnIndex("package_name"));
        String appRootPath = cursor.getString(cursor.getColumnIndex("app_root_path"));
        MediaEntry mediaEntry = new MediaEntry();
        mediaEntry.setGroupType(groupType);
        mediaEntry.setId(groupId);
        mediaEntry.setGroupPath(groupPath);
        mediaEntry.setAppRootPath(appRootPath);
        mediaEntry.setPackageName(pkgName);
        mediaEntry.setDateAdded(dateAdded);
        mediaEntry.setGroupFileType(groupFileType);
        return mediaEntry;
    }

    /**
     * Clears the singleton before closing, so the next getInstance() opens a new connection while
     * references taken earlier still point at the closed database.
     */
    public void close() {
        LogUtils.logWarnWithTag("RecentDbManager", "recent db close");
        instance = null;
        database.close();
    }

    /**
     * Deletes every row with exactly this path, including duplicates inserted more than once.
     */
    public void deleteByPath(String path) {
        database.beginTransaction();
        try {
            database.delete("recent_file", "file_path =? ", new String[]{
                    path
            });
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the group's existing files newest first. pos is the position of the first file kept
     * and grows by one per kept file: pos 10 with three existing files gives 10, 11, 12; missing
     * files are deleted and take no position.
     */
    public List<MediaFileInfo> getFiles(long groupId, int pos) {
        ArrayList<MediaFileInfo> mediaFileInfos = new ArrayList<MediaFileInfo>();
        Cursor cursor = database.query("recent_file", null, "group_id = ?",
                new String[]{
                        "" + groupId
                }, null, null, "date_added desc");
        // A null cursor gives an empty list rather than an exception.
        if (cursor == null)
            return mediaFileInfos;
        try {
            if (cursor.moveToFirst()) {
                // Steps back before the first row so the moveToNext loop also visits the first
                // row.
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor
                            .getColumnIndex("file_path"));
                    if (!FileUtils.fileExists(filePath)) {
                        // Removes the stale row in its own transaction while this cursor is still
                        // being read.
                        deleteByPath(filePath);
                    } else {
                        MediaFileInfo mediaFileInfo = fileFromCursor(cursor);
                        mediaFileInfo.setPosition(pos);
                        mediaFileInfos.add(mediaFileInfo);
                        pos++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaFileInfos;
    }

    /**
     * Lists groups whose date_added lies in the 30 days before now, newest first, logging an error
     * and returning what was collected on failure.
     */
    public List<MediaEntry> getGroups() {
        ArrayList<MediaEntry> mediaEntries = new ArrayList<MediaEntry>();
        long current = System.currentTimeMillis();
        // 30 * 24 * 60 * 60 is 2,592,000 as int, and multiplying by 1000L makes it 2,592,000,000
        // ms in long arithmetic, so nothing overflows.
        long monthAgo = current - 30 * 24 * 60 * 60 * 1000L;
        // Upper bound inclusive, lower exclusive; rows dated after the current time are left out.
        String select = "(date_added<=? ) and (date_added>? )";
        String args[] = new String[]{
                "" + current, "" + monthAgo
        };
        // Used only to format the two bounds for debug logging.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy\u5E74MM\u6708dd\u65E5   HH:mm:ss");
        LogUtils.logDebugWithTag("RecentDbManager",
                (new StringBuilder()).append("doInBackground: curen = ").append(simpleDateFormat.format(new Date(current))).toString());
        LogUtils.logDebugWithTag("RecentDbManager",
                (new StringBuilder()).append("doInBackground: query = ").append(simpleDateFormat.format(new Date(monthAgo))).toString());
        Cursor cursor = null;
        try {
            cursor = database.query("recent_group", null, select, args, null, null, "date_added desc");
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    MediaEntry mediaEntry = groupFromCursor(cursor);
                    mediaEntries.add(mediaEntry);
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("RecentDbManager",
                    "query recent db error", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        LogUtils.logDebugWithTag("RecentDbManager", (new StringBuilder()).append("getGroups: groupSize = ").append(mediaEntries.size()).toString());
        return mediaEntries;
    }

    /**
     * Returns the newest group matching the package, or the app root path when the package is
     * empty, that has the given file type and lies on the same calendar day as dateAdded; null if
     * none.
     */
    public MediaEntry findGroup(String packageName, String rootPath, long dateAdded, int fileType) {
        String querySql = null;
        Cursor cursor = null;
        MediaEntry mediaEntry = null;
        // TextUtils.isEmpty treats null and "" alike. Without a package the match is by
        // app_root_path on rows whose package_name is null, and packageName is reused to carry
        // rootPath into the first argument.
        if (TextUtils.isEmpty(packageName)) {
            // The SQL only narrows to rows within 86,400,000 ms either side; the loop then checks
            // the calendar day, so a row at 01:00 against dateAdded at 23:00 the day before passes
            // here but is skipped there.
            querySql = "(app_root_path=? )and (group_file_type=? )and (package_name is null )and ( abs(? - date_added) between 0 and 24*60*60*1000)";
            packageName = rootPath;
        } else {
            querySql = "(package_name=? )and (group_file_type=? )and ( abs(? - date_added) between 0 and 24*60*60*1000)";
        }
        // Argument order must follow the three placeholders: name or path, file type, then
        // dateAdded.
        String selectionArgs[] = {
                (new StringBuilder()).append("").append(packageName).toString(), (new StringBuilder()).append("").append(fileType).toString(), (new StringBuilder()).append("").append(dateAdded).toString()
        };
        try {
            cursor = database.query("recent_group", null, querySql, selectionArgs, null, null, "date_added desc", null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    long dateAddedNew = cursor.getLong(cursor.getColumnIndex("date_added"));
                    // Rows come newest first, so the first same-day row wins and the loop stops.
                    if (RecentFilesRouter.isSameDay(dateAddedNew, dateAdded)) {
                        mediaEntry = groupFromCursor(cursor);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return mediaEntry;
    }

    /**
     * Does not check for an existing row with this path; hasFile gives that answer.
     */
    public void insertFile(MediaFileInfo mediaFileInfo) {
        database.beginTransaction();
        try {
            database.insert("recent_file", null, toFileValues(mediaFileInfo));
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the new row id, -1 when SQLiteDatabase.insert reports failure, or 0 when an
     * exception was caught.
     */
    public long insertGroup(MediaEntry mediaEntry) {
        long rowId = 0L;
        database.beginTransaction();
        try {
            rowId = database
                    .insert("recent_group", null, toGroupValues(mediaEntry));
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    /**
     * True when at least one row has exactly this path; a null cursor gives false.
     */
    public boolean hasFile(String path) {
        boolean flag = false;
        Cursor cursor = database.query("recent_file", null, "file_path =? ", new String[]{
                path
        }, null, null, null);
        if (cursor == null)
            return flag;
        try {
            if (cursor.moveToFirst())
                flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Matches the row by the entry's id and returns the number of rows changed, 0 when no row has
     * that id or on an exception.
     */
    public int updateGroup(MediaEntry mediaEntry) {
        int rows = 0;
        database.beginTransaction();
        try {
            rows = database.update("recent_group", toGroupValues(mediaEntry), "_id=? ", new String[]{
                    "" + mediaEntry.getId()
            });
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return rows;
    }

    /**
     * Sets media_id on every row with this path; file_path is written back with its own value, so
     * it does not change.
     */
    public void updateMediaId(String path, long mediaId) {
        database.beginTransaction();
        try {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("file_path", path);
            contentvalues.put("media_id", Long.valueOf(mediaId));
            database.update("recent_file", contentvalues, "file_path=? ",
                    new String[]{
                            path
                    });
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }
}
