/*
 * Keeps a static snapshot of the system theme's colour mode, its colour wheel or primary and
 * secondary colours, and its fillet values, and turns them into callbacks or colours for widgets.
 * On ROM 13 or later, the first getter runs ensureInitialized. That reads current values through
 * resetThemeIconResource and registers listeners that overwrite the same statics on later changes.
 * Below ROM 13 nothing is read, so these values stay at their initial -1 or null. setSystemColor
 * picks one ISystemColorRom14 callback from those values, the ROM version and night mode. The
 * helpers lighten, darken or look up colours by resource name or map key.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.IntRange;

import com.vivo.framework.themeicon.ThemeIconManager;

import java.util.Arrays;
import java.util.HashMap;

import vivo.app.themeicon.SystemColorListener;
import vivo.app.themeicon.SystemColorWheelListener;
import vivo.app.themeicon.SystemFilletListener;

/**
 * 用于获取系统图标、颜色的工具类。
 * <p>
 * 色卡集合：
 * @see #getSystemColorList()
 * <p>
 * 主色、辅色：
 * @see #getPrimaryColor()
 * @see #getSecondaryColor()
 * <p>
 */
public class VThemeIconUtils {
    /**
     * Set only after every listener is registered; a throwable leaves it false, so the next getter
     * retries the whole setup.
     */
    private static boolean initialized;

    // 系统圆角等级取值注解
    public @interface SystemFilletLevel {
    }

    // 系统颜色变换模式
    private static int systemColorMode = -1;
    /**
     * Listeners and delegates are typed Object and cast where used. Each listener stays referenced
     * here after registration. A delegate, when set, receives each change after the statics are
     * updated.
     */
    private static Object systemColorListener;
    private static Object systemColorListenerDelegate;
    /**
     * Read only on ROM 13; from ROM 14 these stay -1, and systemColorList is filled instead.
     */
    private static int primaryColor = -1;
    private static int secondaryColor = -1;

    // 系统颜色集合
    private static Object colorWheelListener;
    private static Object colorWheelListenerDelegate;
    /**
     * Null until read on ROM 14 or later; isValidColorList needs at least 15 entries.
     */
    private static int[] systemColorList;

    // 系统圆角等级
    private static Object systemFilletListener;
    private static Object systemFilletListenerDelegate;
    /**
     * Both stay -1 until read, and remain -1 below ROM 13.
     */
    private static int filletLevel = -1;
    private static int fillet = -1;

    private static boolean nightModeAdaptEnabled = true;
    private static boolean dayModeAdaptEnabled = true;

    /**
     * Read by getMappedColor and getMappedColorLegacy; while null, every lookup returns the
     * caller's default.
     */
    private static HashMap<String, Integer> colorMap;
    /**
     * While this equals defaultAccentColor, getAccentColor picks lowAccentColor or highAccentColor
     * by ROM version instead.
     */
    private static int accentColor = Color.parseColor("#579CF8");

    private static int defaultAccentColor = Color.parseColor("#579CF8");
    private static int lowAccentColor = Color.parseColor("#579CF8");
    private static int highAccentColor = Color.parseColor("#0F77FF");
    private static boolean colorAdaptEnabled = true;

    public static boolean debugMode = false;

    private static boolean followSystemColor = false;

    /** The page indicator's system colour: accent 1, tone 600 by day and 200 at night. */
    public static final String COLOR_GROUP = "system_accent1_";
    public static final int COLOR_DAY = 600;
    public static final int COLOR_NIGHT = 200;

    /** The toolbar edit buttons' text colour, and the accent used where the framework lacks it. */
    public static final String DYNAMIC_TEXT_COLOR = "system_accent1_600";
    public static final int DYNAMIC_TEXT_COLOR_FALLBACK = 0xFF579CF8;

    // 前景: Accent1调色板
    public static String accent1Prefix = "system_accent1_";
    // 前景: Accent2调色板
    public static String accent2Prefix = "system_accent2_";
    // 前景: Accent3调色板
    public static String accent3Prefix = "system_accent3_";
    // 背景: Neutral1调色板
    public static String neutral1Prefix = "system_neutral1_";
    // 背景: Neutral2调色板
    public static String neutral2Prefix = "system_neutral2_";

    public static int tone1000 = 1000;
    public static int tone900 = 900;
    public static int tone800 = 800;
    public static int tone700 = 700;
    public static int tone600 = 600;
    public static int tone500 = 500;
    public static int tone400 = 400;
    public static int tone300 = 300;
    public static int tone200 = 200;
    public static int tone100 = 100;
    public static int tone50 = 50;
    public static int tone10 = 10;
    public static int tone0 = 0;

