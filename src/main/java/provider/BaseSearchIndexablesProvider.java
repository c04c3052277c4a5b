package provider;

import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchIndexablesProvider;

/**
 * The settings-search provider of an app: the framework's SearchIndexablesProvider (raw data and
 * non-indexable keys) plus the search results query, answered at SEARCH_RESULTS_PATH, with which
 * the settings app lists the app's own entries.
 */
public abstract class BaseSearchIndexablesProvider extends SearchIndexablesProvider {
    public static final String SEARCH_RESULTS_PATH = "settings/search_results";

    public abstract Cursor querySearchResults(String[] projection);

    /** The app indexes no preference XML. */
    @Override
    public Cursor queryXmlResources(String[] projection) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (SEARCH_RESULTS_PATH.equals(uri.getPath().substring(1))) {
            return querySearchResults(projection);
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
