/*
 * Limits text scaling by comparing the system font scale against an ordered table of scale levels.
 * The table is read once from a system property through a reflective SystemProperties.get call,
 * falls back to seven built-in levels, and is cached. getFontScaleLevel maps the current fontScale
 * to a 1-based level. When the current level exceeds the cap, scaleFontSize and resetTextSizes
 * divide out the current level's factor and apply the cap level's factor.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;

public class FontSizeUtils {
    private static final String TAG = "FontSizeUtils";
    /**
     * Cached level table, filled by the first getFontSizeLevels call and reused afterwards.
     */
    private static float[] fontSizeLevels = null;

    /**
     * Rescales fontSize from the current level down to maxLevel, and only shrinks. With the
     * default levels, a fontScale of 1.25 is level 5. With maxLevel = 3 this gives currentScale =
     * 1.25 and maxScale = 1.0, so 25 becomes 20. Otherwise fontSize is returned unchanged.
     */
    public static float scaleFontSize(Context context, float fontSize, int maxLevel) {
        try {
            int curLevel = getFontScaleLevel(context);
            float[] fontSizes = getFontSizeLevels();
            if (maxLevel > 0 && curLevel > maxLevel) {
                // Since maxLevel < curLevel <= length, both maxLevel - 1 and curLevel - 1 are valid
                // indices.
                if (curLevel > 0 && curLevel <= fontSizes.length) {
                    float currentScale = fontSizes[curLevel - 1];
                    float maxScale = fontSizes[maxLevel - 1];
                    return (fontSize / currentScale) * maxScale;
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTag(TAG, "getFontSize error=" + e.getMessage());
        }
        return fontSize;
    }

    /**
     * 屏幕字体缩放级别
     *
     **/
    private static int getFontScaleLevel(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        float[] levels = getFontSizeLevels();
        // Returns the 1-based index of the first level at or above fontScale, with a 0.001
        // tolerance for float error. For example, fontScale 1.12 gives level 4 and 0.85 gives
        // level 2. A scale above every level falls back to 3.
        int i = 0;
        while (i < levels.length) {
            if (fontScale < levels[i] + 0.001f) {
                return i + 1;
            }
            i++;
        }
        return 3;
    }

    public static float[] getFontSizeLevels() {
        if (fontSizeLevels != null) {
            return fontSizeLevels;
        }
        try {
            // The property holds factors separated by ';'. A value that fails to parse throws, and
            // the code falls through to the built-in table.
            String levels = getSystemProperty("persist.vivo.font_size_level");
            if (levels != null) {
                String[] values = levels.split(";");
                fontSizeLevels = new float[values.length];
                for (int i = 0; i < values.length; i++) {
                    fontSizeLevels[i] = Float.parseFloat(values[i]);
                }
                return fontSizeLevels;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTag(TAG, "getSysLevel error=" + e.getMessage());
        }

        fontSizeLevels = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f,};
        return fontSizeLevels;
    }

    public static String getSystemProperty(String key)  {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            // get is static, so invoke takes null as the receiver; any reflection failure returns
            // null.
            Method method = clz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            return (String) method.invoke(null, key);
        } catch (Exception e) {
            LogUtils.logErrorWithTag(TAG, "getSystemProperties exception, e = " + e.getMessage());
        }
        return null;
    }

    /**
     * Applies the same scaling as scaleFontSize, in place, to each view. getTextSize is in pixels,
     * so the new size is set in pixels too. Returns true only when it rescaled, and false when no
     * cap applies, the list is null, or an exception occurred. Views changed before an exception
     * keep their new size.
     */
    public static boolean resetTextSizes(Context context, List<TextView> textViews, int maxLevel) {
        try {
            int curLevel = getFontScaleLevel(context);
            float[] fontSizes = getFontSizeLevels();
            if (maxLevel > 0 && curLevel > maxLevel) {
                if (curLevel > 0 && curLevel <= fontSizes.length && textViews != null) {
                    float currentScale = fontSizes[curLevel - 1];
                    float maxScale = fontSizes[maxLevel - 1];
                    for (TextView textView : textViews) {
                        float fontSize = textView.getTextSize();
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (fontSize / currentScale) * maxScale);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorWithTag(TAG, "resetFontsizeIfneeded error=" + e.getMessage());
        }
        return false;
    }
}
