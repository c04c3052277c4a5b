/*
 * Returns a 200×200 bitmap thumbnail of an image or video, but only to the peer at the allowed
 * address. Which file is used depends on the selected version. Version 1 uses the current task's
 * thumbUri when the taskId matches, and -17 accepts a requested fileuri only if isSharedFile
 * allows it. Any other case leaves no file and gets a 400 reply. The file is opened as a content
 * URI or a path, and its MIME type decides between rendering it and refusing.
 */
package app.http.controller;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.vivo.share.App;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.FileUtils;
import com.vivo.share.utils.FormatUtils;
import com.vivo.share.utils.RoleManager;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.router.Routed;
import io.netty.handler.codec.rtsp.RtspResponseStatuses;

import java.io.File;
import java.net.InetSocketAddress;

import app.file.CustomFile;
import app.file.ShareFileManager;
import app.log.AppLog;
import app.server.HttpResponses;

public class ThumbController extends JsonController<Object> {
    private static String TAG = "ThumbController";

    @Override
    void handle(ChannelHandlerContext ctx, Routed msg, Object json) throws Exception {
        String fileuri = null;
        // Other versions leave fileuri null, which ends in the 400 reply below.
        if (RoleManager.getSelectedVersion() == 1) {
            String taskId = msg.queryParam("taskId");
            if (TextUtils.equals(TaskManager.getInstance().getTaskInfo().taskId, taskId)) {
                fileuri = TaskManager.getInstance().getTaskInfo().thumbUri;
            }
        } else if (RoleManager.getSelectedVersion() == -17) {
            String requested = msg.queryParam("fileuri");
            if (isSharedFile(requested)) {
                fileuri = requested;
            }
        }
        //验证请求的合法性
        if (TextUtils.equals(((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress(), TaskManager.getInstance().getAllowedAddress())) {
            if (TextUtils.isEmpty(fileuri)) {
                AppLog.error(TAG, "fileuri invalid when get file thumb");
                HttpResponses.writeFailure(ctx, RtspResponseStatuses.BAD_REQUEST, "invalid query param \r\n");
                return;
            }
            CustomFile file = null;
            // FileUtils.isUri decides whether fileuri is opened as a content URI or as a file
            // path.
            if(FileUtils.isUri(fileuri)){
                file = CustomFile.fromUri(Uri.parse(fileuri));
            }else {
                file = CustomFile.fromFile(new File(fileuri));
            }

            // A file that cannot be resolved gets 404. Found files of other types get 400 in the
            // last branch.
            if (file == null) {
                HttpResponses.writeFailure(ctx, HttpResponseStatus.NOT_FOUND, "file or Uri: " + fileuri + " not exists \r\n");
            } else if (FormatUtils.isImageMimeType(file.mimeType) || FormatUtils.isVideoMimeType(file.mimeType)) {
                // target.get() blocks this thread until Glide has decoded the bitmap. The finally
                // block releases the target even if decoding or writing throws.
                FutureTarget<Bitmap> target = Glide.with(App.getInstance()).asBitmap().load(file.uri).submit(200, 200);
                try {
                    HttpResponses.writeBitmap(ctx, target.get());
                } finally {
                    Glide.with(App.getInstance()).clear(target);
                }
            } else {
                AppLog.error(TAG, "mime_type " + file.mimeType + ", name " + file.name);
                HttpResponses.writeFailure(ctx, RtspResponseStatuses.BAD_REQUEST, "unSupport  mime_type ext \r\n");
            }
        } else {
            AppLog.error(TAG, "Request denial");
            HttpResponses.writeInvalidApiAccess(ctx);
        }
    }

    /**
     * Allow-list check for version -17. An empty value is refused, and only an exact string match
     * against the task thumbUri or an entry in sharedPaths passes. A null sharedPaths counts as no
     * match.
     */
    private static boolean isSharedFile(String fileuri) {
        if (TextUtils.isEmpty(fileuri)) {
            return false;
        }
        if (TextUtils.equals(TaskManager.getInstance().getTaskInfo().thumbUri, fileuri)) {
            return true;
        }
        return ShareFileManager.sharedPaths != null && ShareFileManager.sharedPaths.contains(fileuri);
    }
}
