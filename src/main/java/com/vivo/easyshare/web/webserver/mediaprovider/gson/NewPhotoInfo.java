package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.PhotoBean;
import java.util.List;
import java.util.Map;

/**
 * The camera photos, newest first, with a header bean before each day, and the count per day.
 */
public class NewPhotoInfo implements Info {
    private List<PhotoBean> list;
    private int count;
    private Map<String, Long> dateCounts;

    public NewPhotoInfo(List<PhotoBean> list, int count, Map<String, Long> dateCounts) {
        this.list = list;
        this.count = count;
        this.dateCounts = dateCounts;
    }
}
