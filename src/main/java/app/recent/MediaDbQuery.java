/*
 * Scans the platform media store for files of one type added since the last saved scan time,
 * filters them, and records each new file in the recent-files database under a group entry.
 * startQuery queues the task on a single-thread executor. onPreExecute calls the listener's start.
 * doInBackground does the scan and saves a new scan time only if it works through the cursor
 * without stopping or throwing. onPostExecute then reports. The static totalLoaded sums counts
 * across instances until a report is sent, so several queries can feed one combined total.
 */
package app.recent;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.data.categoryQuery.AudioCategoryQuery;
import com.vivo.easyshare.web.data.categoryQuery.DocumentCategoryQuery;
import com.vivo.easyshare.web.data.categoryQuery.ImageCategoryQuery;
import com.vivo.easyshare.web.data.categoryQuery.PackageCategoryQuery;
import com.vivo.easyshare.web.data.categoryQuery.PressedCategoryQuery;
import com.vivo.easyshare.web.data.categoryQuery.VideoCategoryQuery;

import app.media2.MediaUtils;
import app.recent2.RecentDbManager;
import app.util.FileSizeUtils;
import app.util.GalleryPathTable;
import app.util.LogUtils;
import app.webshare.ShareApi;

import app.media.MediaEntry;
import app.media.MediaFileInfo;

import media.observer.SingleThreadWorker;

import recent.files.RecentFilesRouter;

import app.task.BaseTask;
import category.FileCategoryUtils;

import java.io.File;
import java.io.IOException;

public class MediaDbQuery extends BaseTask<Long> {

    /**
     * Lower bound of the scan window in milliseconds, loaded from RecentFilesRouter at the start
     * of doInBackground, so the -1 default is replaced before use.
     */
    private long lastScanTime = -1;
    private Context context = null;
    private ResultListener listener = null;
    private int fileType = -1;
    /**
     * When true, onPostExecute holds back its report and keeps summing into totalLoaded until a
     * query whose fileType equals MAX_TIME_SLOT finishes.
     */
    private boolean reportAll = false;


    // 每种分类加载的文件个数，依次对应分类 1, 3, 4, 6, 2 及其余分类
    private int[] categoryCounts = new int[] {0,0,0,0,0,0};
    /**
     * Shared by all instances and reset to 0 after each report.
     */
    private static long totalLoaded = 0;


    /**
     * Maps the GalleryPathTable folder category to a display name. Categories 1 and 2 give the
     * album string, 4 and 5 the screenshot string, and -1 a translated name of the file's parent
     * folder. Any other value gives an empty string, which the caller treats as "keep the media
     * store bucket name".
     */
    private String getBucketName(int bucketId, String filePath) {
        String bucketName = "";
        int galleryPathType = GalleryPathTable.categorizeFolder(bucketId);
        switch (galleryPathType) {
            case 1:
            case 2:
                bucketName = context.getResources().getString(R.string.web_album);
                break;

            case 4:
            case 5:
                bucketName = context.getResources().getString(R.string.web_screenshot);
                break;

            case -1:
                String parentPath = GalleryPathTable.parentPath(filePath);
                bucketName = GalleryPathTable.translateName(parentPath);
                break;
            default:
                break;
        }
        return bucketName;
    }


    public MediaDbQuery(Context context, int fileType, ResultListener listener) {
        this.context = context;
        this.fileType = fileType;
        this.listener = listener;
    }



