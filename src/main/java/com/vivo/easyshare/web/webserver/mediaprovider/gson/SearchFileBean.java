package com.vivo.easyshare.web.webserver.mediaprovider.gson;

/**
 * One line of the search results: a group header (group true) or a found file.
 */
public class SearchFileBean {
    private String name;
    private String path;
    private boolean group;
    private int mGroupType;
    private int mGroupCount;
    private String mSearchKey;
    private int category;
    private String mFileSize;
    private String dateAdded;
    private String duration;
    private String artist;
    private String musicType;
    private String packageName;
    private boolean mHasContent;
    private String mSearchContent;

    public SearchFileBean() {
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getmGroupType() {
        return mGroupType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setmGroupType(int mGroupType) {
        this.mGroupType = mGroupType;
    }

    public void setmGroupCount(int mGroupCount) {
        this.mGroupCount = mGroupCount;
    }

    public void setmSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setmHasContent(boolean mHasContent) {
        this.mHasContent = mHasContent;
    }

    public void setmSearchContent(String mSearchContent) {
        this.mSearchContent = mSearchContent;
    }
}
