/*
 * Reads two app resources through the caller's context: the web title bar height as a whole-pixel
 * offset, and the app-name string.
 */
package app.util;

import android.content.Context;

import com.vivo.easyshare.web.R;

public class ResourceUtil {
    public static int getTitleBarHeight(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.web_title_bar_height);
    }

    public static String getAppName(Context context) {
        return context.getResources().getString(R.string.vivoshare_app_name);
    }

}
