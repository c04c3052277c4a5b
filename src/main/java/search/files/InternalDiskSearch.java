/*
 * Walks each entry at the internal storage root through the shared searchFiles, so
 * filter-configured paths are matched by name only.
 */
package search.files;

import app.media.FileEntry;
import app.search.FileTypeFilter;

import com.vivo.easyshare.web.util.StorageManagerUtil;

import java.io.File;
import java.util.ArrayList;

public class InternalDiskSearch extends FileSearch {

    @Override
    public boolean search(String searchKey, ArrayList<FileEntry> matchedList, boolean isForAnalyze, FileTypeFilter typeFilter) {
        File file = StorageManagerUtil.getInternalStorageRoot();
        // A null listing is treated by searchFiles as nothing to search.
        searchFiles(searchKey, matchedList, file.listFiles(typeFilter), isForAnalyze, typeFilter);
        return !isStopped();
    }

}
