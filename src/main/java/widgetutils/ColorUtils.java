package widgetutils;

import android.content.Context;

import com.torviria.core.utils.ThumbnailCache;

/** Resource values for the toolbar's edit buttons; see ThumbnailCache. */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static int getColor(Context context, int resId) {
        return ThumbnailCache.getColor(context, resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return ThumbnailCache.getDimensionPixelSize(context, resId);
    }
}
