package download;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Files the phone offers to the connected PC in one go. The page is told getDownloadData(), the
 * URL it fetches them from; status is 0 new, 1 downloading, 2 done, 3 failed; type is the file
 * category (1 image, 2 document, 3 video, 4 music, 5 archive, 6 app, 7 mixed).
 */
public class DownloadWrapper {
    private final String id;
    private final int type;
    private final ArrayList<String> paths;
    private final String title;
    private final long totalSize;
    private int status;

    public DownloadWrapper(String id, int type, ArrayList<String> paths, String title, long totalSize) {
        this.id = id;
        this.type = type;
        this.paths = paths;
        this.title = title;
        this.totalSize = totalSize;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public int getFileCount() {
        return paths.size();
    }

    public String getTitle() {
        return title;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownloadData() {
        return "/download/" + Uri.encode(title) + "?id=" + id;
    }
}
