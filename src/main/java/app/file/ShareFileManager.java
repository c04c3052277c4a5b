/*
 * Turns an Android share intent (ACTION_SEND or ACTION_SEND_MULTIPLE) into a TaskInfo that
 * describes the files to send. buildTaskInfo resolves the intent's EXTRA_STREAM uris into
 * CustomFile entries through getFilesFromIntent, which also pulls in paired live-photo videos or,
 * when findMovie is set, related movie files. Files that have a path and are marked selected are
 * held back in static pending state instead of going into the task. A later attachPendingFiles
 * call appends them to a task and then clears that state, so it must follow buildTaskInfo and come
 * before the next build resets the pending lists. hasShareFiles is a lighter check that at least
 * one stream resolves.
 */
package app.file;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.vivo.share.App;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.FileUtils;
import com.vivo.share.utils.FormatUtils;
import com.vivo.share.utils.ShareUtils;

import app.log.AppLog;
import app.sharelink2.DeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ShareFileManager {

    /**
     * Lazy holder singleton: Holder's INSTANCE is created on first access, but every piece of
     * state here is static, so the instance carries no data of its own.
     */
    public static ShareFileManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final ShareFileManager INSTANCE = new ShareFileManager();
    }

    /**
     * Receives each path or uri placed in a task, plus pending keys when they are attached, and is
     * never cleared in this file, so it accumulates across tasks; sharedCount is a snapshot of its
     * size taken at the end of buildTaskInfo.
     */
    public static final ConcurrentLinkedQueue<String> sharedPaths = new ConcurrentLinkedQueue<>();
    public static int sharedCount = 0;

    // prepared
    private static final ArrayList<TaskInfo.FileItem> pendingItems = new ArrayList<>();
    /**
     * Paths of the deferred items; it dedups pendingItems and is filled and cleared together with
     * it.
     */
    public static final HashSet<String> pendingKeys = new HashSet<>();
    /**
     * Number of shared sources for which listMovieFiles returned a non-empty list, written to
     * movieCount when pending items are attached.
     */
    private static int extraUriCount = 0;

    /**
     * Returns the same task, unchanged if nothing is pending; otherwise taskInfo.files and
     * optionalParameters must already be non-null, which buildTaskInfo only ensures when files
     * resolved. Example: pending sizes 100 and 250 with totalSize 1000 give 1350.
     */
    public static TaskInfo attachPendingFiles(TaskInfo taskInfo) {
        if (taskInfo == null) {
            AppLog.info(TAG, " null task");
            return null;
        } else {
            // sources is the task's own list, so addAll mutates the task in place.
            final ArrayList<TaskInfo.FileItem> sources = taskInfo.files;
            if (!pendingItems.isEmpty()) {
                sharedPaths.addAll(pendingKeys);
                sources.addAll(pendingItems);
                long size = 0;
                for (TaskInfo.FileItem item : pendingItems) {
                    AppLog.info(TAG, "add item");
                    size += item.size;
                }
                taskInfo.totalSize += size;
                // Overwrites movieCount rather than adding to it.
                taskInfo.optionalParameters.movieCount = extraUriCount;
                // Clearing here means the same pending items can be attached to only one task.
                pendingItems.clear();
                pendingKeys.clear();
                extraUriCount = 0;
            }
            return taskInfo;
        }
    }

    /**
     * Resets the pending state first, so leftovers from an earlier build cannot leak into this
     * one. Returns null when the action is neither send type or no stream resolves; uris dedups by
     * string form within this one intent.
     */
    private static List<CustomFile> getFilesFromIntent(final boolean findMovie, final Intent intent) {
        List<CustomFile> files = null;
        final HashSet<String> uris = new HashSet<>();
        pendingItems.clear();
        pendingKeys.clear();
        extraUriCount = 0;

        // intent must be non-null, since getAction is called on it directly.
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            final Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            AppLog.info(TAG, "getFilesFromIntent " + fileUri);

            // If fromUri yields null, nothing is added and files stays null.
            final CustomFile file = CustomFile.fromUri(fileUri);
            if (file != null) {
                files = new ArrayList<>();
                files.add(file);
                uris.add(fileUri.toString());
                Uri movie;
                // Only images look for a paired live-photo video.
                if (FormatUtils.isImageMimeType(file.mimeType)) {
                    movie = CustomFile.getLivePhotoVideoUri(fileUri);
                } else {
                    movie = null;
                }
                // A new live-photo video takes precedence; the findMovie search only runs when
                // there is none or it was already added.
                if (movie != null && !uris.contains(movie.toString())) {
                    final CustomFile movieFile = CustomFile.fromUri(movie);
                    if (movieFile != null) {
                        files.add(movieFile);
                        uris.add(movie.toString());
                    }
                } else if (findMovie) {
                    final List<Uri> movies = CustomFile.listMovieFiles(fileUri);
                    if (movies != null && !movies.isEmpty()) {
                        // With a single source the count is set to 1 rather than incremented.
                        extraUriCount = 1;
                        for (final Uri movieUri : movies) {
                            if (movieUri == null) { continue; }
                            final CustomFile movieFile = CustomFile.fromUri(movieUri);
                            if (movieFile != null && !uris.contains(movieUri.toString())) {
                                // Marking the movie selected makes buildTaskInfo defer it to the
                                // pending list, provided it has a path.
                                movieFile.select();
                                files.add(movieFile);
                                uris.add(movieUri.toString());
                            }
                        }
                    }
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            final List<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (fileUris != null && fileUris.size() > 0) {
                AppLog.info(TAG, "getFilesFromIntent " + fileUris.toString());
                for (final Uri uri : fileUris) {
                    final CustomFile file = CustomFile.fromUri(uri);
                    // Unresolved and duplicate uris are skipped before anything is added; files is
                    // created lazily, so it stays null if none resolves.
                    if (file == null || uris.contains(uri.toString())) { continue; }
                    if (files == null) { files = new ArrayList<>(); }
                    files.add(file);
                    uris.add(uri.toString());
                    final Uri movie;
                    if (FormatUtils.isImageMimeType(file.mimeType)) {
                        movie = CustomFile.getLivePhotoVideoUri(uri);
                    } else {
                        movie = null;
                    }
                    if (movie != null && !uris.contains(movie.toString())) {
                        final CustomFile movieFile = CustomFile.fromUri(movie);
                        if (movieFile != null) {
                            files.add(movieFile);
                            uris.add(movie.toString());
                        }
                    } else if (findMovie) {
                        final List<Uri> movies = CustomFile.listMovieFiles(uri);
                        if (movies != null && !movies.isEmpty()) {
                            // Counts sources, not movies: three images that each list two movies
                            // give 3.
                            extraUriCount++;
                            for (final Uri movieUri : movies) {
                                if (movieUri == null) { continue; }
                                final CustomFile movieFile = CustomFile.fromUri(movieUri);
                                if (movieFile != null && !uris.contains(movieUri.toString())) {
                                    movieFile.select();
                                    files.add(movieFile);
                                    uris.add(movieUri.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
        // Logs the intent's streams or extras to help diagnose unresolved shares.
        if (files == null || files.isEmpty()) {
            logIntent("getFilesFromIntent fail", intent);
        }
        return files;
    }

    /**
     * Returns true as soon as one uri resolves and leaves pending state untouched; duplicates and
     * movies are not considered.
     */
    public boolean hasShareFiles(final Intent intent) {
        if (intent == null) { return false; }

        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            final Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            AppLog.info(TAG, "getFilesFromIntent " + fileUri);
            final CustomFile file = CustomFile.fromUri(fileUri);
            if (file != null) {
                return true;
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            final List<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (fileUris != null && fileUris.size() > 0) {
                AppLog.info(TAG, "getFilesFromIntent " + fileUris.toString());
                for (final Uri uri : fileUris) {
                    final CustomFile file = CustomFile.fromUri(uri);
                    if (file != null) {
                        return true;
                    }
                }
            }
        }
        logIntent("getFilesFromIntent fail", intent);
        return false;
    }

    /**
     * Always returns a new task; when nothing resolves, it keeps only createTask's defaults. The
     * Glide get call below blocks, which is why it belongs on a worker thread.
     */
    @WorkerThread
    public TaskInfo buildTaskInfo(final boolean findMovie, final Intent intent) {
        final long startTime = System.currentTimeMillis();
        final TaskInfo taskInfo = TaskInfo.createTask();

        final List<CustomFile> fileList = getFilesFromIntent(findMovie, intent);

        if (fileList != null && !fileList.isEmpty()) {

            long totalSize = 0;
            // The first resolved file names the task, even if it is later deferred.
            String fileName = fileList.get(0).name;
            String thumbUri = null;

            final String firstPath = fileList.get(0).path;
            final String firstUri = fileList.get(0).uri;

            final String mimeType = fileList.get(0).mimeType;
            // A thumbnail source is set only when the first file is an image or video, preferring
            // its path over its uri.
            if (FormatUtils.isImageMimeType(mimeType) || FormatUtils.isVideoMimeType(mimeType)) {
                if (!TextUtils.isEmpty(firstPath)) {
                    thumbUri = firstPath;
                } else if (!TextUtils.isEmpty(firstUri)) {
                    thumbUri = firstUri;
                }
            }

            taskInfo.files = new ArrayList<>();
            // reset runs before this build's recordCategory calls.
            ShareUtils.reset();

            long imageSize = 0, videoSize = 0, audioSize = 0, documentSize = 0, othersSize = 0;

            int imageCount = 0, videoCount = 0, audioCount = 0, documentsCount = 0, othersCount = 0;
            int fileCount = 0;

            // Category codes: 1 image, 2 video, 3 audio, 4 document, 0 other
            for (final CustomFile file : fileList) {
                // Three routes: with no path, the file is keyed by uri and its category comes from
                // the name's extension; with a path and selected, it is deferred; with a path and
                // not selected, it is keyed by path and typed with getMimeTypeFromFile. Files with
                // neither path nor uri are dropped.
                if (TextUtils.isEmpty(file.path)) {

                    if (TextUtils.isEmpty(file.uri)) { continue; }
                    sharedPaths.add(file.uri);
                    taskInfo.files.add(TaskInfo.FileItem.fromSource(file));

                    fileCount++;
                    totalSize += file.size;
                    if (FormatUtils.isImageMimeType(FormatUtils.getMimeTypeFromExtension(FileUtils.getFileExtension(file.name)))) {
                        imageCount++;
                        imageSize += file.size;
                        ShareUtils.recordCategory(file.uri, 1);
                    } else if (FormatUtils.isVideoMimeType(FormatUtils.getMimeTypeFromExtension(FileUtils.getFileExtension(file.name)))) {
                        videoCount++;
                        videoSize += file.size;
                        ShareUtils.recordCategory(file.uri, 2);
                    } else if (FormatUtils.isAudioMimeType(FormatUtils.getMimeTypeFromExtension(FileUtils.getFileExtension(file.name)))) {
                        audioCount++;
                        audioSize += file.size;
                        ShareUtils.recordCategory(file.uri, 3);
                    } else if (FormatUtils.isDocumentMimeType(FormatUtils.getMimeTypeFromExtension(FileUtils.getFileExtension(file.name)))) {
                        documentsCount++;
                        documentSize += file.size;
                        ShareUtils.recordCategory(file.uri, 4);
                    } else {
                        othersCount++;
                        othersSize += file.size;
                        ShareUtils.recordCategory(file.uri, 0);
                    }

                } else if (file.selected) {

                    // add returns false for a path already pending, so each path is deferred once.
                    if (pendingKeys.add(file.path)) {
                        pendingItems.add(TaskInfo.FileItem.fromSource(file));
                    }

                } else {
                    sharedPaths.add(file.path);
                    taskInfo.files.add(TaskInfo.FileItem.fromSource(file));

                    fileCount++;
                    totalSize += file.size;
                    if (FormatUtils.isImageMimeType(FormatUtils.getMimeTypeFromFile(new File(file.path)))) {
                        imageCount++;
                        imageSize += file.size;
                        ShareUtils.recordCategory(file.path, 1);
                    } else if (FormatUtils.isVideoMimeType(FormatUtils.getMimeTypeFromFile(new File(file.path)))) {
                        videoCount++;
                        videoSize += file.size;
                        ShareUtils.recordCategory(file.path, 2);
                    } else if (FormatUtils.isAudioMimeType(FormatUtils.getMimeTypeFromFile(new File(file.path)))) {
                        audioCount++;
                        audioSize += file.size;
                        ShareUtils.recordCategory(file.path, 3);
                    } else if (FormatUtils.isDocumentMimeType(FormatUtils.getMimeTypeFromFile(new File(file.path)))) {
                        documentsCount++;
                        documentSize += file.size;
                        ShareUtils.recordCategory(file.path, 4);
                    } else {
                        othersCount++;
                        othersSize += file.size;
                        ShareUtils.recordCategory(file.path, 0);
                    }

                }
            }
            // Includes entries from earlier tasks, since sharedPaths is never cleared here.
            sharedCount = sharedPaths.size();

            final String filePackageType;
            if (fileCount == imageCount) {
                filePackageType = "image/*";
            } else if (fileCount == videoCount) {
                filePackageType = "video/*";
            } else if (fileCount == audioCount) {
                filePackageType = "audio/*";
            } else if (fileCount == documentsCount) {
                filePackageType = "document/*";
            } else {
                filePackageType = "application/octet-stream";
            }

            taskInfo.senderId = DeviceManager.getInstance().getUniqueId();
            taskInfo.senderName = DeviceManager.getInstance().getDeviceName();

            taskInfo.fileName = fileName;
            taskInfo.mimeType = filePackageType;
            taskInfo.fileCount = fileCount;
            taskInfo.totalSize = totalSize;

            if (thumbUri != null) {
                // The thumbnail path is built from taskId, while thumbUri keeps the local source
                // to load from.
                taskInfo.thumbnail = "/thumbnail?taskId=" + taskInfo.taskId;
                taskInfo.thumbUri = thumbUri;
                try {
                    // submit(200, 200).get() waits for the load; on failure the error is logged,
                    // and width and height stay unset while thumbnail remains set.
                    final Bitmap bitmap = Glide.with(App.getInstance()).asBitmap().load(taskInfo.thumbUri).submit(200, 200).get();

                    taskInfo.thumbnailWidth = bitmap.getWidth();
                    taskInfo.thumbnailHeight = bitmap.getHeight();

                } catch (Exception e) {
                    AppLog.error(TAG, "Exception trace:", e);
                }
            }

            // Replaces any parameters from createTask; movieCount is filled later by
            // attachPendingFiles.
            final TaskInfo.OptionalParameters optionalParameters = new TaskInfo.OptionalParameters();
            optionalParameters.imageCount = imageCount;
            optionalParameters.imageSize = imageSize;
            optionalParameters.videoCount = videoCount;
            optionalParameters.videoSize = videoSize;
            optionalParameters.audioCount = audioCount;
            optionalParameters.audioSize = audioSize;
            optionalParameters.documentsCount = documentsCount;
            optionalParameters.documentSize = documentSize;
            optionalParameters.othersCount = othersCount;
            optionalParameters.othersSize = othersSize;
            optionalParameters.senderDeviceType = DeviceUtils.getDeviceType();
            optionalParameters.senderArdVersion = Build.VERSION.RELEASE;
            taskInfo.optionalParameters = optionalParameters;
        }

        AppLog.debug(TAG, "Generate task cost: " + (System.currentTimeMillis() - startTime) + "ms.");

        return taskInfo;
    }

    /**
     * Accepts a null intent; for the two send actions it logs each stream uri, and for other
     * actions it logs every extra.
     */
    private static void logIntent(final String msg, final Intent intent) {
        AppLog.error(TAG, msg + ", intent:" + intent);
        if (intent != null) {
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                final Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                AppLog.info(TAG, msg + ", EXTRA_STREAM.uri:" + uri);
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                final List<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris != null && uris.size() > 0) {
                    for (final Uri uri : uris) {
                        AppLog.info(TAG, msg + ", EXTRA_STREAM.uri:" + uri);
                    }
                } else {
                    AppLog.info(TAG, msg + ", EXTRA_STREAM.uris null or empty");
                }
            } else {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (final String key : extras.keySet()) {
                        AppLog.info(TAG, msg + ", EXTRA " + key + ":" + extras.get(key));
                    }
                }
            }
        }
    }

    private final static String TAG = "ShareFileManager";
}
