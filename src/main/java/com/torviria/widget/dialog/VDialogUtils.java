/*
 * Collects process-wide dialog settings and device checks that dialog widgets read when they are
 * built or laid out. The settings live in static fields with paired setters and getters, so a
 * value set once holds for every later dialog in the process; a setter affects only views created
 * after it runs. Theme, style and corner-radius lookups combine cached flags, the ROM version and
 * the theme fillet level to choose a resource. The device and window checks read system settings,
 * hidden framework fields or methods by reflection and fall back to false or -1 when reflection
 * fails.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SystemPropertyUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VDialogUtils {
    /**
     * 是否允许dialog的背景跟随系统进入和退出暗黑模式
     **/
    private static boolean isForceDarkAllowed = true;
    /**
     * Records whether setForceDarkAllowed was ever called, so callers can tell an explicit choice
     * from the default true.
     */
    private static boolean isForceDarkAllowedSet = false;
    private static boolean isApplyGlobalTheme = false;
    private static boolean isApplyGlobalThemeInit = false;
    /**
     * Read through getDialogNightMode.
     */
    private static int sNightMode = -1;//默认-1为系统日夜间模式
    private static boolean autoUpdateNightMode = false;//是否自动接入日夜间模式，默认false
    /**
     * Passed to each new VRadioButtonTextView's VRadioButton, so it must be set before those views
     * are constructed; -1 is the default until setSelectionType is called.
     */
    private static int sSelectionType = -1;
    private static boolean isSpecialModel = false;

    private static boolean isModelInit = false;

    public static void setForceDarkAllowed(boolean allow) {
        isForceDarkAllowedSet = true;
        isForceDarkAllowed = allow;
    }

    public static boolean getForceDarkAllowed() {
        return isForceDarkAllowed;
    }

    /**
     * 是否设置了 setForceDarkAllowed
     */
    public static boolean isForceDarkAllowedSet() {
        return isForceDarkAllowedSet;
    }

    // 首次调用时读取并缓存
    public static boolean isApplyGlobalTheme(Context context) {
        // The global theme check runs once; later calls return the cached value until
        // resetApplyGlobalTheme clears the init flag.
        if (!isApplyGlobalThemeInit) {
            isApplyGlobalTheme = GlobalThemeUtils.isApplyGlobalTheme(context);
            isApplyGlobalThemeInit = true;
        }
        return isApplyGlobalTheme;
    }

    public static void resetApplyGlobalTheme() {
        // Only the init flag is cleared, so the next isApplyGlobalTheme call re-reads the theme
        // state.
        isApplyGlobalThemeInit = false;
    }

    public static void setSelectionType(int selectionType) {
        sSelectionType = selectionType;
    }

    public static int getSelectionType() {
        return sSelectionType;
    }

    public static boolean isOverseas() {
        return false;
    }

    public static boolean isVos6(Context context) {
        // As written, isOverseas returns false, so this returns false before any ROM check runs.
        if (!isOverseas()) {//目前vos标识为开启海外开关仅海外
            return false;
        }
        if (!CharsetConstants.isNewRom()) {
            return true;
        }
        // vos 且版本高于 5
        float romVersion = RomVersionUtils.getRomVersion(context);
        String romName = RomVersionUtils.getRomName();
        if (romVersion > 5.0f && "vos".equalsIgnoreCase(romName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks down from the given version in 0.5 steps while it is at least 13 and returns the first
     * style found, or 0. For base "X" and version 14.0 it tries "X.Rom14_0", then "X.Rom13_5",
     * then "X.Rom13_0", and stops once the version drops to 12.5.
     */
    private static int findRomVersion(Context context, String base, float version) {
        int res = 0;
        for (; res == 0 && version >= 13; version -= 0.5f) {
            String styleName = base + ".Rom" + String.valueOf(version).replace(".", "_");
            res = context.getResources().getIdentifier(styleName, "style", context.getPackageName());
        }
        return res;
    }

    /**
     * Resolves the base style from the attributes, then prefers a ROM-specific variant named after
     * that style's entry name; if no variant exists for this ROM or any lower one down to 13, the
     * base style is returned.
     */
    public static int getCompatStyle(Context context, AttributeSet attrs, int[] styleable, int typeArrayStyle, int resId) {

        int styleRes = getStyleResourceId(context, attrs, styleable, typeArrayStyle, resId);
        String styleName = context.getResources().getResourceEntryName(styleRes);
        int res = findRomVersion(context, styleName, RomVersionUtils.getRomVersion(context));
        if (res == 0) {
            return styleRes;
        }
        return res;
    }

    /**
     * The attribute index comes from R.styleable.VCustomTextView, so the styleable passed in is
     * expected to be that array or one with the same layout. The TypedArray is recycled before
     * returning.
     */
    public static int getStyleResourceId(Context context, AttributeSet attrs, int[] styleable, int typeArrayStyle, int resId) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable, typeArrayStyle, resId);
        // Falls back to VTextAppearance_Minelin_MainItem when the attribute is not set.
        int styleRes = typedArray.getResourceId(R.styleable.VCustomTextView_customStyle, R.style.VTextAppearance_Minelin_MainItem);
        typedArray.recycle();
        return styleRes;
    }

    //dialog内列表内容的最小滚动高度
    private static int sContentMinScrollHeight = ThumbnailCache.dp2Px(150);

    public static void setsContentMinScrollHeight(int minHeight) {
        VDialogUtils.sContentMinScrollHeight = minHeight;
    }

    public static int getContentMinScrollHeight() {
        return sContentMinScrollHeight;
    }

    public static void setAutoUpdateNightMode(boolean autoUpdate) {
        VDialogUtils.autoUpdateNightMode = autoUpdate;
    }

    public static boolean isAutoUpdateNightMode() {
        return VDialogUtils.autoUpdateNightMode;
    }

    public static void setDialogNightMode(int night) {
        VDialogUtils.sNightMode = night;
    }

    public static int getDialogNightMode() {
        return VDialogUtils.sNightMode;
    }

    /**
     * Maps fillet level 0–3 to the level 1–4 dimensions. A level above limitFilletLevel recurses
     * with one level lower until it reaches the limit. For example, level 3 with limit 1 goes
     * 3→2→1 and returns the level 2 dimension. Levels outside 0–3 keep the initial level 2
     * dimension.
     */
    private static int getCornerRadiusOS4(Context mContext, int filletLevel, int limitFilletLevel) {
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
        switch (filletLevel) {
            case 0:
                radius = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_1_rom14_0);
                break;
            case 1:
                radius = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
                if (filletLevel <= limitFilletLevel) {
                    break;
                }
                radius = getCornerRadiusOS4(mContext, filletLevel - 1, limitFilletLevel);
                break;
            case 2:
                radius = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_3_rom14_0);
                if (filletLevel <= limitFilletLevel) {
                    break;
                }
                radius = getCornerRadiusOS4(mContext, filletLevel - 1, limitFilletLevel);
                break;
            case 3:
                radius = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_4_rom14_0);
                if (filletLevel <= limitFilletLevel) {
                    break;
                }
                radius = getCornerRadiusOS4(mContext, filletLevel - 1, limitFilletLevel);
                break;
        }
        return radius;
    }

    /**
     * Checks run in a fixed order: the overseas branch, then day-mode adaptation, then ROM 14 and
     * above, then ROM 13 and above; anything older gets the ROM 13.5 default.
     */
    public static int getDialogCornerRadius(Context mContext, int limitFilletLevel) {
        int defaultRadius = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
        if (isOverseas()) {
            if (RomVersionUtils.getRomVersion(mContext) >= 6.0f) {
                return mContext.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
            }
            return defaultRadius;
        }
        if (!VThemeIconUtils.isDayModeAdaptEnabled()) {
            return defaultRadius;
        }
        if (RomVersionUtils.getRomVersion(mContext) >= 14.0f) {
            int filletLevel = VThemeIconUtils.getFilletLevel();
            // -1 means no fillet level is set, which falls through to the level 2 dimension.
            if (filletLevel != -1) {
                return getCornerRadiusOS4(mContext, filletLevel, limitFilletLevel);
            }
            return mContext.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
        }
        if (RomVersionUtils.getRomVersion(mContext) >= 13.0f) {
            // On ROM 13.x only fillet level 0 uses the system fillet value, and a -1 from
            // getSystemFillet falls back to the default.
            if (VThemeIconUtils.getFilletLevel() != 0) {
                return mContext.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
            }
            int fillet = VThemeIconUtils.getSystemFillet();
            return fillet != -1 ? fillet : defaultRadius;
        }
        return defaultRadius;
    }

    public static int getDockSide(Context mContext) {
        try {
            // Returns -1 when the setting is absent or cannot be read.
            return android.provider.Settings.Global.getInt(mContext.getContentResolver(), "multiwindow_dock_side", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static void setViewSpringEffect(View view, boolean enable) {
        try {
            // Looked up on the view's runtime class, so views without a public
            // setSpringEffect(boolean), or a null view, end in the catch and are only logged.
            Method setSpringEffectMethod = view.getClass().getMethod("setSpringEffect", boolean.class);
            setSpringEffectMethod.invoke(view, enable);
        } catch (Exception e) {
            VLogger.error("VDialogUtils reflect error: " + e.getMessage());
        }
    }

    public static void setViewEdgeEffect(View view, boolean enable) {
        try {
            // Same reflective pattern as setViewSpringEffect; failures are logged and otherwise
            // ignored.
            Method setEdgeEffectMethod = view.getClass().getMethod("setEdgeEffect", boolean.class);
            setEdgeEffectMethod.invoke(view, enable);
        } catch (Exception e) {
            VLogger.error("VDialogUtils reflect error: " + e.getMessage());
        }
    }

    /**
     * Depth-first search for any view that reports itself as a text editor, starting with the view
     * itself; children are visited from last to first and the search stops at the first match.
     */
    public static boolean hasInputView(View view) {
        if (view == null) {
            return false;
        }
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();

            while (childCount > 0) {
                childCount--;
                View child = viewGroup.getChildAt(childCount);
                if (hasInputView(child)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isSpecialModel() {
        if (isModelInit) {
            return isSpecialModel;
        }
        // The result is cached only after a successful read; an exception returns false without
        // setting isModelInit, so the next call tries again. An empty property splits to a single
        // empty token and gives false.
        try {
            String model = SystemPropertyUtils.get("ro.vivo.product.version", "");
            String[] mode = model.split("_");
            VDialogUtils.isSpecialModel = mode[0].contains("2236");
            isModelInit = true;
            return VDialogUtils.isSpecialModel;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isFullScreenDialogStyle = false;

    /**
     * One-way switch: there is no setter that turns the full-screen style back off.
     */
    public static void setFullScreenDialogStyle() {
        VDialogUtils.isFullScreenDialogStyle = true;
    }

    public static boolean isFullScreenDialogStyle() {
        return VDialogUtils.isFullScreenDialogStyle;
    }

    /**
     * Reads the hidden DisplayInfo.uniqueId of display 0 by reflection. Returns false for non-fold
     * devices, when the id equals "local:secondary", or when any reflective step throws; any other
     * id returns true.
     */
    public static boolean isFoldSecondaryScreen(Context context) {
        try {
            if (!CharsetConstants.isFoldDevice()) {
                return false;
            }
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager.getDisplay(0);
            Field mDisplayInfo = display.getClass().getDeclaredField("mDisplayInfo");
            mDisplayInfo.setAccessible(true);
            Object displayInfo = mDisplayInfo.get(display);

            Class<?> displayInfoClazz = Class.forName("android.view.DisplayInfo");
            Field uniqueId = displayInfoClazz.getDeclaredField("uniqueId");
            uniqueId.setAccessible(true);
            String uniqueIdString = (String) uniqueId.get(displayInfo);

            if ("local:secondary".equals(uniqueIdString)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFlipOutsideScreen(Context context) {
        boolean ret = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                DisplayManager mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                // True only on Android R and above, on a flip device, when the first display
                // returned has display id 1; every other case, including exceptions, leaves ret
                // false.
                if (CharsetConstants.isFlipDevice() && mDisplayManager.getDisplays(null)[0].getDisplayId() == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean isInFreeFormMode(Context context) {
        boolean isInFreeFormMode = false;
        try {
            // Reads the hidden windowConfiguration of the current configuration and calls its
            // getWindowingMode by reflection; the mode value that counts as free-form differs
            // between SDK versions up to UPSIDE_DOWN_CAKE and later ones.
            Field rField = Configuration.class.getField("windowConfiguration");
            rField.setAccessible(true);
            Object rConfiguration = rField.get(context.getResources().getConfiguration());
            final Method rMethod = rConfiguration.getClass().getMethod("getWindowingMode");
            Integer windowMode = (Integer) rMethod.invoke(rConfiguration);
            VLogger.info(TAG, "isWindowInFreeFormByTaskInfo, windowingMode: " + windowMode);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (windowMode == 5) {
                    isInFreeFormMode = true;
                }
            } else {
                if (windowMode == 106) {
                    isInFreeFormMode = true;
                }
            }
        } catch (Exception e) {
            // Any reflection failure is logged and leaves the result false.
            VLogger.error(TAG, "Reflect failed, " + e);
        }
        return isInFreeFormMode;
    }

    public static boolean isTalkBackOpen(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am == null) {
            return false;
        } else {
            // Both accessibility and touch exploration must be on; a missing service counts as
            // off.
            return am.isEnabled() && am.isTouchExplorationEnabled();
        }
    }

    /**
     * Enabled by default; only the setter below changes it.
     */
    private static boolean leakToolCheckEnabled = true;

    public static boolean isLeakToolCheckEnable() {
        return leakToolCheckEnabled;
    }

    public static void setLeakToolCheckEnable(boolean check) {
        VDialogUtils.leakToolCheckEnabled = check;
    }

    private static final String TAG = "VDialogUtils";
}
