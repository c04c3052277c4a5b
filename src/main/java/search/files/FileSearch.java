/*
 * Shared walk for the file searchers: searchFiles takes top-level entries and searchFile recurses
 * depth first, adding a FileEntry for each item whose lowercased name contains the key. Subclasses
 * call these from search and may override accept to keep matches out of the list. The stop flag is
 * checked before each file, so a stop keeps what has been matched so far.
 */
package search.files;

import android.text.TextUtils;

import app.media.FileEntry;
import app.search.FileTypeFilter;
import search2.SearchFilter;
import com.vivo.easyshare.web.data.search.searchTask.SearchFilterConfig;

import java.io.File;
import java.util.ArrayList;

public abstract class FileSearch extends AbstractSearch<String, FileEntry> {

    /**
     * searchKey must be lowercase, since only the file name is lowercased; for example, key "doc"
     * matches "MyDoc.pdf" but key "Doc" matches nothing.
     */
    public void searchFile(String searchKey, ArrayList<FileEntry> matchedList, File file, boolean isForAnalyze, FileTypeFilter typeFilter) {
        if (file == null) {
            return;
        }
        if (isStopped()) {
            return;
        }
        boolean match = file.getName()
                .toLowerCase()
                .indexOf(searchKey) >= 0;

        if (match && !accept(file)) {
            matchedList.add(new FileEntry(file));
        }

        // Directories are walked whether or not their own name matched; only children passing
        // typeFilter are visited, and a null listing ends that branch.
        if (file.isDirectory()) {
            File[] files = file.listFiles(typeFilter);
            if (files != null) {
                for (int j = 0; j < files.length; j++) {
                    if (isStopped()) {
                        return;
                    }
                    File tmp = files[j];
                    searchFile(searchKey, matchedList, tmp, isForAnalyze, typeFilter);
                }
            }
        }
    }

    public void searchFiles(String searchKey, ArrayList<FileEntry> matchedList, File[] fileList, boolean isForAnalyze, FileTypeFilter typeFilter) {
        if (fileList != null && fileList.length >= 0 && !TextUtils.isEmpty(searchKey)) {
            for (int i = 0; i < fileList.length; i++) {
                if (isStopped()) {
                    return;
                }

                ArrayList<SearchFilter> searchResults = SearchFilterConfig.getFilters();
                if (searchResults != null) {
                    boolean needBreak = false;
                    for (int index = 0; index < searchResults.size(); index++) {
                        // A top-level entry whose lowercased absolute path equals a filter's text
                        // is matched by its own name only and is not descended into.
                        if (TextUtils.equals(fileList[i].getAbsolutePath().toLowerCase(), searchResults.get(index).getText())) {
                            if (fileList[i].getName()
                                    .toLowerCase()
                                    .indexOf(searchKey) >= 0) {
                                matchedList.add(new FileEntry(fileList[i]));
                            }
                            needBreak = true;
                            break;
                        }
                    }

                    if (needBreak) {
                        continue;
                    }
                }

                // 开始搜索
                searchFile(searchKey, matchedList, fileList[i],isForAnalyze, typeFilter);
            }
        }
    }

    // 子类决定
    protected boolean accept(File file) {
        // False adds every name match; an override returning true keeps that item out while its
        // children are still searched.
        return false;
    }
}