    public static boolean isSingleColorList(int[] colorList) {
        // Single only when the list is valid and its second entry is -1, for example {c, -1, …}
        // with 15 or more entries.
        return isValidColorList(colorList) && colorList[1] == -1;
    }

    public static int[] getSystemColorList() {
        ensureInitialized();
        return systemColorList;
    }

    public static int getSystemColorMode() {
        ensureInitialized();
        return systemColorMode;
    }

    public static boolean isSystemColorModeEnabled() {
        // Reaches ensureInitialized through getSystemColorMode; below ROM 13 the mode stays -1, so
        // this is false.
        return getSystemColorMode() >= 1;
    }

    /**
     * Callbacks chosen by setSystemColor. Every method has an empty or logging default, so an
     * implementer overrides only the cases it handles.
     */
    public interface ISystemColorRom14 {
        int ERROR_CODE_COLOR_VALUE = 0;

        /**
         * 设置白天模式色值
         */
        default void setSystemColorByDayModeRom14(int[] colorList) {
        }

        /**
         * 设置夜间模式色值
         */
        default void setSystemColorNightModeRom14(int[] colorList) {
        }

        /**
         * 设置R13及之前版本
         */
        default void setSystemColorRom13AndLess(float version) {
        }

        /**
         * 恢复默认颜色
         */
        default void setViewDefaultColor() {
        }

        default void setMyDynamicColorNightMode() {
            VLogger.log("setMyDynamicColorNightMode");
        }

        default void setMyDynamicColor() {
            VLogger.log("setMyDynamicColor");
        }
    }

    public static boolean isValidColorList(int[] colorList) {
        return colorList != null && colorList.length >= 15;
    }

    /**
     * Mixes 10% white into each channel and keeps alpha. A channel of 100 becomes 255×0.1 +
     * 100×0.9 = 115.5, which rounds to 116.
     */
    public static int lightenColor(int color) {
        //先做颜色加白
        float alpha = 0.1f;
        float beta = 1.0f - alpha;
        int white = Color.WHITE;
        float r2 = Color.red(white) * alpha + Color.red(color) * beta;
        float g2 = Color.green(white) * alpha + Color.green(color) * beta;
        float b2 = Color.blue(white) * alpha+ Color.blue(color) * beta;
        return Color.argb(Color.alpha(color),Math.round(r2),Math.round(g2), Math.round(b2));
    }

    public static void setSystemColor(Context context, boolean followSystemColor, ISystemColorRom14 listener) {
        // Uses nightModeType 0, which follows the current night mode.
        setSystemColor(context, followSystemColor, listener, 0);
    }

    /**
     * nightModeType: -1 取当前夜间模式的反向, 0 跟随当前夜间模式, 1 夜间, 2 日间
     */
    public static void setSystemColor(Context context, boolean followSystemColor, ISystemColorRom14 listener,
            @IntRange(from = -1L, to = 2L) int nightModeType) {
        // Runs before the null-listener check, so even a call without a listener may start
        // initialisation.
        ensureInitialized();
        if (listener == null) {
            return;
        }
        // Any throwable from the version read, the night-mode check or a callback ends the call
        // silently, after whatever callback work has already run.
        try {
            // A null context, or followSystemColor false, goes straight to setViewDefaultColor.
            if (context != null && followSystemColor) {
                if (!isSystemColorModeEnabled()) {
                    listener.setViewDefaultColor();
                    return;
                }
                float romVersion = RomVersionUtils.getRomVersion(context);
                // ROM below 14, or on 14 a list with fewer than 15 entries, gets
                // setSystemColorRom13AndLess with the version.
                if (romVersion < 14.0f) {
                    listener.setSystemColorRom13AndLess(romVersion);
                    return;
                }
                int[] colorList = getSystemColorList();
                if (!isValidColorList(colorList)) {
                    listener.setSystemColorRom13AndLess(romVersion);
                    return;
                }
                // Night is chosen as follows: for -1 when the device is currently in day mode, for
                // 1 always, for 0 when currently in night mode, and for 2 never. For example, type
                // 0 at night calls the night callback, and type 2 at night calls the day one.
                if (nightModeType == -1 ? !isNightMode(context)
                        : nightModeType == 1 || nightModeType != 2 && isNightMode(context)) {
                    listener.setSystemColorNightModeRom14(colorList);
                } else {
                    listener.setSystemColorByDayModeRom14(colorList);
                }
            } else {
                listener.setViewDefaultColor();
            }
        } catch (Throwable th) {
        }
    }

    public static void setNightModeAdaptEnabled(boolean enabled) {
        nightModeAdaptEnabled = enabled;
    }

