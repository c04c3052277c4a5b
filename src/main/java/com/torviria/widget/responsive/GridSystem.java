/*
 * Chooses a grid layout for a window width in pixels by comparing it with tier breakpoints given
 * in dp. It converts dp to px with the display's initial density when reflection can read it, and
 * with the current system density otherwise. The density read is cached in the static
 * sDefaultDisplayDensity, where -1 means not read yet or failed, and that value makes the next
 * conversion try again. createGridLayout checks the tiers from smallest to largest and builds a
 * GridLayout from the constants of the first tier that fits.
 */
package com.torviria.widget.responsive;

import android.content.res.Resources;
import android.text.TextUtils;

import com.torviria.widget.drawable.VLogUtils;

import java.lang.reflect.Method;

public class GridSystem {
    public static final String TAG = "GridSystemFactory";
    /**
     * volatile is needed for the double-checked locking in get().
     */
    private volatile static GridSystem instance;
    private static Class sWindowManagerGlobal;
    private static Method sGetDefaultDisplayDensity;
    private static Method sGetInitialDisplayDensity;
    public static int sDefaultDisplayDensity = -1;

    public static GridSystem get() {
        if (instance == null) {
            synchronized (GridSystem.class) {
                if (instance == null) {
                    instance = new GridSystem();
                }
            }
        }
        return instance;
    }

