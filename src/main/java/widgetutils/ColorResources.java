package widgetutils;

import android.content.Context;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ResourceLookupUtils;

/** Colour resources found by name for the toolbar's edit buttons; see GlobalThemeUtils. */
public final class ColorResources {
    private ColorResources() {
    }

    public static int getColorResId(Context context, int defResId, boolean apply, String name, String type,
                                    String packageName) {
        return GlobalThemeUtils.getGlobalIdentifier(context, defResId, apply, name, type, packageName);
    }

    public static int getColorOrDefault(Context context, int defResId, boolean apply, String colorName) {
        return ResourceLookupUtils.resolveResId(context, defResId, apply, colorName);
    }
}