    //降低颜色亮度
    public static int darkenColor(int color) {
        // Scales each RGB channel by 0.9 and truncates, keeping alpha: 255 becomes 229, and 100
        // becomes 90.
        float percentage = 0.9f;
        int a = Color.alpha(color);
        int r = (int) (Color.red(color) * percentage);
        int g = (int) (Color.green(color) * percentage);
        int b = (int) (Color.blue(color) * percentage);
        return Color.argb(a, r, g, b);
    }

    public static boolean isNightModeAdaptEnabled() {
        return nightModeAdaptEnabled;
    }

    public static boolean isDayModeAdaptEnabled() {
        return dayModeAdaptEnabled;
    }

    /**
     * A colour of the theme. A key ending in "_" is a system palette prefix and the third
     * argument its tone: (accent1Prefix, tone600) is the framework colour system_accent1_600, 0
     * when the framework lacks it. Any other key is looked up in the colour map and falls back
     * to the third argument as a colour.
     */
    public static int getThemeColor(Context context, String themeColorKey, int defaultColor) {
        if (themeColorKey != null && themeColorKey.endsWith("_")) {
            // Resolved by name at run time in the android package, so context must be non-null; a
            // null key skips this branch and goes to the map.
            int resId = context.getResources().getIdentifier(themeColorKey + defaultColor, "color", "android");
            return resId != 0 ? context.getColor(resId) : 0;
        }
        return getMappedColor(context, themeColorKey, defaultColor);
    }

    /** The palette colour of group (a prefix) and tone; see getThemeColor. */
    public static int getSystemColor(Context context, String group, int tone) {
        return getThemeColor(context, group, tone);
    }

    /** The framework colour of that name, or fallbackColor when it has none. */
    public static int getDynamicColor(Context context, String colorName, int fallbackColor) {
        // getIdentifier returns 0 when the android package has no colour of that name, which
        // selects the fallback.
        int resId = context.getResources().getIdentifier(colorName, "color", "android");
        return resId != 0 ? context.getColor(resId) : fallbackColor;
    }

