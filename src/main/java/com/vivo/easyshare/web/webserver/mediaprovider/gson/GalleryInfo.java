package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import java.util.Map;

/**
 * The gallery: its photo folders by name, in the order shown, and the sort applied to their
 * photos.
 */
public class GalleryInfo implements Info {
    private Map<String, FolderInfo> folders;
    private int sortType;

    public GalleryInfo(Map<String, FolderInfo> folders, int sortType) {
        this.folders = folders;
        this.sortType = sortType;
    }

    /**
     * One folder: its photo count, the path of its cover and its photos.
     */
    public static class FolderInfo {
        private int folderCnt;
        private String iconPath;
        private CalleryPhotoInfo photoInfo;

        public void setFolderCnt(int folderCnt) {
            this.folderCnt = folderCnt;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public void setPhotoInfo(CalleryPhotoInfo photoInfo) {
            this.photoInfo = photoInfo;
        }
    }
}
