package search.files;

import android.content.Context;

import app.media.FileEntry;
import app.search.FileTypeFilter;
import app.webshare.ShareApi;

import com.vivo.easyshare.web.util.StorageManagerUtil;

import java.io.File;
import java.util.ArrayList;

public class MultiStorageSearch extends FileSearch {
    private Context context = null;

    public MultiStorageSearch() {
        context = ShareApi.getAppContext().getApplicationContext();
    }

    @Override
    public boolean search(String searchKey, ArrayList<FileEntry> matchedList, boolean isForAnalyze, FileTypeFilter typeFilter) {
        // The USB (OTG) drives: internal storage and the SD card have searchers of their own. Every
        // accepted root adds to the same matchedList, so results from several drives are mixed.
        ArrayList<String> allPaths = StorageManagerUtil.getOtgPaths(context);
        if (allPaths != null && allPaths.size() > 0) {
            for (String path : allPaths) {
                // A stop between roots returns false at once.
                if (isStopped()) {
                    return false;
                }
                // Paths that are not a readable volume root are skipped.
                if (StorageManagerUtil.isReadableVolumeRoot(context, path)) {
                    // 递归遍历
                    File rootFile = new File(path);
                    File[] fs = rootFile.listFiles(typeFilter);
                    // listFiles returns null for an unreadable or non-directory path, so that root
                    // is skipped.
                    if (fs != null) {
                        // 递归所有文件
                        searchFiles(searchKey, matchedList, fs, isForAnalyze, typeFilter);
                    }
                }
            }
        }
        return !isStopped();
    }

}