    /**
     * Whether widgets follow the system colour unless told otherwise; the app turns it on from
     * ROM 14.
     */
    public static void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
    }

    public static boolean getFollowSystemColor() {
        return followSystemColor;
    }

    private static void ensureInitialized() {
        // The ROM version is read on every call, even after initialisation, before the flag is
        // checked.
        float localVersion = RomVersionUtils.getRomVersion();
        if (initialized || localVersion < 13.0f) {
            return;
        }
        try {
            VLogger.info("VThemeIconUtilsDemestic", "init start vcore_5.0.2.3");
            resetThemeIconResource();
            ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
            // ROM 14 and later listen for the whole colour wheel, and ROM 13 for primary and
            // secondary colours; fillet changes are watched on both.
            if (localVersion >= 14.0f) {
                colorWheelListener = new SystemColorWheelListener() {
                    @Override
                    public void onSystemColorWheelChanged(int themeMode, int[] colorWheels) {
                        VLogger.info("VThemeIconUtilsDemestic",
                                "onSystemColorChanged mode = " + themeMode + ", colorList = " + Arrays.toString(colorWheels));
                        // The statics are updated before forwarding, so a delegate that calls back
                        // into the getters sees the new values.
                        systemColorMode = themeMode;
                        systemColorList = colorWheels;
                        if (colorWheelListenerDelegate != null) {
                            ((SystemColorWheelListener) colorWheelListenerDelegate).onSystemColorWheelChanged(themeMode, colorWheels);
                        }
                    }
                };
                themeIconManager.registerSystemColorWheelChangeListener((SystemColorWheelListener) colorWheelListener);
            } else {
                systemColorListener = new SystemColorListener() {
                    @Override
                    public void onSystemColorChanged(int themeMode, int pColor, int sColor) {
                        VLogger.info("VThemeIconUtilsDemestic", "onSystemColorChanged mode = " + themeMode + ", primaryColor = " + pColor + ", secondaryColor = " + sColor);
                        systemColorMode = themeMode;
                        primaryColor = pColor;
                        secondaryColor = sColor;
                        if (systemColorListenerDelegate != null) {
                            ((SystemColorListener) systemColorListenerDelegate).onSystemColorChanged(themeMode, pColor, sColor);
                        }
                    }
                };
                themeIconManager.registerSystemColorChangeListener((SystemColorListener) systemColorListener);
            }
            systemFilletListener = new SystemFilletListener() {
                @Override
                public void onSystemFilletChanged(int level, int newFillet) {
                    VLogger.info("VThemeIconUtilsDemestic", "onSystemFilletChanged level = " + level + ", fillet = " + newFillet);
                    filletLevel = level;
                    fillet = newFillet;
                    if (systemFilletListenerDelegate != null) {
                        ((SystemFilletListener) systemFilletListenerDelegate).onSystemFilletChanged(level, newFillet);
                    }
                }
            };
            themeIconManager.registerSystemFilletChangeListener((SystemFilletListener) systemFilletListener);
            initialized = true;
            VLogger.info("VThemeIconUtilsDemestic", "init end");
        } catch (Throwable th) {
            VLogger.error("VThemeIconUtilsDemestic", th.toString());
        }
    }

    public static void resetThemeIconResource() {
        float romVersion = RomVersionUtils.getRomVersion();
        if (romVersion < 13.0f) {
            return;
        }
        try {
            VLogger.info("VThemeIconUtilsDemestic", "resetThemeIconResource start");
            ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
            // Takes a snapshot so that getters return current values before any change callback
            // arrives; a failure is logged and leaves the earlier values in place.
            systemColorMode = themeIconManager.getSystemColorMode();
            VLogger.info("VThemeIconUtilsDemestic", "sSystemColorMode = " + systemColorMode);
            if (romVersion >= 14.0f) {
                systemColorList = themeIconManager.getSystemColorWheelIntArray();
                VLogger.info("VThemeIconUtilsDemestic", "sSystemColorList = " + Arrays.toString(systemColorList));
            } else {
                primaryColor = themeIconManager.getSystemPrimaryColor();
                secondaryColor = themeIconManager.getSystemSecondaryColor();
                VLogger.info("VThemeIconUtilsDemestic", "sPrimaryColor = " + primaryColor + ", sSecondaryColor = " + secondaryColor);
            }
            filletLevel = themeIconManager.getSystemFilletLevel();
            fillet = themeIconManager.getSystemFillet();
            VLogger.info("VThemeIconUtilsDemestic", "sSystemFilletLevel = " + filletLevel + ", sSystemFillet = " + fillet);
            VLogger.info("VThemeIconUtilsDemestic", "resetThemeIconResource end");
        } catch (Throwable th) {
            VLogger.error("VThemeIconUtilsDemestic", th.toString());
        }
    }

    public static int getSystemFillet() {
        ensureInitialized();
        return fillet;
    }

    @SystemFilletLevel
    public static int getFilletLevel() {
        ensureInitialized();
        return filletLevel;
    }

    public static int getPrimaryColor() {
        ensureInitialized();
        return primaryColor;
    }

    public static int getSecondaryColor() {
        ensureInitialized();
        return secondaryColor;
    }

    public static int getMappedColor(Context context, String keyInMap, int defaultColor) {
        // A key mapped to null passes containsKey but fails unboxing; the catch turns that into
        // defaultColor.
        if (colorMap != null && colorMap.containsKey(keyInMap)) {
            try {
                int color = colorMap.get(keyInMap);
                // In night mode with adaptation on, the mapped colour is darkened, so a channel of
                // 200 becomes 180.
                if (colorAdaptEnabled && isNightMode(context)) {
                    color = darkenColor(color);
                }
                return color;
            } catch (Exception e) {
                return defaultColor;
            }
        }
        return defaultColor;
    }

    @Deprecated
    public static int getMappedColorLegacy(String keyInMap, int defaultColor) {
        // Same lookup, without night-mode darkening and without needing a Context.
        if (colorMap != null && colorMap.containsKey(keyInMap)) {
            try {
                return colorMap.get(keyInMap);
            } catch (Exception e) {
                return defaultColor;
            }
        }
        return defaultColor;
    }

    public static int getAccentColor(Context context) {
        int accentColorTmp = accentColor;
        // 强调色
        if (accentColor == defaultAccentColor) {
            if (RomVersionUtils.getRomVersion(context) >= 15) {
                accentColorTmp = highAccentColor;
            } else {
                accentColorTmp = lowAccentColor;
            }
        }

        // At night, ROM 15 and later lighten the accent and earlier ROMs darken it: a channel of
        // 100 becomes 116 on ROM 15, or 90 on ROM 14.
        if (colorAdaptEnabled && isNightMode(context)) {
            if (RomVersionUtils.getRomVersion(context) >= 15) {
                // accentColor加亮
                accentColorTmp = lightenColor(accentColorTmp);
            } else {
                // accentColor降低亮度
                accentColorTmp = darkenColor(accentColorTmp);
            }
        }
        return accentColorTmp;
    }


    public static boolean isNightMode(Context context) {
      return NightModeUtils.isNightMode(context);
    }
}
