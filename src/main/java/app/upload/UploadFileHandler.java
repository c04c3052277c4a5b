/*
 * Netty inbound handler that receives a multipart POST to /upload and saves the uploaded file in
 * the app's save folder. An HttpRequest from the authorised client starts an upload: it reads
 * size, name and uploadGroupid from the query string, reserves a unique target path with an empty
 * file, creates a post decoder, and announces the new item. Each following HttpContent chunk adds
 * to the received count, posts progress, feeds the decoder and moves any completed file part onto
 * the target. The per-upload fields live in this instance across calls. channelInactive and
 * exceptionCaught report failure and release what was left.
 */
package app.upload;

import de.greenrobot.event.EventBus;
import app.util.FileManagerUtils;
import app.util.FileUtils;
import app.util.LogUtils;

import analytics2.AnalysisHelper;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.DiskAttribute;
import io.netty.handler.codec.http.multipart.DiskFileUpload;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpDataFactory;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.channel.HttpResponseUtils;
import app.channel.WebController;

import app.transfer3.MediaScanUtil;
import app.transfer3.TransferWatcher;

import app.webshare.event.WebUploadAddItemEvent;
import app.webshare.event.WebUploadFinishEvent;
import app.webshare.event.WebUploadProgressEvent;

/**
 * 处理网页端的文件上传请求，将上传内容保存到本地文件
 */
public class UploadFileHandler extends SimpleChannelInboundHandler<HttpObject> {
    /**
     * Passing true makes the factory store every decoded part on disk rather than in memory.
     */
    private static final HttpDataFactory dataFactory = new DefaultHttpDataFactory(true);

    private HttpRequest request;
    private HttpPostRequestDecoder postDecoder;
    private String filePath = null;
    private String fileName = null;
    private String saveDir;
    private String contentType;
    private long totalSize;
    private long receivedSize;
    private String uploadGroupId;
    private long startTime;
    /**
     * Set only after a file part has been moved onto the target; channelInactive reads it to
     * decide whether to delete the target and report failure.
     */
    private AtomicBoolean uploadSucceeded = new AtomicBoolean(false);
    static {
        // These are static Netty settings shared by every decoder in the process; channelRead0
        // later reassigns DiskFileUpload.baseDirectory to the save folder.
        DiskFileUpload.deleteOnExitTemporaryFile = true; // should delete file
        // on exit (in normal
        // exit)
        DiskFileUpload.baseDirectory = null; // system temp directory

        DiskAttribute.deleteOnExitTemporaryFile = true; // should delete file on
        // exit (in normal exit)
        DiskAttribute.baseDirectory = null; // system temp directory
    }

    /**
     * Despite its name, this is given the reserved target path, which is passed to
     * FileUtils.deleteAndCollectPaths.
     */
    private void deleteTempFile(String fileName) {
        LogUtils.logDebugWithTag("UploadFileHandler", "deleteTempFile:" + fileName);
        File file = new File(fileName);
        FileUtils.deleteAndCollectPaths(file);
    }

    /**
     * Returns the first value for an exact key match, or "" when the key is absent or that value
     * is null. A missing size therefore reaches Long.parseLong as "" and throws
     * NumberFormatException.
     */
    private String findParameter(Map<String, List<String>> parameters, String key) {
        for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {
            if (key.equals(entry.getKey())) {
                String value = entry.getValue().get(0);
                if (value == null) {
                    return "";
                }
                return value;
            }
        }

        return "";
    }

    /**
     * Names longer than 70 characters keep their first 70 characters plus a dot and the extension
     * from FileUtils.getCompoundExtension; shorter names pass through unchanged.
     */
    private String truncateFileName(String fileName) {
        if (fileName.length() > 70) {
            String ext = FileUtils.getCompoundExtension(fileName); //获取文件后缀名称
            fileName = fileName.substring(0, 70) + "." + ext;
        }
        return fileName;
    }

