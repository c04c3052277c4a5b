/*
 * Static helpers for the toolbar widget: they move child views between parents, strip click
 * semantics from accessibility output, find menu items and their views, and pick colour, dimension
 * and drawable resources from the toolbar's ROM version, theme style, device type and orientation.
 * Most romMerge methods take a resource id or flag and return either the same id or a newer-ROM
 * replacement, with fallbacks when a platform resource lookup by name gives an invalid id. The
 * menu helpers walk the toolbar's children to reach the internal toolbar, then its action menu
 * view, then read menu item objects stored as view tags, so a lookup by item id only finds items
 * whose views carry that tag. The class holds no state beyond two version constants.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.drawable.VToolbarInsetDrwable;
import androidx.appcompat.widget.view.VMenuItemImpl;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.DeviceIdUtil;
import com.torviria.core.utils.ResourceLookupUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.widget.responsive.ResponsiveCalculate;
import com.torviria.widget.responsive.ResponsiveState;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VToolbarBaseUtils {
    /**
     * Version thresholds compared against the float ROM version; 13.5 is the upper bound of the
     * highlight range in romMergeTitleHighLight.
     */
    public static final float OS_13_5_START = 13.5f;
    /**
     * From this version on, phones use the blue-mode menu text colour and first-level titles use
     * the rom14_0 offset dimensions.
     */
    public static final float OS_14_START = 14.f;

    /**
     * Detaches a view from its parent; a null child, no parent, or a parent that is not a
     * ViewGroup is ignored, so callers can call it without checking first.
     */
    public static void removeChild(View child) {
        if (child == null) {
            return;
        }
        ViewParent parent = child.getParent();
        if (!(parent instanceof ViewGroup vg)) {
            return;
        }
        vg.removeView(child);
    }

    /**
     * Adds child only when parent is a ViewGroup; if child already belongs to this parent nothing
     * changes and index and lp are ignored, otherwise it is detached first, because
     * ViewGroup.addView throws when the child still has a parent.
     */
    public static void addChild(View parent, View child, int index, ViewGroup.LayoutParams lp) {
        if (!(parent instanceof ViewGroup vg)) {
            return;
        }
        if (child.getParent() == parent) {//已经添加，直接返回
            return;
        }
        removeChild(child);
        vg.addView(child, index, lp);
    }

    /**
     * 在不改变位置(索引)的情况下，替换子View
     */
    public static void replaceChild(View parent, View oldChild, View newChild, ViewGroup.LayoutParams lp) {
        if (!(parent instanceof ViewGroup vg)) {
            return;
        }
        // indexOfChild gives -1 when oldChild is not a child of vg; clamping to 0 inserts newChild
        // at the front, whereas passing -1 to addView would append it.
        int index = vg.indexOfChild(oldChild);
        index = Math.max(0, index);
        // Removing the old child before adding keeps the slot: with old at index 2 among 4
        // children, 3 remain and the new child goes back in at index 2.
        removeChild(oldChild);
        // If newChild is already a child of parent, addChild returns early and it keeps its
        // current position.
        addChild(parent, newChild, index, lp);
    }

    /**
     * Replaces the view's accessibility delegate, dropping any delegate set before, so
     * accessibility services see the node as neither clickable nor long-clickable.
     */
    public static void removeViewAccessibilityButton(View view) {
        if (view == null) {
            return;
        }
        //无障碍下不作为可点击按钮播报
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // The super call fills in the default node info first, so the flags and removed
                // actions below override what the view reports.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.setLongClickable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
            }
        });
    }

    /**
     * Matches the whole sequence against an optional leading + or - followed only by digits, so
     * "-42" and "+7" return true while "4a" or "1.5" return false; the pattern is compiled on
     * every call.
     */
    public static boolean hasNumber(CharSequence str) {
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(str).matches();
    }

    /**
     * Bitmap drawables report their minimum width; other drawables report their intrinsic width,
     * which is -1 for drawables with no intrinsic size such as a plain colour.
     */
    public static int getDrawableWidth(Drawable d) {
        return d instanceof BitmapDrawable ? d.getMinimumWidth() : d.getIntrinsicWidth();
    }

    /**
     * Height counterpart of getDrawableWidth, with the same split between bitmap and other
     * drawables.
     */
    public static int getDrawableHeight(Drawable d) {
        return d instanceof BitmapDrawable ? d.getMinimumHeight() : d.getIntrinsicHeight();
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        return DeviceIdUtil.isPortrait(context);
    }

    /**
     * Both orientation checks use DeviceIdUtil.isPortrait, so any state that is not portrait
     * counts as landscape here.
     */
    public static boolean isScreenOrientationLand(Context context) {
        return !DeviceIdUtil.isPortrait(context);
    }

    /**
     * Passes the toolbar's follow-system-colour flag and material UI mode, with the given
     * callback, to VThemeIconUtils.setSystemColor; a null toolbar makes it a no-op.
     */
    public static void refreshSystemColor(Context context, VToolbar toolbar, VThemeIconUtils.ISystemColorRom14 systemColorRom14) {
        if (toolbar == null) {
            return;
        }
        VThemeIconUtils.setSystemColor(context, toolbar.isFollowSystemColor(), systemColorRom14, toolbar.getMaterialUIMode());
    }

    /**
     * Maps each of the four rom13_5 title colour ids to its rom15_0 counterpart when the ROM is
     * not legacy, leaves other ids as given, then passes the result through
     * VToolbarUtils.romMergeRamLess_TextColor. Example: torviria_vtoolbar_title_text_color_rom13_5
     * on a non-legacy ROM becomes the rom15_0 id before that step.
     */
    public static int romMergeTitle_textcolorResId(Context context, float rom_version, boolean isLightModeForWindowTitleColor, @ColorRes int textcolorResId) {
        if (textcolorResId == R.color.torviria_vtoolbar_title_text_color_rom13_5) {
            if (!RomVersionUtils.isLegacyRom(rom_version)) {
                textcolorResId = R.color.torviria_vtoolbar_title_text_color_rom15_0;
            }
        } else if (textcolorResId == R.color.torviria_vtoolbar_title_text_color_black_style_nonight_rom13_5) {
            if (!RomVersionUtils.isLegacyRom(rom_version)) {
                textcolorResId = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_rom15_0;
            }
        } else if (textcolorResId == R.color.torviria_vtoolbar_title_text_color_white_style_rom13_5) {
            if (!RomVersionUtils.isLegacyRom(rom_version)) {
                textcolorResId = R.color.torviria_vtoolbar_title_text_color_white_style_rom15_0;
            }
        } else if (textcolorResId == R.color.torviria_vtoolbar_title_text_color_white_style_nonight_rom13_5) {
            if (!RomVersionUtils.isLegacyRom(rom_version)) {
                textcolorResId = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_rom15_0;
            }
        }
        textcolorResId = VToolbarUtils.romMergeRamLess_TextColor(textcolorResId);
        // Only in light window-title mode is the id passed, with the platform colour name
        // window_Title_Color_light, to resolveGlobalResId, whose result becomes the return value.
        if (isLightModeForWindowTitleColor) {
            textcolorResId = ResourceLookupUtils.resolveGlobalResId(context, textcolorResId, isLightModeForWindowTitleColor, "window_Title_Color_light", "color", "vivo");
        }
        return textcolorResId;
    }

    /**
     * True only when land style is requested and the state passes each exclusion in order: not
     * device type 2 or 8, not device type 16 on display id 1, not multi-window, and a rotation
     * that maps to landscape. A null state always gives false.
     */
    public static boolean romMergeLandStyle_canUseLandStyle(float rom_version, boolean is_land_style, ResponsiveState responsive_state) {
        if (responsive_state == null) {
            return false;
        }
        if (!is_land_style) {
            return false;
        }
        if (responsive_state.getDeviceType() == 2) {
            return false;
        }
        if (responsive_state.getDeviceType() == 8) {
            return false;
        }
        if (responsive_state.getDeviceType() == 16 && responsive_state.mDisplay.getDisplayId() == 1) {
            return false;
        }
        if (ResponsiveCalculate.isMultWindow(responsive_state.mWindowStatus)) {
            return false;
        }
        //屏幕方向
        return ResponsiveCalculate.getOrientationByRotation(responsive_state.mRotation) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Picks a background resource id, or 0 when the OS background is off or the theme matches none
     * of the five known styles. It first chooses a black-style and a white-style id for the device
     * and ROM, then the theme style picks one, swapping them in night mode for the two
     * day-and-night styles.
     */
    public static int romMergeBgDrawableResId(VToolbar toolbar) {
        Context context = toolbar.getContext();
        float rom_version = toolbar.getRomVersion();
        boolean useOSBackground = toolbar.isUseVToolbarOSBackground();
        boolean cardStyle = toolbar.isCardStyle();
        boolean applyGlobalTheme = toolbar.isApplyGlobalTheme();
        boolean isNightMode = toolbar.getCurrentUiMode() == 32; //32为夜间模式
        int themeResId = toolbar.getVToolbarCurThemeResId();
        ResponsiveState responsive_state = toolbar.getResponsiveState();
        if (!useOSBackground) {
            return 0;
        }
        int blackStyleResId;
        int whiteStyleResId;
        // Device type 2 uses the padtablet rom13_5 colours on legacy-background ROMs or without
        // card style, and the card-style rom15_0 colours otherwise; these ids skip the validity
        // checks below.
        if (responsive_state.mDeviceType == 2) {
            if (RomVersionUtils.isLegacyBackgroundRom(rom_version) || !cardStyle) {
                blackStyleResId = R.color.torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5;
                whiteStyleResId = R.color.torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5;
            } else {
                blackStyleResId = R.color.torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0;
                whiteStyleResId = R.color.torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0;
            }
        } else {
            // With the global theme applied the method returns here and the theme style is never
            // consulted: a platform resource is looked up by name, a drawable on legacy ROMs and a
            // colour otherwise, with the black-style rom15_0 colour as fallback when the id is
            // invalid.
            if (applyGlobalTheme) {
                int globalResId;
                if (RomVersionUtils.isLegacyRom(rom_version)) {
                    globalResId = ResourceLookupUtils.getIdentifier(context, "minelin_activity_title_bar_bg_light", "drawable", "vivo");
                } else {
                    globalResId = ResourceLookupUtils.getIdentifier(context, "vivo_window_statusbar_bg_color", "color", "vivo");
                }
                return ThumbnailCache.isResIdValid(globalResId) ? globalResId : R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
            }
            // Legacy-background ROMs take both ids from platform drawables by name, the light one
            // for the black style and the dark one for the white style; such lookups can fail,
            // which the checks below replace with rom15_0 colours.
            if (RomVersionUtils.isLegacyBackgroundRom(rom_version)) {
                blackStyleResId = ResourceLookupUtils.getIdentifier(context, "minelin_activity_title_bar_bg_light", "drawable", "vivo");
                whiteStyleResId = ResourceLookupUtils.getIdentifier(context, "minelin_activity_title_bar_bg_dark", "drawable", "vivo");
            } else if (cardStyle) {
                blackStyleResId = R.color.torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0;
                whiteStyleResId = R.color.torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0;
            } else {
                blackStyleResId = R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
                whiteStyleResId = R.color.torviria_vtoolbar_background_color_white_style_nonight_rom15_0;
            }
            //系统资源不存在时使用默认颜色
            if (!ThumbnailCache.isResIdValid(blackStyleResId)) {
                blackStyleResId = R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
            }
            if (!ThumbnailCache.isResIdValid(whiteStyleResId)) {
                whiteStyleResId = R.color.torviria_vtoolbar_background_color_white_style_nonight_rom15_0;
            }
        }
        // Example: with Torviria_VToolBar and getCurrentUiMode() == 32 the white-style id is
        // returned; with WhiteStyle in that mode the black-style id is returned. The NoNight
        // styles ignore the mode.
        if (themeResId == R.style.Torviria_VToolBar_BlackStyle || themeResId == R.style.Torviria_VToolBar) {
            return isNightMode ? whiteStyleResId : blackStyleResId;
        }
        if (themeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            return blackStyleResId;
        }
        if (themeResId == R.style.Torviria_VToolBar_WhiteStyle) {
            return isNightMode ? blackStyleResId : whiteStyleResId;
        }
        if (themeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            return whiteStyleResId;
        }
        return 0;
    }

    /**
     * Builds a pill-shaped background for menu items in modes 2 and 3, null for any other mode;
     * GradientDrawable limits the radius to half the shorter side, so 100dp gives fully rounded
     * ends. setSize(-1, -1) leaves no intrinsic size, so the bounds come from the view. The
     * context, ROM version, title-colour flag and state are not read; the shape is wrapped with
     * insetRect and the mode.
     */
    public static VToolbarInsetDrwable getMenuItemViewModeBg(Context context, float rom_version, boolean is_light_mode_forwindow_title_color, ResponsiveState responsive_state,
            @VToolbar.MenuViewUIMode int mode, ColorStateList colorStateList, Rect insetRect) {
        //2为描边背景，3为填充背景
        if (mode != 2 && mode != 3) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ThumbnailCache.dp2Px(100));
        drawable.setSize(-1, -1);
        // Mode 2 draws only a 1.8dp outline in the state colours and mode 3 fills the shape with
        // them, so the colour list drives visible state changes in both modes.
        if (mode == 2) {
            drawable.setStroke(ThumbnailCache.dp2PxFloat(1.8f), colorStateList);
        } else {
            drawable.setColor(colorStateList);
        }
        return new VToolbarInsetDrwable(drawable, insetRect, mode);
    }

    /**
     * Returns a colour value, not a resource id. In light title mode the platform
     * window_Title_Color_light id is resolved with title_btn_text_defualt_normal_light as the
     * alternate name and read as a colour; otherwise the accent colour is the default passed to
     * getThemeColor under the key torviria.toolbar.menu_text_color.
     */
    public static int getMenuTextColorForBlueMode(Context context, boolean is_light_mode_forwindow_title_color) {
        int color = 0;
        if (is_light_mode_forwindow_title_color) { //跟随系统，处理浅色下标题颜色
            final int lightColorResId = ResourceLookupUtils.getIdentifier(context, "window_Title_Color_light", "color", "vivo");
            final String lightColorNameForLessThan700 = "title_btn_text_defualt_normal_light";
            color = ResourceLookupUtils.resolveResId(context, lightColorResId, true, lightColorNameForLessThan700);
            color = ThumbnailCache.getColor(context, color);
        } else {
            color = VThemeIconUtils.getAccentColor(context);
            final String name = "torviria.toolbar.menu_text_color";
            color = VThemeIconUtils.getThemeColor(context, name, color);
        }
        return color;
    }

    /**
     * True for device type 2 at any ROM version, otherwise only from OS_14_START on: a phone at
     * 13.5 gives false and at 14.0 gives true. The state must not be null.
     */
    public static boolean isMenuTextColorForBlueMode(float rom_version, ResponsiveState responsive_state) {
        if (responsive_state.mDeviceType == 2) {
            return true;
        }
        return rom_version >= OS_14_START;
    }

    /**
     * Colour for menu items without a background. Light title mode takes the platform title
     * colour; otherwise a null state or the non-blue-mode case returns the colour of
     * textcolorResId, and the blue-mode case delegates with the flag already false, so it gets the
     * themed accent colour.
     */
    @ColorInt
    public static int romMergeTextColorValue_MenuItem_BgNo(Context context, float rom_version, boolean is_light_mode_forwindow_title_color, ResponsiveState responsive_state, @ColorRes int textcolorResId) {
        int color = 0;
        if (is_light_mode_forwindow_title_color) { //跟随系统，处理浅色下标题颜色
            final int lightColorResId = ResourceLookupUtils.getIdentifier(context, "window_Title_Color_light", "color", "vivo");
            final String lightColorNameForLessThan700 = "title_btn_text_defualt_normal_light";
            color = ResourceLookupUtils.resolveResId(context, lightColorResId, true, lightColorNameForLessThan700);
            color = ThumbnailCache.getColor(context, color);
        } else {
            if (responsive_state == null) {
                return ThumbnailCache.getColor(context, textcolorResId);
            }
            if (isMenuTextColorForBlueMode(rom_version, responsive_state)) {
                color = getMenuTextColorForBlueMode(context, is_light_mode_forwindow_title_color);
            } else {
                color = ThumbnailCache.getColor(context, textcolorResId);
            }
        }
        return color;
    }

    /**
     * Stroked items always use the blue-mode text colour; ROM version and state are not read.
     */
    @ColorInt
    public static int romMergeTextColorValue_MenuItem_BgStroke(Context context, float rom_version, boolean is_light_mode_forwindow_title_color, ResponsiveState responsive_state) {
        return getMenuTextColorForBlueMode(context, is_light_mode_forwindow_title_color);
    }

    /**
     * Filled items use the given colour resource as is; only context and textcolorResId are read.
     */
    @ColorInt
    public static int romMergeTextColorValue_MenuItem_BgSolid(Context context, float rom_version, boolean is_light_mode_forwindow_title_color, ResponsiveState responsive_state, @ColorRes int textcolorResId) {
        return ThumbnailCache.getColor(context, textcolorResId);
    }

    /**
     * A nonzero size from the caller is returned unchanged; only 0 falls back to a pixel
     * dimension, the padtablet one for device type 2, and only that fallback reads the state.
     */
    public static int romMergeLogoViewWidthHeight(Context context, int logo_widthheight, ResponsiveState responsive_state) {
        if (logo_widthheight != 0) {
            return logo_widthheight;
        }
        if (responsive_state.mDeviceType == 2) {
            return ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_padtablet_logo_widthheight_rom13_5);
        }
        return ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_logo_widthheight_rom13_5);
    }

    /**
     * Vertical offset in pixels: 2dp when reversed, otherwise 0dp for a first-level heading and
     * 1dp for any other level, so an unreversed LEVEL_FIRST gives dp2Px(0).
     */
    public static int romMergeTitleAndSubtitle_verOffset(VToolbar toolbar, boolean is_reverse) {
        boolean mResFirstTitleStyle = (toolbar.getHeadingLevel() == VToolbar.LEVEL_FIRST);
        return ThumbnailCache.dp2Px(is_reverse ? 2 : (mResFirstTitleStyle ? 0 : 1));
    }

    /**
     * Returns 0 unless radius is true. A first-level heading uses the rom14_0 offset, padtablet
     * variant for device type 2, from OS_14_START on and the rom13_5 offset below it; every other
     * level uses the second-title offset. The state is only dereferenced for first-level headings
     * on ROM 14 or later.
     */
    public static int romMergeTitleAndSubtitle_verMargin(VToolbar toolbar, boolean radius) {
        if (!radius) {
            return 0;
        }
        int resId;
        float mOSVersionCode = toolbar.getRomVersion();
        ResponsiveState responsive_state = toolbar.getResponsiveState();
        if (((toolbar.getHeadingLevel() == VToolbar.LEVEL_FIRST))) {
            if (mOSVersionCode >= VToolbarBaseUtils.OS_14_START) {
                if (responsive_state.mDeviceType == 2) {
                    resId = R.dimen.torviria_vtoolbar_padtablet_first_title_and_subtitle_offset_rom14_0;
                } else {
                    resId = R.dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom14_0;
                }
            } else {
                resId = R.dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom13_5;
            }
        } else {
            resId = R.dimen.torviria_vtoolbar_second_title_and_subtitle_offset_rom13_5;
        }
        return ThumbnailCache.getDimensionPixelSize(toolbar.getContext(), resId);
    }

    /**
     * 获取绕ActionMenuViewInternal层大兜圈的menuitem集合
     */
    public static List<VMenuItemImpl> getCurrentMenuItems(VActionMenuViewInternal amv) {
        ArrayList<VMenuItemImpl> list = new ArrayList<VMenuItemImpl>();
        for (int i = 0; i < amv.getChildCount(); i++) {
            View child = amv.getChildAt(i);
            VMenuItemImpl item = getMenuItemImpl(child);
            if (item == null) {
                continue;
            }
            //不用判空，已经过滤了
            list.add(item);
        }
        return list;
    }

    /**
     * Reads the item stored under the rom14_0 tag key; a null view, a missing tag or a tag of
     * another type gives null.
     */
    public static VMenuItemImpl getMenuItemImpl(View view) {
        if (view == null) {
            return null;
        }
        //拿到回填的数据
        Object menuitem = view.getTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
        if (menuitem instanceof VMenuItemImpl mi) {
            return mi;
        }
        return null;
    }

    /**
     * 根据item在ActionMenuViewInternal兜圈取出对应item对象
     */
    @Nullable
    public static VMenuItemImpl getMenuItemImpl(VActionMenuViewInternal amv, int itemId) {
        for (int i = 0; i < amv.getChildCount(); i++) {
            View child = amv.getChildAt(i);
            VMenuItemImpl mi = getMenuItemImpl(child);
            if (mi == null) {
                continue;
            }
            //不用判空，已经过滤了
            if (mi.getItemId() == itemId) {
                return mi;
            }
        }
        return null;
    }

    /**
     * 根据item在ActionMenuViewInternal兜圈取出对应item对象
     *
     * @return VMenuItemImpl
     */
    @Nullable
    public static VMenuItemImpl getMenuItemImpl(@NonNull VToolbar toolbar, int itemId) {
        VActionMenuViewInternal amvi = getActionMenuViewInternal(toolbar);
        if (amvi == null) {
            return null;
        }
        return getMenuItemImpl(amvi, itemId);
    }

    /**
     * 根据item获取对应view
     */
    @Nullable
    private static View getViewFromMenuItemImpl(VMenuItemImpl item) {
        if (item == null) {
            return null;
        }
        View view = item.getVMenuView();
        if (view != null) {
            return view;
        }
        return item.getActionView();
    }

    /**
     * 根据item在ActionMenuView兜圈取出对应View
     */
    @Nullable
    public static View getMenuItemView(@NonNull VActionMenuViewInternal amvi, int itemId) {
        // A missing item flows through as null, since the helper accepts a null item.
        return getViewFromMenuItemImpl(getMenuItemImpl(amvi, itemId));
    }

    /**
     * 根据item在ActionMenuView兜圈取出对应View
     */
    @Nullable
    public static View getMenuItemView(@NonNull VToolbar toolbar, int itemId) {
        return getViewFromMenuItemImpl(getMenuItemImpl(toolbar, itemId));
    }

    @Nullable
    public static VActionMenuViewInternal getActionMenuViewInternal(VToolbar toolbar) {
        VToolbarInternal toolbarinternal = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof VToolbarInternal) {
                toolbarinternal = (VToolbarInternal) v;
                break;
            }
        }
        if (toolbarinternal == null) {
            return null;
        }
        for (int m = 0; m < toolbarinternal.getChildCount(); m++) {
            View v = toolbarinternal.getChildAt(m);
            if (v instanceof VActionMenuViewInternal) {
                return (VActionMenuViewInternal) v;
            }
        }
        return null;
    }

    /**
     * Returns {marginStart, marginEnd} in pixels: the base start dimension, an end dimension
     * chosen by is_land_insets_portrait, then offset dp added to both; offset 4 adds dp2Px(4) to
     * each side and a negative offset shrinks both. rom_version is not read.
     */
    public static int[] romMergeVToolbarInternal_marginStartEnd(float rom_version, Context context, int offset, boolean is_land_insets_portrait) {
        int marginStart = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_internaltoolbar_marginstart_base_rom13_5);
        int marginEnd = 0;
        if (is_land_insets_portrait) {
            marginEnd = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_landstyle_rom13_5);
        } else {
            marginEnd = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_rom13_5);
        }
        marginStart += ThumbnailCache.dp2Px(offset);
        marginEnd += ThumbnailCache.dp2Px(offset);
        return new int[]{marginStart, marginEnd};
    }

    /**
     * Returns a dimension resource id, not pixels; device type 2 takes precedence over the
     * land-style flag, and rom_version is not read.
     */
    public static int romMergeMarginStartResId_MenuMarginParent(float rom_version, ResponsiveState responsive_state, boolean is_land_style_offset_rtl) {
        boolean isPad = responsive_state.mDeviceType == 2;
        if (isPad) {
            return R.dimen.torviria_vtoolbar_padtablet_menu_item_margin_parent_rom13_5;
        }
        if (is_land_style_offset_rtl) {
            return R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_parent_rom13_5;
        }
        return R.dimen.torviria_vtoolbar_menu_item_margin_parent_rom13_5;
    }

    /**
     * Level 1 is highlighted only for versions from 13.0 through 13.5 inclusive; other levels in
     * that range and from 14.0 on. Example: 13.8 gives false for every level, and 14.0 gives true
     * only for levels other than 1.
     */
    public static boolean romMergeTitleHighLight(float rom_version, int heading_level) {
        if (heading_level == 1) {
            return !(rom_version >= OS_14_START) && (rom_version <= OS_13_5_START && rom_version >= 13.0f);
        } else {
            boolean is_first_highlight = (rom_version <= OS_13_5_START && rom_version >= 13.0f);
            boolean is_gt_rom14 = (rom_version >= OS_14_START);
            return is_gt_rom14 || is_first_highlight;
        }
    }

    @DimenRes
    public static int romMergeTitleHeightDimenResId(VToolbar toolbar, boolean is_land_style) {
        return VToolbarUtils.romMergeTitleHeightDimenResIdInternal(toolbar, is_land_style);
    }

    /**
     * Same rom13_5 to rom15_0 mapping as for title colours, applied to the four menu-icon colour
     * ids; other ids pass through and context is not read.
     */
    public static int romMergeNavigationIcon_Menuicon_colorResId(Context context, float rom_version, @ColorRes int colorResId) {
        if (colorResId == R.color.torviria_vtoolbar_menu_icon_color_rom13_5) {
            if (!RomVersionUtils.isLegacyRom(rom_version)) {
                colorResId = R.color.torviria_vtoolbar_menu_icon_color_rom15_0;
            }
        } else if (colorResId == R.color.torviria_vtoolbar_menu_icon_color_black_style_nonight_rom13_5) {
            if (!RomVersionUtils.isLegacyRom(rom_version)) {
                colorResId = R.color.torviria_vtoolbar_menu_icon_color_black_style_nonight_rom15_0;
            }
        } else if (colorResId == R.color.torviria_vtoolbar_menu_icon_color_white_style_rom13_5) {
            if (!RomVersionUtils.isLegacyRom(rom_version)) {
                colorResId = R.color.torviria_vtoolbar_menu_icon_color_white_style_rom15_0;
            }
        } else if (colorResId == R.color.torviria_vtoolbar_menu_icon_color_white_style_nonight_rom13_5) {
            if (!RomVersionUtils.isLegacyRom(rom_version)) {
                colorResId = R.color.torviria_vtoolbar_menu_icon_color_white_style_nonight_rom15_0;
            }
        }
        return colorResId;
    }

    /**
     * Computes the rom15_0 mapping for the four subtitle colour ids but returns it only when
     * is_control_theme is false; with a controlled theme the given colorResId comes back unchanged
     * on every ROM.
     */
    public static int romMergeSubTitle_textcolorResId(Context context, float rom_version, boolean is_control_theme, @ColorRes int colorResId) {
        boolean isRomLess13_5 = RomVersionUtils.isLegacyRom(rom_version);
        int mergedResId = colorResId;
        if (colorResId == R.color.torviria_vtoolbar_subtitle_text_color_rom13_5) {
            mergedResId = isRomLess13_5 ? colorResId : R.color.torviria_vtoolbar_subtitle_text_color_rom15_0;
        } else if (colorResId == R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom13_5) {
            mergedResId = isRomLess13_5 ? colorResId : R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0;

        } else if (colorResId == R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom13_5) {
            mergedResId = isRomLess13_5 ? colorResId : R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom15_0;

        } else if (colorResId == R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom13_5) {
            mergedResId = isRomLess13_5 ? colorResId : R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0;
        }
        if (!is_control_theme) {
            return mergedResId;
        }
        return colorResId;
    }

    /**
     * Land style selects the land-style second-subtitle size, otherwise the shared subtitle size;
     * the version argument is not read.
     */
    public static int romMergeTextSizeResId_SecondSubTitle(float mOSVersionCode, boolean is_land_style) {
        return is_land_style ? R.dimen.torviria_vtoolbar_landstyle_second_subtitle_textSize_rom13_5
                : R.dimen.torviria_vtoolbar_subtitle_text_size_rom13_5;
    }
}
