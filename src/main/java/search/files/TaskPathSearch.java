/*
 * Searches only inside the folders listed by each configured search filter, treating every listed
 * path as a root and walking it with searchFile. Clone-user directories are kept out of the match
 * list, and paths that are null or do not exist are skipped.
 */
package search.files;

import android.text.TextUtils;

import app.media.FileEntry;
import app.search.FileTypeFilter;
import app.util.CloneUserUtil;
import search2.SearchFilter;
import com.vivo.easyshare.web.data.search.searchTask.SearchFilterConfig;

import java.io.File;
import java.util.ArrayList;

public class TaskPathSearch extends FileSearch {

    /**
     * Returns null for a null or empty list, which searchFiles treats as nothing to search.
     */
    private File[] toFiles(ArrayList<String> paths) {
        if (paths != null && paths.size() > 0) {
            File[] newfiles = new File[paths.size()];
            for (int index = 0; index < paths.size(); index++) {
                newfiles[index] = new File(paths.get(index));
            }
            return newfiles;
        }
        return null;
    }

    @Override
    protected boolean accept(File candidate) {
        // Matching directories that CloneUserUtil reports as clone files are not added, though
        // their contents are still walked.
        return candidate.isDirectory() && CloneUserUtil.isCloneFile(candidate);
    }

    @Override
    public void searchFiles(String searchKey, ArrayList<FileEntry> matchedList, File[] fileList, boolean isForAnalyze, FileTypeFilter typeFilter) {
        if (fileList != null && fileList.length >= 0 && !TextUtils.isEmpty(searchKey)) {
            for (int i = 0; i < fileList.length; i++) {
                if (isStopped()) {
                    return;
                }

                if (fileList[i] == null || !fileList[i].exists()) {  // 非法的文件路径
                    continue;
                }

                searchFile(searchKey, matchedList, fileList[i], isForAnalyze, typeFilter);
            }
        }
    }

    @Override
    public boolean search(String keyword, ArrayList<FileEntry> matchedList, boolean isForAnalyze, FileTypeFilter typeFilter) {
        String searchKey = keyword;

        ArrayList<SearchFilter> searchResults = SearchFilterConfig.getFilters();
        if (searchResults != null) {
            for (int index = 0; index < searchResults.size(); index++) {
                // A stop between filters returns false at once; a walk already running also ends
                // through its own checks.
                if (isStopped()) {
                    return false;
                }
                // 查询限定文件夹
                File[] files = toFiles(searchResults.get(index).getItems());
                searchFiles(searchKey, matchedList, files, isForAnalyze, typeFilter);
            }
        }
        return !isStopped();
    }
}
