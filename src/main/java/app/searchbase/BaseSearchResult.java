package app.searchbase;

/**
 * The indexing columns of a raw settings-search row.
 */
public class BaseSearchResult {
    public String key;
    public String keywords;
    public String intentTargetClass;
    public boolean enabled = true;
    public boolean userVisible = true;
    public String dataUri;
    public String dataType;
}
