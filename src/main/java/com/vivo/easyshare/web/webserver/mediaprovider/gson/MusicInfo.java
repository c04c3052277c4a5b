package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.MusicBean;
import java.util.List;

/**
 * The music list. sortType is the sort applied (see SortComparatorFactory).
 */
public class MusicInfo implements Info {
    private List<MusicBean> list;
    private int count;
    private int sortType;

    public MusicInfo(List<MusicBean> list, int count, int sortType) {
        this.list = list;
        this.count = count;
        this.sortType = sortType;
    }
}
