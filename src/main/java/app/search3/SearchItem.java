/*
 * App search entry that adds a public ResultPayload to the context-based base item.
 */
package app.search3;

import android.content.Context;

import app.searchbase.BaseSearchItem;

import com.vivo.share.settings.search.ResultPayload;

public class SearchItem extends BaseSearchItem {
    public SearchItem(Context ctx) {
        super(ctx);
    }
    public ResultPayload payload;
}
