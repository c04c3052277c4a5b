/*
 * Gathers matches from each configured search filter through SearchResultMatcher instead of
 * walking the file system, and appends each filter's results to matchedList in filter order.
 */
package search.files;

import app.media.FileEntry;
import app.search.FileTypeFilter;
import search.match.SearchResultMatcher;
import search2.SearchFilter;
import com.vivo.easyshare.web.data.search.searchTask.SearchFilterConfig;

import java.util.ArrayList;

public class TaskSearch extends FileSearch {
    @Override
    public boolean search(String keyword, ArrayList<FileEntry> matchedList, boolean isForAnalyze, FileTypeFilter typeFilter) {
        String searchKey = keyword;

        ArrayList<SearchFilter> searchResults = SearchFilterConfig.getFilters();
        if (searchResults != null) {
            for (int index = 0; index < searchResults.size(); index++) {
                // Each filter gets a new matcher; if matchedList or the result is null, that
                // filter's matches are left out.
                SearchResultMatcher matcher = new SearchResultMatcher(searchResults.get(index), searchKey);
                ArrayList<FileEntry> result = matcher.match(searchKey);
                if (matchedList != null && result != null) {
                    matchedList.addAll(result);
                }
            }
        }
        return !isStopped();
    }

}
