package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.AppBean;
import java.util.List;

/**
 * The app list. sortType is the sort applied (see SortComparatorFactory).
 */
public class AppInfo implements Info {
    private List<AppBean> list;
    private int count;
    private int sortType;

    public AppInfo(List<AppBean> list, int count, int sortType) {
        this.list = list;
        this.count = count;
        this.sortType = sortType;
    }
}
