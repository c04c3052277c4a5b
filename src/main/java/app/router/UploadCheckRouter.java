/*
 * Checks an upload request's query parameters and the device's free space before an upload starts.
 * A path outside shared storage is refused with -1 and incomplete file info with -4. When space is
 * short, the upload is shown as an item that fails with "NotEnoughSpace", -2 is returned and
 * WebAsyncService is started. Otherwise it writes success.
 */
package app.router;

import com.vivo.easyshare.web.share.WebAsyncService;

import de.greenrobot.event.EventBus;
import app.channel.HttpResponseUtils;
import app.channel.WebConstants;
import app.util.FileManagerUtils;
import app.util.FileUtils;
import app.transfer3.StorageStats;
import app.transfer3.StorageUtil;
import app.webshare.ShareApi;
import app.webshare.event.WebUploadAddItemEvent;
import app.webshare.event.WebUploadFinishEvent;
import app.webshare.event.WebUploadShowEvent;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

public class UploadCheckRouter extends BaseRouter<Object> {
    @Override
    public void handle(ChannelHandlerContext ctx, Routed routed, Object body) throws Exception {
        Long size = null;
        String id = null;
        String type = null;
        String uploadInfo = null;
        String uploadPath = null;
        String uploadGroupid = null;
        // Parsing errors are swallowed. Size is parsed first, so a missing or non-numeric size
        // leaves every field null.
        try {
            size = Long.parseLong(routed.queryParam("size"));
            id = routed.queryParam("name");
            type = routed.queryParam("type");
            uploadInfo = routed.queryParam("preview");
            uploadPath = routed.queryParam("uploadPaths");
            uploadPath = StorageUtil.resolvePath(uploadPath);
            uploadGroupid = routed.queryParam("uploadGroupid");
        } catch (Exception e) {
            // ignore
        }
        // The storage-path check runs before the field check, so the path alone decides whether
        // the permission reply is sent.
        if (!StorageUtil.isSharedStoragePath(uploadPath)) {
            HttpResponseUtils.writeJsonResponse(ctx, "Permission Denied", -1);
            return;
        }
        // uploadPaths and uploadGroupid are not required here, but name must be non-empty.
        if (size == null || id == null || id.equals("") || type == null || uploadInfo == null) {
            HttpResponseUtils.writeJsonResponse(ctx, "file info error", -4);
            return;
        }
        // The upload is refused when the space left after it would fall below MAX_UPLOAD_SIZE. For
        // example, with 1,000 available, size 900 and a limit of 200, the 100 remaining triggers
        // the failure path.
        if (StorageStats.getExternalAvailableSize() - size < WebConstants.MAX_UPLOAD_SIZE) {
            // A unique path in the full folder is derived from the requested name, so the failed
            // item gets the name the file would have had.
            String fullFilePath = FileUtils.getUniqueFilePath(FileManagerUtils.getFullFolderPath() + id);
            String fileName = FileUtils.getFileNameFromFullPath(fullFilePath);
            EventBus.getDefault().post(new WebUploadShowEvent(uploadInfo, size, fileName));
            EventBus.getDefault().post(new WebUploadAddItemEvent(uploadInfo, size, fileName, uploadGroupid));
            long timeToSleep = 100;
            // The handler thread blocks for 100 ms between the add-item event and the finish
            // event.
            Thread.sleep(timeToSleep);
            // The finish event carries size 0, the full path and the "NotEnoughSpace" reason for
            // this upload group.
            EventBus.getDefault().post(new WebUploadFinishEvent(uploadInfo, 0L, fullFilePath, "NotEnoughSpace", uploadGroupid));
            HttpResponseUtils.writeJsonResponse(ctx, "not enough space", -2);
            WebAsyncService.start(ShareApi.getAppContext().getApplicationContext());
        } else {
            HttpResponseUtils.writeSuccess(ctx);
        }
    }
}
