/*
 * Picks the Typeface the upgrade UI should draw text with. The choice depends on whether the
 * device supports vivo typefaces, whether the font file symlink points at the fallback font, and a
 * system font-size property. Vivo typefaces come from a reflective call on Typeface and are cached
 * per prefix and weight. File-based typefaces are built from system font files and cached per path
 * and variation string. Failed lookups are never cached, so they are retried on the next call.
 */
package com.vivo.upgradelibrary.moduleui.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.ErrnoException;
import android.system.Os;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.SystemPropertiesUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 字体管理
 */

public abstract class FontUtils {
    /**
     * Keyed by font path plus variation settings, e.g.
     * "system/fonts/DroidSansFallbackMonster.ttf'wght' 700".
     */
    public static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
    /**
     * Symlink whose target is checked by isVivoFontInstalled; the directory depends on the SDK
     * level.
     */
    public static final String fontPath;
    /**
     * Baseline for the font-size scale in getTypeface; it falls back to 550 when the property is
     * unset.
     */
    public static final int defaultFontSize;
    public static final String fallbackFontName = "DroidSansFallbackBBK";
    /**
     * Keyed by prefix plus weight, e.g. "default65" or "vivoqihei65".
     */
    public static final HashMap<String, Typeface> vivoTypefaces;

    public static Typeface getTypeface(int weight) {

        Context context = ModuleBridgeHolder.manager.getContext();
        // Without a context no system settings can be read, so the platform default is used.
        if (context == null) {
            return Typeface.DEFAULT;
        }
        if (DeviceInfoUtils.supportsVivoTypeface()) {
            if (isVivoFontInstalled()) {
                return getVivoTypeface(weight, "default");
            } else {
                // On supporting devices without the installed font, the global setting
                // cur_old_def_font_type equal to 1 selects the "vivoqihei" family; any other value
                // or an absent setting gives DEFAULT.
                if (Settings.Global.getInt(context.getContentResolver(), "cur_old_def_font_type", 0) == 1) {
                    return getVivoTypeface(weight, "vivoqihei");
                } else {
                    return Typeface.DEFAULT;
                }
            }
        } else if (!isVivoFontInstalled()) {
            return Typeface.DEFAULT_BOLD;
        } else {
            // Example: defaultFontSize 550 and the property 660 give scale 1.2, so weight 70
            // becomes 84 and getScaledTypeface gets 84. An unset property returns defaultFontSize
            // and leaves the scale at 1.0.
            float scale = 1.0F * (float) SystemPropertiesUtils.getSystemInt(defaultFontSize, "persist.system.vivo.fontsize") / (float) defaultFontSize;
            return getScaledTypeface((int) ((float) weight * scale));
        }
    }

    public static Typeface getVivoTypeface(int weight, String prefix) {
        String key = prefix + weight;
        Typeface typeface;
        if (vivoTypefaces.containsKey(key)) {
            typeface = vivoTypefaces.get(key);
            UpgradeLog.logInfo("FontUtils", "mVivoTypefaces containsKey key:" + key + ", mVivoTypefaces size:" + vivoTypefaces.size());
            return typeface;
        } else {
            try {
                Class typefaceClass = Class.forName("android.graphics.Typeface");
                Method method = typefaceClass.getDeclaredMethod("getVivoTypeface", Integer.TYPE);
                if (method != null) {
                    method.setAccessible(true);
                    // getVivoTypeface is called reflectively with the weight. A missing method,
                    // any exception or a non-Typeface result falls through to DEFAULT without
                    // caching.
                    Object result = method.invoke(typefaceClass, weight);
                    if (result instanceof Typeface) {
                        typeface = (Typeface) result;
                        vivoTypefaces.put(key, typeface);
                        return typeface;
                    }
                }
            } catch (Exception e) {
                UpgradeLog.logError("FontUtils", "getVivoTypeface error :" + e.getMessage());
            }

            return Typeface.DEFAULT;
        }
    }

    public static Typeface createTypeface(String path, String variationSettings) {
        String key = path + variationSettings;
        if (typefaceCache.containsKey(key)) {
            return typefaceCache.get(key);
        } else {
            try {
                Typeface typeface;
                // Before API 26 the file is loaded without variation settings, so the weight axis
                // is ignored there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!variationSettings.isEmpty()) {
                        typeface = (new Typeface.Builder(path)).setFontVariationSettings(variationSettings).build();
                    } else {
                        typeface = (new Typeface.Builder(path)).build();
                    }
                } else {
                    typeface = Typeface.createFromFile(path);
                }

                typefaceCache.put(key, typeface);
                return typeface;
            } catch (Exception e) {
                UpgradeLog.logError("FontUtils", "getTypeface exception: " + e.getMessage());
                // Returns null rather than a default on failure, so callers of getScaledTypeface
                // can receive null.
                return null;
            }
        }
    }

    public static boolean isVivoFontInstalled() {
        if (!CommonUtils.skipSystemFontCheck) {
            String link = "";

            try {
                // If the link cannot be read, link stays empty and the check reports false.
                link = Os.readlink(fontPath);
            } catch (ErrnoException e) {
            }

            return link.contains(fallbackFontName);
        } else {
            return false;
        }
    }

    public static Typeface getScaledTypeface(int fontSize) {
        Typeface typeface;
        if (fontSize == 0) {
            typeface = createTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            // The weight axis value is ten times the given size, e.g. 84 becomes "'wght' 840"; a
            // size of 0 uses the fixed HYLiLiangHeiJ file instead.
            String wghtProperty = "'wght' " + fontSize * 10;
            if (wghtProperty.isEmpty()) {
                typeface = createTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
            } else {
                typeface = createTypeface("system/fonts/DroidSansFallbackMonster.ttf", wghtProperty);
            }
        }
        return typeface;
    }

    static {
        fontPath = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
        defaultFontSize = SystemPropertiesUtils.getSystemInt(550, "persist.vivo.defaultsize");
        vivoTypefaces = new HashMap<>();
    }
}
