package search2;

import java.util.ArrayList;

/**
 * One entry of the search filter config (xml web_search_filter): a folder the file search does not
 * descend into (getText, lower-cased path) and the sub-folders of it that are searched all the same
 * (getItems).
 */
public class SearchFilter {
    private final String text;
    private final ArrayList<String> items;

    public SearchFilter(String path, ArrayList<String> items) {
        this.text = path == null ? null : path.toLowerCase();
        this.items = items;
    }

    public String getText() {
        return text;
    }

    public ArrayList<String> getItems() {
        return items;
    }
}
