package com.torviria.core.utils;

import java.util.List;

/** Null-tolerant array and list reads of the blank view and recycler view. */
public final class NotifyStateListener {
    private NotifyStateListener() {
    }

    /** array[index], or def when the array is null or too short. */
    public static int getValueOrDefault(int[] array, int index, int def) {
        return array != null && index >= 0 && index < array.length ? array[index] : def;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
