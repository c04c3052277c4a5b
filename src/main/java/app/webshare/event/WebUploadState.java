/*
 * Holds an upload state: type is fixed at construction, while group id and status are filled in
 * through setters afterwards.
 */
package app.webshare.event;

/**
 * WebUpload 相关状态
 */
public class WebUploadState {
    private int type;
    private String uploadGroupId;
    private int size;
    private int status;

    public WebUploadState(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }

    public String getUploadGroupId() {
        return uploadGroupId;
    }

    /**
     * Returns the size field, which nothing in this class assigns, so it is always 0.
     */
    public int getFinishSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public void setUploadGroupId(String uploadGroupId) {
        this.uploadGroupId = uploadGroupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
