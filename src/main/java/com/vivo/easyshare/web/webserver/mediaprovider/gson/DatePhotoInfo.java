package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.PhotoBean;

import java.util.List;

/**
 * The photos taken on one date.
 */
public class DatePhotoInfo {
    private String date;
    private List<PhotoBean> photoList;

    public DatePhotoInfo(String date, List<PhotoBean> photoList) {
        this.date = date;
        this.photoList = photoList;
    }
}
