package app.webshare.event;

/**
 * WebUpload恢复上传
 */
public class WebUploadResumeEvent {
}
