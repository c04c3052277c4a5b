/*
 * Serves media listings to the bound web client: the request type picks a MediaInfoCategory, and
 * the category picks one of three loaders. RecentDbQuery handles recent files, GalleryFolderLoader
 * handles the gallery and MediaInfoLoader handles the rest. Each loader answers later through a
 * callback that writes compressed JSON, or a not-found response, to the captured ctx. The router
 * keeps the latest recent-files and gallery tasks in fields, so a new request of that kind cancels
 * the previous one, and channelInactive cancels both when the connection goes away.
 */
package app.router;

import app.channel.HttpResponseUtils;
import app.channel.WebController;
import app.gallery.GalleryFolderLoader;
import app.media.MediaGroup;
import app.media.FileEntry;
import app.model.RequestBody;
import app.recent.RecentDbQuery;
import app.transfer3.StorageUtil;
import app.util.LogUtils;
import app.webshare.ShareApi;

import com.vivo.easyshare.web.webserver.mediaprovider.MediaInfoCategory;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.GalleryInfo;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.Info;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.RecentFileBean;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

import media.query.LoadCallback;
import media.query.MediaInfoLoader;
import recent.files.RecentFilesRouter;

import java.util.List;

public class MediaListRouter extends BaseRouter<RequestBody> {

    /**
     * Latest recent-files query for this router instance; on each recent-files request the old one
     * is cancelled and released before being replaced.
     */
    private RecentDbQuery currentTask;
    /**
     * Latest gallery loader; its loading is cancelled before a new loader replaces it.
     */
    private GalleryFolderLoader galleryTask;

    @Override
    public void handle(ChannelHandlerContext ctx, final Routed routed, final RequestBody body) throws Exception {
        if (!WebController.getInstance().isSameClient(ctx)) {
            HttpResponseUtils.writeJsonResponse(ctx, "Request rejected", -1);
            return;
        }

        final MediaInfoLoader loader = new MediaInfoLoader();
        MediaInfoCategory cat = null;
        String type = body.getType();
        final int sort = body.getSortCondition();
        String path = body.getData();
        LogUtils.logDebugWithTag("ChannelRouter", "type:" + type);
        // An unlisted type leaves cat null, which ends in a not-found response.
        switch (body.getType()) {
            case "REQUEST_POSTS_IMAGELIST":
                cat = MediaInfoCategory.Camera;
                break;
            case "REQUEST_POSTS_VIDEOLIST":
                cat = MediaInfoCategory.Video;
                break;
            case "REQUEST_POSTS_DOCSLIST":
                cat = MediaInfoCategory.Doc;
                break;
            case "REQUEST_POSTS_AUDIOLIST":
                cat = MediaInfoCategory.Music;
                break;
            case "REQUEST_POSTS_CALLERY":
                cat = MediaInfoCategory.Gallery;
                break;
            case "REQUEST_POSTS_APPLIST":
                cat = MediaInfoCategory.APP;
                break;
            case "REQUEST_POSTS_FILELIST":
                cat = MediaInfoCategory.File;
                // For file listings the path is resolved and checked against shared storage before
                // loading; other categories pass body.getData() to the loader unresolved.
                path = StorageUtil.resolvePath(path);
                if (!StorageUtil.isSharedStoragePath(path)) {
                    HttpResponseUtils.writeJsonResponse(ctx, "Permission Denied", -1);
                    return;
                }
                break;
            case "REQUEST_POSTS_RECENTFILE":
                cat = MediaInfoCategory.RecentFiles;
                break;
            case "REQUEST_POSTS_HOMEDATA":
                cat = MediaInfoCategory.Home;
                break;
        }
        if (cat != null) {
            if (cat == MediaInfoCategory.RecentFiles) {
                RecentDbQuery.Callback2 callback = new RecentDbQuery.Callback2() {
                    @Override
                    public void onStart() {
                        LogUtils.logDebugWithTag("ChannelRouter", "load " + MediaInfoCategory.RecentFiles.toString() + " data started");
                    }

                    @Override
                    public void onResult(List<MediaGroup> groups, List<FileEntry> entries) {
                        LogUtils.logDebugWithTag("ChannelRouter", "load " + MediaInfoCategory.RecentFiles.toString() + " data finished");
                        List<RecentFileBean> spaceBeans = RecentFilesRouter.buildRecentFileList(groups);
                        // Recent-file groups are converted with
                        // RecentFilesRouter.buildRecentFileList before being written.
                        HttpResponseUtils.writeCompressedJson(ctx, spaceBeans);
                    }
                };
                // The previous query is cancelled and released before the field is replaced.
                if (currentTask != null) {
                    currentTask.cancel(true);
                    currentTask.release();
                }
                currentTask = new RecentDbQuery(callback);
                currentTask.execute(false);

            } else if (cat == MediaInfoCategory.Gallery) {
                if (galleryTask != null) {
                    galleryTask.cancelLoading();
                }
                // The sort condition is passed to the gallery loader; null gallery data is
                // answered with not found.
                galleryTask = new GalleryFolderLoader(ShareApi.getAppContext().getApplicationContext(), sort, new app.task.LoadCallback<GalleryInfo>() {
                    @Override
                    public void onLoaded(GalleryInfo data) {
                        if (data != null) {
                            HttpResponseUtils.writeCompressedJson(ctx, data);
                        } else {
                            HttpResponseUtils.writeNotFound(ctx);
                        }
                    }
                });
                galleryTask.reload();

            } else {
                // The generic loader takes category, sort, path and the body's condition; a
                // failure is answered with not found.
                loader.load(cat, sort, path, body.getCondition(), new LoadCallback() {
                    @Override
                    public void onLoaded(Info info) {
                        HttpResponseUtils.writeCompressedJson(ctx, info);
                    }

                    @Override
                    public void onFailed() {
                        LogUtils.logErrorWithTag("media", "null");
                        HttpResponseUtils.writeNotFound(ctx);
                    }
                });
            }

        } else {
            HttpResponseUtils.writeNotFound(ctx);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Cancels both pending loads when the connection closes, so they stop working for a client
        // that is gone.
        super.channelInactive(ctx);
        LogUtils.logDebugWithTag("ChannelRouter", "channelInactive");
        if (galleryTask != null) {
            galleryTask.cancelLoading();
        }
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }
}
