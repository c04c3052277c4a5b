package widgetutils;

import android.graphics.drawable.Drawable;

import com.torviria.core.utils.ThemeDrawableUtils;

import java.util.Map;

/** Recolours named paths of a vector (mode 0) or of an animated vector (mode 1) drawable. */
public final class DrawableColorMapper {
    public static final int MODE_VECTOR = 0;
    public static final int MODE_ANIMATED = 1;

    private DrawableColorMapper() {
    }

    public static void apply(Drawable drawable, Map<String, Integer> pathColors, int mode) {
        if (mode == MODE_ANIMATED) {
            ThemeDrawableUtils.setAnimatorPathColor(drawable, pathColors);
        } else {
            ThemeDrawableUtils.setVectorPathColor(drawable, pathColors);
        }
    }
}
