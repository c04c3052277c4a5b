package com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean;

import filesort.SortableFile;

/**
 * A listed file as the page receives it; the sort keys stay on the phone.
 */
public class BaseBean implements SortableFile {
    private long filelength;
    private transient String sortFileName;
    private transient long sortFileTime;
    private transient long sortFileSize;
    private transient boolean sortIsDirectory;
    private transient boolean sortIsFile;

    public long getFilelength() {
        return filelength;
    }

    public String getSortFileName() {
        return sortFileName;
    }

    public long getSortFileTime() {
        return sortFileTime;
    }

    public long getSortFileSize() {
        return sortFileSize;
    }

    public boolean isDirectory() {
        return sortIsDirectory;
    }

    public boolean isFile() {
        return sortIsFile;
    }

    public void setFilelength(long filelength) {
        this.filelength = filelength;
    }

    public void setSortFileName(String sortFileName) {
        this.sortFileName = sortFileName;
    }

    public void setSortFileTime(long sortFileTime) {
        this.sortFileTime = sortFileTime;
    }

    public void setSortFileSize(long sortFileSize) {
        this.sortFileSize = sortFileSize;
    }

    public void setSortIsDirectory(boolean sortIsDirectory) {
        this.sortIsDirectory = sortIsDirectory;
    }

    public void setSortIsFile(boolean sortIsFile) {
        this.sortIsFile = sortIsFile;
    }
}
