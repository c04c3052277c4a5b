package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.BaseBean;

/**
 * One line of the recent files list: a group header (group true) or a file of the group.
 */
public class RecentFileBean extends BaseBean {
    private String name;
    private String path;
    private boolean group;
    private int mGroupFileType;
    private String mGroupModifier;
    private long mGroupId;
    private String mPackageName;
    private String mAppName;
    private String mFileSize;
    private String category;
    private int mGroupCount;
    private String artist;
    private String duration;
    private String title;
    private String musicType;
    private String mImageGroupMarkName;
    private String docModifier;

    public RecentFileBean() {
    }

    public String getName() {
        return name;
    }

    public int getmGroupFileType() {
        return mGroupFileType;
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

    public void setmGroupFileType(int mGroupFileType) {
        this.mGroupFileType = mGroupFileType;
    }

    public void setmGroupModifier(String mGroupModifier) {
        this.mGroupModifier = mGroupModifier;
    }

    public void setmGroupId(long mGroupId) {
        this.mGroupId = mGroupId;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setmGroupCount(int mGroupCount) {
        this.mGroupCount = mGroupCount;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public void setmImageGroupMarkName(String mImageGroupMarkName) {
        this.mImageGroupMarkName = mImageGroupMarkName;
    }

    public void setDocModifier(String docModifier) {
        this.docModifier = docModifier;
    }
}
