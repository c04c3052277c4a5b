package com.vivo.ic.webkit;

import android.webkit.WebHistoryItem;

/**
 * Stand-in for the web-view library's history entry (com.vivo.ic.webkit), over the system one.
 */
public class HistoryItem {
    private final WebHistoryItem item;

    public HistoryItem(WebHistoryItem item) {
        this.item = item;
    }

    public String getOriginalUrl() {
        return item.getOriginalUrl();
    }
}
