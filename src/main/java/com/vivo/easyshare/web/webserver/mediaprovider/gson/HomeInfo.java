package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import app.model.PhoneStorageBody;
import java.util.List;

/**
 * The home page: the phone, its storages and the number of files per category.
 */
public class HomeInfo implements Info {
    private String androidVersion;
    private String model;
    private int audioCount;
    private int docCount;
    private int videoCount;
    private int imageCount;
    private int appCount;
    private String romVersion;
    private String savePath;
    private String nickName;
    private String avatarPath;
    private String externalStoragePath;
    private String sdStoragePath;
    private String usbStorage;
    private List<PhoneStorageBody> phoneStorages;

    public HomeInfo() {
    }

    public String getModel() {
        return model;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public void setDocCount(int docCount) {
        this.docCount = docCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setExternalStoragePath(String externalStoragePath) {
        this.externalStoragePath = externalStoragePath;
    }

    public void setSdStoragePath(String sdStoragePath) {
        this.sdStoragePath = sdStoragePath;
    }

    public void setUsbStorage(String usbStorage) {
        this.usbStorage = usbStorage;
    }

    public void setPhoneStorages(List<PhoneStorageBody> phoneStorages) {
        this.phoneStorages = phoneStorages;
    }
}
