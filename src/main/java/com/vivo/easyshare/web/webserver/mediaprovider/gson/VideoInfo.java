package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.VideoBean;
import java.util.List;

/**
 * The video list. sortType is the sort applied (see SortComparatorFactory).
 */
public class VideoInfo implements Info {
    private List<VideoBean> list;
    private int count;
    private int sortType;

    public VideoInfo(List<VideoBean> list, int count, int sortType) {
        this.list = list;
        this.count = count;
        this.sortType = sortType;
    }
}
