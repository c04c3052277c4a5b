package app.webshare.event;

/**
 * WebUpload取消上传
 */
public class WebUploadCancelEvent {
}
