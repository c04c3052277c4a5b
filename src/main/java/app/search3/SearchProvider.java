package app.search3;

import android.content.Context;

import java.util.List;

/**
 * Each search receives the context and the shared flag and returns a list of results.
 */
public interface SearchProvider {
    List<SearchItem> searchApps(Context ctx, boolean shared);
    List<SearchResult> searchFiles(Context ctx, boolean shared);
}
