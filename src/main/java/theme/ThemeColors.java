/*
 * Derives theme values: an accent color from the system color mode and the ROM version, and a
 * corner size in pixels from the system fillet level via DimenResolver and the display density.
 */
package theme;

import android.content.Context;
import android.graphics.Color;
import android.os.FtBuild;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.RomVersionUtils;

public class ThemeColors {

    /**
     * Read once at class load from FtBuild, separate from the per-context RomVersionUtils version
     * that accentColor branches on.
     */
    private static final boolean isRomAtLeast15 = FtBuild.getRomVersion() >= 15;
    private static final int defaultAccent = Color.parseColor("#579CF8");
    private static final int fallbackAccent = Color.parseColor("#0F77FF");

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero: 17 dp at density 2.75 is 46.75, giving 46.
        return (int) (dp * density);
    }

    /**
     * Falls back to defaultColor when the first check fails, or when the list check fails while
     * RomVersionUtils.getRomVersion(context) is at least 14.0.
     */
    public static int accentColor(Context context) {
        int defaultColor = isRomAtLeast15 ? fallbackAccent : defaultAccent;
        if (VThemeIconUtils.isSystemColorModeEnabled()) {
            if (RomVersionUtils.getRomVersion(context) >= 14.0F) {
                int[] colorList = VThemeIconUtils.getSystemColorList();
                if (VThemeIconUtils.isValidColorList(colorList)) {
                    if (VThemeIconUtils.isNightMode(context)) {
                        return colorList[1];
                    } else {
                        return colorList[2];
                    }
                }
            } else {
                return VThemeIconUtils.getPrimaryColor();
            }
        }
        return defaultColor;
    }

    /**
     * Returns a pixel size, not a color: the system fillet level goes through scaledPx.
     */
    public static int defaultAccentColor(Context context) {
        int level = VThemeIconUtils.getFilletLevel();
        return scaledPx(context, level);
    }

    /**
     * Level 3 on ROM 14 resolves to 24 dp, which at density 3.0 becomes 72 px.
     */
    public static int scaledPx(Context context, int level) {
        int filletPx = DimenResolver.resolve(context, level);
        return dpToPx(context, filletPx);
    }
}
