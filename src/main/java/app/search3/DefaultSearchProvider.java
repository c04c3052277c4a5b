/*
 * SearchProvider that finds nothing: both searches return an empty immutable list, whatever the
 * context or shared flag.
 */
package app.search3;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class DefaultSearchProvider implements SearchProvider {

    @Override
    public List<SearchItem> searchApps(Context ctx, boolean shared) {
        return Collections.emptyList();
    }

    @Override
    public List<SearchResult> searchFiles(Context ctx, boolean shared) {
        return Collections.emptyList();
    }
}
