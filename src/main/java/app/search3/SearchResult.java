/*
 * Public-field result type returned by file searches, carrying package, intent, text, icon and
 * payload data.
 */
package app.search3;

import app.searchbase.BaseSearchResult;

import com.vivo.share.settings.search.ResultPayload;

public class SearchResult extends BaseSearchResult {
    public String packageName;
    public String intentUri;
    public String action;
    public String title;
    public String summary;
    public String iconUrl;
    public ResultPayload payload;
}