    public static int dp2Px(float value) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // When the reflective read fails, the value stays -1, so every call tries the read again.
        if (sDefaultDisplayDensity == -1) {
            resetDefaultDisplayDensity();
        }
        // A density under 160 dpi is ignored and the current system density is kept. Example: an
        // initial density of 480 gives 480 / 160 = 3.0, so 10 dp becomes 30 px.
        if (sDefaultDisplayDensity != -1 && sDefaultDisplayDensity >= 160.0F) {
            density = (float) sDefaultDisplayDensity / 160.0F;
        }
        return Math.round(value * density);
    }

    public static int getDefaultDisplayDensity() {
        int density = -1;
        try {
            if (sWindowManagerGlobal == null) {
                // The class and the Method objects are looked up once and kept in statics.
                sWindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            }
            if (sGetDefaultDisplayDensity == null) {
                sGetDefaultDisplayDensity =
                        sWindowManagerGlobal.getMethod("getWindowManagerService");
            }
            sGetDefaultDisplayDensity.setAccessible(true);
            // getWindowManagerService is a static method, so the receiver passed here is ignored.
            Object wms = sGetDefaultDisplayDensity.invoke(sWindowManagerGlobal);
            if (sGetInitialDisplayDensity == null) {
                sGetInitialDisplayDensity =
                        wms.getClass().getMethod("getInitialDisplayDensity", int.class);
            }
            sGetInitialDisplayDensity.setAccessible(true);
            // Display 0 is the default display. Any failure along the way is caught and logged,
            // and -1 is returned.
            density = (int) sGetInitialDisplayDensity.invoke(wms, 0);
            VLogUtils.d(
                    TAG,
                    "getDefaultDisplayDensity sucess , value : "
                            + density
                            + ", density : "
                            + Resources.getSystem().getDisplayMetrics().density);
        } catch (Throwable e) {
            VLogUtils.d(TAG, "getDefaultDisplayDensity error , " + e.getMessage());
        }
        return density;
    }

    public static int getInitialDisplayDensity() {
        if (sDefaultDisplayDensity == -1) {
            resetDefaultDisplayDensity();
        }
        return sDefaultDisplayDensity;
    }

    public static boolean isNex() {
        // True only when the feature type is exactly "foldable". TextUtils.equals also accepts
        // null, giving false.
        return TextUtils.equals("foldable",
                ResponsiveCalculate.getFeatureType());
    }

    public static void resetDefaultDisplayDensity() {
        sDefaultDisplayDensity = getDefaultDisplayDensity();
    }

    public GridLayout createGridLayout(int windowWidth) {
        GridLayout gridLayout;
        int maxWidth;
        int sum;
        int margins;
        int cardMargins;
        int space;

        // Tiers are up to 200 dp, up to 480 dp, up to 920 dp, and anything wider. At density 3, a
        // 1080 px window is above 600 px and within 1440 px, so it gets SMALL; a 2000 px window
        // falls within 2760 px and gets MEDIUM.
        if (windowWidth <= dp2Px(WATCH.MAX_WIDTH)) {
            maxWidth = WATCH.MAX_WIDTH;
            sum = WATCH.SUM;
            space = WATCH.SPACE;
            gridLayout = new GridLayout(windowWidth,
                    LAYOUT.WATCH, maxWidth, sum, space, WATCH.MARGINS, WATCH.CARDMARGINS);

        } else if (windowWidth <= dp2Px(SMALL.MAX_WIDTH)) {
            maxWidth = SMALL.MAX_WIDTH;
            sum = SMALL.SUM;
            space = SMALL.SPACE;
            cardMargins = SMALL.CARDMARGINS;
            margins = SMALL.MARGINS;

            gridLayout = new GridLayout(windowWidth,
                    LAYOUT.SMALL, maxWidth, sum, space, margins, cardMargins);

        } else if (windowWidth <= dp2Px(MEDIUM.MAX_WIDTH)) {
            maxWidth = MEDIUM.MAX_WIDTH;
            sum = MEDIUM.SUM;
            space = MEDIUM.SPACE;
            // On foldable feature types the MEDIUM tier uses 16 dp card margins and 24 dp grid
            // margins instead of the tier constants.
            cardMargins = isNex() ? 16 : MEDIUM.CARDMARGINS;
            margins = isNex() ? 24 : MEDIUM.MARGINS;

            gridLayout = new GridLayout(windowWidth,
                    LAYOUT.MEDIUM, maxWidth, sum, space, margins, cardMargins);

        } else {
            maxWidth = LARGE.MAX_WIDTH;
            sum = LARGE.SUM;
            space = LARGE.SPACE;
            // Here the local cardMargins holds LARGE.MARGINS and is passed in the grid-margins
            // position, while LARGE.CARDMARGINS goes in the card-margins position.
            cardMargins = LARGE.MARGINS;
            gridLayout = new GridLayout(windowWidth,
                    LAYOUT.LARGE, maxWidth, sum, space, cardMargins, LARGE.CARDMARGINS);
        }
        return gridLayout;
    }

    /**
     * The tier ids are distinct powers of two.
     */
    public static class LAYOUT {
        public static final int WATCH = 1;
        public static final int SMALL = 2;
        public static final int MEDIUM = 4;
        public static final int LARGE = 8;
        public static final int LAYOUT_ALL = 16;
    }

    /**
     * All tier values are in dp. MAX_WIDTH is the upper bound for the tier, SUM is the column
     * count and SPACE is the gutter.
     */
    public static class WATCH {
        public static final int MAX_WIDTH = 200;
        public static final int SUM = 2;
        public static final int SPACE = 8;
        public static final int MARGINS = 8;
        public static final int CARDMARGINS = 8;
    }

    public static class SMALL {
        public static final int MAX_WIDTH = 480;
        public static final int SUM = 4;
        public static final int SPACE = 8;
        public static final int MARGINS = 24;
        public static final int CARDMARGINS = 16;
    }

    public static class MEDIUM {
        public static final int MAX_WIDTH = 920;
        public static final int SUM = 8;
        public static final int SPACE = 8;
        public static final int MARGINS = 30;
        public static final int CARDMARGINS = 20;
    }

    public static class LARGE {
        public static final int MAX_WIDTH = 1200;
        public static final int SUM = 12;
        public static final int SPACE = 8;
        public static final int MARGINS = 30;
        public static final int CARDMARGINS = 20;
    }

}
