package com.torviria.core.utils;

import androidx.recyclerview.widget.RecyclerView;

/** The class name of a recycler view's layout manager, for its log. */
public final class LayoutManagerUtils {
    private LayoutManagerUtils() {
    }

    public static String getLayoutManagerName(RecyclerView.LayoutManager layoutManager) {
        return layoutManager == null ? "null" : layoutManager.getClass().getName();
    }
}
