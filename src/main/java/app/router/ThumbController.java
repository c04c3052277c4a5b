/*
 * Serves thumbnail images to the connected web client from query parameters. A package name takes
 * precedence and yields that app's icon. Otherwise a file path is checked for existence and for a
 * shared storage location, then rendered by type. APK files go through PackageThumbnailLoader and
 * images and videos through Glide, while any other type or a failed load produces a JSON error
 * with code -1.
 */
package app.router;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.easyshare.web.R;
import com.vivo.share.web.support.util.MimeTypes;

import app.util.PackageThumbnailLoader;
import app.channel.HttpResponseUtils;
import app.channel.WebController;
import app.transfer3.StorageUtil;
import app.device.RequestFactory;
import app.util.FileUtils;
import app.util.LogUtils;
import app.webshare.ShareApi;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

import java.io.File;

public class ThumbController extends BaseRouter<Object> {
    @Override
    public void handle(ChannelHandlerContext ctx, Routed routed, Object body) throws Exception {
        if (!WebController.getInstance().isSameClient(ctx)) {
            HttpResponseUtils.writeJsonResponse(ctx, "Illegal access", -1);
            return;
        }
        String fileuri = routed.queryParam("fileuri");
        String packageName = routed.queryParam("packagename");
        LogUtils.logDebugWithTag("ThumbController", "fileuri:" + fileuri + ", pkg:" + packageName);
        // At least one of the two parameters must be present; with both empty there is nothing to
        // look up.
        if (TextUtils.isEmpty(fileuri) && TextUtils.isEmpty(packageName)) {
            HttpResponseUtils.writeJsonObject(ctx, RequestFactory.createRequest("invalid param", -1));
            return;
        }

        if (!TextUtils.isEmpty(packageName)) {
            PackageThumbnailLoader thumbnailLoader = new PackageThumbnailLoader(ShareApi.getAppContext());
            Bitmap cachedApkIcon = thumbnailLoader.getAppThumbnail(packageName);
            if (cachedApkIcon == null) {
                // With no icon for the package, the bundled APK group drawable is converted to a
                // bitmap so the client still receives an image.
                cachedApkIcon = FileUtils.drawableToBitmapDrawable(ShareApi.getAppContext().getApplicationContext().getResources().getDrawable(R.drawable.web_recent_group_apk)).getBitmap();
            }
            HttpResponseUtils.writeBitmap(ctx, cachedApkIcon);
            recycleBitmap(cachedApkIcon);
        } else  {
            if (!TextUtils.isEmpty(fileuri)) {
                File file = new File(fileuri);
                // Existence is tested before the shared storage check, so a missing file reports
                // "file not exists" wherever it is.
                if (!file.exists()) {
                    HttpResponseUtils.writeJsonObject(
                        ctx,
                        RequestFactory.createRequest("file not exists", -1)
                    );
                    return;
                }
                if (!StorageUtil.isSharedStoragePath(fileuri)) {
                    HttpResponseUtils.writeJsonObject(ctx, RequestFactory.createRequest("invalid param", -1));
                    return;
                }
                String ext = FileUtils.getFileExtension(fileuri);
                // Lowercasing lets upper-case extensions such as "JPG" match the MIME lookup.
                ext = ext.toLowerCase();
                String mimeType = MimeTypes.getMimeType(ext);
                String errorReason;
                if ("application/vnd.android.package-archive".equals(mimeType)) {
                    PackageThumbnailLoader thumbnailLoader = new PackageThumbnailLoader(ShareApi.getAppContext());
                    Bitmap fileBitmap = thumbnailLoader.getFileThumbnail(fileuri);
                    if (fileBitmap != null) {
                        HttpResponseUtils.writeBitmap(ctx, fileBitmap);
                        recycleBitmap(fileBitmap);
                        return;
                    }
                    // An APK whose thumbnail could not be built falls through to the shared error
                    // write below with this reason.
                    errorReason = "empty ext";
                } else if (MimeTypes.isImage(mimeType) || MimeTypes.isVideo(mimeType)) {
                    loadThumbnail(ctx, file);
                    return;
                } else {
                    errorReason = "unSupport filetype";
                }
                HttpResponseUtils.writeJsonObject(ctx, RequestFactory.createRequest(errorReason, -1));
            }
        }
    }

    /**
     * Decodes the file through Glide as a centre-cropped 100 by 100 bitmap; get() blocks the
     * calling thread until the load finishes. Any failure, including decode errors or
     * interruption, is answered with "unSupport filetype" and logged.
     */
    private void loadThumbnail(ChannelHandlerContext ctx, File file) {
        try {
            RequestOptions requestOptions = new RequestOptions().centerCrop();
            Bitmap result = Glide.with(ShareApi.getAppContext())
                    .asBitmap()
                    .load(Uri.fromFile(file))
                    .apply(requestOptions)
                    .submit(100, 100)
                    .get();
            HttpResponseUtils.writeBitmap(ctx, result);
        } catch (Exception e) {
            HttpResponseUtils.writeJsonObject(ctx, RequestFactory.createRequest("unSupport filetype", -1));
            LogUtils.logErrorWithTagAndThrowable("ThumbController", "", e);
        }
    }

    /**
     * Skips null and already recycled bitmaps, so it can be called on whatever the loaders
     * returned.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
