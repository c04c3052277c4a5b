package search.match;

import java.io.File;
import java.util.ArrayList;

import app.media.FileEntry;
import search2.SearchFilter;

/**
 * Matches a key against the entries directly inside the folder of one search filter entry, the
 * folder the file search does not descend into: an entry is a hit when its name contains the key.
 * The folder itself and its listed sub-folders are searched elsewhere.
 */
public class SearchResultMatcher {
    private final SearchFilter filter;

    public SearchResultMatcher(SearchFilter filter, String key) {
        this.filter = filter;
    }

    public ArrayList<FileEntry> match(String key) {
        ArrayList<FileEntry> result = new ArrayList<>();
        File[] children = filter.getText() == null || key == null ? null : new File(filter.getText()).listFiles();
        if (children == null) {
            return result;
        }
        for (File child : children) {
            if (!filter.getItems().contains(child.getPath()) && child.getName().toLowerCase().contains(key.toLowerCase())) {
                result.add(new FileEntry(child));
            }
        }
        return result;
    }
}
