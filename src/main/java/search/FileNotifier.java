package search;

import android.provider.SearchIndexablesContract;

/**
 * Cursor columns of the settings-search provider, in the order the provider fills its rows.
 */
public class FileNotifier {
    public static final String[] NON_INDEXABLE_COLUMNS = SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS;

    public static final String[] RAW_DATA_COLUMNS = {
            "rank", "title", "summary", "iconUrl", "packageName", "intentAction", "intentUri",
            "keywords", "intentTargetClass", "enabled", "userVisible", "dataUri", "key", "dataType",
            "userId", "payload"};

    public static final String[] SEARCH_RESULT_COLUMNS = {
            "rank", "title", "className", "iconResId", "intentAction", "intentTargetPackage",
            "summary", "payload"};
}
