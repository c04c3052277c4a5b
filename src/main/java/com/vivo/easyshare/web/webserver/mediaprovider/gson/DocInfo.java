package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.DocBean;
import java.util.List;

/**
 * The document list. sortType is the sort applied (see SortComparatorFactory).
 */
public class DocInfo implements Info {
    private List<DocBean> list;
    private int count;
    private int sortType;

    public DocInfo(List<DocBean> list, int count, int sortType) {
        this.list = list;
        this.count = count;
        this.sortType = sortType;
    }
}
