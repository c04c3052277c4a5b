/*
 * Turns a same-client download selection into a cached task. Each requested path is resolved to
 * its real path and kept only if it lies in shared storage, with its size added to a running
 * total, before a new DownloadBody goes to TaskCache.
 */
package app.router;

import android.text.TextUtils;

import app.channel.HttpResponseUtils;
import app.channel.WebController;
import app.model.DownloadBody;
import app.transfer3.StorageUtil;
import app.transfer3.TaskCache;
import app.util.FileUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.router.Routed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelectionRouter extends BaseRouter<DownloadBody> {
    @Override
    public void handle(ChannelHandlerContext ctx, Routed routed, DownloadBody body) throws Exception {
        if (!WebController.getInstance().isSameClient(ctx)) {
            HttpResponseUtils.writeJsonResponse(ctx, "Request rejected", -1);
            return;
        }
        final List<String> paths = body.getData();
        final List<String> fileList = new ArrayList<>();
        long totalSize = 0;
        for (final String path : paths) {
            final File file = new File(path);
            final String realPath = StorageUtil.resolveRealPath(file);
            // Paths that fail to resolve or lie outside shared storage are dropped silently, so
            // the cached list may be shorter than requested, or empty.
            if (!TextUtils.isEmpty(realPath) && StorageUtil.isSharedStoragePath(realPath)) {
                fileList.add(realPath);
                totalSize += file.isDirectory() ? FileUtils.getDirSize(file) : file.length();
            }
        }
        TaskCache.putTask(new DownloadBody(body.getId(), body.getType(), fileList, totalSize));
        HttpResponseUtils.writeSuccess(ctx);
    }
}
