package com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean;

/**
 * A photo, or (photo false) the header of a day in the photo list.
 */
public class PhotoBean extends BaseBean {
    private long id;
    private String savePath;
    private String fileName;
    private String dateAdded;
    private boolean selected;
    private boolean photo;

    public PhotoBean() {
    }

    public PhotoBean(long id, String savePath, String fileName, String dateAdded, boolean selected, boolean photo, String sortFileName) {
        this.id = id;
        this.savePath = savePath;
        this.fileName = fileName;
        this.dateAdded = dateAdded;
        this.selected = selected;
        this.photo = photo;
        setSortFileName(sortFileName);
    }

    public long getId() {
        return id;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
