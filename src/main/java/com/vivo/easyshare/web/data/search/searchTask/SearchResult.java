package com.vivo.easyshare.web.data.search.searchTask;

import app.media.FileEntry;

import java.util.List;

/**
 * 存储查询结果列表及数量
 */

public class SearchResult{

    /**
     * count is set separately from items, so it need not equal items.size().
     */
    private int count;
    private List<FileEntry> items;

    public List<FileEntry> getItems() {
        return this.items;
    }

    public int getCount() {
        return this.count;
    }

    public void setItems(List<FileEntry> items) {
        this.items = items;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
