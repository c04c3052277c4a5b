/*
 * Builds and caches Typeface objects from system font files. getHanyiTypeface is the entry point:
 * it checks the font name and whether the system font link points to the fallback font, scales the
 * weight by the user's font-size setting, and passes the result down through
 * createVariationTypeface, createTypefaceFromSettings and loadTypeface. All loaded typefaces share
 * one static map keyed by file path plus variation string.
 */
package com.vivo.share.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.system.Os;

import app.log.AppLog;

import java.util.HashMap;

public class FontsUtil {
    private static HashMap<String, Typeface> typefaceCache = new HashMap<>();
    public static String fallbackFontName = "DroidSansFallbackBBK";
    /**
     * Where the active system font link lives depends on the SDK level, with newer releases using
     * the vfonts directory.
     */
    public static String vivoFontPath = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
    public static final int defaultFontSize = SystemPropertiesUtils.getIntProperty("persist.vivo.defaultsize", 550);

    public static float getFontScale(Context context) {
        Configuration CONFIGURATION = context.getResources().getConfiguration();
        return CONFIGURATION.fontScale;
    }

    public static Typeface getHanyiTypeface(String name, int weight, int width) {
        if (!"hanyi".equals(name) || !isVivoFontActive()) {
            return null;
        }

        if (defaultFontSize > 0) {
            int fontsize = SystemPropertiesUtils.getIntProperty("persist.system.vivo.fontsize", defaultFontSize);
            // The weight is scaled by the user's size relative to the default. For example, weight
            // 70 with size 660 and default 550 gives a scale of 1.2, so the weight becomes 84.
            float scale = (1.0f * fontsize) / defaultFontSize;
            weight = (int) (weight * scale);
        }
        return createVariationTypeface(weight, width);
    }

    /**
     * Weight is multiplied by 10 and width by 100 to form axis values, so weight 84 and width 0
     * give "'wght' 840". A zero value leaves out its axis, and when both are zero the plain font
     * file is chosen.
     */
    public static Typeface createVariationTypeface(int weight, int width) {
        String variations = "";
        if (weight == 0 && width == 0) {
            variations = "";
        } else if (weight == 0) {
            variations = "'wdth' " + width * 100;
        } else if (width == 0) {
            variations = "'wght' " + weight * 10;
        } else {
            variations = "'wght' " + weight * 10 + "," + "'wdth' " + width * 100;
        }
        return createTypefaceFromSettings(variations);
    }

    public static Typeface createTypefaceFromSettings(String variationSettings) {
        if (variationSettings.isEmpty()) {
            return loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        return loadTypeface("system/fonts/DroidSansFallbackMonster.ttf", variationSettings);
    }

    public static Typeface loadTypeface(String path, String variations) {
        String name = path + variations;
        // Typefaces are cached by file plus settings, so the same file with different variations
        // gets separate entries. A failed load is not cached and returns null.
        if (typefaceCache.containsKey(name)) {
            return typefaceCache.get(name);
        }

        Typeface typeface = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!variations.isEmpty()) {
                    typeface = new Typeface.Builder(path)
                            .setFontVariationSettings(variations)
                            .build();
                } else {
                    typeface = new Typeface.Builder(path).build();
                }
            } else {
                typeface = Typeface.createFromFile(path);
            }

            typefaceCache.put(name, typeface);
            return typeface;
        } catch (Exception e) {
            AppLog.error("FontsUtil", "getTypeface exception: " + e.getMessage());
        }
        return null;
    }

    public static boolean isVivoFontActive() {
        try {
            // Reads the target of the font symlink. A missing link, a path that is not a link, or
            // any other failure is treated as inactive.
            String path = Os.readlink(vivoFontPath);
            String fallback = fallbackFontName;
            if (path.contains(fallback)) {
                return true;
            }
        } catch (Throwable e) {
            AppLog.error("FontsUtil", "get current font error", e);
        }
        return false;
    }
}
