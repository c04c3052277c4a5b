package app.searchbase;

import android.content.Context;

/**
 * One entry of the settings search: the screen it opens and how it is shown.
 */
public class BaseSearchItem {
    public final Context context;
    public String key;
    public int rank;
    public int title;
    public String summary;
    public String className;
    public String action;
    public int iconRes;
    public String targetPackage;

    public BaseSearchItem(Context context) {
        this.context = context;
    }
}
