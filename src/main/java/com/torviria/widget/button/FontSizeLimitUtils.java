/*
 * Caps an app's font scale at a level taken from the table returned by MediaUtils.getFontLevels,
 * using layer as a 1-based index into that table. getLimitFontScale returns the smaller of the
 * application fontScale and that level. The deprecated pair writes the capped value into the given
 * context's configuration and pushes it through updateConfiguration.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.torviria.core.utils.MediaUtils;
import com.torviria.core.utils.SystemPropertyUtils;
import com.torviria.core.utils.VLogger;

//This class is used for limit max app's font size to system same level.
public class FontSizeLimitUtils {
    private static final String TAG = "FontSizeLimitUtils";

    @Deprecated
    public static Configuration createLimitFontSizeChangeCfg(Context context, int layer) {
        final Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            float sysLevel = getSysLevel(layer);
            // The application context's scale is compared, but the capped value is written into
            // this context's configuration.
            if (context.getApplicationContext().getResources().getConfiguration().fontScale > sysLevel) {
                configuration.fontScale = sysLevel;
            }
        }
        return configuration;
    }

    public static float getLimitFontScale(Context context, int layer) {
        // Below API 23 no cap is applied, and 0 is returned rather than the real scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            float sysLevel = getSysLevel(layer);
            // With an application fontScale of 1.3 and a level of 1.15, the result is 1.15; a
            // scale of 1.0 is returned unchanged.
            if (context.getApplicationContext().getResources().getConfiguration().fontScale > sysLevel) {
                return sysLevel;
            } else {
                return context.getApplicationContext().getResources().getConfiguration().fontScale;
            }
        }
        return 0;
    }


    public static float getSysLevel(int layer) {
        // Layer 1 selects the first entry; 0, or a value past the table length, throws
        // ArrayIndexOutOfBoundsException.
        return getSysLevel()[layer - 1];
    }

    public static float[] getSysLevel() {
        return MediaUtils.getFontLevels();
    }

    public static String getSystemProperties(String key) {
        return SystemPropertyUtils.get(key, "");
    }



    @Deprecated
    public static void resetWholeActivityFontSizeIfNeeded(Context context, int layer) {
        if (null == context) {
            return;
        }
        // Any exception, including one from a bad layer, is only logged and not rethrown.
        try {
            context.getResources().updateConfiguration(createLimitFontSizeChangeCfg(context, layer),
                    context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            VLogger.d(TAG, "applyOverrideConfiguration for " + "context " + context + "with exception " + e.getMessage());
        }
    }
}
