/*
 * Serves file downloads to the web client, choosing among four reply strategies from the query
 * parameters. An "id" found in WebDownloadManager is a tracked task, sent as a single file or as a
 * zip of several files. An id found only in TaskCache is sent as a batch zip archive. A bare
 * "fileuri" is sent as a file or directory, but only if it lies in shared storage. Each strategy
 * registers the transfer with TransferWatcher under the channel's hash code. It streams through
 * HttpResponseUtils or FileResponder with a progress listener. On completion it records the time
 * elapsed since startTime, saves analytics and removes the channel from ChannelRegistry.
 */
package app.router;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.easyshare.web.R;
import app.model.AppFile2;
import com.vivo.share.web.support.util.HttpResponseUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelProgressiveFuture;
import io.netty.channel.ChannelProgressiveFutureListener;
import io.netty.handler.codec.http.router.Routed;

import analytics2.AnalysisHelper;
import de.greenrobot.event.EventBus;
import app.channel.FileResponder;
import app.channel.WebController;
import app.media.FileInfo2;
import app.model.DownloadBody;
import app.model.TaskStatus;
import download.DownloadWrapper;
import app.transfer3.MediaScanUtil;
import app.transfer3.StorageUtil;
import app.transfer3.TaskCache;
import app.transfer3.TransferWatcher;
import app.util.FileUtils;
import app.util.LogUtils;
import app.web.ChannelRegistry;
import app.web.WebDownloadManager;
import app.webshare.ShareApi;
import app.webshare.event.WebUploadState;
import app.zipstream.ChunkedProgressListener;
import app.zipstream.ChunkedWebMediaZipInput;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadRouter extends BaseRouter<Object> {
    /**
     * Set when a request from the accepted client arrives; recordElapsed measures each download's
     * duration from this value.
     */
    private long startTime;

    @Override
    public void handle(ChannelHandlerContext channelHandlerContext, Routed routed, Object body) throws Exception {
        if (WebController.getInstance().isSameClient(channelHandlerContext)) {
            // The channel is registered before any reply. The early exits and the completion
            // listeners below remove it again.
            ChannelRegistry.getInstance().addChannel(channelHandlerContext.channel());
            WebController.getInstance().updateHeartbeat();
            startTime = System.currentTimeMillis();
            String path = routed.queryParam("fileuri");
            String id = routed.queryParam("id");
            String fileName = routed.queryParam("filename");
            LogUtils.logDebugWithTag("FileRouter", "download file start, path:" + path + ", id:" + id + ", channelid:" + channelHandlerContext.channel().hashCode());
            DownloadWrapper task = null;
            boolean trackProgress = false;
            // A non-empty id takes priority, and fileuri is then ignored.
            if (!TextUtils.isEmpty(id)) {
                // 需要请求的path在任务管理器中
                task = WebDownloadManager.getInstance().getTask(id);
                if (task == null) {
                    // The id is not a live WebDownloadManager task, so it is looked up as a cached
                    // batch request instead.
                    replyBatchArchive(channelHandlerContext, routed, id);
                    return;
                }
                // Binds this channel to the task id. The progress listeners cancel the write once
                // hasConnection no longer reports this channel for the id.
                WebDownloadManager.getInstance().attachChannel(channelHandlerContext, id);
                // 重置WebController状态
                WebController.getInstance().setStatus(4);
                WebController.getInstance().setTransferReady(true);
                ArrayList<String> paths = task.getPaths();
                // Any count other than one, including zero, goes to the zip reply. For example, 3
                // paths give one zip, and a single path is sent as a plain file with progress
                // tracking.
                if (paths.size() != 1) {
                    replyMultiFiles(channelHandlerContext, routed, paths, task, id);
                    return;
                }
                path = paths.get(0);
                // Progress is reported to WebDownloadManager only for task-backed downloads, never
                // for bare fileuri requests.
                trackProgress = true;
            } else if (TextUtils.isEmpty(path)) {
                HttpResponseUtils.sendNotFound(channelHandlerContext);
                // 请求结束，从ChannelRegistry中移除本次channel
                ChannelRegistry.getInstance().removeChannel(channelHandlerContext.channel());
                return;
            }
            replyPath(channelHandlerContext, routed, path, trackProgress, task);
        } else {
            // Rejected requests return before the channel is registered, so nothing needs
            // removing.
            HttpResponseUtils.sendJsonResponse(channelHandlerContext, "Request rejected", -1);
        }
    }

    /**
     * 批量下载的压缩包命名
     */
    private String buildZipName(String category, int count, String[] paths) {
        // The name starts with the localized batch-download prefix, followed by a category label
        // and the item count. For example, CATEGORY_IMAGE with count 5 gives prefix + image label
        // + "5.zip". For CATEGORY_FILE, one path uses that file's own name ("/a/b.txt" gives
        // "b.txt.zip"). Several paths use prefix + file label with no count, and no paths give
        // "files.zip". An unlisted category keeps just the prefix.
        String name = ShareApi.getAppContext().getString(R.string.web_batch_download);
        switch (category) {
            case "CATEGORY_IMAGE":
                name += ShareApi.getAppContext().getString(R.string.web_batch_download_image) + count;
                break;
            case "CATEGORY_APP":
                name += ShareApi.getAppContext().getString(R.string.web_batch_download_app) + count;
                break;
            case "CATEGORY_VIDEO":
                name += ShareApi.getAppContext().getString(R.string.web_batch_download_video) + count;
                break;
            case "CATEGORY_AUDIO":
                name += ShareApi.getAppContext().getString(R.string.web_batch_download_audio) + count;
                break;
            case "CATEGORY_DOC":
                name += ShareApi.getAppContext().getString(R.string.web_batch_download_doc) + count;
                break;
            case "CATEGORY_FILE":
                if (paths.length == 1) {
                    name = FileUtils.getFileNameFromPath(paths[0]);
                } else if (paths.length > 1) {
                    name += ShareApi.getAppContext().getString(R.string.web_batch_download_file);
                } else {
                    name = "files";
                }
                break;
        }
        return name + ".zip";
    }

    /**
     * 返回单个文件
     */
    private void replyFile(ChannelHandlerContext channelHandlerContext, Routed routed,
                           String path, boolean trackProgress, DownloadWrapper downloadTask, File downloadFile) {
        // The download is registered under the channel hash code as a string. The same key is used
        // in onDownloadEnd, with the file length and a file count of 1.
        TransferWatcher.onDownloadStart(String.valueOf(channelHandlerContext.channel().hashCode()),
                downloadFile.length(), 1, channelHandlerContext.channel().remoteAddress());
        ChannelProgressiveFutureListener progressListener = new ChannelProgressiveFutureListener() {
            // Starting at 0 makes the first progress event pass the one-second check and report at
            // once.
            long lastUpdate = 0;

            @Override
            public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) throws Exception {
                LogUtils.logDebugWithTag("FileRouter", "operationProgressed, channelid:" +
                        future.channel().hashCode() + ", progress:" + progress + ", total:" + total);
                // A disconnected web controller cancels the write whether or not progress is
                // tracked.
                if (!WebController.getInstance().isConnected()) {
                    LogUtils.logWarnWithTag("FileRouter", "disconnected, channel close");
                    future.cancel(true);
                }
                // Untracked downloads (bare fileuri) stop here, so downloadTask is never
                // dereferenced when it is null.
                if (!trackProgress) {
                    return;
                }
                // If the task no longer lists this channel, for example because another connection
                // replaced it, the write is cancelled.
                if (WebDownloadManager.getInstance().hasConnection(downloadTask.getId(),
                        future.channel().hashCode())) {
                    WebDownloadManager.getInstance().updateConnectionValue(downloadTask.getId(),
                            future.channel().hashCode(), progress);
                    long currentTime = System.currentTimeMillis();
                    // 每秒最多更新一次进度
                    if ((currentTime - lastUpdate) > 1000) {
                        // Reports are throttled to at most one per second even though
                        // updateConnectionValue runs on every event.
                        WebDownloadManager.getInstance().reportProgress();
                        lastUpdate = currentTime;

                        if (WebController.getInstance().getTransferListener() != null) {
                            // The percentage is progress over total times 100, truncated. For
                            // example, 512 of 2048 bytes gives 25.
                            WebController.getInstance().getTransferListener()
                                    .onProgress((int) ((((float) progress) / total) * 100));
                        }
                    }
                } else {
                    LogUtils.logDebugWithTag("FileRouter", "reply file cancel");
                    future.cancel(true);
                }
            }

            @Override
            public void operationComplete(ChannelProgressiveFuture future) throws Exception {
                LogUtils.logDebugWithTag("FileRouter", "operationComplete: id:" + future.channel().toString() + ";channel:" + future.channel().hashCode());
                if (trackProgress) {
                    String id = downloadTask.getId();
                    // 更新任务状态
                    if (future.isSuccess()) {
                        LogUtils.logDebugWithTag("FileRouter", "downlaod success, id:" + id);
                        WebUploadState s = new WebUploadState(3);
                        s.setUploadGroupId(id);
                        EventBus.getDefault().post(s);
                        downloadTask.setStatus(2);
                    }
                    // The task's whole size is taken off the aggregate progress whether the write
                    // succeeded or failed, before scheduleFinish settles the task.
                    WebDownloadManager.getInstance().addProgress(downloadTask.getTotalSize() * -1);
                    WebDownloadManager.getInstance().scheduleFinish(id, future.channel().hashCode(), future.isSuccess());
                }
                recordElapsed();
                if (future.isSuccess()) {
                    // Completion analytics are saved only on success; the start was already
                    // recorded in replyPath.
                    AnalysisHelper.getInstance().saveDownloadData(new String[]{path}, false);
                }
                TransferWatcher.onDownloadEnd(String.valueOf(channelHandlerContext.channel().hashCode()), future.isSuccess());
                // 请求结束，从ChannelRegistry中移除本次channel
                ChannelRegistry.getInstance().removeChannel(channelHandlerContext.channel());
            }
        };

        String name = downloadFile.getName();
        // For an .apk path that matches an installed app, the download is named "<app
        // name>_V<version>.apk" instead of the file's own name.
        if (!TextUtils.isEmpty(path) && path.endsWith(".apk")) {
            AppFile2 file = FileUtils.getInstalledAppFile(path);
            if (file != null) {
                name = file.getName() + "_V" + file.getVersion() + ".apk";
            }
        }
        if (trackProgress) {
            // For tracked tasks this runs for the task id before the response starts.
            WebDownloadManager.getInstance().cancelAction(downloadTask.getId());
        }
        try {
            // The request's USER-AGENT header is passed along with the chosen download name.
            HttpResponseUtils.sendFileWithListener(channelHandlerContext, downloadFile, name, progressListener, routed.request().headers().get("USER-AGENT"), true);
        } catch (IOException e) {
            LogUtils.logErrorWithTagAndThrowable("FileRouter", "replyFile,", e);
            // A failed send gets an error JSON reply, and a tracked task is then finished as
            // unsuccessful for this channel.
            HttpResponseUtils.sendJsonResponse(channelHandlerContext, "error", -1);
            if (trackProgress) {
                WebDownloadManager.getInstance().scheduleFinish(downloadTask.getId(), channelHandlerContext.channel().hashCode(), false);
            }
        }
    }

    /**
     * 返回文件夹的压缩数据
     */
    private void replyDirectory(ChannelHandlerContext channelHandlerContext, Routed routed, String directoryPath) {
        // The chunk callbacks do nothing; only the write future below does any bookkeeping.
        ChunkedProgressListener chunkedProgressListener = new ChunkedProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Object chunk) {
            }

            @Override
            public void onClose() {
            }
        };
        ChannelProgressiveFutureListener channelPromise = new ChannelProgressiveFutureListener() {
            @Override
            public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) throws Exception {

            }

            @Override
            public void operationComplete(ChannelProgressiveFuture future) throws Exception {
                // A directory download records time and analytics like a file download, but it is
                // never registered with TransferWatcher or WebDownloadManager.
                recordElapsed();
                if (future.isSuccess()) {
                    AnalysisHelper.getInstance().saveDownloadData(new String[]{directoryPath}, false);
                } else {
                    LogUtils.logDebugWithTag("FileRouter", "http folder download request failed：" + future.cause());
                }
                // 请求结束，从ChannelRegistry中移除本次channel
                ChannelRegistry.getInstance().removeChannel(channelHandlerContext.channel());
            }
        };
        try {
            // The directory is streamed in chunks; the final false argument matches the other
            // zip-style replies in this class.
            HttpResponseUtils.sendFileChunked(channelHandlerContext, routed, new File(directoryPath), chunkedProgressListener, channelPromise, false);
        } catch (Exception e) {
            LogUtils.logErrorWithTagAndThrowable("FileRouter", "replyDirectory,", e);
            HttpResponseUtils.sendJsonResponse(channelHandlerContext, "error", -1);
        }
    }

    /**
     * 返回任务中多个文件的压缩数据
     */
    private void replyMultiFiles(ChannelHandlerContext channelHandlerContext, Routed routed, ArrayList<String> paths, DownloadWrapper downloadTask, String id) throws IOException {
        // The task's paths are sent as one zip stream built from this array. The same array is
        // used for analytics at both start and success.
        String[] fileArray = paths.toArray(new String[paths.size()]);
        ChunkedWebMediaZipInput input = new ChunkedWebMediaZipInput(fileArray, null);
        // computeZipLength gives the archive's size beyond the file contents. Adding the task's
        // total size gives the full response length. For example, 10,000,000 bytes of files plus
        // 2,000 bytes of zip overhead gives 10,002,000.
        long zipLength = input.computeZipLength();
        long size = downloadTask.getTotalSize() + zipLength;
        // saveDownloadData is called with true when a reply begins and with false after a
        // successful completion.
        AnalysisHelper.getInstance().saveDownloadData(fileArray, true);
        String fileName = downloadTask.getTitle();
        int maxFileNameLength = 30;
        // Titles longer than 30 characters are cut to their first 29 characters before ".zip" is
        // added.
        if (!TextUtils.isEmpty(fileName) && fileName.length() > maxFileNameLength) {
            fileName = fileName.substring(0, maxFileNameLength - 1);
        }
        fileName = fileName + ".zip";
        TaskStatus ts = new TaskStatus();
        ts.setName(fileName);
        ts.setLength(zipLength + downloadTask.getTotalSize());
        ts.setEnabled(true);
        // The zip is registered as one download of fileArray.length items with the full computed
        // size.
        TransferWatcher.onDownloadStart(String.valueOf(channelHandlerContext.channel().hashCode()), size, fileArray.length, channelHandlerContext.channel().remoteAddress());
        HttpResponseUtils.sendEntries(channelHandlerContext, routed, ts, fileArray, new ChunkedProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Object chunk) {
            }

            @Override
            public void onClose() {
                LogUtils.logDebugWithTag("FileRouter", "onend !");
            }
        }, new ChannelProgressiveFutureListener() {
            long lastUpdate = 0;

            @Override
            public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) throws Exception {
                // As in replyFile, disconnection cancels the write, and so does losing this
                // channel's binding to the id.
                if (!WebController.getInstance().isConnected()) {
                    future.cancel(true);
                }

                if (WebDownloadManager.getInstance().hasConnection(id, future.channel().hashCode())) {
                    WebDownloadManager.getInstance().updateConnectionValue(id, future.channel().hashCode(), progress);
                    long currentTime = System.currentTimeMillis();
                    // 每秒最多更新一次进度
                    if ((currentTime - lastUpdate) > 1000) {
                        lastUpdate = currentTime;
                        WebDownloadManager.getInstance().reportProgress();
                    }
                } else {
                    future.cancel(true);
                }
            }

            @Override
            public void operationComplete(ChannelProgressiveFuture future) throws Exception {
                LogUtils.logDebugWithTag("FileRouter", "operationComplete: id:" + id + " channelid:" + future.channel().hashCode());
                // 更新任务状态
                if (future.isSuccess()) {
                    LogUtils.logDebugWithTag("FileRouter", "download success, id:" + id);
                    WebUploadState s = new WebUploadState(3);
                    s.setUploadGroupId(id);
                    EventBus.getDefault().post(s);
                    downloadTask.setStatus(2);
                }
                // The task's size is removed from aggregate progress whatever the result, then
                // scheduleFinish records this channel's outcome.
                WebDownloadManager.getInstance().addProgress(downloadTask.getTotalSize() * -1);
                WebDownloadManager.getInstance().scheduleFinish(id, future.channel().hashCode(), future.isSuccess());
                recordElapsed();
                if (future.isSuccess()) {
                    AnalysisHelper.getInstance().saveDownloadData(fileArray, false);
                }
                // 请求结束，从ChannelRegistry中移除本次channel
                ChannelRegistry.getInstance().removeChannel(channelHandlerContext.channel());
                // TransferWatcher is told of the end after the channel leaves the registry;
                // nothing here depends on that order.
                TransferWatcher.onDownloadEnd(String.valueOf(channelHandlerContext.channel().hashCode()), future.isSuccess());
            }
        }, false);
    }

    /**
     * Builds and sends a zip for a batch request stored in TaskCache. Unlike task downloads, it
     * does no per-channel progress tracking and cannot be cancelled through WebDownloadManager. An
     * unknown id gets a not-found reply.
     */
    private void replyBatchArchive(ChannelHandlerContext channelHandlerContext, Routed routed, String downloadId) throws Exception {
        final DownloadBody downloadData = TaskCache.getTask(downloadId);
        if (downloadData == null) {
            HttpResponseUtils.sendNotFound(channelHandlerContext);
            ChannelRegistry.getInstance().removeChannel(channelHandlerContext.channel());
            return;
        }
        String downloadType = downloadData.getType();
        // The cached path list becomes the array used for naming, sizing, streaming and analytics
        // alike.
        final String[] downLoadPaths = downloadData.getData().toArray(new String[downloadData.getData().size()]);

        AnalysisHelper.getInstance().saveDownloadData(downLoadPaths, true);
        // The category and item count from the cached body choose the zip name through
        // buildZipName.
        String fileName = buildZipName(downloadType, downloadData.getData().size(), downLoadPaths);

        ChunkedWebMediaZipInput zipInput = new ChunkedWebMediaZipInput(downLoadPaths, null);
        long zipSize = zipInput.computeZipLength();
        // The reported length is the cached body size plus the zip overhead, the same formula
        // replyMultiFiles uses.
        long realSize = downloadData.getBodySize() + zipSize;

        TaskStatus ts = new TaskStatus();
        ts.setName(fileName);
        ts.setLength(zipSize + downloadData.getBodySize());
        ts.setEnabled(true);
        TransferWatcher.onDownloadStart(String.valueOf(channelHandlerContext.channel().hashCode()), realSize,
                downLoadPaths.length, channelHandlerContext.channel().remoteAddress());
        HttpResponseUtils.sendEntries(channelHandlerContext, routed, ts, downLoadPaths, new ChunkedProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Object chunk) {
            }

            @Override
            public void onClose() {
            }
        }, new ChannelProgressiveFutureListener() {
            @Override
            public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) throws Exception {
            }

            @Override
            public void operationComplete(ChannelProgressiveFuture future) throws Exception {
                recordElapsed();
                if (future.isSuccess()) {
                    AnalysisHelper.getInstance().saveDownloadData(downLoadPaths, false);
                    // TransferWatcher gets the result in both branches, so every started batch is
                    // also ended.
                    TransferWatcher.onDownloadEnd(String.valueOf(channelHandlerContext.channel().hashCode()), true);
                } else {
                    LogUtils.logDebugWithTag("FileRouter", "http muti download request failed：" + future.cause());
                    TransferWatcher.onDownloadEnd(String.valueOf(channelHandlerContext.channel().hashCode()), false);
                }
                // 请求结束，从ChannelRegistry中移除本次channel
                ChannelRegistry.getInstance().removeChannel(channelHandlerContext.channel());
            }
        }, false);
    }

    /**
     * Paths from a bare fileuri are resolved and limited to shared storage. Task paths skip that
     * check and may be content URIs instead of file paths.
     */
    private void replyPath(ChannelHandlerContext channelHandlerContext, Routed routed, String path, boolean trackProgress, DownloadWrapper downloadWrapper) {
        // Start analytics are recorded before any check, so rejected or missing paths are counted
        // too.
        AnalysisHelper.getInstance().saveDownloadData(new String[]{path}, true);
        if (!trackProgress) {
            path = StorageUtil.resolvePath(path);
            // The check runs on the resolved path, so the permission test applies to the path that
            // is actually opened.
            if (!StorageUtil.isSharedStoragePath(path)) {
                HttpResponseUtils.sendJsonResponse(channelHandlerContext, "Permission Denied", -1);
                ChannelRegistry.getInstance().removeChannel(channelHandlerContext.channel());
                return;
            }
            File downloadFile = new File(path);
            // A missing file gets a not-found reply, and its channel is removed right away because
            // no listener will run.
            if (!downloadFile.exists()) {
                HttpResponseUtils.sendNotFound(channelHandlerContext);
                ChannelRegistry.getInstance().removeChannel(channelHandlerContext.channel());
                return;
            }
            // Directories are sent as chunked archives and never go through replyFile.
            if (downloadFile.isDirectory()) {
                replyDirectory(channelHandlerContext, routed, path);
                return;
            }
            replyFile(channelHandlerContext, routed, path, trackProgress, downloadWrapper, downloadFile);
        } else {
            // Content URIs cannot be opened as File objects, so they are read through FileInfo2
            // and FileResponder.
            if (MediaScanUtil.isContentUri(path)) {
                replyUriFile(channelHandlerContext, routed, path, downloadWrapper, trackProgress);
                return;
            }
            File downloadFile = new File(path);
            replyFile(channelHandlerContext, routed, path, trackProgress, downloadWrapper, downloadFile);
        }
    }

    /**
     * 返回单个文件
     */
    private void replyUriFile(ChannelHandlerContext channelHandlerContext, Routed routed,
                              String path, DownloadWrapper downloadTask, boolean trackProgress) {
        // The content URI is parsed and its metadata loaded; a null result means it could not be
        // resolved and gets a not-found reply.
        FileInfo2 downloadFileInfo = FileInfo2.fromUri(Uri.parse(path));
        if (downloadFileInfo == null) {
            HttpResponseUtils.sendNotFound(channelHandlerContext);
            ChannelRegistry.getInstance().removeChannel(channelHandlerContext.channel());
            return;
        }
        // The size and display name come from the resolved URI metadata rather than from a File.
        TransferWatcher.onDownloadStart(String.valueOf(channelHandlerContext.channel().hashCode()),
                downloadFileInfo.size, 1, channelHandlerContext.channel().remoteAddress());
        ChannelProgressiveFutureListener progressListener = new ChannelProgressiveFutureListener() {
            long lastUpdate = 0;

            @Override
            public void operationProgressed(ChannelProgressiveFuture future, long progress, long total) throws Exception {
                if (!WebController.getInstance().isConnected()) {
                    future.cancel(true);
                }
                // This method is only called from the tracked branch of replyPath, so downloadTask
                // is non-null here.
                if (WebDownloadManager.getInstance().hasConnection(downloadTask.getId(),
                        future.channel().hashCode())) {
                    WebDownloadManager.getInstance().updateConnectionValue(downloadTask.getId(),
                            future.channel().hashCode(), progress);
                    long currentTime = System.currentTimeMillis();
                    // 每秒最多更新一次进度
                    if ((currentTime - lastUpdate) > 1000) {
                        WebDownloadManager.getInstance().reportProgress();
                        lastUpdate = currentTime;

                        // The percentage follows the same truncated formula as replyFile; the
                        // trackProgress guard is always true on the shown call path.
                        if (trackProgress && WebController.getInstance().getTransferListener() != null) {
                            WebController.getInstance().getTransferListener().onProgress(
                                    (int) ((((float) progress) / total) * 100));
                        }
                    }
                } else {
                    LogUtils.logDebugWithTag("FileRouter", "reply file cancel");
                    future.cancel(true);
                }
            }

            @Override
            public void operationComplete(ChannelProgressiveFuture future) throws Exception {
                String id = downloadTask.getId();
                LogUtils.logDebugWithTag("FileRouter", "operationComplete: id:" + future.channel().toString() + ";channel:" + future.channel().hashCode());
                // 更新任务状态
                if (future.isSuccess()) {
                    LogUtils.logDebugWithTag("FileRouter", "download success, id:" + id);
                    WebUploadState s = new WebUploadState(3);
                    s.setUploadGroupId(id);
                    EventBus.getDefault().post(s);
                    downloadTask.setStatus(2);
                }
                // As in the other task replies, the task's full size is subtracted from aggregate
                // progress whatever the result.
                WebDownloadManager.getInstance().addProgress(downloadTask.getTotalSize() * -1);
                if (trackProgress) {
                    WebDownloadManager.getInstance().scheduleFinish(id, future.channel().hashCode(), future.isSuccess());
                }
                recordElapsed();
                if (future.isSuccess()) {
                    AnalysisHelper.getInstance().saveDownloadData(new String[]{path}, false);
                }
                TransferWatcher.onDownloadEnd(String.valueOf(channelHandlerContext.channel().hashCode()), future.isSuccess());
                // 请求结束，从ChannelRegistry中移除本次channel
                ChannelRegistry.getInstance().removeChannel(channelHandlerContext.channel());
            }
        };
        if (trackProgress) {
            WebDownloadManager.getInstance().cancelAction(downloadTask.getId());
        }
        String name = downloadFileInfo.displayName;
        try {
            // FileResponder receives the URI string itself, not a File, together with the URI's
            // display name.
            FileResponder.sendFile(channelHandlerContext, path, name, progressListener,
                    routed.request().headers().get("USER-AGENT"), true);
        } catch (IOException e) {
            LogUtils.logErrorWithTagAndThrowable("FileRouter", "replyFile,", e);
            HttpResponseUtils.sendJsonResponse(channelHandlerContext, "error", -1);
            if (trackProgress) {
                WebDownloadManager.getInstance().scheduleFinish(downloadTask.getId(), channelHandlerContext.channel().hashCode(), false);
            }
        }
    }

    /**
     * Adds the milliseconds since startTime to the download-time statistics. For example, a start
     * at 1,000 and completion at 4,500 adds 3,500.
     */
    private void recordElapsed() {
        long elapsed = System.currentTimeMillis() - startTime;
        AnalysisHelper.getInstance().addDownloadTime(elapsed);
    }
}
