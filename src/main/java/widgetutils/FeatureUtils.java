package widgetutils;

import android.content.Context;
import android.widget.TextView;

import com.torviria.core.utils.MediaUtils;

/**
 * The system font-size levels for the toolbar's edit buttons, as VToolbarUtils applies them to
 * the toolbar's texts: from level 6 up the buttons' text is capped at level 5, else at level 6.
 */
public final class FeatureUtils {
    private FeatureUtils() {
    }

    /** Whether the system font is at level or above. */
    public static boolean isEnabled(Context context, int level) {
        return MediaUtils.isFontScaleLevelAtLeast(context, level);
    }

    /** Caps the text's scaling at level; see MediaUtils.setFontScaleLevel. */
    public static void apply(Context context, TextView view, int level) {
        MediaUtils.setFontScaleLevel(context, view, level);
    }
}
