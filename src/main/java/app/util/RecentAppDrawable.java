package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.vivo.easyshare.web.R;

/**
 * One wrapped background drawable is shared by every caller.
 */
public class RecentAppDrawable extends DrawableWrapper {

    private static RecentAppDrawable instance;

    protected RecentAppDrawable(Drawable drawable) {
        super(drawable);
    }

    public static RecentAppDrawable getRecentAppBackground(Context context) {
        if (instance == null) {
            synchronized (RecentAppDrawable.class) {
                if (instance == null) {
                    // The first caller's context supplies the resources, and contexts passed on
                    // later calls are ignored.
                    instance = new RecentAppDrawable(context.getResources().getDrawable(R.drawable.recent_app_bg));
                }
            }
        }

        return instance;
    }
}
