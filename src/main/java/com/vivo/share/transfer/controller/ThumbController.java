/*
 * Serves a 200×200 bitmap thumbnail of an image or video to the peer bound to the current task. On
 * network type 1 the file reference is taken from the task when the taskId matches. On type -17 it
 * is taken from the request, but only if it is the task thumbnail or a shared path. The caller's
 * IP must equal TaskManager's allowed address. The reference is then resolved to a
 * ThumbnailSource, checked for an image or video MIME type, decoded with Glide and written as the
 * response.
 */
package com.vivo.share.transfer.controller;

import log.Logger;

import media.tag.ThumbnailSource;

import app.file.ShareFileManager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.vivo.share.App;
import com.vivo.share.transfer.server.HttpResponseUtils;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.SpannableUtils;
import com.vivo.share.utils.MimeTypeUtils;
import com.vivo.share.utils.NetworkUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.router.Routed;
import io.netty.handler.codec.rtsp.RtspResponseStatuses;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutionException;

public class ThumbController extends Controller<Object> {

    private static String TAG = "ThumbController";

    @Override
    void process(ChannelHandlerContext ctx, Routed routed, Object body) throws InterruptedException, java.util.concurrent.ExecutionException {
        // Stays null for any other network type, or when the id or path doesn't match, which later
        // yields a 400.
        String fileUri = null;
        if (NetworkUtils.getCurrentNetworkType() == 1) {
            String taskId = routed.queryParam("taskId");
            if (TextUtils.equals(TaskManager.getInstance().getTaskInfo().taskId, taskId)) {
                fileUri = TaskManager.getInstance().getTaskInfo().thumbUri;
            }
        } else if (NetworkUtils.getCurrentNetworkType() == -17) {
            String requested = routed.queryParam("fileuri");
            if (TextUtils.equals(TaskManager.getInstance().getTaskInfo().thumbUri, requested) || ShareFileManager.sharedPaths.contains(requested)) {
                fileUri = requested;
            }
        }

        // 只允许任务所属地址访问
        String incomingAddress = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
        // Checked before the parameter is validated, so any other IP gets the invalid-IP response
        // whatever its query. This includes the case where the allowed address is still "Not
        // allow".
        if (!TextUtils.equals(incomingAddress, TaskManager.getInstance().getAllowedAddress())) {
            Logger.warn(TAG, "Request denial");
            HttpResponseUtils.responseInvalidRemoteIp(ctx);
            return;
        }

        ThumbnailSource thumbnailSource;

        if (TextUtils.isEmpty(fileUri)) {
            Logger.warn(TAG, "fileuri invalid when get file thumb");
            HttpResponseUtils.sendError(ctx, RtspResponseStatuses.BAD_REQUEST, "invalid query param \r\n");
            return;
        }

        // Content URIs and plain file paths are resolved separately.
        if (SpannableUtils.isUri(fileUri)) {
            Uri uri = Uri.parse(fileUri);
            thumbnailSource = ThumbnailSource.fromUri(uri);
        } else {
            File file = new File(fileUri);
            thumbnailSource = ThumbnailSource.fromFile(file);
        }


        // Null means the URI or file could not be resolved, which gives a 404.
        if (thumbnailSource == null) {
            String errMsg = "file or Uri: " + fileUri + " not exists \r\n";
            HttpResponseUtils.sendError(ctx, HttpResponseStatus.NOT_FOUND, errMsg);
            return;
        }

        if (!MimeTypeUtils.isImageMimeType(thumbnailSource.mimeType) && !MimeTypeUtils.isVideoMimeType(thumbnailSource.mimeType)) {
            Logger.warn(TAG, "mime_type " + thumbnailSource.mimeType + ", name " + thumbnailSource.name);
            HttpResponseUtils.sendError(ctx, RtspResponseStatuses.BAD_REQUEST, "unSupport  mime_type ext \r\n");
            return;
        }

        int width = 200;
        int height = 200;

        // submit starts an async load bounded to 200×200. get() below blocks this thread until the
        // load completes, and a failed load throws ExecutionException out of process.
        FutureTarget<Bitmap> target = Glide.with(App.getInstance()).asBitmap().load(thumbnailSource.source)
                .submit(width, height);
        try {
            HttpResponseUtils.responseBitmap(ctx, target.get());
        } finally {
            // Clearing in finally hands the bitmap back to Glide even if writing the response
            // throws.
            Glide.with(App.getInstance()).clear(target);
        }
    }


}