    /**
     * Queues this task on the shared single-thread executor, so scans run one after another. The
     * isOnlyGallery flag is not read, and an exception from submitting is only printed.
     */
    @Override
    public void startQuery(boolean isOnlyGallery) {
        try {
            executeOnExecutor(SingleThreadWorker.getInstance().getExecutor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected Long doInBackground(Void... voids) {

        LogUtils.logInfoWithTag("RecentFilesRouter", "mediaDbQuery start type :" + fileType);

        // The window start is also published in RecentFilesRouter.lastQueryTime before the context
        // check, so it is set even when the scan is abandoned.
        this.lastScanTime = RecentFilesRouter.getLastTimeForType(context, fileType);
        RecentFilesRouter.lastQueryTime = lastScanTime;

        Cursor cursor = null;
        long numLoad = 0;
        if (context == null) {
            LogUtils.logDebugWithTag("MediaDbQuery", "doInBackground: context is null");
            setStopped(true);
            return numLoad;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri filesUri = null;
        long currentMillis = System.currentTimeMillis();
        // date_added is stored in seconds, so both bounds are converted. The first ? is the upper
        // bound (now) and the second is the lower bound. For example, a saved time of 995000 ms
        // and a current time of 1200000 ms select rows with 995 < date_added <= 1200.
        long lastT = this.lastScanTime / 1000;
        long current = currentMillis / 1000;
        String where = "(date_added<=? ) and (date_added>? ) and (_size> 10240 ) and (";
        String[] args = new String[]{current + "", lastT + ""};


        // Each known type picks its content URI and appends its category selection inside the
        // parenthesis opened in where.
        if (fileType == RecentFilesRouter.TYPE_AUDIO) {
            filesUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            AudioCategoryQuery categoryQuery = new AudioCategoryQuery();

            where += categoryQuery.getSelection();

        } else if (fileType == RecentFilesRouter.TYPE_VIDEO) {
            filesUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            VideoCategoryQuery categoryQuery = new VideoCategoryQuery();
            where += categoryQuery.getSelection();

        } else if (fileType == RecentFilesRouter.TYPE_IMAGE) {
            filesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ImageCategoryQuery categoryQuery = new ImageCategoryQuery();
            where += categoryQuery.getSelection();

        } else if (fileType == RecentFilesRouter.TYPE_DEFAULT) {
            // The default type queries the general files table and ORs three selections, so a row
            // matching any one of them passes. The ")" added next closes the group before the
            // blacklist text is appended.
            filesUri = MediaStore.Files.getContentUri("external");
            DocumentCategoryQuery documentQuery = new DocumentCategoryQuery();
            where += documentQuery.getSelection();
            where += " OR ";
            PressedCategoryQuery pressedCategoryQuery = new PressedCategoryQuery();
            where += pressedCategoryQuery.getSelection();
            where += " OR ";
            PackageCategoryQuery packageCategoryQuery = new PackageCategoryQuery();
            where += packageCategoryQuery.getSelection();
        }

        where += ")";
        // An empty blacklist leaves the selection as built; otherwise its text is appended
        // directly after the closing parenthesis.
        String blackListFilter = RecentFilesRouter.buildBlackListFilter(context);
        String selection = TextUtils.isEmpty(blackListFilter) ? where : where + blackListFilter;


        // A type other than the four handled leaves filesUri null, so no query runs, 0 is returned
        // and the saved scan time is left as it was.
        if (filesUri == null) {
            return numLoad;
        }

        // One retriever is reused for every row and released in the finally block.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        boolean completed = false;
        try {
            // Oldest rows come first because of the ascending sort on date_added.
            cursor = contentResolver.query(filesUri, null, selection, args, "date_added asc ");

            if (cursor != null && cursor.moveToFirst()) {
                RecentDbManager dbManager = RecentDbManager.getInstance();
                // Stepping back after moveToFirst lets the first moveToNext land on the first row,
                // so the loop body covers every row including the first.
                cursor.moveToPrevious();
                // A stop request ends the loop early. completed then stays false and the scan time
                // is not advanced, so the remaining rows are found again on the next run.
                while (cursor.moveToNext() && !isStopped()) {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // Empty paths and paths under /storage/otg are skipped before the file is
                    // checked on disk.
                    if (TextUtils.isEmpty(filePath) || filePath.startsWith("/storage/otg")) {
                        continue;
                    }

                    File file = new File(filePath);
                    if (!file.exists()) {
                        continue;
                    }

                    if (file.isDirectory()) {
                        continue;
                    }

                    //过滤掉log、cache等路径下的文件
                    String filePathLower = filePath.toLowerCase();
                    // Matching is done on the lowercased path, so folders such as /Log/ or /CACHE/
                    // are skipped too.
                    if (filePathLower.contains("/log/") || filePathLower.contains("/cache/") || filePathLower.contains("/crash/") || filePathLower.contains("/temp_")) {
                        continue;
                    }

                    //过滤log、crash、cache相关的txt文档
                    if ((fileType == RecentFilesRouter.TYPE_DEFAULT)
                            && (filePathLower.endsWith(".txt"))) {
                        // For default-type .txt files, "log", "crash" or "cache" anywhere in the
                        // lowercased path, not only as a folder name, skips the file.
                        if (filePathLower.contains("log") || filePathLower.contains("crash")) {
                                continue;
                        }
                        if (filePathLower.contains("cache")) {
                            continue;
                        }
                    }


                    // date_added in seconds times 1000 gives milliseconds, comparable with
                    // currentMillis.
                    long fileMtime = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)) * 1000;
                    //只处理最近30天内添加的文件
                    long min = currentMillis - 2592000000L;
                    // With currentMillis 3000000000 the lower limit is 408000000, so a row at
                    // 400000000 ms is skipped. Rows dated after now are skipped too.
                    if ((min > fileMtime)
                            || (fileMtime > currentMillis)
                            ) {
                        continue;
                    }

                    int category = FileCategoryUtils.getCategory(context, file);

                    //util类中非法文件类型
                    if (category == 7) {
                        continue;
                    }
                    String fileMimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    long mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    // A path already in the database only gets its media id refreshed; it is not
                    // regrouped, inserted again or counted.
                    boolean exists = dbManager.hasFile(filePath);
                    if (exists) {
                        dbManager.updateMediaId(filePath, mediaId);
                        continue;
                    }

                    String artist = "";
                    String duration = "";
                    String title = "";
                    // For category 4, artist, duration and title are read from the cursor's
                    // "artist", "duration" and "title" columns.
                    if (category == 4) {
                        artist = cursor.getString(cursor.getColumnIndex("artist"));
                        duration = MediaUtils.formatDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                        // The file's own metadata is read only when both cursor values are empty.
                        // "unknown" is preset so that a failed read still leaves a value.
                        if (TextUtils.isEmpty(artist) && TextUtils.isEmpty(duration)) {
                            artist = "unknown";
                            duration = "unknown";
                            try {
                                Uri uri = Uri.parse(filePath);
                                mediaMetadataRetriever.setDataSource(ShareApi.getAppContext().getApplicationContext(), uri);
                                duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                            } catch (Exception e) {
                                LogUtils.logErrorWithTagAndThrowable("MediaDbQuery", "get art and dur error:" + filePath, e);
                            }
                            // extractMetadata can return null, and Long.parseLong(null) throws
                            // NumberFormatException, so duration falls back to "unknown". An
                            // "unknown" left by a failed read also fails to parse and stays
                            // "unknown".
                            try {
                                duration = MediaUtils.formatDuration(Long.parseLong(duration));
                            } catch (NumberFormatException e) {
                                duration = "unknown";
                            }

                        }
                        if (TextUtils.isEmpty(artist)) {
                            artist = "unknown";
                        }
                        if (TextUtils.isEmpty(duration)) {
                            duration = "unknown";
                        }
                        title = cursor.getString(cursor.getColumnIndex("title"));
                    }


                    // Each row's mark name starts as the bucket display name; for category 1, a
                    // non-empty name from getBucketName replaces it.
                    String markName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME));
                    if (category == 1) {
                        String bucketName = getBucketName(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)), filePath);
                        if (!TextUtils.isEmpty(bucketName)) {
                            markName = bucketName;
                        }
                    }

                    MediaFileInfo mediaFileInfo = new MediaFileInfo(file);
                    mediaFileInfo.setDateAdded(fileMtime);
                    mediaFileInfo.setFilePath(filePath);
                    mediaFileInfo.setParentPath(file.getParent());
                    mediaFileInfo.setFileName(file.getName());
                    mediaFileInfo.setFileLength(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                    mediaFileInfo.setFileSize(FileSizeUtils.formatFileSize(mediaFileInfo.getFileLength()));
                    mediaFileInfo.setMimeType(fileMimeType);
                    mediaFileInfo.setFileType(category);
                    mediaFileInfo.setMediaId(mediaId);
                    mediaFileInfo.setMusicDuration(duration);
                    mediaFileInfo.setMusicArt(artist);
                    mediaFileInfo.setMusicTitle(title);
                    mediaFileInfo.setImageMarkName(markName);
                    // realPath, not filePath, is what the owner lookup, the top-directory lookup
                    // and a new group's path use.
                    String realPath = mediaFileInfo.getRealPath();

                    //判断拥有者
                    String ownerPackage = RecentFilesRouter.findOwnerPackage(realPath);
                    mediaFileInfo.setPackageName(ownerPackage);

                    String topDirectory = RecentFilesRouter.getTopLevelDirectory(realPath);
                    // Files that findGroup matches on owner, top directory, time and category
                    // share one entry, whose update time moves to this file. Otherwise a new entry
                    // is inserted and its id is linked to the file.
                    MediaEntry existingGroup = dbManager.findGroup(mediaFileInfo.getPackageName(), topDirectory, fileMtime, category);

                    // groupId ends up as either the matched group's id or the id returned by
                    // insertGroup, and is stored on the file before insertFile.
                    long groupId = 0;
                    if (existingGroup != null) {
                        existingGroup.setPackageName(ownerPackage);
                        existingGroup.setDateAdded(fileMtime);
                        dbManager.updateGroup(existingGroup);
                        groupId = existingGroup.getId();
                    } else {

                        MediaEntry entry = new MediaEntry();
                        entry.setDateAdded(fileMtime);
                        entry.setPackageName(ownerPackage);
                        entry.setGroupFileType(category);
                        entry.setGroupPath(realPath);
                        entry.setAppRootPath(topDirectory);

                        // The group type flag is derived from the category by
                        // RecentFilesRouter.toFlag.
                        entry.setGroupType(RecentFilesRouter.toFlag(category));
                        groupId = dbManager.insertGroup(entry);
                    }
                    mediaFileInfo.setGroupId(groupId);
                    dbManager.insertFile(mediaFileInfo);

                    //report
                    if (category == 1) {
                        categoryCounts[0]++;
                    } else if (category == 3) {
                        categoryCounts[1]++;
                    } else if (category == 4) {
                        categoryCounts[2]++;
                    } else if (category == 6) {
                        categoryCounts[3]++;
                    }  else if (category == 2) {
                        categoryCounts[4]++;
                    } else {
                        categoryCounts[5]++;
                    }
                    // numLoad counts only files newly inserted by this loop.
                    numLoad++;
                }
            }
            // True when the loop ended because rows ran out, or when the cursor was null or empty,
            // as long as no stop was requested and nothing threw.
            completed = !isStopped();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // The saved time is 5 s before the query started, so the next window overlaps by 5 s.
            // Rows seen twice hit hasFile. For example, current 1000 s saves 995000 ms.
            current -= 5;
            long lastQueryTime = current * 1000;
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The time is saved only when the loop ran to the end without stopping or throwing.
            if (completed) {
                RecentFilesRouter.setLastTimeForType(lastQueryTime, fileType);
                RecentFilesRouter.saveLastTime(lastQueryTime, fileType);
            }
            // The finished flag is set on every path that reaches the finally block, including
            // after an exception.
            setFinished(true);
        }
        return numLoad;
    }


    @Override
    protected void onPostExecute(Long loadedCount) {
        super.onPostExecute(loadedCount);
        LogUtils.logInfoWithTag("RecentFilesRouter", "MediaDbQuery end and load num :" + loadedCount + "and type :" + fileType);
        totalLoaded += loadedCount;
        // With reportAll false, each query reports its own count. With it true, counts build up in
        // totalLoaded until a query whose fileType equals MAX_TIME_SLOT reports the sum; for
        // example, queries loading 3, 5 and then 2 report 10 once. The categoryCounts passed are
        // this instance's only.
        if ((!reportAll) || fileType == RecentFilesRouter.MAX_TIME_SLOT) {
            listener.onResult(totalLoaded, true, categoryCounts);
            LogUtils.logDebugWithTag("RecentFilesRouter", "所有类别查询完毕，and num= " + totalLoaded);
            totalLoaded = 0;
        }
    }

    /**
     * Read in onPostExecute, so it takes effect if set before the task finishes.
     */
    public void setReportAll(boolean reportAll) {
        this.reportAll = reportAll;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.start();
        }
    }

    /**
     * start is called from onPreExecute before the scan. onResult receives the running total,
     * true, and the per-category counts.
     */
    public interface ResultListener {
        void start();
        void onResult(long everTotal, boolean everFinish, int[] categoryCounts);
    }
}
