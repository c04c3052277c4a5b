package com.vivo.ic.webkit;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

/**
 * Stand-in for the web-view library's history list (com.vivo.ic.webkit), over the system one.
 */
public class BackForwardList {
    private final WebBackForwardList list;

    public BackForwardList(WebBackForwardList list) {
        this.list = list;
    }

    /** The page now shown, null when there is none. */
    public HistoryItem getCurrentItem() {
        WebHistoryItem item = list.getCurrentItem();
        return item == null ? null : new HistoryItem(item);
    }
}
