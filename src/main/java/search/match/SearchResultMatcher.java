package search.match;

import java.io.File;
import java.util.ArrayList;

import app.media.FileEntry;
import search2.SearchFilter;

/**
 * Matches a key against the folder of one search filter entry itself: the folder is a hit when its
 * name contains the key.
 */
public class SearchResultMatcher {
    private final SearchFilter filter;

    public SearchResultMatcher(SearchFilter filter, String key) {
        this.filter = filter;
    }

    public ArrayList<FileEntry> match(String key) {
        ArrayList<FileEntry> result = new ArrayList<>();
        if (filter.getText() == null || key == null) {
            return result;
        }
        File folder = new File(filter.getText());
        if (folder.exists() && folder.getName().toLowerCase().contains(key.toLowerCase())) {
            result.add(new FileEntry(folder));
        }
        return result;
    }
}
