package com.torviria.core.utils;

import java.util.List;
import java.util.Map;

/** Null-tolerant list, array and map reads of the toolbar. */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /** The item at index, or null when the list is null or too short. */
    public static <T> T getItem(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Adds all of from to to; a null list on either side adds nothing. */
    public static <T> void addAllList(List<T> to, List<? extends T> from) {
        if (to != null && from != null) {
            to.addAll(from);
        }
    }

    public static int getIntAt(int[] array, int index, int def) {
        return NotifyStateListener.getValueOrDefault(array, index, def);
    }

    public static <K, V> V getValue(Map<K, V> map, K key) {
        return map == null ? null : map.get(key);
    }
}
