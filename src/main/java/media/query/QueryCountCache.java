package media.query;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds per-category item counts under fixed string keys; all six start at 0.
 */
public class QueryCountCache {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance.
     */
    private static volatile QueryCountCache instance = null;
    private Map<String, Integer> values = null;


    /**
     * The constructor is public, so an instance made with new keeps its own counts apart from
     * getInstance().
     */
    public QueryCountCache() {
        values = new HashMap<>();
        setAppCount(0);
        setDocCount(0);
        setMusicCount(0);
        setPhotoCount(0);
        setVideoCount(0);
        setFileCount(0);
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


    public int getAppCount() {
        // A missing key reads as 0, the same as the seeded default.
        Integer val = values.get("KEY_QUERY_APP");
        if (val == null)
            return 0;
        else
            return val;
    }

    public int getDocCount() {
        Integer val = values.get("KEY_QUERY_DOC");
        if (val == null)
            return 0;
        else
            return val;
    }

    public int getFileCount() {
        Integer val = values.get("KEY_QUERY_FILE");
        if (val == null)
            return 0;
        else
            return val;
    }

    public int getMusicCount() {
        Integer val = values.get("KEY_QUERY_MUSIC");
        if (val == null)
            return 0;
        else
            return val;
    }

    public int getPhotoCount() {
        Integer val = values.get("KEY_QUERY_PHOTO");
        if (val == null)
            return 0;
        else
            return val;
    }


    public int getVideoCount() {
        Integer val = values.get("KEY_QUERY_VIDEO");
        if (val == null)
            return 0;
        else
            return val;
    }

    /**
     * Accepts 0 to 7 inclusive; this bound does not depend on the six stored counts.
     */
    public boolean isValidCategory(int category) {
        return !(category < 0 || category > 7);
    }

    public void setAppCount(int appCount) {
        values.put("KEY_QUERY_APP", new Integer(appCount));
    }

    public void setDocCount(int docCount) {
        values.put("KEY_QUERY_DOC", new Integer(docCount));
    }

    public void setFileCount(int fileCount) {
        values.put("KEY_QUERY_FILE", new Integer(fileCount));
    }

    public void setMusicCount(int musicCount) {
        values.put("KEY_QUERY_MUSIC", new Integer(musicCount));
    }

    public void setPhotoCount(int photoCount) {
        values.put("KEY_QUERY_PHOTO", new Integer(photoCount));
    }

    public void setVideoCount(int videoCount) {
        values.put("KEY_QUERY_VIDEO", new Integer(videoCount));
    }


}
