package utils;

import java.util.Collection;
import java.util.Map;

/** Null-tolerant map and collection reads of the event database. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The value of key, or null when the map is null or lacks it. */
    public static <K, V> V get(Map<K, V> map, K key) {
        return map == null ? null : map.get(key);
    }

    public static <K, V> V getValue(Map<K, V> map, K key) {
        return get(map, key);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
