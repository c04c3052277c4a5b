/*
 * Produces a thumbnail bitmap for one file named by the fileuri query parameter. Before that it
 * checks the caller, the parameter, that the resolved real path lies in shared storage and that
 * the file has an extension. The MIME type from that extension picks the source: an APK's icon, a
 * Glide-decoded 150 by 150 frame for video, or a down-sampled decode for images. Anything else is
 * refused with bad request.
 */
package app.router;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import app.channel.HttpResponseUtils;
import app.channel.WebController;
import app.transfer3.StorageUtil;
import app.util.FileUtils;
import app.util.LogUtils;
import app.webshare.ShareApi;

import com.bumptech.glide.Glide;
import com.vivo.share.web.support.util.MimeTypes;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.router.Routed;

import java.io.File;

public class ThumbnailRouter extends BaseRouter<Object> {
    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a sample
     * size taken from the shorter side. A shorter side up to 900 gives 2; above that it gives the
     * truncated ratio to 900. For example, 3000 gives 3, which the decoder treats as 2 because it
     * rounds down to a power of two, while 1200 gives 1, a full-size decode.
     */
    public static Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int min = Math.min(options.outHeight, options.outWidth);
        int sampleSize = 2;
        if (min > 900) {
            sampleSize = (int) (min / 900.0f);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void handle(ChannelHandlerContext ctx, Routed routed, Object msg) throws Exception {
        String filePath;
        String ext;
        if (!WebController.getInstance().isSameClient(ctx)) {
            HttpResponseUtils.writeJsonResponse(ctx, "Request rejected", -1);
            return;
        }

        filePath = routed.queryParam("fileuri");
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.logError("fileuri invalid when get file thumb");
            HttpResponseUtils.writeFailure(ctx, HttpResponseStatus.BAD_REQUEST, "invalid query param \r\n");
            return;
        }

        // The check runs on the resolved real path, not the raw query value, and that resolved
        // path is used for everything after it.
        final String realPath = StorageUtil.resolveRealPath(new File(filePath));
        if (TextUtils.isEmpty(realPath) || !StorageUtil.isSharedStoragePath(realPath)) {
            HttpResponseUtils.writeJsonResponse(ctx, "Permission Denied", -1);
            return;
        }
        filePath = realPath;

        ext = FileUtils.getFileExtension(filePath);
        if (TextUtils.isEmpty(ext)) {
            HttpResponseUtils.writeFailure(ctx, HttpResponseStatus.BAD_REQUEST, "empty ext \r\n");
            return;
        }

        String mimeType = MimeTypes.getMimeTypeFromExtension(ext.toLowerCase());
        if ("application/vnd.android.package-archive".equals(mimeType)) {
            Bitmap bitmap;
            // The icon is cast to BitmapDrawable; a null icon becomes a server error.
            BitmapDrawable drawable = (BitmapDrawable) FileUtils.getApkIcon(ShareApi.getAppContext(), filePath);
            if (drawable == null) {
                LogUtils.logError("ThumbController bitmapDrawable is null");
                HttpResponseUtils.writeFailure(ctx, HttpResponseStatus.INTERNAL_SERVER_ERROR, "apk icon unavailable \r\n");
                return;
            } else {
                bitmap = drawable.getBitmap();
            }
            HttpResponseUtils.writeBitmap(ctx, bitmap);
            return;

        } else if (!MimeTypes.isImage(mimeType) && !MimeTypes.isVideo(mimeType)) {
            LogUtils.logError("mime_type " + mimeType + ", ext " + ext);
            HttpResponseUtils.writeFailure(ctx, HttpResponseStatus.BAD_REQUEST, "unSupport  mime_type ext \r\n");

        } else {
            File file = new File(filePath);
            Bitmap bitmap = null;
            if (MimeTypes.isVideo(mimeType)) {
                // get() blocks this handler until Glide has produced the 150 by 150 bitmap.
                bitmap = Glide.with(ShareApi.getAppContext()).asBitmap().load(Uri.fromFile(file)).submit(150, 150).get();
            } else {
                bitmap = decodeScaledBitmap(filePath);
            }
            HttpResponseUtils.writeBitmap(ctx, bitmap);
            return;
        }
    }
}
