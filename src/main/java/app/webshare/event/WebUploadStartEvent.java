package app.webshare.event;

/**
 * WebUpload开始上传
 */
public class WebUploadStartEvent {
}
