/*
 * Searches under the clone root for entries whose lowercased names contain the keyword, walking
 * into directories without listing them as matches. With no clone root, nothing is added.
 */
package search.files;

import app.media.FileEntry;
import app.search.FileTypeFilter;
import app.util.CloneUserUtil;
import app.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

public class CloneSearch extends FileSearch {

    @Override
    public boolean search(String keyword, ArrayList<FileEntry> matchedList, boolean isForAnalyze, FileTypeFilter typeFilter) {
        File cloneRoot = CloneUserUtil.getCloneRootFile();
        if (cloneRoot != null) {
            LogUtils.logDebugWithTag("FileSearch", "search clone root:" + cloneRoot.getAbsolutePath());

            searchFiles(keyword, matchedList, cloneRoot.listFiles(typeFilter), isForAnalyze, typeFilter);
        }
        return !isStopped();
    }

    @Override
    protected boolean accept(File candidate) {
        // Directories are kept out of the match list but are still walked.
        return candidate.isDirectory();
    }

}
