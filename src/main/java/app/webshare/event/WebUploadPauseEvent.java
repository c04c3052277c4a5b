package app.webshare.event;

/**
 * WebUpload暂停上传
 */
public class WebUploadPauseEvent {
}
