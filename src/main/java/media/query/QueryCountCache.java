/*
 * Process-wide store of one integer sort type per media category, kept in a map under six string
 * keys. getInstance() creates the shared object lazily with double-checked locking on a volatile
 * field, so concurrent first calls build it only once; the constructor seeds every key. Getters
 * fall back to 0 when their key has no entry, and setters overwrite the entry. Neither checks the
 * value against isValidSortType, so callers must do that themselves.
 */
package media.query;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the last sort type per category under fixed string keys; all six start at 0.
 */
public class QueryCountCache {

    private static volatile QueryCountCache instance = null;
    private Map<String, Integer> values = null;


    /**
     * Public, so instances besides the shared one can be built, each with its own map.
     */
    public QueryCountCache() {
        values = new HashMap<>();
        setAppSortType(0);
        setDocSortType(0);
        setMusicSortType(0);
        setPhotoSortType(0);
        setVideoSortType(0);
        setFileSortType(0);
    }

    public static QueryCountCache getInstance() {
        if (instance == null) {
            synchronized (QueryCountCache.class) {
                if (instance == null) {
                    instance = new QueryCountCache();
                }
            }
        }
        return instance;
    }


    public int getAppSortType() {
        // A missing entry yields 0, the same as the seeded default.
        Integer val = values.get("KEY_QUERY_APP");
        if (val == null)
            return 0;
        else
            return val;
    }

    public int getDocSortType() {
        Integer val = values.get("KEY_QUERY_DOC");
        if (val == null)
            return 0;
        else
            return val;
    }

    public int getFileSortType() {
        Integer val = values.get("KEY_QUERY_FILE");
        if (val == null)
            return 0;
        else
            return val;
    }

    public int getMusicSortType() {
        Integer val = values.get("KEY_QUERY_MUSIC");
        if (val == null)
            return 0;
        else
            return val;
    }

    public int getPhotoSortType() {
        Integer val = values.get("KEY_QUERY_PHOTO");
        if (val == null)
            return 0;
        else
            return val;
    }


    public int getVideoSortType() {
        Integer val = values.get("KEY_QUERY_VIDEO");
        if (val == null)
            return 0;
        else
            return val;
    }

    /**
     * Accepts 0 to 7 inclusive; this bound does not depend on the six stored sort types.
     */
    public boolean isValidSortType(int sortType) {
        // Example: 7 passes, while 8 and -1 fail.
        return !(sortType < 0 || sortType > 7);
    }

    public void setAppSortType(int sortType) {
        // The value is boxed and stored under a fixed key; storing again replaces the previous
        // value.
        values.put("KEY_QUERY_APP", new Integer(sortType));
    }

    public void setDocSortType(int sortType) {
        values.put("KEY_QUERY_DOC", new Integer(sortType));
    }

    public void setFileSortType(int sortType) {
        values.put("KEY_QUERY_FILE", new Integer(sortType));
    }

    public void setMusicSortType(int sortType) {
        values.put("KEY_QUERY_MUSIC", new Integer(sortType));
    }

    public void setPhotoSortType(int sortType) {
        values.put("KEY_QUERY_PHOTO", new Integer(sortType));
    }

    public void setVideoSortType(int sortType) {
        values.put("KEY_QUERY_VIDEO", new Integer(sortType));
    }


}
