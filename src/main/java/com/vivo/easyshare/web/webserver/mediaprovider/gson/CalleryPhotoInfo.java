package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.PhotoBean;
import java.util.List;

/**
 * The photos of one gallery folder.
 */
public class CalleryPhotoInfo {
    private int count;
    private List<PhotoBean> photoList;

    public CalleryPhotoInfo() {
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPhotoList(List<PhotoBean> photoList) {
        this.photoList = photoList;
    }
}
