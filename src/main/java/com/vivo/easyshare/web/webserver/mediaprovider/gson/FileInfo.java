package com.vivo.easyshare.web.webserver.mediaprovider.gson;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.FileBean;
import java.util.List;

/**
 * One folder of the file browser: its entries, the sort applied, its path and the number of storages.
 */
public class FileInfo implements Info {
    private List<FileBean> list;
    private int count;
    private int sortType;
    private String path;
    private int storageCount;

    public FileInfo(List<FileBean> list, int count, int sortType, String path, int storageCount) {
        this.list = list;
        this.count = count;
        this.sortType = sortType;
        this.path = path;
        this.storageCount = storageCount;
    }
}