    /**
     * Drains every part the decoder has completed so far and ignores parts that are not files.
     * Both branches of a file part post a WebUploadFinishEvent and notify TransferWatcher, and a
     * success response is written after either branch. EndOfDataDecoderException ends the loop
     * once no complete part remains.
     */
    private void readHttpData(ChannelHandlerContext ctx) throws IOException {
        InterfaceHttpData data = null;
        try {
        while (postDecoder.hasNext()) {
            data = postDecoder.next();
            if (data == null) {
                continue;
            }
            try {
                switch (data.getHttpDataType()) {
                    case FileUpload:
                        FileUpload fileUpload = (FileUpload) data;
                        // The empty placeholder made in channelRead0 is removed and the folder
                        // ensured before createFile recreates the target.
                        deleteTempFile(this.filePath);
                        FileUtils.createDirectory(saveDir);
                        File target = FileUtils.createFile(this.filePath);
                        if (target != null) {
                            fileUpload.renameTo(target);
                            // 通知更新媒体文件夹
                            MediaScanUtil.notifyMediaScanner(target);
                            uploadSucceeded.set(true);
                            LogUtils.logDebugWithTag("UploadFileHandler", "upload file success, " + target.getName());
                            EventBus.getDefault().post(new WebUploadFinishEvent(contentType,
                                    receivedSize,
                                    filePath,
                                    "UploadSuccess",
                                    uploadGroupId));
                            TransferWatcher.onUploadEnd(uploadGroupId, true);
                        } else {
                            EventBus.getDefault().post(new WebUploadFinishEvent(contentType,
                                    receivedSize,
                                    filePath,
                                    "UploadFailed",
                                    uploadGroupId));
                            TransferWatcher.onUploadEnd(uploadGroupId, false);
                            LogUtils.logErrorWithTag("UploadFileHandler", "createNewFile error! filepath:" + this.filePath);
                        }
                        HttpResponseUtils.writeSuccess(ctx);
                        break;
                    default:
                        break;
                }
            } finally {
                // Each part is released after handling, even when the branch above throws.
                data.release();
            }
        }
        } catch (HttpPostRequestDecoder.EndOfDataDecoderException e) {
            // 所有数据已读取完毕
        }

    }

    /**
     * Called after the last chunk; with postDecoder null, stray chunks are ignored until a new
     * request arrives.
     */
    private void resetDecoder() {
        request = null;
        postDecoder.destroy();
        postDecoder = null;
    }

