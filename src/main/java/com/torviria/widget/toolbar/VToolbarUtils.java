/*
 * Picks VToolbar's layout and style values from the ROM version, the responsive device type, the
 * heading level, whether there is a subtitle and the landscape-style flags. The values are
 * margins, paddings, heights, text sizes, colours, font weights and font-scale caps. Some methods
 * return resource identifiers for the caller to resolve, some turn them into pixels through
 * ThumbnailCache.getDimensionPixelSize, and a few write directly to a VToolbar or TextView.
 * getTitleMarginDimenPx builds on romMergePaddingStartEndResId_VToolBar by turning the padding
 * resource ids it returns into pixels. No method keeps state. Several read the toolbar's
 * ResponsiveState without a null check, so that state must exist before they run.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.RestrictTo;
import androidx.annotation.Size;

import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.MediaUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.FileUtils;
import com.torviria.widget.responsive.ResponsiveState;

/**
 * 本类主要拆分VToolbar的类里需要融合的UI方法
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VToolbarUtils extends VToolbarBaseUtils {

    /**
     * 标题左右的边距（像素），非VToolbar时返回0
     */
    @Size(2)
    public static int[] getTitleMarginDimenPx(ViewGroup textViewParent) {
        // Starts as {0, 0} and is returned unchanged when the parent is not a VToolbar or when the
        // margin type matches none of the constants below.
        int[] margins = new int[2];
        if (!(textViewParent instanceof VToolbar)) {
            return margins;
        }
        VToolbar toolbar = (VToolbar) textViewParent;
        Context context = toolbar.getContext();
        int typeDp = toolbar.getTitleMarginDimenType();
        // Only MARGIN_START_END_DEFAULT is based on the toolbar's own start and end padding, with
        // 16dp added on each side. The other types set the same fixed dp on both sides.
        if (typeDp == VToolbar.MARGIN_START_END_DEFAULT) {
            //内边距左右再加16dp
            int[] padding = romMergePaddingStartEndResId_VToolBar(toolbar.getRomVersion(), toolbar.getResponsiveState(), textViewParent.getContext());
            // padding holds dimen resource ids, not pixels: index 0 feeds the start margin and
            // index 1 the end margin.
            margins[0] = ThumbnailCache.getDimensionPixelSize(context, padding[0]) + ThumbnailCache.dp2Px(16);
            margins[1] = ThumbnailCache.getDimensionPixelSize(context, padding[1]) + ThumbnailCache.dp2Px(16);
        } else if (typeDp == VToolbar.MARGIN_START_END_16) {
            // The chained assignment gives both sides the same pixel value from
            // ThumbnailCache.dp2Px.
            margins[0] = margins[1] = ThumbnailCache.dp2Px(16);
        } else if (typeDp == VToolbar.MARGIN_START_END_24) {
            margins[0] = margins[1] = ThumbnailCache.dp2Px(24);
        } else if (typeDp == VToolbar.MARGIN_START_END_28) {
            margins[0] = margins[1] = ThumbnailCache.dp2Px(28);
        } else if (typeDp == VToolbar.MARGIN_START_END_30) {
            margins[0] = margins[1] = ThumbnailCache.dp2Px(30);
        } else if (typeDp == VToolbar.MARGIN_START_END_32) {
            margins[0] = margins[1] = ThumbnailCache.dp2Px(32);
        } else if (typeDp == VToolbar.MARGIN_START_END_38) {
            margins[0] = margins[1] = ThumbnailCache.dp2Px(38);
        } else if (typeDp == VToolbar.MARGIN_START_END_40) {
            margins[0] = margins[1] = ThumbnailCache.dp2Px(40);
        }
        // Index 0 is the start margin and index 1 the end margin, both in pixels.
        return margins;
    }

    //================================================merge方法start==========================================================

    /**
     * 底部分割线的颜色资源标识，随背景样式变化
     */
    @ColorRes
    public static int romMergeDividerColorResId(Context context, float romVersion, int bgColor) {
        // This colour is the fallback when bgColor matches none of the styles below. Note that
        // bgColor is compared against style resource ids, not colour values.
        @ColorRes int colorResid = R.color.torviria_vtoolbar_divider_color_rom13_5;
        if (bgColor == R.style.Torviria_VToolBar_BlackStyle || bgColor == R.style.Torviria_VToolBar) {
            // The black style and the base VToolBar style share one pair of colours. In each
            // branch, RomVersionUtils.isLegacyRom chooses between the rom13_5 variant and the
            // rom15_0 variant.
            colorResid = RomVersionUtils.isLegacyRom(romVersion) ? R.color.torviria_vtoolbar_divider_color_rom13_5 : R.color.torviria_vtoolbar_divider_color_rom15_0;
        } else if (bgColor == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            colorResid = RomVersionUtils.isLegacyRom(romVersion) ? R.color.torviria_vtoolbar_divider_color_black_style_nonight_rom13_5 : R.color.torviria_vtoolbar_divider_color_black_style_nonight_rom15_0;
        } else if (bgColor == R.style.Torviria_VToolBar_WhiteStyle) {
            colorResid = RomVersionUtils.isLegacyRom(romVersion) ? R.color.torviria_vtoolbar_divider_color_white_style_rom13_5 : R.color.torviria_vtoolbar_divider_color_white_style_rom15_0;
        } else if (bgColor == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            colorResid = RomVersionUtils.isLegacyRom(romVersion) ? R.color.torviria_vtoolbar_divider_color_white_style_nonight_rom13_5 : R.color.torviria_vtoolbar_divider_color_white_style_nonight_rom15_0;
        }
        // Returns a colour resource id for the caller to resolve, unlike the height method below,
        // which returns pixels.
        return colorResid;
    }

    /**
     * VToolBar底部horizontalDividerHeight横线DividerView的高度值
     */
    public static int romMergeDividerHeight(Context context, ResponsiveState mResponsiveState, float romVersion) {
        int id;
        // A null ResponsiveState counts as a device type other than 2 and takes the non-padtablet
        // dimens.
        if (mResponsiveState != null && mResponsiveState.mDeviceType == 2) {
            id = RomVersionUtils.isLegacyRom(romVersion) ? R.dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom13_5 : R.dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom15_0;
        } else {
            id = RomVersionUtils.isLegacyRom(romVersion) ? R.dimen.torviria_vtoolbar_horizontal_divider_height_rom13_5 : R.dimen.torviria_vtoolbar_horizontal_divider_height_rom15_0;
        }
        // The chosen dimen is turned into pixels here.
        return ThumbnailCache.getDimensionPixelSize(context, id );
    }

    /**
     * VToolbar控制自身适配大字体的上限
     */
    public static void romMergeFontScaleLevel_edit(VToolbar toolbar) {
        // The responsive state is read without a null check.
        ResponsiveState mResponsiveState = toolbar.getResponsiveState();
        // With device type 2, slots 2, 3 and 4 are all capped at 6, whatever the current system
        // font scale.
        if (mResponsiveState.mDeviceType == 2) {
            //pad
            toolbar.setFontScaleLevel(2,6);
            toolbar.setFontScaleLevel(3,6);
            toolbar.setFontScaleLevel(4,6);
            return;
        }
        toolbar.getRomVersion();
        // Otherwise the cap depends on the current font scale level. At level 6 or above, slots 2
        // to 4 get 5; below it they get 6.
        if (MediaUtils.isFontScaleLevelAtLeast(toolbar.getContext(), 6)) {
            toolbar.setFontScaleLevel(2,5);
            toolbar.setFontScaleLevel(3,5);
            toolbar.setFontScaleLevel(4,5);
        } else {
            toolbar.setFontScaleLevel(2,6);
            toolbar.setFontScaleLevel(3,6);
            toolbar.setFontScaleLevel(4,6);
        }
    }

    /**
     * VToolbar控制自身适配大字体的上限
     */
    public static void romMergeFontScaleLevel_title(VToolbar toolbar, boolean hasSubTitle) {
        ResponsiveState mResponsiveState = toolbar.getResponsiveState();
        // With device type 2 only the subtitle matters: slots 0 and 1 get 4 with a subtitle and 7
        // without.
        if (mResponsiveState.mDeviceType == 2) {
            //pad
            if (hasSubTitle) {
                toolbar.setFontScaleLevel(0,4);
                toolbar.setFontScaleLevel(1,4);
            } else {
                toolbar.setFontScaleLevel(0,7);
                toolbar.setFontScaleLevel(1,7);
            }
            return;
        }
        toolbar.getRomVersion();
        int headingLevel = toolbar.getHeadingLevel();
        // At font scale level 6 or above, a first-level heading without a subtitle sets only slot
        // 0, to 7, and leaves slot 1 as it was. Every other case sets both slots to 5.
        if (MediaUtils.isFontScaleLevelAtLeast(toolbar.getContext(), 6)) {
            if (headingLevel == VToolbar.LEVEL_FIRST && !hasSubTitle) {
                toolbar.setFontScaleLevel(0,7);
            } else {
                toolbar.setFontScaleLevel(0,5);
                toolbar.setFontScaleLevel(1,5);
            }
            return;
        }
        // Below level 6, a first-level heading gets 5 on both slots with a subtitle, or 7 on slot
        // 0 alone without one. A second-level heading gets 6 on both slots. For example, a
        // first-level phone title with no subtitle sets slot 0 to 7 at any font level.
        if (headingLevel == VToolbar.LEVEL_FIRST) {
            if (hasSubTitle) {
                toolbar.setFontScaleLevel(0,5);
                toolbar.setFontScaleLevel(1,5);
            } else {
                toolbar.setFontScaleLevel(0,7);
            }
        } else {
            toolbar.setFontScaleLevel(0,6);
            toolbar.setFontScaleLevel(1,6);
        }
    }

    /**
     * 默认（黑色风格，白色风格）的加载圈，颜色顺序是 circleColor 或者 pointColor
     */
    public static int[] romMergeLoadingCirclePoint(Context context, float version, int bgColor) {
        // Here bgColor is a small code, not a style id. Codes 0 and 2 pick the black-style
        // resources and codes -1 and 1 the white-style ones, with 2 and 1 taking the nonight
        // variants. Any other code leaves both entries 0.
        int[] circle_point = new int[2];
        if (bgColor == 0) {
            // Index 0 holds the circle colour resource and index 1 the point colour resource. Each
            // uses the rom14_0 variant on a legacy ROM and the rom15_0 variant otherwise.
            circle_point[0] = RomVersionUtils.isLegacyRom(version) ? R.color.torviria_vtoolbar_circle_color_black_style_rom14_0 : R.color.torviria_vtoolbar_circle_color_black_style_rom15_0;
            circle_point[1] = RomVersionUtils.isLegacyRom(version) ? R.color.torviria_vtoolbar_point_color_black_style_rom14_0 : R.color.torviria_vtoolbar_point_color_black_style_rom15_0;
        } else if (bgColor == 2) {
            circle_point[0] = RomVersionUtils.isLegacyRom(version) ? R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom14_0 : R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom15_0;
            circle_point[1] = RomVersionUtils.isLegacyRom(version) ? R.color.torviria_vtoolbar_point_color_black_style_nonight_rom14_0 : R.color.torviria_vtoolbar_point_color_black_style_nonight_rom15_0;
        } else if (bgColor == -1) {
            circle_point[0] = RomVersionUtils.isLegacyRom(version) ? R.color.torviria_vtoolbar_circle_color_white_style_rom14_0 : R.color.torviria_vtoolbar_circle_color_white_style_rom15_0;
            circle_point[1] = RomVersionUtils.isLegacyRom(version) ? R.color.torviria_vtoolbar_point_color_white_style_rom14_0 : R.color.torviria_vtoolbar_point_color_white_style_rom15_0;
        } else if (bgColor == 1) {
            circle_point[0] = RomVersionUtils.isLegacyRom(version) ? R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom14_0 : R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom15_0;
            circle_point[1] = RomVersionUtils.isLegacyRom(version) ? R.color.torviria_vtoolbar_point_color_white_style_nonight_rom14_0 : R.color.torviria_vtoolbar_point_color_white_style_nonight_rom15_0;
        }
        return circle_point;
    }

    /**
     * 标题距离左侧导航按钮的距离
     */
    public static int romMergeMarginBetweenTitleAndNavigation(Context context, float romVersion, boolean isLandStyleOfFlightMode) {
        // The result depends only on isLandStyleOfFlightMode. Both options are rom13_5 dimens,
        // turned into pixels on return.
        int id = R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_rom13_5;
        if (isLandStyleOfFlightMode) {
            id = R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_landstyle_rom13_5;
        }
        return ThumbnailCache.getDimensionPixelSize(context, id);
    }

    /**
     * 文本菜单的起始外边距资源
     */
    public static int romMergeMarginStartResId_VToolBarMenuItem(float romVersion, ResponsiveState mResponsiveState, boolean isLandStyleOfFlightMode) {
        // Returns a dimen resource id, not pixels. Device type 2 is checked before the landscape
        // flag, so a landscape-style toolbar with device type 2 still gets the padtablet margin.
        int id = R.dimen.torviria_vtoolbar_menu_item_margin_rom13_5;
        if (mResponsiveState.mDeviceType == 2) {
            id = R.dimen.torviria_vtoolbar_padtablet_menu_item_margin_rom13_5;
        } else if (isLandStyleOfFlightMode) {
            id = R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_rom13_5;
        }
        return id;
    }

    /**
     * 文本菜单的宽高
     */
    public static int[] romMergeMinWidthHeightPx_VToolBarMenuItem(float romVersion, Context context) {
        // Index 0 is the minimum width and index 1 the minimum height, both already in pixels. The
        // ROM version does not change them.
        int[] result = new int[2];
        result[0] = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_width_rom13_5);
        result[1] = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_height_rom13_5);
        return result;
    }

    /**
     * 无导航条时标题的起始内边距
     */
    public static int romMergeNoNavigationInsert_TitleView(float romVersion, Context context, boolean isLandStyleOfFlightMode) {
        // Same pattern as the navigation margin above: the landscape flag picks between two
        // rom13_5 dimens, and the result is turned into pixels.
        int id = R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_rom13_5;
        if (isLandStyleOfFlightMode) {
            id = R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_landstyle_rom13_5;
        }
        return ThumbnailCache.getDimensionPixelSize(context, id);
    }

    /**
     * 文本菜单的内边距
     * @return left,top,right,bottom
     */
    public static Rect romMergePaddingPx_VToolBarMenuItem(float romVersion, Context context) {
        Rect rect = new Rect();
        // Left and right share one dimen, and top and bottom share another, so the padding is
        // symmetric on each axis.
        rect.right = rect.left = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_text_padding_start_end_rom13_5);
        rect.bottom = rect.top = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_rom13_5);
        return rect;
    }

    /**
     * 内边距左右的资源标识
     * @return start,end
     */
    public static int[] romMergePaddingStartEndResId_VToolBar(float romVersion, ResponsiveState mResponsiveState, Context context) {
        // Holds dimen resource ids, where 0 means no padding resource. The checks run in order:
        // device type 2, then flip-fold devices, then the ROM version ladder.
        int[] start_end_resId = new int[2];
        if (mResponsiveState.mDeviceType == 2) {
            //pad
            start_end_resId[0] = R.dimen.torviria_vtoolbar_padtablet_padding_start_rom13_5;
            start_end_resId[1] = R.dimen.torviria_vtoolbar_padtablet_padding_end_rom13_5;
        } else if (CharsetConstants.isFlipFoldDevice(context)) {
            // Flip-fold devices get their own padding at every ROM version, because this check
            // runs before the version ladder.
            start_end_resId[0] = R.dimen.torviria_vtoolbar_xflip_fold_padding_start_rom13_5;
            start_end_resId[1] = R.dimen.torviria_vtoolbar_xflip_fold_padding_end_rom13_5;
        } else {
            // These checks must stay in descending order because the ranges alternate. From 11 up
            // there is padding, from 3.0 to under 11 there is none, from 2.6 to under 3.0 there is
            // padding, and below 2.6 there is none. For example, romVersion = 4.5 gives {0, 0} and romVersion = 2.8
            // gives the padding resources.
            if (romVersion >= 11.0f) {
                start_end_resId[0] = R.dimen.torviria_vtoolbar_padding_start_rom13_5;
                start_end_resId[1] = R.dimen.torviria_vtoolbar_padding_end_rom13_5;
            } else if (romVersion >= 3.0) {
                start_end_resId[0] = 0;
                start_end_resId[1] = 0;
            } else if (romVersion >= 2.6) {
                start_end_resId[0] = R.dimen.torviria_vtoolbar_padding_start_rom13_5;
                start_end_resId[1] = R.dimen.torviria_vtoolbar_padding_end_rom13_5;
            } else {
                //低版本不设内间距
                start_end_resId[0] = 0;
                start_end_resId[1] = 0;
            }
        }
        return start_end_resId;
    }

    public static int romMergePaddingStartLandStyle_30dpStep(Context context, float romVersion, boolean isLandStyleOfFlightMode) {
        // Returns 4 in landscape-style flight mode and 0 otherwise. Neither context nor romVersion
        // affects the result.
        int marginStep = 0;
        if (isLandStyleOfFlightMode) {
            //横屏模式左侧额外增加的步长
            marginStep = 4;
        }
        return marginStep;
    }

    public static int romMergeRamLess_TextColor(@ColorRes int colorResId) {
        // Returns the colour resource id exactly as given.
        return colorResId;
    }

    public static int romMergeTextSizeResId_editTitleView(VToolbar mVToolbar) {
        float romVersion = mVToolbar.getRomVersion();
        // Every device type other than 2 gets this edit-mode size. Device type 2 switches to the
        // padtablet second-title size: the rom14_0 variant from 14.0 up, otherwise rom13_5.
        int id = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
        if (mVToolbar.getResponsiveState().mDeviceType == 2) {
            //pad
            id = romVersion >= 14.0f ? R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0 : R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
        }
        return id;
    }

    public static int romMergeTextSizeResId_menuItemTitle(float romVersion) {
        // Always returns the same button text size dimen, whatever the ROM version.
        return R.dimen.torviria_vtoolbar_button_text_size_rom13_5;
    }

    public static int romMergeTextSizeResId_textBtn(VToolbar mVToolbar) {
        // Returns the same button text size dimen as the menu-item title method, no matter which
        // toolbar is passed.
        return R.dimen.torviria_vtoolbar_button_text_size_rom13_5;
    }


    /**
     * 标题字号，区分pad与手机、一二级标题以及是否存在副标题
     */
    public static int romMergeTextSizeResId_titleView(VToolbar mVToolbar, boolean hasSubTitle) {
        float romVersion = mVToolbar.getRomVersion();
        int id;
        // For example, with device type 2 and a first-level heading, romVersion 15.0 gives the
        // rom15_0 size, 14.5 gives the rom14_0 size and 13.5 gives the rom13_5 size.
        if (mVToolbar.getResponsiveState().mDeviceType == 2) {
            //pad
            if (mVToolbar.getHeadingLevel() == VToolbar.LEVEL_FIRST) {
                id = romVersion >= 15.0 ? R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom15_0 : (romVersion >= 14.0f ? R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom14_0 : R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom13_5);
            } else {
                // For second-level titles, a subtitle changes the size only from 14.0 up. Below
                // 14.0, one rom13_5 size is used with or without a subtitle.
                id = romVersion >= 14.0f ? (hasSubTitle ? R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0) : R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
            }
        } else {
            //phone
            if (mVToolbar.getHeadingLevel() == VToolbar.LEVEL_FIRST) {
                id = romVersion >= 14.0f ? R.dimen.torviria_vtoolbar_first_title_text_size_rom14_0 : R.dimen.torviria_vtoolbar_first_title_text_size_rom13_5;
            } else {
                // On phones, second-level titles take the landscape-style dimen set when
                // canUseLandStyle is true. Both sets follow the same 14.0 and subtitle rules.
                if (mVToolbar.canUseLandStyle()) {
                    id = romVersion >= 14.0f ? (hasSubTitle ? R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom14_0) : R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom13_5;
                } else {
                    id = romVersion >= 14.0f ? (hasSubTitle ? R.dimen.torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_second_title_text_size_rom14_0) : R.dimen.torviria_vtoolbar_second_title_text_size_rom13_5;
                }
            }
        }
        return id;
    }

    /**
     * 标题是否居中，pad上不居中
     */
    public static boolean romMergeTitleCenter(float romVersion, int navType, boolean smallHeadView, ResponsiveState mResponsiveState) {
        boolean isCenterTitle;
        // A null ResponsiveState is not treated as device type 2, so centring is still decided by
        // navType and the ROM version.
        if (mResponsiveState != null && mResponsiveState.mDeviceType == 2) {
            return false;
        }
        if (navType == 1) {
            isCenterTitle = romVersion <= 4.5f;
        } else {
            // Pad returns false before this point. Otherwise, with romVersion below 14 the clause in
            // parentheses holds only for romVersion below 11 or from 13 up, so romVersion = 12 is not centred while
            // romVersion = 10 and romVersion = 13.5 are. navType 1 ignores smallHeadView and centres only up to 4.5.
            isCenterTitle = !smallHeadView && romVersion < 14.0f && ((romVersion <= 13.5f && romVersion >= 13.0f) || romVersion < 11.0 || romVersion >= 13.0f);
        }
        return isCenterTitle;
    }

    /**
     * 标题距离上方的偏移
     */
    public static int romMergeTitleDeltaTop(Context context, float romVersion, boolean isFirstTitle) {
        // The ROM version and context affect only the lookup. The choice between the two offset
        // dimens depends on isFirstTitle alone.
        int id = R.dimen.torviria_vtoolbar_titieview_delta_veroffset_rom13_5;
        if (isFirstTitle) {
            id = R.dimen.torviria_vtoolbar_titieview_first_delta_veroffset_rom13_5;
        }
        return ThumbnailCache.getDimensionPixelSize(context, id);
    }

    /**
     * 标题字重
     */
    public static void romMergeTextWeight_titleView(TextView textView, VToolbar mVToolbar) {
        // The version comes from RomVersionUtils.getRomVersion(), not from
        // mVToolbar.getRomVersion() as in the size methods.
        float romVersion = RomVersionUtils.getRomVersion();
        int deviceType = mVToolbar.getResponsiveState().mDeviceType;
        int headingLevel = mVToolbar.getHeadingLevel();
        // Both branches apply the same weights. Secondary headings get 60 from 14.0 up and
        // convertTextWeight(75) below it. Other headings get 70 from 14.0 up and a bold typeface
        // below it.
        if (deviceType == 2) {
            //pad
            if (headingLevel == VToolbar.LEVEL_SECONDARY) {
                if (romVersion >= 14.0) {
                    FileUtils.setTextWeight(textView, 60);
                } else {
                    FileUtils.setTextWeight(textView, FileUtils.convertTextWeight(75));
                }
            } else {
                if (romVersion >= 14.0f) {
                    FileUtils.setTextWeight(textView, 70);
                } else {
                    //13.0及以上优先使用加粗字体，否则使用系统粗体
                    Typeface typeface = romVersion >= 13.0f ? FileUtils.getBoldTypeface(textView.getContext()) : null;
                    // Typeface.DEFAULT_BOLD is also used when getBoldTypeface returns null on 13.0
                    // or later.
                    textView.setTypeface((typeface != null) ? typeface : Typeface.DEFAULT_BOLD);
                }
            }
        } else {
            //phone
            if (headingLevel == VToolbar.LEVEL_SECONDARY) {
                if (romVersion >= 14.0) {
                    FileUtils.setTextWeight(textView, 60);
                } else {
                    FileUtils.setTextWeight(textView, FileUtils.convertTextWeight(75));
                }
            } else {
                if (romVersion >= 14.0f) {
                    FileUtils.setTextWeight(textView, 70);
                } else {
                    //13.0及以上优先使用加粗字体，否则使用系统粗体
                    Typeface typeface = romVersion >= 13.0f ? FileUtils.getBoldTypeface(textView.getContext()) : null;
                    textView.setTypeface((typeface != null) ? typeface : Typeface.DEFAULT_BOLD);
                }
            }
        }
    }

    /**
     * 副标题字重
     */
    public static void romMergeTextWeight_subTitle(TextView mTitleTextView, VToolbar mVToolbar) {
        // A secondary heading with canUseLandStyle gets weight 60 through applyTextWeight on any
        // device type. Otherwise device type 2 gets 55 through applyTextWeight, and other types
        // get 40 through setTextWeight.
        int deviceType = mVToolbar.getResponsiveState().mDeviceType;
        if (deviceType == 2) {
            //pad
            if (mVToolbar.getHeadingLevel() == VToolbar.LEVEL_SECONDARY && mVToolbar.canUseLandStyle()) {
                FileUtils.applyTextWeight(mTitleTextView, 60);
            } else {
                FileUtils.applyTextWeight(mTitleTextView, 55);
            }
        } else {
            //phone
            if (mVToolbar.getHeadingLevel() == VToolbar.LEVEL_SECONDARY && mVToolbar.canUseLandStyle()) {
                FileUtils.applyTextWeight(mTitleTextView, 60);
            } else {
                FileUtils.setTextWeight(mTitleTextView, 40);
            }
        }
    }


    /**
     * menu文本字重
     */
    public static void romMergeTextWeight_MenuText(TextView mTextView, float romVersion) {
        // The menu text weight is a fixed 75 applied through applyTextWeight; romVersion does not
        // change it.
        FileUtils.applyTextWeight(mTextView, 75);
    }

    /**
     * 标题栏高度的资源标识，自定义高度类型优先
     */
    @DimenRes
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    static int romMergeTitleHeightDimenResIdInternal(VToolbar mVToolbar, boolean isLandStyle) {
        float romVersion = mVToolbar.getRomVersion();
        int customType = mVToolbar.getToolBarHeightCustomType();
        int customId;
        // Only the three custom height types map to a dimen. Any other type gets -1, which
        // ThumbnailCache.isValidResId checks before the early return.
        if (customType == VToolbar.VTOOLBAT_HEIGHT_TYPE_84) {
            customId = R.dimen.torviria_vtoolbar_default_height_rom13_5;
        } else if (customType == VToolbar.VTOOLBAT_HEIGHT_TYPE_60) {
            customId = R.dimen.torviria_vtoolbar_default_height_type_60dp_rom14;
        } else if (customType == VToolbar.VTOOLBAT_HEIGHT_TYPE_56) {
            customId = R.dimen.torviria_vtoolbar_default_height_type_56dp_rom14;
        } else {
            customId = -1;
        }
        // A custom height type takes precedence over the landscape style, the device type and the
        // ROM version.
        if (ThumbnailCache.isValidResId(customId)) {
            return customId;
        }
        // After the custom type, the landscape style is checked before device type 2. So a
        // landscape-style toolbar with device type 2 gets the landscape-style height.
        if (isLandStyle) {
            return R.dimen.torviria_vtoolbar_landstyle_vtoolbar_height_rom13_5;
        }
        if (mVToolbar.getResponsiveState().mDeviceType == 2) {
            //pad
            return R.dimen.torviria_vtoolbar_padtablet_default_height_rom14_0;
        }
        int id;
        // Flip-fold devices get their own height at every ROM version. The version ladder then
        // runs from the top down, so romVersion = 12.5 gives the rom12 height.
        if (CharsetConstants.isFlipFoldDevice(mVToolbar.getContext())) {
            id = R.dimen.torviria_vtoolbar_xflip_fold_default_height_rom13_5;
        } else if (romVersion >= 13.0) {
            id = R.dimen.torviria_vtoolbar_default_height_rom13_5;
        } else if (romVersion >= 12.0) {
            id = R.dimen.torviria_vtoolbar_default_height_rom12;
        } else if (romVersion >= 11.0) {
            // Only the 11.x range depends on the heading level. For example, romVersion 11.5 with
            // LEVEL_FIRST gives the level-first rom11_0 height, while any other level gives the
            // level-second one.
            id = mVToolbar.getHeadingLevel() == VToolbar.LEVEL_FIRST ? R.dimen.torviria_vtoolbar_default_height_level_first_rom11_0 : R.dimen.torviria_vtoolbar_default_height_level_second_rom11_0;
        } else if (romVersion >= 9.0) {
            id = R.dimen.torviria_vtoolbar_default_height_rom9;
        } else {
            // Versions below 9.0 all share the rom4_5 height.
            id = R.dimen.torviria_vtoolbar_default_height_rom4_5;
        }
        return id;
    }

    // ------------------------------------------------------------ merge方法stop--------------------------------------------------------------

}
