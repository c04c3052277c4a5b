package com.vivo.easyshare.web.data.search.searchTask;

import app.media.FileEntry;

import java.util.List;

/**
 * 存储查询结果列表及数量
 */

public class SearchResult{

    /**
     * The category the items were grouped under (8 for directories, 7 for anything else left).
     */
    private int category;
    private List<FileEntry> items;

    public List<FileEntry> getItems() {
        return this.items;
    }

    public int getCategory() {
        return this.category;
    }

    public void setItems(List<FileEntry> items) {
        this.items = items;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