    private void recordUploadTime() {
        long usedTime = System.currentTimeMillis() - startTime;
        AnalysisHelper.getInstance().addUploadTime(usedTime);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, HttpObject msg) throws Exception {
        // Every message, body chunks included, is checked against WebController's current client.
        // A match refreshes the heartbeat; any other sender gets a 400 and the message is dropped.
        if (WebController.getInstance().isSameClient(ctx)) {
            WebController.getInstance().updateHeartbeat();
        } else {
            LogUtils.logDebugWithTag("UploadFileHandler", "remoteIp not Auth!");
            HttpResponseUtils.writeFailure(ctx, HttpResponseStatus.BAD_REQUEST, "request reject");
            return;
        }

        if (msg instanceof HttpRequest) {
            LogUtils.logDebugWithTag("UploadFileHandler", "upload handler httpRequest , channelread0 channel:" + ctx.channel());
            LogUtils.logDebugWithTag("UploadFileHandler", "upload:" + msg);
            request = (HttpRequest) msg;

            //只处理POST UPLOAD请求
            if (request.getMethod() != HttpMethod.POST || !request.getUri().startsWith("/upload")) {
                HttpResponseUtils.writeFailure(ctx, HttpResponseStatus.BAD_REQUEST, "request error");
                return;
            }
            startTime = System.currentTimeMillis();
            QueryStringDecoder decoderQuery = new QueryStringDecoder(request.getUri());
            Map<String, List<String>> parameters = decoderQuery.parameters();

            // The size comes from the query string, not from Content-Length; a missing or
            // non-numeric value throws, and Netty routes that to exceptionCaught.
            totalSize = Long.parseLong(findParameter(parameters, "size"));
            contentType = request.headers().get("Content-Type");

            String originalFileName = findParameter(parameters, "name");
            // 只保留文件名部分，防止路径穿越到保存目录之外
            originalFileName = new File(originalFileName).getName();
            originalFileName = truncateFileName(originalFileName);

            uploadGroupId = findParameter(parameters, "uploadGroupid");

            saveDir = FileManagerUtils.getFullFolderPath();
            FileUtils.createDirectory(saveDir);
            // This static field is shared by all handlers, so Netty's temporary upload files are
            // created in the save folder from here on.
            DiskFileUpload.baseDirectory = saveDir;
            // The name is appended directly, so the folder path is expected to end with a
            // separator.
            this.filePath = saveDir + originalFileName;
            this.filePath = FileUtils.getUniqueFilePath(this.filePath);

            // fileName is taken from the path after getUniqueFilePath, so the announced name
            // matches the file that is created.
            this.fileName = FileUtils.getFileNameFromFullPath(this.filePath);
            File file = new File(filePath);
            // Reserves the chosen name with an empty file; channelInactive deletes it if no part
            // is ever stored.
            file.createNewFile();
            receivedSize = 0;

            postDecoder = new HttpPostRequestDecoder(dataFactory, request);
            // A threshold of 0 lets the decoder discard consumed bytes as soon as possible instead
            // of buffering them.
            postDecoder.setDiscardThreshold(0);
            uploadSucceeded.set(false);


            EventBus.getDefault().post(new WebUploadAddItemEvent(contentType, totalSize, this.fileName, uploadGroupId));
            // Announces a transfer of one file with the declared total size.
            TransferWatcher.onUploadStart(uploadGroupId, totalSize, 1);
        }

        //解码数据
        if (postDecoder != null) {
            // A request that is itself HttpContent, such as a full request, has its body handled
            // here in the same call.
            if (msg instanceof HttpContent) {
                HttpContent chunk = (HttpContent) msg;

                int readableBytes = chunk.content().readableBytes();
                // Counts raw body bytes, including multipart boundaries and part headers, so the
                // final count can exceed the file's own size.
                receivedSize += readableBytes;

                EventBus.getDefault().post(new WebUploadProgressEvent(contentType,
                        receivedSize,
                        filePath,
                        uploadGroupId,
                        readableBytes));

                postDecoder.offer(chunk);
                readHttpData(ctx);

                if (chunk instanceof LastHttpContent) {
                    resetDecoder();
                }
            }
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Runs whenever the connection closes, including after a normal upload. Decoder temporary
        // files are cleaned if a decoder is still open, and time is recorded only if a request set
        // startTime. The target is deleted and failure reported only when no part was stored and a
        // path was reserved.
        LogUtils.logWarnWithTag("UploadFileHandler", "channel:" + ctx.channel() + " inactive, finishsize:" + receivedSize + ", filesize:" + totalSize + ",uploadResult:" + uploadSucceeded.get());
        if (null != postDecoder) {
            postDecoder.cleanFiles();
        }
        if (startTime > 0) {
            recordUploadTime();
        }
        if (!uploadSucceeded.get() && this.filePath != null) {
            deleteTempFile(this.filePath);
            EventBus.getDefault().post(new WebUploadFinishEvent(contentType,
                    receivedSize,
                    filePath,
                    "UploadFailed",
                    uploadGroupId));
            // web断开，文件传输失败
            TransferWatcher.onUploadEnd(uploadGroupId, false);
        }
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        LogUtils.logDebugWithTag("UploadFileHandler", "upload file, exceptionCaught");
        // Posts a failure event using whatever per-upload fields are set at this point, which may
        // still be null, then forwards the exception through the pipeline.
        EventBus.getDefault().post(new WebUploadFinishEvent(contentType,
                receivedSize,
                filePath,
                "UploadFailed",
                uploadGroupId));
        TransferWatcher.onUploadEnd(uploadGroupId, false);
        super.exceptionCaught(ctx, cause);
    }
}
