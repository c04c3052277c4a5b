/*
 * Hosts two child views in one FrameLayout, a VEditLayout for edit mode and a VToolbarInternal for
 * the normal title, navigation and menu, and forwards most public setters to one or the other.
 * setEditMode cross-fades between them with animator listeners that find each child by its type.
 * The toolbar's height is rebuilt from a UI height dimension plus status-bar or window-inset
 * padding and any custom top and bottom padding, and title callbacks hear about each change. Every
 * background change goes through a blur step before it is applied. Menu items are looked up by
 * integer id, and a few ids and orders are reserved. The constructor must run checkTheme, then
 * iniWhenThemeChanged, then init, because each step reads state the one before it set.
 */
package com.torviria.widget.toolbar;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP_PREFIX;

import blur.BlurOptions;
import blur.BlurSuccessListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.VToolBarTitleCallBack;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.VToolbarTitleCallbackMananger;
import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.ActivityUtils;
import com.torviria.core.utils.ListUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.FontScaleUtils;
import com.torviria.core.utils.StatusBarUtils;
import com.torviria.core.utils.ObjectUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.responsive.BaseStateManager;
import com.torviria.widget.responsive.IResponsive;
import com.torviria.widget.responsive.ResponsiveCalculate;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.vbadgedrawable.VBadgeAnimType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 1、VToolbar 是{@link VToolbarInternal}和{@link VEditLayout}的外部容器,负责管理其子View,和响应外部设置各种属性; <br/>
 * 2、{@link #setVToolbarFitSystemBarHeight(boolean)} 可让VToolbar的高度包含状态栏高度<br/>
 *
 * <p> VToolBar的主要功能:
 * 1、支持通过xml设置布局属性; <br/>
 * 2、支持通过{@link #setTitle(CharSequence)}设置主要标题; <br/>
 * 3、支持通过{@link #setSubtitle(CharSequence)}设置次要标题; <br/>
 * 4、支持编辑模式下左右两侧的标题文本，{@link #setLeftButtonText(CharSequence)}，{@link #setRightButtonText(CharSequence)} <br/>
 * 5、支持通过{@link #addMenuItem}添加Menu; <br/>
 * 6、支持VToolBar的高度设置,{@link #setVToolBarHeightType(int)}; <br/>
 * 7、支持是否跟随日夜间模式切换,{@link #setNightModeFollowwConfigurationChange(boolean)} <br/>
 *
 * <p>
 * 注意: VToolBar的menu order取值在0~65534，{@link #DEFAULT_MENUID_POPUP_ORDER}和{@link #DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER}
 * 分别保留给{@link #DEFAULT_MENUID_POPUP}和{@link #DEFAULT_MENUID_EMPHASIZE_TEXT}，否则将抛出异常
 */
@SuppressLint("RestrictedApi")
public class VToolbar extends FrameLayout implements IResponsive, VThemeIconUtils.ISystemColorRom14, VToolBarDefaultIcon {
    private static final String TAG = "VToolbar";
    /**
     * Field initializers run only after the superclass constructor returns. If that constructor
     * calls the overridden setBackground, this flag is still false and the other fields are still
     * null or zero at that point. That is why getBlurParams, getBlurView and getTitleViewText all
     * null-check the state they read. setViewBlurEnabled changes the flag and then re-applies the
     * background.
     */
    private boolean isViewBlurEnabled = BlurUtils.isViewBlurSupported(getContext());
    /**
     * 字体级别设置中主标题对应的类型
     */
    public final static int VTOOLBAR_TITLE = 0;
    /**
     * 字体级别设置中副标题对应的类型
     */
    public final static int VTOOLBAR_SUB_TITLE = 1;
    /**
     * Further text-type codes for setFontScaleLevel, next to VTOOLBAR_TITLE (0) and
     * VTOOLBAR_SUB_TITLE (1). They pick the edit layout's center title, left button and right
     * button.
     */
    public static final int VTOOLBAR_EDIT_TITLE = 2;
    public static final int VTOOLBAR_EDIT_LEFT_BUTTON = 3;
    public static final int VTOOLBAR_EDIT_RIGHT_BUTTON = 4;

    /**
     * Menu and edit-button display modes. Icon items are always created with mode 0.
     * addMenuTextItem accepts only 1, 2 or 3 and turns any other value into 1.
     */
    public static final int BTN_VIEW_UI_MODE_UNKNOW = -1;
    public static final int BTN_VIEW_UI_MODE_ICON = 0;
    public static final int BTN_VIEW_UI_MODE_TEXT_BG_NO = 1;
    public static final int BTN_VIEW_UI_MODE_TEXT_BG_STROKE = 2;
    public static final int BTN_VIEW_UI_MODE_TEXT_BG_SOLID = 3;

    /**
     * Public default font levels, exposed as plain constants; nothing in this class reads them.
     */
    public static final int FONT_LEVEL_BUTTON_DEFAULT_6 = 6;
    public static final int FONT_LEVEL_FIRSTLEVLE_TITLE_SUBTITLE_DEFAULT_4 = 4;
    public static final int FONT_LEVEL_FIRSTLEVLE_TITLE_SUBTITLE_DEFAULT_5 = 5;
    public static final int FONT_LEVEL_FIRST_MAIN_DEFAULT_7 = 7;
    public static final int FONT_LEVEL_SECOND_MAIN_DEFAULT_6 = 6;
    public static final int FONT_LEVEL_SUB_DEFAULT_6 = 6;

    /**
     * Values for setNavigationViewMode. multiWindowNavIconShow keeps the navigation view visible
     * in checkbox mode whatever else holds.
     */
    public static final int NAVIGATION_MODE_IMAGEBUTTON = 0;
    public static final int NAVIGATION_MODE_VCHECKBOX = 1;

    /**
     * Keys given to VThemeIconUtils.getMappedColor. The vertical-line key is used with the accent
     * color as its fallback, both when the toolbar loads its colors and after a night-mode change.
     */
    public static final String TORVIRIA_TOOLBAR_EDIT_BUTTON_TEXT_COLOR = "torviria.toolbar.edit_button_text_color";
    public static final String TORVIRIA_TOOLBAR_MENU_TEXT_COLOR = "torviria.toolbar.menu_text_color";
    public static final String TORVIRIA_TOOLBAR_VERTICAL_LINE_COLOR = "torviria.toolbar.vertical_line_color";
    public static final String TORVIRIA_VTOOLBAR_LOADING_CIRCLE_COLOR = "torviria.progressbar.loading_circle_color";
    public static final String TORVIRIA_VTOOLBAR_LOADING_POINT_COLOR = "torviria.progressbar.loading_point_color";

    public static final boolean TALKBACK_EDITMODE_MODE_IS_FOCUS_TITLE = true;
    public static final boolean TALKBACK_NORMAL_MODE_IS_FOCUS_TITLE = false;

    /**
     * Checkbox selection states, passed through to VToolbarInternal and VToolBarVCheckBoxUtils.
     */
    public static final int VCHECKBOX_TYPE_SELECT_UNKNOW = -1;
    public static final int VCHECKBOX_TYPE_SELECT_ALL = 10;
    public static final int VCHECKBOX_TYPE_SELECT_PART = 20;
    public static final int VCHECKBOX_TYPE_SELECT_NO = 30;

    /**
     * The four toolbar theme styles that iniWhenThemeChanged recognises. Each one fixes whether
     * colors follow night-mode changes and the materialUIMode value given to the blur helper.
     */
    public static final int VTOOLBAR_THEME_BLACK = R.style.Torviria_VToolBar_BlackStyle;
    public static final int VTOOLBAR_THEME_BLACK_NO_NIGHT = R.style.Torviria_VToolBar_BlackStyle_NoNight;
    public static final int VTOOLBAR_THEME_WHITE = R.style.Torviria_VToolBar_WhiteStyle;
    public static final int VTOOLBAR_THEME_WHITE_NO_NIGHT = R.style.Torviria_VToolBar_WhiteStyle_NoNight;
    /**
     * Both old aliases resolve to VTOOLBAR_THEME_BLACK, so the three-argument constructor, which
     * passes VTOOLBAR_THEME, defaults to the black style.
     */
    @Deprecated
    public static final int ID_STYLE_STYLE_TORVIRIA_VTOOLBAR = VTOOLBAR_THEME_BLACK;
    @Deprecated
    public static final int VTOOLBAR_THEME = ID_STYLE_STYLE_TORVIRIA_VTOOLBAR;
    /**
     * Default style attribute used by the two-argument constructor. setVToolbarCustomThemeResId
     * also uses it to re-read attributes after a theme switch.
     */
    public static final int ID_ATTR_VTOOLBARSTYLE = R.attr.vToolbarStyle;

    /**
     * 为 左右间距取值 24
     */
    public static final int MARGIN_START_END_24 = 48;
    /**
     * 为 左右间距取值 28
     */
    public static final int MARGIN_START_END_28 = 49;
    /**
     * 为 左右间距取值 32
     */
    public static final int MARGIN_START_END_32 = 50;
    /**
     * 为 左右间距取值 38
     */
    public static final int MARGIN_START_END_38 = 51;
    /**
     * 为 左右间距取值 30
     */
    public static final int MARGIN_START_END_30 = 52;
    /**
     * 为 左右间距取值 40
     */
    public static final int MARGIN_START_END_40 = 53;
    /**
     * 为 左右间距取值 16
     */
    public static final int MARGIN_START_END_16 = 54;
    /**
     * 为 左右间距取值 20
     */
    public static final int MARGIN_START_END_20 = 55;
    /**
     * 为 左右间距取值 43
     */
    public static final int MARGIN_START_END_43 = 56;
    /**
     * 为 左右间距取值 100
     */
    public static final int MARGIN_START_END_100 = 57;
    /**
     * 默认的左右间距
     */
    public static final int MARGIN_START_END_DEFAULT = 58;

    /**
     * The popup's reserved menu id. Its partner order, 65535, is the only order above
     * DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER (65534) that assertMenuOrder lets through, and only for
     * this id.
     */
    @Deprecated
    public static final int ID_POPUP = 65521;
    /**
     * The highest order value assertMenuOrder allows at all.
     */
    @Deprecated
    public static final int ID_POPUP_MENU_ORDER = 65535;

    /**
     * PopupView保留的Order值，普通添加的menu使用该order时将抛出异常
     *
     * @see #ID_POPUP_MENU_ORDER
     */
    public static final int DEFAULT_MENUID_POPUP_ORDER = ID_POPUP_MENU_ORDER;

    /**
     * PopupView保留的menuId值
     *
     * @see #ID_POPUP
     */
    public static final int DEFAULT_MENUID_POPUP = ID_POPUP;

    /**
     * 添加toolbar的复选框使用的保留id
     */
    public static final int DEFAULT_MENUID_VCHECKBOX = 65519;

    /**
     * 添加toolbar的强调文本使用的保留id
     */
    public static final int DEFAULT_MENUID_EMPHASIZE_TEXT = 65520;

    /**
     * 添加toolbar的强调文本使用的保留order
     */
    public static final int DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER = DEFAULT_MENUID_POPUP_ORDER - 1;
    /**
     * 二级标题的level值
     */
    public static final int LEVEL_SECONDARY = 2;
    /**
     * 一级标题的level值
     */
    public static final int LEVEL_FIRST = 1;

    /**
     * Restricts heading levels to LEVEL_FIRST (1) and LEVEL_SECONDARY (2). refreshHeadingLevelUI
     * turns the level into centering, height and font limits.
     */
    @IntDef({LEVEL_SECONDARY, LEVEL_FIRST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HeadingLevel {
    }

    /**
     * 边界 margin
     */
    @IntDef({MARGIN_START_END_24, MARGIN_START_END_28, MARGIN_START_END_32, MARGIN_START_END_38, MARGIN_START_END_30, MARGIN_START_END_40, MARGIN_START_END_16, MARGIN_START_END_20, MARGIN_START_END_43, MARGIN_START_END_100, MARGIN_START_END_DEFAULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarginDimenType {
    }

    /**
     * 已废弃，取值同 {@link #MARGIN_START_END_24}
     */
    @Deprecated
    public final static int MARGIN_16 = MARGIN_START_END_24;
    /**
     * 已废弃，取值同 {@link #MARGIN_START_END_28}
     */
    @Deprecated
    public final static int MARGIN_20 = MARGIN_START_END_28;

    /**
     * 已废弃，取值同 {@link #MARGIN_START_END_32}
     */
    @Deprecated
    public static final int MARGIN_24 = MARGIN_START_END_32;

    /**
     * 已废弃，取值同 {@link #MARGIN_START_END_38}
     */
    @Deprecated
    public static final int MARGIN_30 = MARGIN_START_END_38;

    /**
     * VToolBar的内部子View，标准模式下的标题、导航与菜单
     */
    private VToolbarInternal mVToolbarInternal;

    /**
     * 编辑状态下的显示内容由VEditLayout管理
     */
    private VEditLayout mVEditLayout;

    /**
     * 是否显示分割线
     */
    private boolean mShowDivider = false;
    /**
     * 分割线的颜色
     */
    private Drawable mDivider;
    /**
     * 分割线颜色对应的资源id
     */
    private int mDividerColorResId;
    /**
     * 分割线的高度
     */
    private int mDividerHeight;
    /**
     * 分割线颜色的透明度
     */
    private int mDividerAlpha = 255;
    /**
     * 当前的level，默认为二级标题
     */
    private int mCurrentLevel = LEVEL_SECONDARY;
    /**
     * subtitle 是否要居中显示
     */
    private boolean mShowInCenter = false;

    /**
     * Title在水平方向的margin类型
     */
    private int mTitleMarginDimenType = MARGIN_START_END_DEFAULT;

    /**
     * 编辑模式
     */
    private boolean mEditMode = false;

    /**
     * vtoolbar 标准模式 高度类型
     */
    private int mToolBarHeightCustomType = VTOOLBAT_HEIGHT_TYPE_DEFAULT;
    /**
     * 高度56dp
     */
    public static final int VTOOLBAT_HEIGHT_TYPE_56 = 56;
    /**
     * 高度60dp
     */
    public static final int VTOOLBAT_HEIGHT_TYPE_60 = 60;

    /**
     * 当前处于toolbar的默认状态
     */
    public static final int VTOOLBAT_HEIGHT_TYPE_DEFAULT = -1;
    /**
     * 高度84dp
     */
    public static final int VTOOLBAT_HEIGHT_TYPE_84 = 84;

    /**
     * VTOOLBAT_HEIGHT_TYPE_DEFAULT (-1) is not in this set. setVToolBarHeightType replaces any
     * value outside 56, 60 and 84 with it.
     */
    @IntDef({VTOOLBAT_HEIGHT_TYPE_56, VTOOLBAT_HEIGHT_TYPE_60, VTOOLBAT_HEIGHT_TYPE_84})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolBarHeightType {
    }

    /**
     * 是否跟随系统日间夜间模式切换 ，默认为跟随
     */
    private boolean isNightModeFollowConfigurationChange = true;

    /**
     * MaterialUI Mode 用于material适配
     */
    private int materialUIMode = 0;

    ////////////////////个人中心 blur 逻辑
    private boolean isSuportCustomBackgroundBlur = false;
    /**
     * Nullable so it can be read before field initialization has finished. Always read it through
     * getBlurParams, which creates an instance when it is null.
     */
    @Nullable
    private BlurOptions blurParams = new BlurOptions();
    /**
     * Written only by the blur callback in setBackground. setVToolbarBlureAlpha reads it to decide
     * whether the divider alpha should follow the blur alpha.
     */
    private boolean mIsblurSuccess = false;
    ////////////////////个人中心 blur 逻辑

    ////////////////////主界面垂直线颜色切换逻辑 start
    /**
     * 主菜单界面titleView垂直分割线颜色是否跟随系统色变化
     */
    private boolean isFirstTitleVerLineColorFollowSystemColor = VThemeIconUtils.isNightModeAdaptEnabled();
    /**
     * 主菜单界面titleView垂直分割线颜色是否是默认值
     */
    private boolean isFirstTitleVerLineColor_Default = true;
    /**
     * 主菜单界面titleView垂直分割线颜色自定义的值
     */
    @ColorInt
    private int mCustomFirstVerticalLineColor;
    /**
     * 主菜单界面titleView垂直分割线颜色默认的资源id
     */
    private int mDefaultFirstVerticalLineColorResId;
    /**
     * 主菜单界面titleView垂直分割线颜色默认的色值
     */
    @ColorInt
    private int mDefaultFirstVerticalLineColor;
    ////////////////////主界面垂直线颜色切换逻辑 end

    /**
     * 文本距离左边的间距取值,默认取Integer.Max值时，取标准值
     */
    private int mTitlePaddingStart = Integer.MAX_VALUE;
    /**
     * 文本距离右边的间距取值,默认取Integer.Max值时，取标准值
     */
    private int mTitlePaddingEnd = Integer.MAX_VALUE;

    ////////////////////二级标题栏底部highLight颜色 start
    /**
     * 主菜单界面titleView底部线对应的水平线是否跟随系统色变化
     */
    private boolean isSecondTitleHorLineColorFollowSystemColor = VThemeIconUtils.isNightModeAdaptEnabled();
    /**
     * 主菜单界面titleView底部线对应的水平线是否是默认值
     */
    private boolean isSecondTitleHorLineColor_Default = true;
    /**
     * 主菜单界面titleView底部线对应的水平线自定义的值
     */
    @ColorInt
    private int mCustomSecondHorLineColor;
    /**
     * 主菜单界面titleView底部线对应的水平线默认的资源id
     */
    @ColorRes
    private int mDefaultSecondTitleHorLineColorResId;
    ////////////////////二级标题栏底部highLight颜色 end

    private boolean isTitleColorUseDefault = VThemeIconUtils.isNightModeAdaptEnabled();
    /**
     * 置灰前各Menu图标资源id对应的原透明度
     */
    private final Map<Integer, Float> mMenuItemAlphaRes = new HashMap<Integer, Float>();

    /**
     * 菜单的间距
     */
    private int mMenuItemMarginParentStart;
    /**
     * Paired with mMenuItemMarginParentStart. Both are recomputed for the current landscape style
     * in init and refreshLandStyle, then pushed to VToolbarInternal on every onMeasure.
     */
    private int mMenuItemVerMargin;

    /**
     * 当前的日夜间模式
     */
    private int mCurrentUiMode;

    /**
     * 系统版本
     */
    private final float mRomVersion;

    /**
     * Fans title, edit-mode, height and background events out to the registered callbacks. Some
     * paths null-check it because they can run before field initializers have.
     */
    private VToolbarTitleCallbackMananger mTitleCallBack = new VToolbarTitleCallbackMananger();

    /**
     * The context given to the constructor. checkTheme and setVToolbarCustomThemeResId call
     * setTheme on this same object, so the theme change applies to the context itself and not only
     * to this view.
     */
    private final Context mContext;

    /**
     * Null until onBindResponsive or onResponsiveLayout sets it. The constructor binds the state
     * manager before init creates the children, which is why onBindResponsive null-checks
     * mVToolbarInternal.
     */
    private ResponsiveState mResponsiveState;

    /**
     * VToolbar 是否跟随系统色
     */
    private boolean mFollowSystemColor = VThemeIconUtils.isNightModeAdaptEnabled();
    /**
     * While null, refreshHideOrShowNavIcon does nothing and the navigation view's visibility is
     * left alone.
     */
    private IMultiWindowActions mIMultiWindowActions = null;

    /**
     * Bound to this view in the constructor. onConfigurationChanged forwards each new
     * configuration to it.
     */
    private final BaseStateManager mBaseStateManager = new BaseStateManager();
    /**
     * Background alpha multiplier, 1 by default. getAlphaFinal multiplies it by the tint's alpha
     * before it is applied to the background.
     */
    private float mVToolBarBackgroundAlpha = 1.0f;
    /**
     * Resolved once in checkTheme from the isVToolbarApplyGlobalTheme attribute. It also changes
     * how divider and line colors are loaded.
     */
    private boolean isApplyGlobalTheme = false;
    /**
     * When true, refreshVToolBarBackground takes a resource id from VToolbarBaseUtils. When false,
     * it applies mCustomVToolBarBackground.
     */
    private boolean isUseVToolbarOSBackground = false;
    private boolean isUseVToolbarCardStyle = false;
    /**
     * The XML android:background, or the drawable given to setCustomVToolBarBackground.
     * refreshVToolBarBackground re-applies it whenever the OS background is off.
     */
    private Drawable mCustomVToolBarBackground = null;
    /**
     * Last tint given to setBackgroundTintList. The alpha of its default color scales the
     * background alpha in getAlphaFinal.
     */
    private ColorStateList mCustomBackgroundTint = null;
    /**
     * Combined with the caller's isChangeVisble in switchEditModeAnim to decide whether the edit
     * layout's fade-in is delayed. disableEditModeShowDelay stores the inverse of its argument
     * here.
     */
    private boolean isNeedDelayShowEdit = true;
    /**
     * 是否需要加上状态栏高度作为padding重新布局toolbar的高度
     */
    private boolean isVToolbarFitSystemBarHeight = false;

    /**
     * Padding the caller asked for. init fills only the top slot, from XML; setPadding and
     * setPaddingRelative fill all four. Only top and bottom are added to the toolbar's total
     * height.
     */
    private Rect mCustomVToolbarPaddingRect = new Rect();
    /**
     * Status-bar insets taken from WindowInsets. It holds values only when both fit-system-bar
     * flags are on, and is emptied otherwise. Only its top feeds the height.
     */
    private Rect mWindowInsetRect = new Rect();
    /**
     * Last total height reported to callbacks. It starts at 0, so the first real height goes out
     * as a change from 0.
     */
    private int mVToolbarMeasureHeight = 0;
    /**
     * Last UI height in pixels, written by setVToolBarHeightPx, without status-bar or custom
     * padding.
     */
    private int mVToolbarUiHeight_collapsed = 0;

    /**
     * Theme resolved from XML in checkTheme. getVToolbarCurThemeResId falls back to it when no
     * valid custom theme is set.
     */
    public int mVToolbarDefaultXmlThemeResId = VTOOLBAR_THEME_BLACK;
    /**
     * -1 means no custom theme. setVToolbarCustomThemeResId replaces it.
     */
    public int mVToolbarCustomThemeResId = -1;

    /**
     * Given this toolbar at construction. init later hands it both child views.
     */
    private final VToolBarHoverMananger mHoverMananger = new VToolBarHoverMananger(this);
    /**
     * Chooses where the top padding comes from: true uses the inset rect filled by
     * onApplyWindowInsets, false uses the status-bar height from getMergePaddingTop.
     */
    private boolean isFitsSystemHeightByWindowInsets = false;
    /**
     * Set once by setTalkbackTraversalBeforeAfter and never cleared. From then on
     * setTalkbackAutoFocusDefault leaves the caller's traversal setup alone.
     */
    private boolean hadChangeTraversallBeforAfter = false;

    /**
     * Passes null attributes; the style attribute and style then come from the next constructors
     * in the chain.
     */
    public VToolbar(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Uses vToolbarStyle as the default style attribute.
     */
    public VToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, ID_ATTR_VTOOLBARSTYLE);
    }

    /**
     * Uses VTOOLBAR_THEME, which equals the black style, as the default style resource.
     */
    public VToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, VTOOLBAR_THEME);
    }

    public VToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defstyleres) {
        super(context, attrs, defStyleAttr, defstyleres);
        // Logs a fixed identifying label on every construction.
        VLogger.info("VToolbar", "VToolbar: vtoolbar_5.0.2.2-周二 "
                + "下午 2024-10-22 20:06:18.330 CST +0800");
        // mContext must be set first, because every step below reads or changes its theme.
        mContext = context;
        mRomVersion = RomVersionUtils.getRomVersion(mContext);
        // Resolves the theme id and the global-theme flag. iniWhenThemeChanged and init both
        // depend on them.
        checkTheme(attrs, defStyleAttr, defstyleres);
        iniWhenThemeChanged();
        // Binding before init can deliver a responsive state while the child views don't exist
        // yet. onBindResponsive allows for that.
        mBaseStateManager.bindResponsive(this);
        // Builds the children and applies the XML attributes. It needs the theme resolved above.
        init(attrs, defStyleAttr, defstyleres);
        initParams();
        // Shows a debug badge with a fixed label; DebugUtils decides whether it appears.
        DebugUtils.showDebugBadge(this, "5.0.2.2");
    }

    private void checkTheme(AttributeSet attrs, int defStyleAttr, int defstyleres) {
        // Reads android:theme and falls back to the style resource. vtoolbarCurThemeId then falls
        // back to that. With no attributes, both resolve to defstyleres, which is
        // VTOOLBAR_THEME_BLACK through the constructor chain.
        final TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.VToolbar, defStyleAttr, defstyleres);
        int systemThemeId = typedArray.getResourceId(R.styleable.VToolbar_android_theme, defstyleres);
        int defaultVToolbarCurThemeIdId = typedArray.getResourceId(R.styleable.VToolbar_vtoolbarCurThemeId, systemThemeId);
        mVToolbarDefaultXmlThemeResId = defaultVToolbarCurThemeIdId;

        //////////////////////////全局套装的适配start///////////////////////
        int isApplyGlobalTheme = typedArray.getInt(R.styleable.VToolbar_isVToolbarApplyGlobalTheme, 0);
        // 0 asks ThemeUtils whether a global theme is applied, 1 forces the global theme on, and
        // any other value forces it off.
        switch (isApplyGlobalTheme) {
            case 0:
                //自动适配全局套装与局部套装
                boolean autoApplyGlobalTheme = ThemeUtils.isGlobalThemeApplied(mContext);
                this.isApplyGlobalTheme = autoApplyGlobalTheme;
                break;
            case 1:
                //强制使用全局套装
                this.isApplyGlobalTheme = true;
                break;
            default:
                //强制使用局部套装
                this.isApplyGlobalTheme = false;
                break;
        }

        //////////////////////////全局套装的适配end///////////////////////
        typedArray.recycle();

        // Compares theme names as strings. If the context's theme description doesn't already
        // contain the resolved theme's name, it applies that theme so later attribute reads
        // resolve against it.
        if (!mContext.getTheme().toString().contains(ResourceUtils.getThemeName(mContext, systemThemeId))) {
            mContext.setTheme(systemThemeId);
        }
    }

    /**
     * 根据当前的VToolbar主题刷新日夜间跟随状态与materialUIMode
     */
    private void iniWhenThemeChanged() {
        // Any theme outside these four leaves both fields unchanged. Before any theme switch that
        // means the field defaults, true and 0.
        int curThemeResId = getVToolbarCurThemeResId();
        if (curThemeResId == VTOOLBAR_THEME_BLACK || curThemeResId == VTOOLBAR_THEME) {
            isNightModeFollowConfigurationChange = true;
            materialUIMode = 0;
        } else if (curThemeResId == VTOOLBAR_THEME_BLACK_NO_NIGHT) {
            isNightModeFollowConfigurationChange = false;
            materialUIMode = 2;
        } else if (curThemeResId == VTOOLBAR_THEME_WHITE) {
            isNightModeFollowConfigurationChange = true;
            materialUIMode = -1;
        } else if (curThemeResId == VTOOLBAR_THEME_WHITE_NO_NIGHT) {
            isNightModeFollowConfigurationChange = false;
            materialUIMode = 1;
        }
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defstyleres) {
        // Recycled at the end of init, after every attribute has been read, hence the lint
        // suppression.
        @SuppressLint("Recycle")
        TypedArray vToolbarTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.VToolbar, defStyleAttr, defstyleres);
        //////////////////////////////编辑状态功能区///////////////////////

        mVEditLayout = new VEditLayout(mContext, attrs, 0, defstyleres, this);
        //////////////////////////////编辑状态功能区///////////////////////
        LayoutParams params = generateDefaultLayoutParams();
        // The edit layout is added first and VToolbarInternal second, so the internal view sits
        // above it in drawing order. The animation listeners find both by instanceof instead of by
        // field.
        addView(mVEditLayout, params);
        // Receives the global-theme flag resolved in checkTheme and whatever responsive state has
        // been bound so far, which may still be null.
        mVToolbarInternal = new VToolbarInternal(mContext, attrs, ID_ATTR_VTOOLBARSTYLE, defstyleres, isApplyGlobalTheme, mResponsiveState, this);
        LayoutParams params1 = generateDefaultLayoutParams();
        addView(mVToolbarInternal, params1);
        // Both children are registered with the hover manager before it looks for a hover effect
        // on the decor view.
        this.mHoverMananger.setHoverViewGroup(mVToolbarInternal, mVEditLayout);
        this.mHoverMananger.findHoverEffectfromDecorView();

        // Divider stroke height in pixels. onDraw paints the divider in a strip this tall at the
        // bottom edge.
        this.mDividerHeight = VToolbarUtils.romMergeDividerHeight(mContext, mResponsiveState, mRomVersion);

        mToolBarHeightCustomType = vToolbarTypedArray.getInt(R.styleable.VToolbar_vtoolbarHeightType, VTOOLBAT_HEIGHT_TYPE_DEFAULT);

        // Kept so refreshVToolBarBackground can restore the XML background whenever the OS
        // background isn't used.
        mCustomVToolBarBackground = vToolbarTypedArray.getDrawable(R.styleable.VToolbar_android_background);
        isUseVToolbarOSBackground = vToolbarTypedArray.getBoolean(R.styleable.VToolbar_isUseVToolbarOSBackground, false);
        isUseVToolbarCardStyle = vToolbarTypedArray.getBoolean(R.styleable.VToolbar_vIsCardStyle, false);

        ///////////////////////////state bar height适配start///////////////////////////////////////
        isVToolbarFitSystemBarHeight = vToolbarTypedArray.getBoolean(R.styleable.VToolbar_isVToolbarFitSystemBarHeight, vToolbarTypedArray.getBoolean(R.styleable.VToolbar_isVToolbarFitSystemBarHeightByBlur, false));
        // The line before reads isVToolbarFitSystemBarHeight and falls back to the value of
        // isVToolbarFitSystemBarHeightByBlur, which is false when neither is set.
        isFitsSystemHeightByWindowInsets = vToolbarTypedArray.getBoolean(R.styleable.VToolbar_isFitsSystemHeightByWindowInsets, false);

        // android:padding seeds the custom top padding, and android:paddingTop overrides it when
        // present. The other sides are not read here.
        mCustomVToolbarPaddingRect.top = vToolbarTypedArray.getDimensionPixelSize(R.styleable.VToolbar_android_padding, 0);
        if (vToolbarTypedArray.hasValue(R.styleable.VToolbar_android_paddingTop)) {
            mCustomVToolbarPaddingRect.top = vToolbarTypedArray.getDimensionPixelSize(R.styleable.VToolbar_android_paddingTop, 0);
        }
        ///////////////////////////state bar height适配end///////////////////////////////////////

        //有的布局文件会在xml里写入配置内容
        CharSequence leftText = vToolbarTypedArray.getText(R.styleable.VToolbar_leftText);
        // The edit-mode texts are always forwarded, null included.
        mVEditLayout.setLeftButtonText(leftText);
        CharSequence rightText = vToolbarTypedArray.getText(R.styleable.VToolbar_rightText);
        mVEditLayout.setRightButtonText(rightText);

        CharSequence centerText = vToolbarTypedArray.getText(R.styleable.VToolbar_centerTitle);
        mVEditLayout.setCenterTitleText(centerText);

        // Only non-empty text replaces the title, so a missing or empty XML title keeps whatever
        // VToolbarInternal shows by default.
        CharSequence title = vToolbarTypedArray.getText(R.styleable.VToolbar_title);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        CharSequence subTitle = vToolbarTypedArray.getText(R.styleable.VToolbar_subtitle);
        if (!TextUtils.isEmpty(subTitle)) {
            setSubtitle(subTitle);
        }

        // A missing attribute yields 0, which setNavigationIcon treats as clearing the icon.
        setNavigationIcon(vToolbarTypedArray.getResourceId(R.styleable.VToolbar_navigationIcon, 0));

        loadVToolbarColorFromAttrs(vToolbarTypedArray);
        vToolbarTypedArray.recycle();

        // The night bits of uiMode at creation time. onResponsiveLayout compares against this
        // value to detect a day/night switch.
        mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        mMenuItemMarginParentStart = ResourceUtils.getDimenPx(mContext, VToolbarBaseUtils.romMergeMarginStartResId_MenuMarginParent(mRomVersion, mResponsiveState, mVToolbarInternal.canUseLandStyle()));
        mMenuItemVerMargin = ResourceUtils.getDimenPx(mContext, VToolbarUtils.romMergeMarginStartResId_VToolBarMenuItem(mRomVersion, mResponsiveState, mVToolbarInternal.canUseLandStyle()));

        // FrameLayout skips onDraw by default. Clearing this flag lets the divider in onDraw be
        // painted.
        setWillNotDraw(false);

        // mShowInCenter starts false, so showInCenter only reaches VToolbarInternal here if the
        // rom rules ask for centering.
        showInCenter(VToolbarUtils.romMergeTitleCenter(mRomVersion, mCurrentLevel, isApplyGlobalTheme, mResponsiveState));

        setHighlightVisibility(VToolbarBaseUtils.romMergeTitleHighLight(mRomVersion, mCurrentLevel));

        // Sets the children's and the container's layout heights before the first measure pass.
        refreshToolBarHeight();

    }

    private void loadVToolbarColorFromAttrs(TypedArray vToolbarTypedArray) {
        // Divider color: an XML resource id, else a rom-specific default. Under the global theme
        // the id is set to 0 and a theme drawable is used instead. Because the id is 0, later
        // night-mode and dynamic-color refreshes will not replace that drawable. Without a valid
        // id and without the global theme, mDivider is null and nothing is drawn.
        @ColorRes int defDivdieColorResId = VToolbarUtils.romMergeDividerColorResId(mContext, mRomVersion, getVToolbarCurThemeResId());
        mDividerColorResId = vToolbarTypedArray.getResourceId(R.styleable.VToolbar_vtoolbarDividerColorResId,
                defDivdieColorResId);
        Drawable divider = null;
        if (isApplyGlobalTheme) {
            mDividerColorResId = 0;
            divider = ResourceUtils.getDrawableById(mContext, ThemeUtils.getVivoResId(mContext, 0, true, "minelin_divider_horizontal_light", "drawable", "vivo"));
        } else if (ResourceUtils.isValidResId(mDividerColorResId)) {
            divider = new ColorDrawable(ResourceUtils.getColorById(mContext, mDividerColorResId));
        }
        mDivider = divider;

        // Vertical highlight line color: the global theme takes a fixed color resource, an XML id
        // takes that color, and otherwise the mapped system color is used with the accent color as
        // fallback. The result is stored so onResponsiveLayout and setViewDefaultColor can
        // re-apply it.
        mDefaultFirstVerticalLineColorResId = vToolbarTypedArray.getResourceId(R.styleable.VToolbar_verticalLineColor, 0);
        if (isApplyGlobalTheme) {
            mDefaultFirstVerticalLineColorResId = R.color.torviria_vtoolbar_vertical_line_color_rom13_5;
            mDefaultFirstVerticalLineColor = ResourceUtils.getColorById(mContext, mDefaultFirstVerticalLineColorResId);
        } else if (ResourceUtils.isValidResId(mDefaultFirstVerticalLineColorResId)) {
            mDefaultFirstVerticalLineColor = ResourceUtils.getColorById(mContext, mDefaultFirstVerticalLineColorResId);
        } else {
            mDefaultFirstVerticalLineColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_TOOLBAR_VERTICAL_LINE_COLOR, VThemeIconUtils.getAccentColor(mContext));
        }
        mVToolbarInternal.updateFirstTitleVerLineColor(mDefaultFirstVerticalLineColor);

        // The horizontal line color id comes straight from XML, 0 when absent, and is resolved
        // without a validity check. The same color goes to both children.
        mDefaultSecondTitleHorLineColorResId = vToolbarTypedArray.getResourceId(R.styleable.VToolbar_horizontalLineColor, 0);
        int horLineColor = ResourceUtils.getColorById(mContext, mDefaultSecondTitleHorLineColorResId);

        mVToolbarInternal.updateSecondTitleHorLineColor(horLineColor);
        mVEditLayout.updateSecondTitleHorLineColor(horLineColor);
    }

    private void initParams() {
        // The container itself is made not focusable, so focus goes to its children.
        ViewUtils.setFocusableState(this, false);
        // Attaches a listener that does nothing. The next step strips the accessibility click
        // action that such a listener would otherwise expose on the container.
        ViewUtils.setClickListenerSafe(this, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        VToolbarBaseUtils.removeViewAccessibilityButton(this);
    }

    /**
     * 判断资源id对应的是否为颜色类型
     */
    public static boolean isResIdColorType(Context context, int resId) {
        // Returns false when ResourceUtils can't resolve the id. On Android Q and later it asks
        // TypedValue directly. Earlier versions check whether the value's type falls in the
        // TYPE_FIRST_COLOR_INT to TYPE_LAST_COLOR_INT range. refreshVToolBarBackground uses the
        // answer to choose between a ColorDrawable and a drawable resource.
        TypedValue typedValue = ResourceUtils.getTypedValue(context, resId);
        if (typedValue == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return typedValue.isColorType();
        }
        int type = typedValue.type;
        return type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    /**
     * 创建一个新的菜单选项，默认创建的ITEM的Order为0
     *
     * @param resourceId 图标资源id
     */
    public int addMenuItem(final int resourceId) {
        // Uses a freshly generated id and order 0. The id is returned, and it is the only handle
        // for later lookups.
        return addMenuItem(resourceId, generatorMenuId());
    }

    private int generatorMenuId() {
        // The id is the String.hashCode of the current time plus a random UUID, so it can be any
        // int, negative ones included. It is not compared with ids already in the menu.
        String token = System.currentTimeMillis() + "-" + UUID.randomUUID();
        return token.hashCode();
    }

    /**
     * 创建一个新的菜单选项，默认创建的ITEM的Order为0
     *
     * @param resourceId 图标资源id
     * @param iconId     该menuItem的menuId
     * @return 该menuItem对应的Id
     */
    public int addMenuItem(final int resourceId, final int iconId) {
        // Adds with order 0, the lowest allowed.
        return addMenuItem(resourceId, iconId, 0);
    }

    /**
     * 创建一个新的菜单选项，若order是{@link #DEFAULT_MENUID_POPUP_ORDER}而menuId不是{@link #DEFAULT_MENUID_POPUP}，
     * 或者order是{@link #DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER}而menuId不是{@link #DEFAULT_MENUID_EMPHASIZE_TEXT}，将抛出异常
     *
     * @param resourceId 图标资源id
     * @param iconRId    该menuItem的menuId
     * @param order      优先级
     * @return 该menuItem对应的Id
     */
    public int addMenuItem(final int resourceId, final int iconRId, @IntRange(from = 0, to = DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER) final int order) {
        // Validation comes before any item is created, so a rejected order leaves the menu
        // untouched.
        assertMenuOrder(iconRId, order);
        return addMenuItemExtend(resourceId, iconRId, order);
    }

    public int addMenuItem(final Drawable drawable) {
        // Same path as the resource-id overloads, but the icon is a Drawable, so setMenuItemGrayed
        // won't act on it because there is no icon resource id.
        return addMenuItem(drawable, generatorMenuId());
    }

    public int addMenuItem(final Drawable drawable, final int iconId) {
        return addMenuItem(drawable, iconId, 0);
    }

    public int addMenuItem(final Drawable drawable, final int iconId, @IntRange(from = 0, to = DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER) final int order) {
        // The same order rules apply as for resource icons.
        assertMenuOrder(iconId, order);
        return addMenuItemExtend(drawable, iconId, order);
    }

    public int addMenuItemLottieDrawable(final String lottieAsset, final int iconId) {
        return addMenuItemLottieDrawable(lottieAsset, iconId, 0);
    }

    /**
     * 添加lottie 到menu
     * @param lottieAsset lottie资源
     * @param iconId 设置Id
     * @param order 设置优先级
     * @return 该menuItem对应的Id
     */
    public int addMenuItemLottieDrawable(final String lottieAsset, final int iconId, @IntRange(from = 0, to = DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER) final int order) {
        // Validated like every other add, then the Lottie asset becomes the icon.
        assertMenuOrder(iconId, order);
        return addMenuItemExtendLottieDrawable(lottieAsset, iconId, order);
    }

    public ArrayList<Integer> addMenuItems(List<Integer> resourceIds) {
        return addMenuItemsAfterClear(resourceIds, false);
    }

    public ArrayList<Integer> addMenuItemsAfterClear(List<Integer> resourceIds, boolean clearFirst) {
        // With clearFirst, every menu view is removed first, reserved popup, emphasize and
        // checkbox items included.
        if (clearFirst) {
            clearMenu();
        }
        ArrayList<Integer> menuIds = new ArrayList<>();
        // Each resource gets a generated id and order 0. The returned list keeps the input order.
        // A null list throws NullPointerException from size().
        int size = resourceIds.size();
        for (int i = 0; i < size; i++) {
            menuIds.add(addMenuItem(resourceIds.get(i)));
        }
        return menuIds;
    }

    private void assertMenuOrder(int resourceId, int order) {
        // resourceId here is the menu id. Orders run from 0 to 65535. 65535 is accepted only for
        // the popup id (65521) and 65534 only for the emphasize id (65520). For example, order
        // 65534 with id 7 throws, while order 65534 with id 65520 passes.
        if (order > DEFAULT_MENUID_POPUP_ORDER || order < 0
                || (order == DEFAULT_MENUID_POPUP_ORDER && resourceId != DEFAULT_MENUID_POPUP)
                || (order == DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER && resourceId != DEFAULT_MENUID_EMPHASIZE_TEXT)
        ) {
            throw new IllegalArgumentException("\"order(" + order + ")\" params cannot more then " + DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER + ", or cannot less then 0;");
        }
    }

    @Deprecated
    public int addMenuEmphasizeText(String text) {
        return addMenuEmphasizeTextSolid(text);
    }

    /**
     * Uses the reserved emphasize id and order, so a second call updates the existing item's text
     * and mode instead of adding another.
     */
    public int addMenuEmphasizeTextSolid(String text) {
        return addMenuTextItem(text, DEFAULT_MENUID_EMPHASIZE_TEXT, DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER, BTN_VIEW_UI_MODE_TEXT_BG_SOLID);
    }

    /**
     * Same reserved slot as the solid variant; only the mode differs, and the last call decides
     * it.
     */
    public int addMenuEmphasizeTextStroke(String text) {
        return addMenuTextItem(text, DEFAULT_MENUID_EMPHASIZE_TEXT, DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER, BTN_VIEW_UI_MODE_TEXT_BG_STROKE);
    }

    /**
     * @param charSequence 菜单名称对应的 CharSequence
     * @return resourceId
     */
    public int addMenuTextItem(final CharSequence charSequence) {
        // Generated id, order 0, plain-text mode.
        return addMenuTextItem(charSequence, generatorMenuId());
    }

    public int addMenuTextItem(final CharSequence charSequence, int resourceId) {
        return addMenuTextItem(charSequence, resourceId, 0);
    }

    public int addMenuTextItem(final CharSequence charSequence, int resourceId, @IntRange(from = 0, to = DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER) final int order) {
        return addMenuTextItem(charSequence, resourceId, order, BTN_VIEW_UI_MODE_TEXT_BG_NO);
    }

    public int addMenuTextItem(final CharSequence charSequence, int resourceId, @IntRange(from = 0, to = DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER) final int order, @MenuViewUIMode int uiMode) {
        assertMenuOrder(resourceId, order);
        // Modes outside the three text modes, icon mode included, fall back to plain text.
        if (uiMode != BTN_VIEW_UI_MODE_TEXT_BG_NO && uiMode != BTN_VIEW_UI_MODE_TEXT_BG_STROKE && uiMode != BTN_VIEW_UI_MODE_TEXT_BG_SOLID) {
            uiMode = BTN_VIEW_UI_MODE_TEXT_BG_NO;
        }
        VMenuItemImpl item = getMenuItemImpl(resourceId);
        // An existing id is updated in place: its icon is cleared and its mode replaced. The order
        // argument is ignored in this case.
        if (item != null) {
            item.setTitle(charSequence);
            item.setIcon(null);
            item.setMenuViewUIMode(uiMode);
            return resourceId;
        }

        item = mVToolbarInternal.getMenuLayout().creatMenuItem(resourceId, order, charSequence, uiMode);
        // Night mode is set to 0 on the new view through reflection, as for every other item this
        // class creates.
        ReflectUtils.setNightMode(item.getVMenuView(), 0);
        return resourceId;
    }

    /**
     *
     * @param view MenuItem对应的视图
     * @return 该menuItem对应的Id
     */
    public int addMenuView(final View view) {
        return addMenuView(view, generatorMenuId());
    }

    public int addMenuView(final View view, int resourceId) {
        return addMenuView(view, resourceId, 0);
    }

    int addMenuView(final View view, final int resourceId, @IntRange(from = 0, to = DEFAULT_MENUID_EMPHASIZE_TEXT_ORDER) final int order) {
        // A duplicate id logs an error and returns the id unchanged; the view already there is
        // kept.
        if (hadAddThisMenuId(resourceId)) {
            return resourceId;
        }
        // Returns the id reported by the created item rather than the argument.
        VMenuItemImpl item = mVToolbarInternal.getMenuLayout().addCustomView(resourceId, order, view);
        return item.getItemId();
    }

    private boolean hadAddThisMenuId(int resourceId) {
        VMenuItemImpl menuItemImpl = VToolbarBaseUtils.getMenuItemImpl(mVToolbarInternal.getMenuLayout(), resourceId);
        if (menuItemImpl != null) {
            // The error is logged with a new Exception so the log carries a stack trace. Nothing
            // is thrown.
            String menuItemStr = "MenuImpl{title = " + menuItemImpl.getTitle() + ";hashCode = " + menuItemImpl.hashCode() + "}";
            VLogger.error(TAG, "hadAddThisMenuId:  ", new Exception("this menuId had been add; this menu is = " + menuItemStr + "; Please check MenuId,and add a new menuId"));
            return true;
        }
        return false;
    }

    private int addMenuItemExtend(final int resourceId, final int iconRId, final int order) {

        // Reusing an id turns an existing item into an icon item by clearing its title; its
        // position and order stay as they were.
        VMenuItemImpl item = getMenuItemImpl(iconRId);
        if (item != null) {
            item.setTitle(null);
        } else {
            item = mVToolbarInternal.getMenuLayout().creatMenuItem(iconRId, order, null, BTN_VIEW_UI_MODE_ICON);
        }
        // The resource is first mapped through VToolBarDefaultIcon. A result of 0 means no
        // internal replacement, so the caller's id is used. For example, a mapped value of 0 for
        // resource R keeps R, and a non-zero mapping M replaces it.
        int newResId = VToolBarDefaultIcon.getInternalResource(resourceId, mContext, mRomVersion);
        int finalResId = newResId != 0 ? newResId : resourceId;
        item.setIcon(finalResId, mVToolbarInternal.canUseLandStyle());
        // Default tint is applied only on this resource-id path. The Drawable and Lottie paths
        // keep their own colors.
        item.setDefaultIconTint();
        ReflectUtils.setNightMode(item.getVMenuView(), 0);

        return iconRId;
    }

    private int addMenuItemExtend(final Drawable drawable, final int iconRId, final int order) {
        VMenuItemImpl item = getMenuItemImpl(iconRId);
        // Same reuse rule as the resource path: the title is cleared and the item is otherwise
        // kept.
        if (item != null) {
            item.setTitle(null);
        } else {
            item = mVToolbarInternal.getMenuLayout().creatMenuItem(iconRId, order, null, BTN_VIEW_UI_MODE_ICON);
        }
        // Icon size and placement depend on whether the landscape style applies right now.
        item.setIcon(drawable, mVToolbarInternal.canUseLandStyle());
        ReflectUtils.setNightMode(item.getVMenuView(), 0);

        return iconRId;
    }

    private int addMenuItemExtendLottieDrawable(final String lottieAsset, final int iconRId, final int order) {

        // Same create-or-reuse step as the other icon adds.
        VMenuItemImpl item = getMenuItemImpl(iconRId);
        if (item != null) {
            item.setTitle(null);
        } else {
            item = mVToolbarInternal.getMenuLayout().creatMenuItem(iconRId, order, null, BTN_VIEW_UI_MODE_ICON);
        }
        // The Lottie asset is handed to the item together with the current landscape-style flag.
        item.setIconLottieDrawable(lottieAsset, mVToolbarInternal.canUseLandStyle());
        ReflectUtils.setNightMode(item.getVMenuView(), 0);

        return iconRId;
    }

    @Deprecated
    public void startAddMenu() {
    }

    @Deprecated
    public void endAddMenu() {
    }

    /**
     * 设置指定Menu是否可用状态
     *
     * @param menuItemId menuId号
     * @param enable     是否可用
     */
    public void setMenuItemEnable(int menuItemId, boolean enable) {
        // An unknown id is ignored without error.
        VMenuItemImpl item = getMenuItemImpl(menuItemId);
        if (item != null) {
            item.setEnabled(enable);
        }
    }

    public boolean isMenuItemEnable(int menuItemId) {
        // An unknown id reports false, the same as a disabled item.
        VMenuItemImpl item = getMenuItemImpl(menuItemId);
        if (item != null) {
            return item.isEnabled();
        }
        return false;
    }

    /**
     * 开启MenuItemIcon的动画
     *
     * @param menuId menuId
     */
    public void startMenuItemIconAnimation(int menuId) {
        // An unknown id does nothing. The same holds for stop and for the running check below.
        VMenuItemImpl menuItemImpl = getMenuItemImpl(menuId);
        if (menuItemImpl == null) {
            return;
        }
        menuItemImpl.startMenuItemIconAnimation();
    }

    /**
     * 结束MenuItemIcon的动画
     *
     * @param menuId menuId
     */
    public void stopMenuItemIconAnimation(int menuId) {
        VMenuItemImpl menuItemImpl = getMenuItemImpl(menuId);
        if (menuItemImpl == null) {
            return;
        }
        menuItemImpl.stopMenuItemIconAnimation();
    }

    public boolean isRunningMenuItemIconAnimation(int menuId) {
        VMenuItemImpl menuItemImpl = getMenuItemImpl(menuId);
        if (menuItemImpl == null) {
            return false;
        }
        return menuItemImpl.isRunningMenuItemIconAnimation();
    }

    /**
     * 获取相应菜单的drawable
     *
     * @param resourceId menuId号
     * @return 返回对应的IconDrawable
     */
    @SuppressWarnings("unchecked")
    public <T extends Drawable> T getMenuItemIcon(int resourceId) {
        // The cast is unchecked. Asking for the wrong Drawable subtype fails with
        // ClassCastException at the caller's assignment, not here.
        VMenuItemImpl item = getMenuItemImpl(resourceId);
        if (item == null) {
            return null;
        }
        Drawable icon = item.getIcon();
        if (icon == null) {
            return null;
        }
        return (T) icon;
    }

    /**
     * 获取相应菜单的drawableId
     *
     * @param resourceId menuId号
     * @return 返回对应的图标资源id，菜单不存在时返回-1
     */

    public int getMenuItemIconResId(int resourceId) {
        // Returns -1 when no item has this id.
        VMenuItemImpl item = getMenuItemImpl(resourceId);
        if (item == null) {
            return -1;
        }
        return item.getIconResId();
    }

    @RestrictTo(LIBRARY_GROUP_PREFIX)
    VMenuItemImpl getMenuItemImpl(final int resourceId) {
        // Every id-based menu method goes through this lookup on the internal menu layout.
        return VToolbarBaseUtils.getMenuItemImpl(mVToolbarInternal.getMenuLayout(), resourceId);
    }

    public MenuItem getMenuItem(int resourceId) {
        // The returned MenuItem is the internal item itself, so changes made through it act on the
        // live menu.
        return getMenuItemImpl(resourceId);
    }

    /**
     * 1、改变Menu对应的图标颜色、2、改变menu对应的文字颜色
     *
     * @param resourceId menuId号
     * @param lp         colorStateList
     */
    public void setMenuItemTint(int resourceId, ColorStateList lp) {
        // SRC_IN replaces the icon's colors with the tint while keeping the icon's shape.
        setMenuItemTint(resourceId, lp, PorterDuff.Mode.SRC_IN);
    }

    public void setMenuItemTint(int resourceId, ColorStateList lp, PorterDuff.Mode mode) {
        setMenuItemTint(resourceId, lp, mode, false);
    }

    public void setMenuItemTint(int resourceId, ColorStateList lp, PorterDuff.Mode mode, boolean compatible) {
        VMenuItemImpl item = VToolbarBaseUtils.getMenuItemImpl(mVToolbarInternal.getMenuLayout(), resourceId);
        // Nothing changes when the id is unknown, the tint is null, or the item has no view yet.
        if (item == null || lp == null) {
            return;
        }
        View menuView = item.getVMenuView();
        if (menuView == null) {
            return;
        }
        // One tint list colors both the icon and the text. The compatible flag is stored as
        // whether custom text colors follow the system color.
        item.setIconTintListCompat(lp, mode);
        item.setTextTintListCompat(lp);
        item.setCustomMenuTextColorFolllowSystemColor(compatible);
    }

    public void setMenuItemTint(int resourceId, ColorStateList lp, boolean compatible) {
        setMenuItemTint(resourceId, lp, PorterDuff.Mode.SRC_IN, compatible);
    }

    public void setMenuItemTintDefault(int resourceId) {
        // Restores the default tint and turns system-color following back on.
        VMenuItemImpl item = VToolbarBaseUtils.getMenuItemImpl(mVToolbarInternal.getMenuLayout(), resourceId);
        if (item == null) {
            return;
        }
        View menuView = item.getVMenuView();
        if (menuView == null) {
            return;
        }
        item.setMenuItemTintDefault();
        item.setCustomMenuTextColorFolllowSystemColor(true);
    }

    /**
     * 设置指定Menu置灰并不可用
     *
     * @param resourceId 对应menuId号
     */
    @Deprecated
    public void setMenuItemGrayed(int resourceId) {
        // Grays to alpha 0.3.
        setMenuItemGrayed(resourceId, 0.3f);
    }

    @Deprecated
    public void setMenuItemGrayed(int resourceId, float alpha) {
        VMenuItemImpl item = getMenuItemImpl(resourceId);
        if (item == null) {
            return;
        }
        // Only items with a valid icon resource id can be grayed. Text, Drawable and custom-view
        // items return here.
        if (!ResourceUtils.isValidResId(item.getIconResId())) {
            return;
        }
        // Saved alphas are keyed by icon resource id, not menu id. Graying an item a second time
        // returns early, so the first saved alpha survives. Two items with the same icon share one
        // saved entry. Example: alpha 1.0 is saved, the item drops to 0.3 and is disabled, and a
        // repeat call changes nothing.
        Float lp = ListUtils.getValue(mMenuItemAlphaRes, item.getIconResId());
        if (lp != null) {
            return;
        }

        mMenuItemAlphaRes.put(item.getIconResId(), item.getAlpha());
        item.setAlpha(alpha);
        item.setEnabled(false);
    }

    /**
     * 设置Menu的透明度
     *
     * @param resourceId 对应menuId号
     * @param alpha      透明度
     */
    public void setMenuItemAlpha(int resourceId, float alpha) {
        VMenuItemImpl item = getMenuItemImpl(resourceId);
        if (item == null) {
            return;
        }
        item.setAlpha(alpha);
    }

    /**
     * 恢复所有置灰的Menu
     */
    @Deprecated
    public void resetAllMenuItemGrayed() {
        List<VMenuItemImpl> currentMenuItems = VToolbarBaseUtils.getCurrentMenuItems(mVToolbarInternal.getMenuLayout());
        // Walks the current items and restores each one that has a saved alpha; the others are
        // skipped inside resetMenuItemGrayed.
        for (int i = 0; i < ListUtils.sizeOf(currentMenuItems); i++) {
            VMenuItemImpl impl = ListUtils.getItem(currentMenuItems, i);
            if (impl == null) {
                continue;
            }
            resetMenuItemGrayed(impl.getItemId());
        }
    }

    /**
     * 恢复指定Menu的透明度与可用状态
     *
     * @param resourceId 对应menuId号
     */
    @Deprecated
    public void resetMenuItemGrayed(int resourceId) {
        VMenuItemImpl item = getMenuItemImpl(resourceId);
        if (item == null) {
            return;
        }
        if (!ResourceUtils.isValidResId(item.getIconResId())) {
            return;
        }

        int iconResId = item.getIconResId();
        // Only items grayed through setMenuItemGrayed have an entry. Others keep their alpha and
        // enabled state.
        Float lp = ListUtils.getValue(mMenuItemAlphaRes, iconResId);
        if (lp == null) {
            return;
        }
        // The entry is removed before restoring so a later gray call saves a fresh value.
        mMenuItemAlphaRes.remove(iconResId);
        item.setAlpha(ObjectUtils.floatOrDefault(lp, 1f));
        item.setEnabled(true);

    }

    /**
     * 置灰所有的Menu
     */
    @Deprecated
    public void setAllMenuItemGrayed() {
        setAllMenuItemGrayed(0.3f);
    }

    @Deprecated
    public void setAllMenuItemGrayed(float alpha) {
        LinearLayout menuContainerLayout = mVToolbarInternal.getMenuLayout();

        // Walks the menu layout's children directly and skips views that have no menu item.
        for (int i = 0, count = menuContainerLayout.getChildCount(); i < count; i++) {
            final VMenuItemImpl item = VToolbarBaseUtils.getMenuItemImpl(menuContainerLayout.getChildAt(i));
            if (item == null) {
                continue;
            }
            setMenuItemGrayed(item.getItemId(), alpha);
        }

    }

    /**
     * 删除指定ResId menu
     *
     * @param resourceId menuId号
     */
    public boolean removeMenuItem(int resourceId) {
        // Returns whatever the menu layout reports for the removal.
        return mVToolbarInternal.getMenuLayout().removeMenuItem(resourceId);
    }

    /**
     * 清空所有Menu
     */
    public void clearMenu() {
        // Removes every menu view, reserved ones included.
        mVToolbarInternal.getMenuLayout().removeAllViews();

    }

    /**
     * 更新ResId Menu的图片
     *
     * @param resourceId  menuId号
     * @param newResource 新的 资源Id号
     */
    public void updateMenuItem(int resourceId, int newResource) {
        VMenuItemImpl item = getMenuItemImpl(resourceId);
        if (item == null) {
            return;
        }

        // Updates only an existing item. The new resource is mapped through VToolBarDefaultIcon
        // the same way as in addMenuItemExtend.
        int newResId = VToolBarDefaultIcon.getInternalResource(newResource, mContext, mRomVersion);
        int finalResId = newResId != 0 ? newResId : newResource;
        item.setIcon(finalResId, mVToolbarInternal.canUseLandStyle());
        item.setDefaultIconTint();

    }

    /**
     * 只更新已存在的Menu，不添加新的Menu
     */
    @Deprecated
    public void updateMenuItemText(CharSequence textItem, int resourceId) {
        VMenuItemImpl item = getMenuItemImpl(resourceId);
        if (item == null) {
            return;
        }
        // The item already exists, so addMenuTextItem takes its update branch and the default
        // order 0 passed there has no effect.
        addMenuTextItem(textItem, resourceId);
    }

    /**
     * 获取viewId所对应的MenuItemView
     *
     * @param viewId menuId号
     */
    @Nullable
    public View getMenuItemView(final int viewId) {
        return VToolbarBaseUtils.getMenuItemView(this, viewId);
    }

    /**
     * 设置主标题
     */
    public void setTitle(CharSequence title) {
        mVToolbarInternal.setTitle(title);
    }

    /**
     * 获取主标题内容的视图
     */
    @RestrictTo(LIBRARY_GROUP_PREFIX)
    @Nullable
    public TextView getTitleTextView() {
        return mVToolbarInternal.getTitleTextView();
    }

    /**
     * 获取标题栏的副标题
     */
    @Nullable
    public CharSequence getSubtitleTextViewText() {
        // Null when the subtitle view doesn't exist.
        if (mVToolbarInternal.getSubtitleTextView() == null) {
            return null;
        }
        return mVToolbarInternal.getSubtitleTextView().getText();
    }

    /**
     * 获取标题栏的主标题
     */
    public CharSequence getTitleViewText() {
        // The null check on mVToolbarInternal lets logBlur call this while the children are not
        // built yet.
        if (mVToolbarInternal == null || mVToolbarInternal.getTitleTextView() == null) {
            return null;
        }
        return mVToolbarInternal.getTitleTextView().getText();
    }

    /**
     * 设置副标题
     */
    public void setSubtitle(CharSequence subtitle) {
        mVToolbarInternal.setSubtitle(subtitle);
        // A subtitle changes the default text sizes and the font-level limit, so both are
        // recomputed after it is set.
        mVToolbarInternal.refreshDefaultTextSize(true);
        updateTitleFontLevelLimit();
    }

    /**
     * 获取副标题内容的View
     */
    @RestrictTo(LIBRARY_GROUP_PREFIX)
    @Nullable
    public TextView getSubtitleTextView() {
        return mVToolbarInternal.getSubtitleTextView();
    }

    private void updateTitleFontLevelLimit() {
        // The limit depends on whether the subtitle will actually be laid out, not only on whether
        // text was set.
        boolean subTitleCanShow = mVToolbarInternal.shouldLayout(mVToolbarInternal.getSubtitleTextView());
        VToolbarUtils.romMergeFontScaleLevel_title(this, subTitleCanShow);
    }

    /**
     * 设置副标题内容描述
     *
     * @param subtitleDescription 内容描述
     */
    public void setSubTitleContentDescription(CharSequence subtitleDescription) {
        mVToolbarInternal.setSubtitleContentDescription(subtitleDescription);
    }

    public void setTitleContentDescription(CharSequence titleDescription) {
        mVToolbarInternal.setTitleContentDescription(titleDescription);
    }

    public ResponsiveState getResponsiveState() {
        return mResponsiveState;
    }

    /********responsive 代码start******/
    @Override
    public void onResponsiveLayout(Configuration config, ResponsiveState responsiveState, boolean isCallByOnConfigurationChanged) {
        // A null state is recomputed from the context. The state is stored before the navigation
        // visibility is refreshed, because multiWindowNavIconShow reads it.
        if (responsiveState == null) {
            responsiveState = ResponsiveCalculate.getResponsiveStateByContext(mContext);
        }
        VLogger.debug(TAG, "onResponsiveLayout: responsiveState = " + responsiveState);
        this.mResponsiveState = responsiveState;
        mVToolbarInternal.setResponsiveState(responsiveState);
        refreshHideOrShowNavIcon();


        //日夜间模式变换的时候，分割线改变
        int newMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Colors are reloaded only when following night mode is enabled and the night bits really
        // changed, so a change of orientation or size alone skips this block.
        if (isNightModeFollowConfigurationChange && mCurrentUiMode != newMode) {
            mCurrentUiMode = newMode;

            // setTitleDividerColor and the global theme both set the id to 0, which keeps their
            // divider here.
            if (ResourceUtils.isValidResId(mDividerColorResId)) {
                mDivider = new ColorDrawable(ResourceUtils.getColorById(mContext, mDividerColorResId));
            }

            // Only lines still on their defaults are recolored; colors set through
            // setHighlightColor are left alone.
            if (isSecondTitleHorLineColor_Default) {
                int horLineColor = ResourceUtils.getColorById(mContext, mDefaultSecondTitleHorLineColorResId);
                mVToolbarInternal.updateSecondTitleHorLineColor(horLineColor);
                mVEditLayout.updateSecondTitleHorLineColor(horLineColor);
            }

            if (isFirstTitleVerLineColor_Default) {
                int latestColor = 0;
                if (ResourceUtils.isValidResId(mDefaultFirstVerticalLineColorResId)) {
                    latestColor = ResourceUtils.getColorById(mContext, mDefaultFirstVerticalLineColorResId);
                } else {
                    latestColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_TOOLBAR_VERTICAL_LINE_COLOR, VThemeIconUtils.getAccentColor(mContext));
                }
                mDefaultFirstVerticalLineColor = latestColor;
                mVToolbarInternal.updateFirstTitleVerLineColor(mDefaultFirstVerticalLineColor);
            }

            // Skipped once any title or subtitle color has been set by hand.
            if (isTitleColorUseDefault) {
                mVToolbarInternal.updateTitleViewUiModeDayNight();
            }
            refreshVToolBarBackground();
            VToolbarBaseUtils.refreshSystemColor(mContext, this, this);
        }

        // Runs on every responsive layout, night-mode change or not.
        refreshLandStyle();
    }

    /**
     * @return 当前Responsive绑定的Activity
     */
    @Override
    public Activity getResponsiveSubject() {
        // The Activity behind the context, used as the responsive subject and by
        // multiWindowNavIconShow.
        return ViewUtils.getActivity(mContext);
    }

    /***** responsive end ***/

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The state manager works out the responsive state and calls back into this view.
        mBaseStateManager.afterConfigurationChanged(newConfig);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The insets are recorded after the superclass has handled them, and the same insets
        // object is returned unchanged.
        WindowInsets windowInsets = super.onApplyWindowInsets(insets);
        this.refreshHeightByWindowInsets(windowInsets);
        return windowInsets;
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        return super.dispatchApplyWindowInsets(insets);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // System colors are re-applied whenever the visibility of this view or an ancestor
        // changes.
        VToolbarBaseUtils.refreshSystemColor(mContext, this, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These run before every measure pass so that margins and line counts set since the last
        // pass are applied to the children.
        mVToolbarInternal.adjustTitleTextMaxLines();
        mVToolbarInternal.setMenuItemMarginStart(mMenuItemMarginParentStart, mMenuItemVerMargin, mVToolbarInternal.canUseLandStyle());
        mHoverMananger.updateHoverTargets();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void refreshLandStyle() {
        // The height is refreshed first. The margins and text sizes that follow are then worked
        // out for the same landscape style.
        boolean canUseLandStyle = mVToolbarInternal.canUseLandStyle();
        refreshToolBarHeight();
        setTitleMarginDimen(mTitleMarginDimenType);

        // Menu margins are recomputed here and applied on the next onMeasure.
        mMenuItemMarginParentStart = ResourceUtils.getDimenPx(mContext, VToolbarBaseUtils.romMergeMarginStartResId_MenuMarginParent(mRomVersion, mResponsiveState, canUseLandStyle));
        mMenuItemVerMargin = ResourceUtils.getDimenPx(mContext, VToolbarUtils.romMergeMarginStartResId_VToolBarMenuItem(mRomVersion, mResponsiveState, canUseLandStyle));


        mVToolbarInternal.refreshDefaultTextSize(true);
        mVToolbarInternal.updateSubtitleLandStyle(canUseLandStyle);
        updateTitleFontLevelLimit();
        mVToolbarInternal.updateLandStyleNavigation_MenuView(canUseLandStyle);

    }

    /**
     * 设置标题栏标题点击事件
     */
    public void setOnTitleClickListener(View.OnClickListener l) {
        // The listener goes on the whole internal view, not only the title text, and its
        // accessibility click action is removed again afterwards.
        mVToolbarInternal.setOnClickListener(l);
        VToolbarBaseUtils.removeViewAccessibilityButton(mVToolbarInternal);
    }

    /**
     * 可触摸的监听
     */
    public void setOnTitleTouchListener(View.OnTouchListener l) {
        mVToolbarInternal.setOnTouchListener(l);
    }

    /**
     * 长按事件的监听
     */
    public void setOnTitleLongClick(View.OnLongClickListener l) {
        mVToolbarInternal.setOnLongClickListener(l);
    }

    /**
     * 设置标题栏标题颜色
     */
    @Deprecated
    public void setTitleTextColor(final ColorStateList color) {
        // Once false, night-mode and dynamic-color updates stop recoloring the titles; nothing in
        // this class sets it back to true.
        isTitleColorUseDefault = false;
        mVToolbarInternal.setTitleTextColor(color);
    }

    /**
     * 设置标题栏标题颜色
     */
    @Deprecated
    public void setTitleTextColor(final int color) {
        isTitleColorUseDefault = false;
        mVToolbarInternal.setTitleTextColor(color);

    }

    /**
     * 设置主标题文本大小
     */
    public void setTitleTextSize(int unit, float size) {
        // A custom size can change the allowed font level, so the limit is recomputed.
        mVToolbarInternal.setCustomTitleTextSize(unit, size);
        updateTitleFontLevelLimit();
    }

    /**
     * 设置标题属性
     */
    @Deprecated
    public void setTitleTextAppearance(int titleTextAppearance) {
        isTitleColorUseDefault = false;
        mVToolbarInternal.setTitleTextAppearance(mContext, titleTextAppearance);

    }

    /**
     * 设置标题级别
     *
     * @param rank 当前标题的等级 {@link #LEVEL_FIRST},{@link #LEVEL_SECONDARY}
     */
    public void setHeadingLevel(@HeadingLevel int rank) {
        // Always forces the default text size to refresh.
        setHeadingLevel(rank, true);
    }

    /**
     * 设置标题级别
     *
     * @param rank         当前标题的等级 {@link #LEVEL_FIRST},{@link #LEVEL_SECONDARY}
     * @param forceRefresh 是否强制刷新默认字体大小
     */
    public void setHeadingLevel(@HeadingLevel int rank, @Deprecated boolean forceRefresh) {
        // refreshHeadingLevelUI returns early for an unchanged level, but the text-size refresh
        // below still runs.
        refreshHeadingLevelUI(rank);
        mVToolbarInternal.refreshDefaultTextSize(forceRefresh);
    }

    private void refreshHeadingLevelUI(int rank) {
        // An unchanged level returns early, so repeated calls cost nothing.
        if (mCurrentLevel == rank) {
            return;
        }
        mCurrentLevel = rank;

        // Centering, height, the heading flag and the font limit all depend on the level.
        // requestLayout then re-lays out the children.
        boolean center = VToolbarUtils.romMergeTitleCenter(mRomVersion, rank, isApplyGlobalTheme, mResponsiveState);
        showInCenter(center);
        refreshToolBarHeight();

        mVToolbarInternal.setHeadingFirst(mCurrentLevel == LEVEL_FIRST);
        updateTitleFontLevelLimit();


        requestLayout();
    }

    /**
     * 设置标题View的无障碍标题属性
     */
    public void setTitleViewAccessibilityHeading(boolean accessibilityHeading) {
        // On Android P and later the framework setter is called directly. Earlier versions call
        // ViewCompat.setAccessibilityHeading through reflection. onAttachedToWindow calls this
        // with false on every attach, so a true set before attaching is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mVToolbarInternal.setAccessibilityHeading(accessibilityHeading);
            mVEditLayout.setAccessibilityHeading(accessibilityHeading);
        } else {
            ReflectUtils.invokeStaticMethod("androidx.core.view.ViewCompat", "setAccessibilityHeading", new Class[]{View.class, boolean.class}, new Object[]{mVToolbarInternal, accessibilityHeading});
            ReflectUtils.invokeStaticMethod("androidx.core.view.ViewCompat", "setAccessibilityHeading", new Class[]{View.class, boolean.class}, new Object[]{mVEditLayout, accessibilityHeading});
        }
    }

    /**
     * 获取当前的标题级别
     */
    public int getHeadingLevel() {
        return mCurrentLevel;
    }

    /*************************************背景状态管理 start**********************************************/

    /**
     * 设置是否显示分割线
     */
    public void setTitleDividerVisibility(boolean showDivider) {
        // Setting the same value does nothing. A change only triggers a redraw of onDraw.
        if (mShowDivider == showDivider) {
            return;
        }
        mShowDivider = showDivider;
        invalidate();
    }

    /**
     * 设置分割线颜色
     */
    public void setTitleDividerColor(int color) {
        // Zeroing the id keeps this custom color from being replaced by night-mode or
        // dynamic-color refreshes.
        mDividerColorResId = 0;
        seTitleDividerColorInternal(color);
    }

    private void seTitleDividerColorInternal(int color) {
        ColorDrawable colorDrawable = new ColorDrawable(color);
        mDivider = colorDrawable;
        invalidate();
    }

    /**
     * 设置分割线透明度
     */
    public void setTitleDividerAlpha(int alpha) {
        // Expects 0 to 255 and is applied to the divider on each draw.
        if (mDividerAlpha == alpha) {
            return;
        }
        mDividerAlpha = alpha;
        invalidate();
    }

    /**
     * 设置分割线透明度，取值0~1，小于0时按1处理
     */
    public void setTitleDividerAlpha(float aplha) {
        // Negative values become 1 and values above 1 are clamped to 1, then scaled to 0 to 255
        // and truncated. For example, 0.5 becomes 127 (127.5 truncated).
        aplha = aplha < 0 ? 1f : aplha;
        final float finalAlpha = Math.min(1, aplha);
        setTitleDividerAlpha((int) (finalAlpha * 255));
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only when the divider is on and a drawable exists. Bounds and alpha are set again
        // on each draw, so size changes are picked up.
        if (mShowDivider && mDivider != null) {
            // Night mode is set to 0 on the canvas through reflection before the divider is
            // painted.
            ReflectUtils.setCanvasNightMode(canvas, 0);
            // The divider fills the bottom mDividerHeight pixels across the full width.
            mDivider.setBounds(0, getHeight() - mDividerHeight, getWidth(), getHeight());
            mDivider.setAlpha(mDividerAlpha);
            mDivider.draw(canvas);
        }
    }

    /*************************************背景状态管理 end**********************************************/

    @Override
    public void onBindResponsive(ResponsiveState state) {
        // May run from the constructor before init, hence the check on mVToolbarInternal.
        if (state == null) {
            state = ResponsiveCalculate.getResponsiveStateByContext(mContext);
        }
        VLogger.debug(TAG, "onBindResponsive: responsiveState = " + state);
        this.mResponsiveState = state;
        if (mVToolbarInternal != null) {
            mVToolbarInternal.setResponsiveState(state);
        }

        refreshHideOrShowNavIcon();
    }

    /**
     * 配置了{@link IMultiWindowActions}时，根据分屏状态显示或隐藏导航按钮
     */
    private void refreshHideOrShowNavIcon() {
        // Works only when multi-window actions are set. Otherwise visibility is left to other
        // callers.
        if (mIMultiWindowActions == null) {
            return;
        }
        if (mVToolbarInternal == null) {
            return;
        }
        // VISIBLE or GONE as multiWindowNavIconShow decides.
        mVToolbarInternal.setNavigationViewVisiable(multiWindowNavIconShow() ? VISIBLE : GONE);
    }

    private boolean multiWindowNavIconShow() {
        // Rules are checked in order, and the first one that matches decides. Checkbox mode always
        // shows. Without an icon it hides. Missing actions, a missing state, an empty
        // main-activity list, or an invalid Activity all show.
        if (getNavigationViewMode() == NAVIGATION_MODE_VCHECKBOX) {
            return true;
        }
        if (getNavigationIcon() == null) {
            return false;
        }
        if (mIMultiWindowActions == null) {
            return true;
        }
        if (mResponsiveState == null) {
            return true;
        }
        List<String> leftMainActivities = new ArrayList<>();

        ListUtils.addAllList(leftMainActivities, mIMultiWindowActions.leftMainActivities());
        if (ListUtils.isEmptyList(leftMainActivities)) {
            return true;
        }

        Activity activity = getResponsiveSubject();
        if (!ActivityUtils.isActivityValid(activity)) {
            return true;
        }

        // Only device types 8 and 2, and then only in split screen, can hide the icon. Any other
        // device type shows it.
        int deviceType = mResponsiveState.getDeviceType();
        if (deviceType != 8 && deviceType != 2) {
            return true;
        }
        if (!ActivityUtils.isSplitScreenActivity(getResponsiveSubject())) {
            return true;
        }
        //当前页面是配置的主界面
        if (leftMainActivities.contains(activity.getComponentName().getClassName())) {
            return true;
        }

        //来源页面不在配置列表中时显示
        return !leftMainActivities.contains(mIMultiWindowActions.fromActivity());
    }

    /**
     * 设置标题是否居中
     */
    public void showInCenter(boolean centered) {
        // Forwards only real changes and records the new value afterwards.
        if (mShowInCenter != centered) {
            mVToolbarInternal.showInCenter(centered);
            mShowInCenter = centered;
        }
    }

    /**
     * 设置标题左右的间距类型
     *
     * @param dimenType 间距类型
     */
    public void setTitleMarginDimenType(@MarginDimenType int dimenType) {
        // Public entry point; it delegates to the older method.
        setTitleMarginDimen(dimenType);
    }

    @Deprecated
    public void setTitleMarginDimen(@MarginDimenType int dimenType) {
        // The type is stored before validation. An unknown type is still stored and re-applied on
        // attach, even though it changes nothing.
        if (mVToolbarInternal == null) {
            return;
        }
        mTitleMarginDimenType = dimenType;
        // Default side margins come from fixed dimensions and the default step is 4 dp. Each type
        // then sets a step: 16 uses 0 with no margins, 20 keeps step 4 with no margins, 24 uses 0,
        // 28 uses 4, 30 uses 6, 32 uses 8, 38 uses 14, 40 uses 16, 43 uses 19 and 100 uses 86. The
        // default type takes all three values from rom rules.
        int leftPadding = ResourceUtils.getDimenPx(mContext, R.dimen.torviria_vtoolbar_padding_start_rom13_5);
        int rightPadding = ResourceUtils.getDimenPx(mContext, R.dimen.torviria_vtoolbar_padding_end_rom13_5);
        int noNavigationInsetLeftDp = VToolbarUtils.romMergeNoNavigationInsert_TitleView(mRomVersion, mContext, mVToolbarInternal.canUseLandStyle());
        int stepcount = 4;
        if (mTitleMarginDimenType == MARGIN_START_END_DEFAULT) {
            int[] styleVToolBar = VToolbarUtils.romMergePaddingStartEndResId_VToolBar(mRomVersion, mResponsiveState, mContext);
            leftPadding = ResourceUtils.getDimenPx(mContext, styleVToolBar[0]);
            rightPadding = ResourceUtils.getDimenPx(mContext, styleVToolBar[1]);
            stepcount = VToolbarUtils.romMergePaddingStartLandStyle_30dpStep(mContext, mRomVersion, mVToolbarInternal.canUseLandStyle());
        } else if (mTitleMarginDimenType == MARGIN_START_END_16) {
            leftPadding = 0;
            rightPadding = 0;
            stepcount = 0;
        } else if (mTitleMarginDimenType == MARGIN_START_END_20) {
            leftPadding = 0;
            rightPadding = 0;
        } else if (dimenType == MARGIN_START_END_24 || dimenType == MARGIN_16) {
            stepcount = 0;
        } else if (dimenType == MARGIN_START_END_28 || dimenType == MARGIN_20) {
            stepcount = 4;
        } else if (mTitleMarginDimenType == MARGIN_START_END_30) {
            stepcount = 6;
        } else if (dimenType == MARGIN_START_END_32 || dimenType == MARGIN_24) {
            stepcount = 8;
        } else if (dimenType == MARGIN_START_END_38 || dimenType == MARGIN_30) {
            stepcount = 14;
        } else if (dimenType == MARGIN_START_END_40) {
            stepcount = 16;
        } else if (mTitleMarginDimenType == MARGIN_START_END_43) {
            stepcount = 19;
        } else if (mTitleMarginDimenType == MARGIN_START_END_100) {
            stepcount = 86;
        } else {
            // Codes outside the known set apply nothing.
            return;
        }

        dealMarginWithStep(stepcount, leftPadding, rightPadding,noNavigationInsetLeftDp);
    }

    /**
     * 根据dp步长设置编辑布局与标准布局的左右padding与margin
     */
    private void dealMarginWithStep(int typeStepCount, int leftPadding, int rightPadding,int noNavigationInsetLeftDp) {
        // The step is in dp and converted to pixels. For example, MARGIN_START_END_32 gives step
        // 8, so 8 dp of padding on both sides of the edit layout.
        int navigatorStart30DpPadding = DensityUtils.dpToPx((float) typeStepCount);
        int navigatorEnd30DpPadding = DensityUtils.dpToPx((float) typeStepCount);
        ViewUtils.setPaddingStartEnd(mVEditLayout,navigatorStart30DpPadding,0,navigatorEnd30DpPadding,0);
        // Both children get the same outer margins, so they stay aligned when switching modes.
        ViewUtils.setMarginStartEnd(mVEditLayout, leftPadding, rightPadding);

        int[] defaultPadding = VToolbarBaseUtils.romMergeVToolbarInternal_marginStartEnd(mRomVersion, mContext, typeStepCount, canUseLandStyle());
        // Integer.MAX_VALUE marks "not customised". A value set through setTitlePaddingStart or
        // setTitlePaddingEnd wins over the rom default here.
        int defaultPaddingStart = mTitlePaddingStart == Integer.MAX_VALUE ? defaultPadding[0] : mTitlePaddingStart;
        int defaultPaddingEnd = mTitlePaddingEnd == Integer.MAX_VALUE ? defaultPadding[1] : mTitlePaddingEnd;
        ViewUtils.setPaddingStartEnd(mVToolbarInternal, defaultPaddingStart, 0, defaultPaddingEnd, 0);
        ViewUtils.setMarginStartEnd(mVToolbarInternal, leftPadding, rightPadding);
        // The start inset is the no-navigation inset plus the step in pixels.
        mVToolbarInternal.setContentInsetsRelative(noNavigationInsetLeftDp + DensityUtils.dpToPx((float) typeStepCount), 0);
    }

    /**
     * 缩放标题
     *
     * @param scale 缩放比例
     */
    public void scaleTitle(float scale) {
        mVToolbarInternal.scaleTitle(scale);

    }

    /**
     * 平移一段距离.而不改变缩放比例
     *
     * @param x 平移距离
     */
    public void translateXForLeftSide(float x) {
        // Moves whichever child matches the current mode. The hidden child keeps its translation.
        if (mEditMode) {
            mVEditLayout.translateXForLeftSide(x);
        } else {
            mVToolbarInternal.translateXForLeftSide(x);
        }
    }

    /*******************************Logo View START*****************************************/
    /**
     * Sets the logo to display in the toolbar layout.
     */
    public void setLogo(Drawable drawable) {
        // Logo methods forward to VToolbarInternal, which owns the logo view.
        mVToolbarInternal.setLogo(drawable);
    }

    /**
     * Sets a content description for the toolbar's logo.
     */
    public void setLogoDescription(@StringRes int resId) {
        mVToolbarInternal.setLogoDescription(resId);
    }

    /**
     * Sets a content description for the toolbar's logo.
     */
    public void setLogoDescription(CharSequence description) {
        mVToolbarInternal.setLogoDescription(description);
    }

    /**
     * @param leftMargin   the start margin in pixels
     * @param topMargin    the top margin in pixels
     * @param rightMargin  the end margin in pixels
     * @param bottomMargin the bottom margin in pixels
     */
    public void setLogoMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        mVToolbarInternal.setLogoMargin(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * 设置Logo对应的ClickListener
     *
     * @param l logo对应的ClickListener
     */
    public void setLogoViewOnClickListener(OnClickListener l) {
        // The listener is attached to the logo view inside the internal toolbar.
        mVToolbarInternal.setLogoViewOnClickListener(l);
    }

    /**
     * Gets the logo image view.
     */
    @RestrictTo(LIBRARY_GROUP_PREFIX)
    @Nullable
    public ImageView getLogoView() {
        return mVToolbarInternal.getLogoView();
    }

    /**
     * 设置Logo的宽高
     */
    public void setLogoViewWidthHeight(int dp) {
        mVToolbarInternal.setLogoViewWidthHeight(dp);
    }

    /*******************************Logo View END*******************************************/

    /*******************************MenuItem START******************************************/
    /**
     * 设置Menu点击的监听
     */
    public void setMenuItemClickListener(VToolbarInternal.OnMenuItemClickListener l) {
        // Menu clicks are dispatched by VToolbarInternal, not by this container.
        mVToolbarInternal.setOnMenuItemClickListener(l);
    }

    public VToolbarInternal.OnMenuItemClickListener getOnMenuItemClickListener() {
        return mVToolbarInternal.getOnMenuItemClickListener();
    }

    /*******************************MenuItem END*******************************************/

    /******************************Button View START***************************************/
    /**
     * 设置左边Button发生点击的OnClickListener
     *
     * @param clickListener OnClickListener
     */
    public void setLeftButtonClickListener(final OnClickListener clickListener) {
        // Edit-mode buttons live in VEditLayout, so these setters forward there.
        mVEditLayout.setLeftButtonClickListener(clickListener);
    }

    /**
     * 设置右边Button发生点击的onClickListener
     *
     * @param l OnClickListener
     */
    public void setRightButtonClickListener(final OnClickListener l) {
        mVEditLayout.setRightButtonClickListener(l);
    }

    /**
     * 设置右边Button的背景
     *
     * @param drawableId 对应的Drawable的resource Id
     */
    public void setRightButtonBackground(int drawableId) {
        mVEditLayout.setRightButtonBackground(drawableId);
    }

    /*******************************Button View END*******************************************/

    /**
     * 获取左边Button，不要进行强制类型转换
     */
    @RestrictTo(LIBRARY_GROUP_PREFIX)
    public TextView getLeftButton() {
        return mVEditLayout.getLeftButton();
    }

    /**
     * 设置{@link #getLeftButton()}的文本内容
     *
     * @param leftText 需要设置的左边文本内容
     */
    public void setLeftButtonText(CharSequence leftText) {
        mVEditLayout.setLeftButtonText(leftText);
    }

    /**
     * 获取左边Button设置的内容
     *
     * @return 左边按钮的文本信息
     */
    public CharSequence getLeftButtonText() {
        return mVEditLayout.getLeftButtonText();
    }

    /**
     * 设置{@link #getLeftButton()}的文本属性
     *
     * @param textAppearance Left Text 的属性
     */
    @SuppressWarnings("deprecation")
    public void setLeftButtonTextAppearance(int textAppearance) {
        mVEditLayout.setLeftButtonTextAppearance(textAppearance);
    }

    /**
     * 设置{@link #getLeftButton()}的文本颜色
     *
     * @param color 要设置的颜色
     */
    public void setLeftButtonTextColor(int color) {
        mVEditLayout.setLeftButtonTextColor(color);
    }

    /**
     * 设置{@link #getLeftButton()}的文本颜色
     *
     * @param color 要设置的颜色
     */
    public void setLeftButtonTextColor(ColorStateList color) {
        // A ColorStateList without a flag does not follow the system color.
        mVEditLayout.setLeftButtonTextColor(color, false);
    }

    /**
     * 设置{@link #getLeftButton()}的文本颜色
     *
     * @param color             要设置的颜色
     * @param followSystemColor 是否跟随系统色
     */
    public void setLeftButtonTextColor(ColorStateList color, boolean followSystemColor) {
        mVEditLayout.setLeftButtonTextColor(color, followSystemColor);
    }

    /**
     * 右边Button的文本属性
     *
     * @param textAppearance 对应的文本属性
     */
    @SuppressWarnings({"deprecation"})
    public void setRightButtonTextAppearance(int textAppearance) {
        mVEditLayout.setRightButtonTextAppearance(textAppearance);
    }

    /**
     * 设置{@link #getRightButton()}的文本颜色
     *
     * @param color 要设置的颜色
     */
    public void setRightButtonTextColor(int color) {
        mVEditLayout.setRightButtonTextColor(color);
    }

    /**
     * 设置{@link #getRightButton()}的文本颜色
     *
     * @param color 要设置的颜色
     */
    public void setRightButtonTextColor(ColorStateList color) {
        // Same rule as the left button: no follow-system-color flag means false.
        mVEditLayout.setRightButtonTextColor(color, false);
    }

    /**
     * 设置{@link #getRightButton()}的文本颜色
     *
     * @param color             要设置的颜色
     * @param followSystemColor 是否跟随系统色
     */
    public void setRightButtonTextColor(ColorStateList color, boolean followSystemColor) {
        mVEditLayout.setRightButtonTextColor(color, followSystemColor);
    }

    /**
     * 获取右边Button，不要进行强制类型的转换
     */
    @RestrictTo(LIBRARY_GROUP_PREFIX)
    public TextView getRightButton() {
        return mVEditLayout.getRightButton();
    }

    /**
     * 获取{@link #getRightButton()}设置的文本内容
     *
     * @return 右侧Button的文本内容
     */
    public CharSequence getRightButtonText() {
        return mVEditLayout.getRightButtonText();
    }

    /**
     * {@link #getRightButton()}的文本内容
     *
     * @param rightText 需要设置的右侧Button文本内容
     */
    public void setRightButtonText(CharSequence rightText) {
        mVEditLayout.setRightButtonText(rightText);
    }

    public void setRightButtonLoadingCirclePointPathName(String circlePathName, String pointPathName) {
        ((VEditLayoutButton) mVEditLayout.getRightButton()).setCirclePointPathName(circlePathName, pointPathName);
    }

    public void setRightButtonLoadingDrawableHeight(int height) {
        mVEditLayout.setRightButtonLoadingDrawableHeight(height);
    }

    public void setRightButtonLoadingDrawableWidth(int width) {
        mVEditLayout.setRightButtonLoadingDrawableWidth(width);
    }

    public void setRightButtonLoadingScaleType(VEditLayoutButton.ScaleType scaleType) {
        mVEditLayout.setRightButtonLoadingScaleType(scaleType);
    }

    /**
     * The loading lifecycle, start, stop, restart and finish, is kept by VEditLayout; these calls
     * only forward.
     */
    public void startRightButtonLoading(Drawable loadingDrawable) {
        mVEditLayout.startRightButtonLoading(loadingDrawable);
    }

    public void stopRightButtonLoading() {
        mVEditLayout.stopRightButtonLoading();
    }

    public void restartRightButtonLoading() {
        mVEditLayout.restartRightButtonLoading();
    }

    public void finishRightButtonLoading(CharSequence finishText) {
        mVEditLayout.finishRightButtonLoading(finishText);
    }

    public boolean isRightButtonLoading() {
        return mVEditLayout.isRightButtonLoading();
    }

    /**
     * 设置左侧文字模式，包括三种
     * <p>
     * BTN_VIEW_UI_MODE_TEXT_BG_NO 普通文字
     * <p/>
     * BTN_VIEW_UI_MODE_TEXT_BG_STROKE 描边包裹方式文本
     * <p/>
     * BTN_VIEW_UI_MODE_TEXT_BG_SOLID  填充背景方式文本
     *
     * <p/>
     *
     * @param leftButtonViewUIMode leftButton文本的UI 样式
     */
    public void setLeftButtonViewUIMode(@EditButtonViewUIMode final int leftButtonViewUIMode) {
        // See BTN_VIEW_UI_MODE_* for the accepted values; VEditLayout applies them.
        mVEditLayout.setLeftButtonViewUIMode(leftButtonViewUIMode);
    }

    @EditButtonViewUIMode
    public int getLeftButtonViewUIMode() {
        return mVEditLayout.getLeftButtonViewUIMode();
    }

    /**
     * 设置右侧文字的UI模式
     *
     * @param rightButtonViewUIMode Right Button的文本UI Mode
     */
    public void setRightButtonViewUIMode(@EditButtonViewUIMode final int rightButtonViewUIMode) {
        mVEditLayout.setRightButtonViewUIMode(rightButtonViewUIMode);
    }

    @EditButtonViewUIMode
    public int getRightButtonViewUIMode() {
        return mVEditLayout.getRightButtonViewUIMode();
    }

    public void setLeftButtonBackground(int leftButtonId) {
        mVEditLayout.setLeftButtonBackground(leftButtonId);
    }

    /**
     * 设置中间标题显示的文本
     *
     * @param centerTitleText 要显示的文本内容
     */
    public void setCenterTitleText(CharSequence centerTitleText) {
        mVEditLayout.setCenterTitleText(centerTitleText);
    }

    /**
     * 获取中间标题
     *
     * @return 中间标题View
     */
    @RestrictTo(LIBRARY_GROUP_PREFIX)
    public TextView getCenterTitleView() {
        return mVEditLayout.getCenterTitle();
    }

    public CharSequence getCenterTitleViewText() {
        return mVEditLayout.getCenterTitleViewText();
    }

    public void setCenterTitleTextAppearance(int titleTextAppearance) {
        mVEditLayout.setCenterTitleTextAppearance(titleTextAppearance);
    }

    public void setCenterTitleTextColor(final int color) {
        // Clearing the flag also stops automatic recoloring of the main title and subtitle, not
        // only the center title.
        isTitleColorUseDefault = false;
        mVEditLayout.setCenterTitleTextColor(color);
    }

    public void setCenterTitleEllpsized(TextUtils.TruncateAt truncateAt) {
        mVEditLayout.setCenterTitleEllpsizedCustom(truncateAt);
    }

    /**
     * 设置中间标题区域的触摸监听
     */
    public void setOnCenterTitleTouchListener(OnTouchListener onTouchListener) {
        // The listener goes on the whole edit layout, not only its center title view.
        mVEditLayout.setOnTouchListener(onTouchListener);
    }

    public void setOnCenterTitleLongClick(View.OnLongClickListener onLongClickListener) {
        mVEditLayout.setOnLongClickListener(onLongClickListener);

    }

    /**
     * 设置中间标题区域的点击监听
     */
    public void setCenterTitleClickListener(OnClickListener onClickListener) {
        // Its accessibility click action is removed as well, as for the title click listener.
        mVEditLayout.setOnClickListener(onClickListener);
        VToolbarBaseUtils.removeViewAccessibilityButton(mVEditLayout);
    }

    /**
     * 进行模拟点击的触发
     */
    public void performClickTitleView() {
        // Fires the listener given to setOnTitleClickListener, which sits on the same view.
        mVToolbarInternal.performClick();
    }

    /**
     * 模拟点击中间标题区域
     */
    public void performClickCenterTitleView() {
        // Fires the listener given to setCenterTitleClickListener.
        mVEditLayout.performClick();
    }

    /**
     * 设置编辑状态下的中间标题的内容描述
     *
     * @param centerContentDescription CenterTitle描述
     */
    public void setCenterTitleContentDescription(String centerContentDescription) {
        mVEditLayout.setCenterTitleContentDescription(centerContentDescription);
    }

    /**
     * 设置左边按钮的内容描述
     *
     * @param leftButtonContentDescription leftButton的描述
     */
    public void setLeftButtonContentDescription(String leftButtonContentDescription) {
        mVEditLayout.setLeftButtonContentDescription(leftButtonContentDescription);
    }

    /**
     * 设置右边按钮的内容描述
     *
     * @param rightButtonContentDescription RightButton的描述
     */
    public void setRightButtonContentDescription(String rightButtonContentDescription) {
        mVEditLayout.setRightButtonContentDescription(rightButtonContentDescription);
    }

    /**
     * 刷新日间模式下的动态取色
     */
    @Override
    public void setMyDynamicColor() {
        // Reads palette tones. color1 is used only in the log line below.
        int color1 = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.accent1Prefix, VThemeIconUtils.tone600);
        int neutralN10 = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone900);
        int neutralN20 = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone300);
        int backgroundColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone10);
        int disvderColor = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone50);

        // Title colors follow the palette only while no custom title color has been set.
        if (isTitleColorUseDefault) {
            mVToolbarInternal.setTitleTextColor(neutralN10);
            mVToolbarInternal.setSubtitleTextColor(neutralN20);
        }

        // The palette background is applied only with the OS background. setBackground still sends
        // it through blur.
        if (isUseVToolbarOSBackground) {
            this.setBackground(new ColorDrawable(backgroundColor));
        }

        // A valid divider id marks the divider as default-colored. Custom and global-theme
        // dividers have id 0 and keep their drawable.
        if (ResourceUtils.isValidResId(mDividerColorResId)) {
            ColorDrawable dividerDrawable = new ColorDrawable(disvderColor);
            mDivider = dividerDrawable;
            invalidate();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("neutral_N10  = " + Integer.toHexString(neutralN10) + ";");
        sb.append("primary_N40  = " + Integer.toHexString(color1) + ";");
        sb.append("neutral_N95  = " + Integer.toHexString(backgroundColor) + ";");
        VLogger.verbose(TAG, "setMyDynamicColor: sb = " + sb);
    }

    /**
     * 刷新夜间模式下的动态取色
     */
    @Override
    public void setMyDynamicColorNightMode() {
        // The night palette recolors only the subtitle and the divider.
        int color1 = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.accent1Prefix, VThemeIconUtils.tone600);
        int colorSub = VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone500);
        // The divider uses the neutral tone at 20% alpha.
        int disvderColor = ViewUtils.withAlpha(VThemeIconUtils.getThemeColor(mContext, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone100), 0.2F);

        if (isTitleColorUseDefault) {
            mVToolbarInternal.setSubtitleTextColor(colorSub);
        }

        if (ResourceUtils.isValidResId(mDividerColorResId)) {
            ColorDrawable dividerDrawable = new ColorDrawable(disvderColor);
            mDivider = dividerDrawable;
            invalidate();
        }
    }

    @Override
    public void setViewDefaultColor() {
        // The vertical line gets the default or custom color first. The same variable is then
        // reused for the horizontal line, which is resolved from its resource id or from the
        // custom value.
        int horLineColor = isFirstTitleVerLineColor_Default ? mDefaultFirstVerticalLineColor : mCustomFirstVerticalLineColor;
        mVToolbarInternal.setHighlightLineColor(true, horLineColor);
        horLineColor = isSecondTitleHorLineColor_Default ? ResourceUtils.getColorById(mContext, mDefaultSecondTitleHorLineColorResId) : mCustomSecondHorLineColor;
        mVToolbarInternal.setHighlightLineColor(false, horLineColor);
        mVEditLayout.setSecondTitleHorLineColor(horLineColor);
        if (isTitleColorUseDefault) {
            mVToolbarInternal.updateTitleViewUiModeDayNight();
        }

        // Background last, so blur sees colors that are already updated.
        refreshVToolBarBackground();
    }

    private void refreshVToolBarBackground() {
        // The custom background may be null, which clears the background through the same blur
        // path.
        if (!isUseVToolbarOSBackground) {
            this.setBackground(mCustomVToolBarBackground);
            return;
        }
        int bgDrawableId = VToolbarBaseUtils.romMergeBgDrawableResId(this);
        // An invalid id leaves the current background as it is.
        if (!ResourceUtils.isValidResId(bgDrawableId)) {
            return;
        }
        boolean isColorType = isResIdColorType(mContext, bgDrawableId);
        // Color resources become a ColorDrawable; anything else is loaded as a drawable.
        Drawable bgDrawable = isColorType ? new ColorDrawable(ResourceUtils.getColorById(mContext, bgDrawableId)) : ResourceUtils.getDrawableById(mContext, bgDrawableId);

        this.setBackground(bgDrawable);
    }

    @Deprecated
    public void setLeftButtonStyle(int leftTextBackground, int textColor, int textSize, int textStyle) {
        mVEditLayout.setLeftButtonStyle(leftTextBackground, textColor, textSize, textStyle);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    public void setRightButtonStyle(int rightTextBackground, int textColor, int textSize, int textStyle) {
        mVEditLayout.setRightButtonStyle(rightTextBackground, textColor, textSize, textStyle);
    }


    /**
     * 添加标题回调
     *
     * @param updateLatest 是否立即把当前状态同步给该回调
     */
    public void addTitleCallBack(VToolBarTitleCallBack titleCallBack, boolean updateLatest) {
        mTitleCallBack.addTitleCallBack(titleCallBack);
        // A callback passed as null is still handed to the manager, but gets no initial sync.
        if (!updateLatest || titleCallBack == null) {
            return;
        }

        titleCallBack.callbackUpdateTitle(mVToolbarInternal.getTitle());
        titleCallBack.callbackUpdateTitleColor(mVToolbarInternal.getTitleTextView().getTextColors());
        titleCallBack.callbackUpdateCenterTitleColor(mVEditLayout.getCenterTitle().getTextColors());
        titleCallBack.callbackUpdateSubTitle(mVToolbarInternal.getSubtitle());
        titleCallBack.callbackUpdateCenterTitle(mVEditLayout.getCenterTitleViewText());
        titleCallBack.callSetEditMode(isEditMode());
        // Old and new heights are the same value here, because this is a snapshot, not a change.
        titleCallBack.callbackVToolbarHeightChange(getVToolbarMeasureHeight(), getVToolbarMeasureHeight());
        boolean callbackUpdateVToolbarBackgroundFinish = titleCallBack.callbackUpdateVToolbarBackground(getBackground());
        // When the new callback takes over the background, isCallback false skips asking the
        // callbacks again and clears this view's own background.
        if (callbackUpdateVToolbarBackgroundFinish) {
            //背景已由回调接管
            setBackgroundFinal(false, null);
        }

    }

    public void removeTitleCallBack(VToolBarTitleCallBack titleCallBack) {
        mTitleCallBack.removeTitleCallBack(titleCallBack);
    }

    @RestrictTo(LIBRARY_GROUP_PREFIX)
    public VToolbarTitleCallbackMananger getTitleCallBack() {
        return mTitleCallBack;
    }

    /**
     * 设置 编辑模式
     * 1、编辑模式显示VEditLayout的内容，
     * 2、非编辑模式显示VToolbarInternal的内容
     */
    public void setEditMode(boolean editMode) {
        // Animates with visibility changes enabled.
        setEditMode(editMode, true);
    }

    public void setEditMode(boolean viewEdit, boolean isChangeVisble) {
        // Setting the current mode again does nothing, so no animation restarts.
        if (mEditMode == viewEdit) {
            return;
        }
        mEditMode = viewEdit;
        if (mEditMode) {
            switchEditModeAnim(isChangeVisble);
        } else {
            switchNormalMode();
        }
        // Callbacks are told after the animation has started, not when it ends.
        if (mTitleCallBack != null) {
            mTitleCallBack.callSetEditMode(mEditMode);
        }

    }

    private void switchEditModeAnim(boolean isChangeVisble) {
        // Listeners are built once and reused. They find children by type, so the children must
        // stay a VToolbarInternal and a VEditLayout. This one fades the internal view out and sets
        // it GONE at the end.
        if (editMode_hideNormalListener == null) {
            editMode_hideNormalListener = new VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = getChildAt(i);
                        if (view instanceof VToolbarInternal) {
                            VToolbarInternal internalNow = (VToolbarInternal) view;
                            internalNow.setVisibility(GONE);
                        }
                    }


                }

                @Override
                public void onAnimationStart(Animator animation) {
                    //不需要设置可见性
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animator must animate a property named "alpha", or getAnimatedValue
                    // returns null and the cast fails.
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = getChildAt(i);
                        if (view instanceof VToolbarInternal) {
                            VToolbarInternal internalNow = (VToolbarInternal) view;
                            internalNow.setAlpha(alpha);
                        }
                    }
                }
            };
        }
        if (editMode_showEditListener == null) {
            // Makes the edit layout visible at alpha 0 when the animation starts, follows the
            // animated alpha, and ends at 1.
            editMode_showEditListener = new VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mVEditLayout.setAlpha(1f);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    mVEditLayout.setAlpha(0f);
                    mVEditLayout.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = getChildAt(i);
                        if (view instanceof VEditLayout) {
                            VEditLayout editLayout = (VEditLayout) view;
                            editLayout.setAlpha(alpha);
                        }
                    }
                }
            };
        }

        ensureShowHideAnimationMananger();
        // The listeners are set again on each switch because the manager is shared by both
        // directions.
        mVSwitchNormalEditAnimationMananger.setEditMode_listener(editMode_hideNormalListener, editMode_showEditListener);
        // The first flag is the caller's isChangeVisble combined with isNeedDelayShowEdit; the
        // other two are isChangeVisble as passed.
        mVSwitchNormalEditAnimationMananger.switchEditModeAnim(isChangeVisble && isNeedDelayShowEdit, isChangeVisble, isChangeVisble);
    }

    /**
     * Lazily created listener pairs, one pair per direction, kept for the view's lifetime.
     */
    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter editMode_hideNormalListener;
    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter editMode_showEditListener;
    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter normalMode_showNormalListener;
    private VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter normalMode_hideEditListener;

    private VSwitchNormalEditAnimationMananger mVSwitchNormalEditAnimationMananger;

    /**
     * Both curves use the same cubic control points, 0.25, 0.1, 0.25, 1.0; only their roles
     * differ.
     */
    private static final Interpolator TO_VIABLE_INTERPOLATOR;
    private static final Interpolator TO_HIDE_INTERPOLATOR;

    static {
        TO_VIABLE_INTERPOLATOR = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
        TO_HIDE_INTERPOLATOR = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
    }

    private void switchNormalMode() {
        // Brings the internal view back: VISIBLE at alpha 0 at start, the animated alpha during
        // the animation, 1 at the end.
        if (normalMode_showNormalListener == null) {
            normalMode_showNormalListener = new VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        View rootView = getChildAt(i);
                        if (!(rootView instanceof VToolbarInternal)) {
                            continue;
                        }
                        rootView.setAlpha(1f);
                    }

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        View rootView = getChildAt(i);
                        if (!(rootView instanceof VToolbarInternal)) {
                            continue;
                        }
                        rootView.setVisibility(VISIBLE);
                        rootView.setAlpha(0f);
                    }

                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");

                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        View rootView = getChildAt(i);
                        if (!(rootView instanceof VToolbarInternal)) {
                            continue;
                        }
                        rootView.setAlpha(alpha);
                    }
                }
            };

        }
        if (normalMode_hideEditListener == null) {
            // Fades the edit layout out and sets the first one found GONE at the end.
            normalMode_hideEditListener = new VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        View rootView = getChildAt(i);
                        if (!(rootView instanceof VEditLayout)) {
                            continue;
                        }
                        rootView.setVisibility(GONE);
                        break;
                    }

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    //不需要设置可见性
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");

                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        View rootView = getChildAt(i);
                        if (!(rootView instanceof VEditLayout)) {
                            continue;
                        }
                        rootView.setAlpha(alpha);
                    }
                }

            };
        }
        ensureShowHideAnimationMananger();
        mVSwitchNormalEditAnimationMananger.setNormalMode_listener(normalMode_showNormalListener, normalMode_hideEditListener);
        mVSwitchNormalEditAnimationMananger.switchNormalMode();
    }

    private void ensureShowHideAnimationMananger() {
        // Built once with the timing values and interpolator pairs below. The two directions get
        // the two interpolators in swapped roles.
        if (mVSwitchNormalEditAnimationMananger != null) {
            return;
        }
        VSwitchNormalEditAnimationMananger.VSwitchAnimatiorInfo switchAnimatiorInfo = new VSwitchNormalEditAnimationMananger.VSwitchAnimatiorInfo();
        switchAnimatiorInfo.appendEditMode_Time(0, 0, 150, 150);
        switchAnimatiorInfo.appendEditMode_interpolator(TO_HIDE_INTERPOLATOR, TO_VIABLE_INTERPOLATOR);
        switchAnimatiorInfo.appendNormalMode_Time(0, 0, 150, 150);
        switchAnimatiorInfo.appendNormalMode_interpolator(TO_VIABLE_INTERPOLATOR, TO_HIDE_INTERPOLATOR);
        mVSwitchNormalEditAnimationMananger = new VSwitchNormalEditAnimationMananger(switchAnimatiorInfo);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(mEditMode){
            ViewUtils.setViewVisibility(mVToolbarInternal,GONE);
            ViewUtils.setViewVisibility(mVEditLayout,VISIBLE);
        }else{
            ViewUtils.setViewVisibility(mVToolbarInternal,VISIBLE);
            ViewUtils.setViewVisibility(mVEditLayout,GONE);
        }
    }

    /**
     * 是否处于编辑状态
     */
    public boolean isEditMode() {
        return mEditMode;
    }

    @Deprecated
    public void setSubtitleTypeface(Typeface typeface) {
        mVToolbarInternal.setSubtitleTypeface(typeface);
    }

    @Deprecated
    public void setSubtitleTextColor(int color) {
        // Like the title color setters, this stops the automatic subtitle colors.
        isTitleColorUseDefault = false;
        mVToolbarInternal.setSubtitleTextColor(color);
    }

    /**
     * 设置副标题颜色
     */
    @Deprecated
    public void setSubtitleTextColor(@NonNull ColorStateList color) {
        isTitleColorUseDefault = false;
        mVToolbarInternal.setSubtitleTextColor(color);
    }

    @Deprecated
    public void setSubtitleTextSize(int unit, float size) {
        // The font-level limit is recomputed because the subtitle size counts toward it.
        mVToolbarInternal.setSubtitleTextSize(unit, size);
        updateTitleFontLevelLimit();
    }

    @Deprecated
    public void setSubtitleTextAppearance(int subtitleTextAppearance) {
        isTitleColorUseDefault = false;
        mVToolbarInternal.setSubtitleTextAppearance(mContext, subtitleTextAppearance);

    }

    /**
     * 设置toolbar的menu和主内容进行渐变
     *
     * @param alpha 透明度
     */
    public void setContentLayoutTranslationAlpha(@FloatRange(from = 0, to = 1) float alpha) {
        // Both children get the same alpha through ViewUtils, whichever is visible.
        ViewUtils.setViewTranslationAlpha(mVToolbarInternal, alpha);
        ViewUtils.setViewTranslationAlpha(mVEditLayout, alpha);
    }

    /**
     * 设置toolbar的标题渐变
     *
     * @param alpha 透明度
     */
    public void setTitleTranslationAlpha(float alpha) {
        ViewUtils.setViewTranslationAlpha(getTitleTextView(), alpha);
    }

    /**
     * @param visibility 设置主标题的可见性
     */
    public void setTitleTextViewVisibility(int visibility) {
        mVToolbarInternal.setTitleTextViewVisibility(visibility);
    }

    /**
     * 设置主标题透明度
     *
     * @param alpha 透明度的值
     */
    public void setTitleTextViewAplha(final float alpha) {
        mVToolbarInternal.setTitleTextViewAplha(alpha);
    }

    /**
     * 设置副标题透明度
     */
    public void setSubtitleTextViewAplha(final float alpha) {
        mVToolbarInternal.setSubtitleTextViewAplha(alpha);
    }

    @Deprecated
    public void setTitleTypeface(Typeface typeface) {
        mVToolbarInternal.setTitleTypeface(typeface);
    }

    /**
     * 是否在横屏时使用横屏风格
     */
    public boolean isUseLandStyleWhenOrientationLand() {
        return mVToolbarInternal.isUseLandStyleWhenOrientationLand();
    }

    /**
     * 设置是否在横屏时使用横屏风格，{@code true} 使用，{@code false} 否
     */
    public void setUseLandStyleWhenOrientationLand(boolean useLandStyle) {
        mVToolbarInternal.setUseLandStyleWhenOrientationLand(useLandStyle);
        // The landscape style is refreshed at once so height and margins follow.
        refreshLandStyle();
    }

    /**
     * 设置导航图标，resId为0时清除
     */
    public void setNavigationIcon(int resId) {
        // 0 is passed on as -1 to clear the icon and returns before the navigation visibility is
        // refreshed. Non-zero ids are mapped through VToolBarDefaultIcon; a mapping of 0 keeps the
        // caller's id.
        if (resId == 0){
            mVToolbarInternal.setNavigationIcon(-1);
            return;
        }
        int newResId = VToolBarDefaultIcon.getInternalResource(resId, mContext, mRomVersion);
        int finalResId = newResId != 0 ? newResId : resId;
        mVToolbarInternal.setNavigationIcon(finalResId);
        refreshHideOrShowNavIcon();
    }

    public void setNavigationIconScaleType(ImageView.ScaleType scaleType) {
        mVToolbarInternal.setNavigationIconScaleType(scaleType);
    }

    /**
     * 设置导航图标着色，使用SRC_IN模式
     */
    public void setNavigationIconTint(ColorStateList colorStateList) {
        mVToolbarInternal.setNavigationIconTint(colorStateList, PorterDuff.Mode.SRC_IN);
    }

    /**
     * @param tintMode mode
     */
    public void setNavigationIconTint(ColorStateList newTint, PorterDuff.Mode tintMode) {
        mVToolbarInternal.setNavigationIconTint(newTint, tintMode);
    }

    /*************************************多页面导航信息 start**********************************************/
    public void setIMultiWindowActions(IMultiWindowActions mIMultiWindowActions) {
        // Visibility is recomputed right away with the new actions.
        this.mIMultiWindowActions = mIMultiWindowActions;
        refreshHideOrShowNavIcon();
    }
    /*************************************多页面导航信息 end**********************************************/

    public void setNavigationOnClickListener(OnClickListener onClickListener) {
        mVToolbarInternal.setNavigationOnClickListener(onClickListener);
    }

    /**
     * 设置背景着色，并同步背景透明度
     */
    @Override
    public void setBackgroundTintList(@Nullable ColorStateList tint) {
        // The tint is kept because its alpha is folded into the background alpha. The alpha is
        // then re-applied to whatever background is current.
        mCustomBackgroundTint = tint;
        super.setBackgroundTintList(tint);
        ViewUtils.setDrawableAlpha(getBackground(), getAlphaFinal());
    }

    private float getAlphaFinal() {
        // The toolbar's own alpha times the tint's default alpha. For example, 0.8 with a tint
        // alpha of 128 gives 0.8 × 128/255 ≈ 0.40.
        float alpha = mVToolBarBackgroundAlpha;
        if (mCustomBackgroundTint != null) {
            alpha *= Color.alpha(mCustomBackgroundTint.getDefaultColor()) / 255f;
        }
        return alpha;
    }

    public float getVToolBarBackgroundAlpha() {
        return mVToolBarBackgroundAlpha;
    }

    public void setVToolBarBackgroundAlpha(float aplha) {
        // Only values above 1 are clamped. The stored value is applied directly, without the tint
        // factor that getAlphaFinal adds.
        aplha = Math.min(aplha, 1f);
        mVToolBarBackgroundAlpha = aplha;
        ViewUtils.setDrawableAlpha(getBackground(), mVToolBarBackgroundAlpha);
    }

    /**
     * 跟随系统色
     *
     * @param followSystemColor 是否跟随
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        // A real change re-applies system colors right away.
        if (mFollowSystemColor == followSystemColor) {
            return;
        }
        mFollowSystemColor = followSystemColor;
        VToolbarBaseUtils.refreshSystemColor(mContext, this, this);
    }

    public boolean isFollowSystemColor() {
        return mFollowSystemColor;
    }

    /**
     * 是否应用全局套装
     */
    public boolean isApplyGlobalTheme() {
        return isApplyGlobalTheme;
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // Index 1 holds the vertical line color and index 6 the horizontal one. 0, or a line that
        // no longer follows the system color, keeps the current color.
        int horLineColor = ListUtils.getIntAt(colors, 1, -1);
        if (horLineColor == 0 || !isFirstTitleVerLineColorFollowSystemColor) {
            //应用默认值继续未定制前的逻辑
        } else {
            mVToolbarInternal.setHighlightLineColor(true, horLineColor);
        }

        horLineColor = ListUtils.getIntAt(colors, 6, -1);
        if (horLineColor == 0 || !isSecondTitleHorLineColorFollowSystemColor) {
            //应用默认值继续未定制前的逻辑
        } else {
            mVToolbarInternal.setHighlightLineColor(false, horLineColor);
            mVEditLayout.setSecondTitleHorLineColor(horLineColor);
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        // Used when the rom is older. It needs system color mode on and a primary color other than
        // -1 or 0, and it changes only the vertical line.
        int systemColorNew = VThemeIconUtils.getPrimaryColor();
        if (!VThemeIconUtils.isSystemColorModeEnabled() || systemColorNew == -1 || systemColorNew == 0) {
            return;
        }
        if (!isFirstTitleVerLineColorFollowSystemColor) {
            return;
        }
        mVToolbarInternal.setHighlightLineColor(true, systemColorNew);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // The day palette uses index 2 for the vertical line and index 12 for the horizontal one,
        // with the same 0 and follow-flag rules as night mode.
        int horLineColor = ListUtils.getIntAt(colors, 2, -1);
        if (horLineColor == 0 || !isFirstTitleVerLineColorFollowSystemColor) {
            //应用默认值继续未定制前的逻辑
        } else {
            mVToolbarInternal.setHighlightLineColor(true, horLineColor);
        }

        horLineColor = ListUtils.getIntAt(colors, 12, -1);
        if (horLineColor == 0 || !isSecondTitleHorLineColorFollowSystemColor) {
            //应用默认值继续未定制前的逻辑
        } else {
            mVToolbarInternal.setHighlightLineColor(false, horLineColor);
            mVEditLayout.setSecondTitleHorLineColor(horLineColor);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // On each attach, margins, accessibility heading, landscape style, focus, talkback order,
        // system-bar height and background are re-applied, so settings made while detached take
        // effect.
        super.onAttachedToWindow();
        setTitleMarginDimenType(mTitleMarginDimenType);
        setTitleViewAccessibilityHeading(false);
        refreshLandStyle();
        ViewUtils.setDefaultFocusState(this, false);

        setTalkbackAutoFocusDefault();
        refreshFitSystemBarHeight();
        refreshVToolBarBackground();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hover targets are released on detach; onMeasure registers them again.
        mHoverMananger.removeHoverTargets();
    }

    /**
     * 是否支持自定义背景模糊
     */
    public void setSuportCustomBackgroundBlur(boolean isSuportCustomBackgroundBlur) {
        // Only a real change re-applies the background, which decides whether a stroke is shown
        // with blur.
        if (isSuportCustomBackgroundBlur == this.isSuportCustomBackgroundBlur) {
            return;
        }
        this.isSuportCustomBackgroundBlur = isSuportCustomBackgroundBlur;
        refreshVToolBarBackground();
    }

    /**
     * 记录自定义padding，padding变化时刷新高度
     */
    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        // The requested padding is always recorded, but the height is rebuilt only when the real
        // padding changed. The rect's left and right hold start and end here.
        mCustomVToolbarPaddingRect.set(start, top, end, bottom);
        boolean isChange = setPaddingRelativeInternal(start, top, end, bottom);
        if (isChange) {
            refreshToolBarHeight();
        }
    }

    @Override
    public void setPadding(int start, int top, int end, int bottom) {
        // The same recording rule as setPaddingRelative. Custom top and bottom padding both feed
        // the height.
        mCustomVToolbarPaddingRect.set(start, top, end, bottom);
        boolean isChange = setPaddingInternal(start, top, end, bottom);
        if (isChange) {
            refreshToolBarHeight();
        }
    }

    private boolean setPaddingInternal(int left, int top, int right, int bottom) {
        // Equal padding skips the superclass call, so callers can tell whether anything changed.
        if (left == getPaddingLeft() && top == getPaddingTop() && right == getPaddingRight() && bottom == getPaddingBottom()) {
            return false;
        }
        super.setPadding(left, top, right, bottom);
        return true;
    }

    private boolean setPaddingRelativeInternal(int start, int top, int end, int bottom) {
        if (start == getPaddingStart() && top == getPaddingTop() && end == getPaddingEnd() && bottom == getPaddingBottom()) {
            return false;
        }
        super.setPaddingRelative(start, top, end, bottom);
        return true;
    }

    /**
     * 设置titleview Padding start
     */
    public void setTitlePaddingStart(int paddingStart) {
        // The value overrides the rom default in dealMarginWithStep too, so a later margin change
        // keeps it.
        mTitlePaddingStart = paddingStart;
        mVToolbarInternal.setPaddingRelative(paddingStart, mVToolbarInternal.getPaddingTop(), mVToolbarInternal.getPaddingEnd(), mVToolbarInternal.getPaddingBottom());
    }

    /**
     * 设置 titleview padding end
     */
    public void setTitlePaddingEnd(int paddingEnd) {
        mTitlePaddingEnd = paddingEnd;
        mVToolbarInternal.setPaddingRelative(mVToolbarInternal.getPaddingStart(), mVToolbarInternal.getPaddingTop(), paddingEnd, mVToolbarInternal.getPaddingBottom());
    }

    /**
     * @param enable 切换日夜间模式时是否跟随刷新
     */
    public void setNightModeFollowwConfigurationChange(boolean enable) {
        // Read by onResponsiveLayout before it reloads colors after a day/night switch.
        isNightModeFollowConfigurationChange = enable;
    }

    public boolean isNightModeFollowwConfigurationChange() {
        return isNightModeFollowConfigurationChange;
    }

    /**
     * 未自定义talkback遍历顺序时，设置默认的talkback焦点
     */
    public void setTalkbackAutoFocusDefault() {
        // After a custom traversal order has been set, this does nothing, so attaching again won't
        // overwrite it.
        if (hadChangeTraversallBeforAfter){
            return;
        }
        mVToolbarInternal.setTalkbackAutoFoucusDefaultView(false);
        mVEditLayout.setTalkbackAutoFoucusTitleView(true);
    }

    @Deprecated
    public void setTalkbackAutoFoucusTitleView() {
        mVToolbarInternal.setTalkbackAutoFoucusDefaultView(true);
        mVEditLayout.setTalkbackAutoFoucusTitleView(true);
    }

    /**
     * @param nav  在VToolbar之前遍历的View
     * @param menu 在VToolbar之后遍历的View
     */
    public void setTalkbackTraversalBeforeAfter(View nav, View menu) {
        // Both views need real ids, since traversal order refers to views by id. Invalid input
        // only logs a warning.
        if (nav == null || menu == null) {
            VLogger.warn(TAG,"setTalkbackTraversalBeforeAfter: null");
            return;
        }
        if (!ResourceUtils.isValidResId(nav.getId()) || !ResourceUtils.isValidResId(menu.getId())){
            VLogger.warn(TAG,"setTalkbackTraversalBeforeAfter: views'id is noavaliable");
            return;
        }
        this.hadChangeTraversallBeforAfter = true;
        ViewUtils.setTraversalBefore(this, nav);
        ViewUtils.setTraversalAfter(menu, this);
    }

    /**
     * 设置是否使用卡片风格
     */
    public void setCardStyle(boolean value) {
        // Only a real change re-applies the background.
        if (isUseVToolbarCardStyle == value) {
            return;
        }
        isUseVToolbarCardStyle = value;
        refreshVToolBarBackground();
    }

    public boolean isCardStyle() {
        return isUseVToolbarCardStyle;
    }

    /**
     * 设置自定义背景，同时不再使用VToolbar的系统背景
     */
    public void setCustomVToolBarBackground(Drawable background) {
        mCustomVToolBarBackground = background;
        // Setting a custom background switches the OS background off.
        isUseVToolbarOSBackground = false;
        refreshVToolBarBackground();
    }

    @Override
    public void setBackground(Drawable drawable) {
        // All background changes pass through BlurUtils first. The listener gets the result: on
        // failure, the given drawable gets the combined alpha and is applied; on success, a
        // transparent background is applied and the divider alpha follows the blur alpha.
        boolean showStroke = isUseVToolbarOSBackground || isSuportCustomBackgroundBlur;
        BlurUtils.applyBlur(getBlurView(), 2, getBlurParams(), false, isViewBlurEnabled, isApplyGlobalTheme, !showStroke, getMaterialUIMode(), new BlurSuccessListener() {
            @Override
            public void isBlurSuccess(boolean isBlurSuccess) {
                logBlur("setBackground", drawable);
                mIsblurSuccess = isBlurSuccess;
                if (!mIsblurSuccess) {
                    float alpha = getAlphaFinal();
                    ViewUtils.setDrawableAlpha(drawable, alpha);
                    setBackgroundFinal(true, drawable);
                } else {
                    setBackgroundFinal(true, new ColorDrawable(Color.TRANSPARENT));
                    setTitleDividerAlpha(getBlurParams().getBlurAlpha());
                }
            }
        });
    }

    private void setBackgroundFinal(boolean isCallback, Drawable background) {
        // Callbacks that report having handled the background stop this view from applying it too.
        if (mTitleCallBack != null && isCallback) {
            boolean callbackUpdateVToolbarBackgroundFinish = mTitleCallBack.callbackUpdateVToolbarBackground(background);
            if (callbackUpdateVToolbarBackgroundFinish) {
                return;
            }
        }
        // Calls the superclass directly; going back through this class's setBackground would run
        // the blur step again.
        super.setBackground(background);
    }

    @ToolBarHeightType
    public int getToolBarHeightCustomType() {
        return mToolBarHeightCustomType;
    }

    /**
     * 设置ToolBar的高度类型，非法值按默认处理
     */
    public void setVToolBarHeightType(@ToolBarHeightType int typeCustom) {
        // The raw argument is compared with the stored type. An invalid type is stored as -1
        // before the height is rebuilt.
        if (mToolBarHeightCustomType == typeCustom) {
            return;
        }
        mToolBarHeightCustomType = typeCustom;
        if (typeCustom != VTOOLBAT_HEIGHT_TYPE_84 && typeCustom != VTOOLBAT_HEIGHT_TYPE_60 && typeCustom != VTOOLBAT_HEIGHT_TYPE_56) {
            mToolBarHeightCustomType = VTOOLBAT_HEIGHT_TYPE_DEFAULT;
        }
        refreshToolBarHeight();
    }

    public void setTopAndBottomOffsetForLine(float top, float bottom) {
        mVToolbarInternal.setTopAndBottomOffsetForLine(top, bottom);
    }

    /** The title margin type set through setTitleMarginDimen. */
    public int getTitleMarginDimenType() {
        return mTitleMarginDimenType;
    }

    /** From ROM 14 on the toolbar takes the rom-14 colours and styles. */
    public boolean isRom14Mode() {
        // Compares the rom version read at construction with the rom-14 threshold.
        return mRomVersion >= VToolbarBaseUtils.OS_14_START;
    }

    /** Whether the colours follow a night-mode configuration change. */
    public boolean isFollowNightMode() {
        return isNightModeFollowConfigurationChange;
    }

    public VToolBarHoverMananger getHoverMananger() {
        return this.mHoverMananger;
    }

    public void updateHoverTargets() {
        this.mHoverMananger.updateHoverTargets();
    }

    public void setHoverEffectEnable(boolean enable) {
        this.mHoverMananger.setHoverEffectEnable(enable);
    }

    public void setHoverEffect(Object target) {
        this.mHoverMananger.setHoverEffect(target);
    }

    /**
     * 销毁
     */
    public void destoryHoverEffect() {
        this.mHoverMananger.removeHoverTargets();
    }

    /**
     * xml中配置的默认主题
     */
    public int getVToolbarDefaultXmlThemeResId() {
        return mVToolbarDefaultXmlThemeResId;
    }

    public int getVToolbarCustomThemeResId() {
        return mVToolbarCustomThemeResId;
    }

    /**
     * 用户手动设置过主题时取该值，否则取xml中配置的默认主题
     */
    public int getVToolbarCurThemeResId() {
        // A valid custom theme wins; otherwise the XML theme is used.
        return ResourceUtils.isValidResId(mVToolbarCustomThemeResId) ? mVToolbarCustomThemeResId : mVToolbarDefaultXmlThemeResId;
    }

    /**
     * 设置VToolbar的主题，设置之后直接生效
     *
     * @param theme 对应需要生效的主题
     */
    public void setVToolbarCustomThemeResId(int theme) {
        StringBuffer sb = new StringBuffer();
        sb.append("\ncontextThemeStrFrom  = " + mContext.getTheme().toString() + ";");
        sb.append("\nThemefrom  = " + ResourceUtils.getThemeName(mContext, mVToolbarCustomThemeResId) + ";");

        mVToolbarCustomThemeResId = theme;
        // Sets the theme on the shared context, then re-reads attributes with null attrs, so only
        // the theme and style resolve the values. This view's XML attributes are not consulted
        // again.
        mContext.setTheme(theme);
        iniWhenThemeChanged();
        TypedArray typedArray = mContext.obtainStyledAttributes(null, R.styleable.VToolbar, ID_ATTR_VTOOLBARSTYLE, 0);
        // Colors for the container and both children are reloaded from the same array before it is
        // recycled.
        loadVToolbarColorFromAttrs(typedArray);
        if (mVToolbarInternal != null) {
            mVToolbarInternal.loadThemeColorFromAttrs(typedArray, true);
        }
        if (mVEditLayout != null) {
            mVEditLayout.loadThemeColorFromAttrs(typedArray, true);
        }
        typedArray.recycle();

        VToolbarBaseUtils.refreshSystemColor(mContext, this, this);


        sb.append("\ncontextThemeStrTo  = " + mContext.getTheme().toString() + ";");
        sb.append("\nThemeto  = " + ResourceUtils.getThemeName(mContext, mVToolbarCustomThemeResId) + ";");
        VLogger.verbose(TAG, "setVToolbarCustomThemeResId: sb = " + sb);
    }

    public BlurOptions getBlurParams() {
        // Replaces a null value, including one left when setBackground ran before field
        // initializers.
        if (blurParams == null) {
            blurParams = new BlurOptions();
        }
        return blurParams;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public int getMaterialUIMode() {
        return materialUIMode;
    }

    /**
     * 获取模糊作用的View，回调未提供时为当前View；回调提供了其他View时清除当前View的模糊
     */
    private View getBlurView() {
        // Without a callback view, blur applies to this toolbar. When a callback supplies another
        // view, this view's own blur is cleared and the blur goes to that view.
        if (mTitleCallBack == null) {
            return this;
        }
        View fromCallback = mTitleCallBack.callbackGetBlurParentView();
        if (fromCallback == null) {
            return this;
        }
        if (fromCallback != this) {
            BlurUtils.clearBlur(this);
        }
        return fromCallback;
    }

    public boolean isBlurSuccess() {
        return mIsblurSuccess;
    }

    public void setTitleViewShadowLayer(float radius, float dx, float dy, int shadowColor) {
        // Has no effect when the title view doesn't exist.
        if(mVToolbarInternal.getTitleTextView() != null){
            mVToolbarInternal.getTitleTextView().setShadowLayer(radius, dx, dy, shadowColor);
        }
    }

    private void logBlur(String from, Drawable customBackgroundDrawable) {
        // The description is built only when logging is enabled, which avoids the string work
        // otherwise.
        if (!VLogger.logEnabled) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("title  = " + getTitleViewText() + "@" + Integer.toHexString(hashCode()) + "," + ObjectUtils.describe(this) + "," + ResourceUtils.getViewDebugInfo(this) + ";");
        sb.append("isBlurSuccess  = " + mIsblurSuccess + ";");
        sb.append("isViewBlurEnabled  = " + isViewBlurEnabled + ";");
        sb.append("isApplyGlobalTheme  = " + isApplyGlobalTheme + ";");
        sb.append("isUseVToolbarOSBackground  = " + isUseVToolbarOSBackground + ";");
        sb.append("isUseVToolbarCardStyle  = " + isUseVToolbarCardStyle + ";");
        sb.append("isSuportCustomBackgroundBlur  = " + isSuportCustomBackgroundBlur + ";");
        sb.append("mCustomVToolBarBackground  = " + ObjectUtils.describe(mCustomVToolBarBackground) + ";");
        sb.append("background  = " + ObjectUtils.describe(customBackgroundDrawable) + ";");
        if (customBackgroundDrawable instanceof ColorDrawable) {
            sb.append("backgroundColor  = " + Integer.toHexString(((ColorDrawable) customBackgroundDrawable).getColor()) + ";");
        }
        sb.append("blurAlpha  = " + getBlurParams().getBlurAlpha() + ";");
        sb.append("materialUIMode  = " + getMaterialUIMode() + ";");
        sb.append("mVToolBarBackgroundAlpha  = " + mVToolBarBackgroundAlpha + ";");
        sb.append("mCustomBackgroundTint  = " + (mCustomBackgroundTint == null ? null : Integer.toHexString(mCustomBackgroundTint.getDefaultColor())) + ";");
        VLogger.info(TAG, from + ": sb = " + sb);
    }

    /**
     * 设置左侧文本可见性
     */
    public void setLeftButtonVisibility(int visibility) {
        mVEditLayout.setLeftButtonVisibility(visibility);
    }

    /**
     * 设置右侧文本可见性
     */
    public void setRightButtonVisibility(int visibility) {
        mVEditLayout.setRightButtonVisibility(visibility);
    }

    /**
     * 设置menuItem可见性
     */
    public void setMenuItemVisibility(int resourceId, boolean visibility) {
        // An unknown id is ignored, and the visibility check reports false for it.
        VMenuItemImpl item = getMenuItemImpl(resourceId);
        if (item != null) {
            item.setVisible(visibility);
        }
    }

    /**
     * 获取menuItem可见性
     */
    public boolean isMenuItemVisibility(int resourceId) {
        VMenuItemImpl item = getMenuItemImpl(resourceId);
        if (item == null) {
            return false;
        }
        return item.isVisible();
    }

    /**
     * @param alpha 高亮线的透明度
     */
    public void setHighlightAlpha(float alpha) {
        // One alpha covers both highlight lines of the internal view and the edit layout's line.
        mVToolbarInternal.setHorLineHighlightAlpha(alpha);
        mVToolbarInternal.setVerLineHighlightAlpha(alpha);
        mVEditLayout.setSecondTitleHorLineAlpha(alpha);
    }

    /**
     * 设置高亮线是否显示
     */
    public void setHighlightVisibility(boolean visibility) {
        // The edit layout's horizontal line follows the same visibility.
        mVToolbarInternal.setHighlightVisibility(visibility);
        mVEditLayout.setSecondTitleHorLineVisibility(visibility);
    }

    /**
     * 获取Menu的透明度，菜单不存在时返回0
     */
    @FloatRange(from = 0f, to = 1f)
    public float getMenuItemAlpha(int menuId) {
        // Returns 0 when the id is unknown, which can't be told apart from a fully transparent
        // item.
        VMenuItemImpl item = getMenuItemImpl(menuId);
        if (item == null) {
            return 0;
        }
        return item.getAlpha();
    }

    /**
     * 获取Menu的显示类型，菜单不存在时返回-1
     */
    @MenuViewUIMode
    public int getMenuViewUIMode(int menuId) {
        // Returns -1 when the id is unknown, outside the valid modes.
        VMenuItemImpl item = getMenuItemImpl(menuId);
        if (item == null) {
            return -1;
        }
        return item.getMenuViewUIMode();
    }

    /**
     * 取值为{@link #NAVIGATION_MODE_IMAGEBUTTON}, {@link #NAVIGATION_MODE_VCHECKBOX}
     */
    public void setNavigationViewMode(@NavigationViewMode int mode) {
        mVToolbarInternal.setNavigationViewMode(mode);
    }

    /**
     * 取值为{@link #NAVIGATION_MODE_IMAGEBUTTON}, {@link #NAVIGATION_MODE_VCHECKBOX}
     */
    @NavigationViewMode
    public int getNavigationViewMode() {
        return mVToolbarInternal.getNavigationViewMode();
    }

    public void setNavigationViewEnable(boolean enable) {
        // Updates the current navigation view's enabled state, if there is one.
        ViewUtils.setEnabledState(mVToolbarInternal.getNavButtonView(), enable);
    }

    public boolean isNavigationViewEnable() {
        View navButtonView = mVToolbarInternal.getNavButtonView();
        // Reports false when there is no navigation view.
        return navButtonView != null && navButtonView.isEnabled();
    }

    public void setNavigationViewVisiable(int visiable) {
        mVToolbarInternal.setNavigationViewVisiable(visiable);
    }

    public int getNavigationViewVisibility() {
        return mVToolbarInternal.getNavigationViewVisibility();
    }

    public void setNavigationViewCheckBoxCustomCheckBackgroundColor(int color) {
        mVToolbarInternal.setNavigationViewCheckBoxCustomCheckBackgroundColor(color);
    }

    public void setNavigationViewCheckBoxCustomCheckFrameColor(int color) {
        mVToolbarInternal.setNavigationViewCheckBoxCustomCheckFrameColor(color);
    }

    public void setNavigationViewCheckTypeChangedListener(VToolbarCheckBox.OnCheckTypeChangedListener onCheckTypeChangedListener) {
        mVToolbarInternal.setNavigationViewCheckTypeChangedListener(onCheckTypeChangedListener);
    }

    public void setNavigationViewVCheckBoxSelectType(@VCheckboxSelectType int selectType) {
        setNavigationViewVCheckBoxSelectType(selectType, null);
    }

    public void setNavigationViewVCheckBoxSelectType(@VCheckboxSelectType int selectType, VToolbarCheckBox.OnCheckTypeChangedListener onCheckTypeChangedListener) {
        mVToolbarInternal.setNavigationViewVCheckBoxSelectType(selectType, onCheckTypeChangedListener);
    }

    public int getNavigationViewVCheckBoxSelectType() {
        return mVToolbarInternal.getNavigationViewVCheckBoxSelectType();
    }


    @RestrictTo(LIBRARY_GROUP_PREFIX)
    @Nullable
    public View getNavButtonView() {
        return mVToolbarInternal.getNavButtonView();
    }

    @Nullable
    public Drawable getNavigationIcon() {
        return mVToolbarInternal.getNavigationIcon();
    }


    public void setNavigationContentDescription(@Nullable CharSequence description) {
        mVToolbarInternal.setNavigationContentDescription(description);
    }

    public void setNavigationAccessibilityDelegate(@Nullable View.AccessibilityDelegate delegate) {
        mVToolbarInternal.setNavigationAccessibilityDelegate(delegate);
    }

    /**
     * 设置导航按钮的无障碍标题属性
     */
    public void setNavigationAccessibilityHeading(boolean focus) {
        mVToolbarInternal.setNavigationAccessibilityHeading(focus);
    }

    public void disableToolbarNightMode() {
        mVToolbarInternal.disableNightMode();
    }

    /**
     * 设置 {@link #mVToolbarInternal}和{@link #mVEditLayout}的可见性
     *
     * @param visibility 对应可见值
     */
    public void setContentLayoutVisibility(int visibility) {
        // Both children get the same visibility whatever the mode. setVisibility on the container
        // later restores the visibility that matches the mode.
        ViewUtils.setViewVisibility(mVToolbarInternal, visibility);
        ViewUtils.setViewVisibility(mVEditLayout, visibility);
    }

    /**
     * 获取Menu的最大展开数
     */
    public int getMaxShowMenuCount() {
        // The maximum comes from a resource; the landscape maximum is fixed at 8.
        return ResourceUtils.getInteger(mContext, R.integer.torviria_vtoolbar_menu_show_maxcount_rom13_5);
    }

    /**
     * 获取Menu在横屏的情况下的最大展开数
     */
    public int getMaxShowMenuCountLand() {
        return 8;
    }

    public void setFitSystemHeightByWindowInsets(boolean fitSystemHeightByWindowInsets) {
        // Changing the inset source rebuilds the system-bar padding right away.
        this.isFitsSystemHeightByWindowInsets = fitSystemHeightByWindowInsets;
        this.refreshFitSystemBarHeight();
    }

    public void refreshFitSystemBarHeight() {
        // With either flag off, the insets are cleared. Otherwise the root's insets are sent again
        // so onApplyWindowInsets refreshes the rect. Without a root or insets, it returns before
        // the height is rebuilt.
        if (!isVToolbarFitSystemBarHeight || !isFitsSystemHeightByWindowInsets) {
            this.mWindowInsetRect.setEmpty();
        } else {
            View rootView = getRootView();
            if (rootView == null) {
                return;
            }
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
            if (insets == null) {
                return;
            }
            VLogger.debug(TAG, "refreshFitSystemBarHeight: consumed = " + insets.isConsumed());
            ViewCompat.dispatchApplyWindowInsets(rootView, insets);
        }
        refreshToolBarHeight();
    }

    private void refreshHeightByWindowInsets(WindowInsets windowInsets) {
        StringBuffer sb = new StringBuffer();
        int sdkInt = Build.VERSION.SDK_INT;
        sb.append("SDK_INT  = " + sdkInt + ";");
        sb.append("isFitSystemBarHeight  = " + isVToolbarFitSystemBarHeight + ";");
        sb.append("isByWindowInsets  = " + isFitsSystemHeightByWindowInsets + ";");
        // With either flag off or null insets, the rect is cleared but the height is not rebuilt
        // here.
        if (!isVToolbarFitSystemBarHeight || !isFitsSystemHeightByWindowInsets || windowInsets == null) {
            this.mWindowInsetRect.setEmpty();
            VLogger.debug(TAG, "refreshHeightByWindowInsets: sb = " + sb);
        } else {
            // API 30 and later use status-bar insets only, API 29 uses system-window insets, and
            // older versions read each side separately. Only the top inset affects the height.
            if (sdkInt >= 30) {
                Insets insets = windowInsets.getInsets(WindowInsets.Type.statusBars());
                this.mWindowInsetRect.set(insets.left, insets.top, insets.right, insets.bottom);
            } else if (sdkInt >= 29) {
                Insets insets = windowInsets.getSystemWindowInsets();
                this.mWindowInsetRect.set(insets.left, insets.top, insets.right, insets.bottom);
            } else {
                this.mWindowInsetRect.set(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
            }
            sb.append("mWindowInsetRect  = " + mWindowInsetRect + ";");
            VLogger.debug(TAG, "refreshHeightByWindowInsets: sb = " + sb);
            refreshToolBarHeight();
        }
    }

    public boolean isVToolbarFitSystemBarHeight() {
        return isVToolbarFitSystemBarHeight;
    }

    public void setVToolbarFitSystemBarHeight(boolean isVToolbarFitSystemBarHeight) {
        // A real change rebuilds the height with or without the status-bar padding.
        if (this.isVToolbarFitSystemBarHeight == isVToolbarFitSystemBarHeight) {
            return;
        }
        this.isVToolbarFitSystemBarHeight = isVToolbarFitSystemBarHeight;
        refreshToolBarHeight();
    }

    @Deprecated
    public void setVToolbarFitSystemBarHeightByBlur(boolean isVToolbarFitSystemBarHeight) {
        setVToolbarFitSystemBarHeight(isVToolbarFitSystemBarHeight);
    }

    public void setViewBlurEnabled(boolean isViewBlurEnabled) {
        // A real change re-applies the background so blur is turned on or off.
        if (isViewBlurEnabled == this.isViewBlurEnabled) {
            return;
        }
        this.isViewBlurEnabled = isViewBlurEnabled;
        refreshVToolBarBackground();
    }

    public void setHighlightScale(float scale) {
        mVToolbarInternal.setHighlightScale(scale);
    }

    public void setHighlightColor(boolean isFirstHighLiet, int color) {
        setHighlightColor(isFirstHighLiet, color, false);
    }

    public void setHighlightColor(boolean isFirstHighLiet, int color, boolean followSystemColor) {
        // The first line is the vertical one. Setting it stops following the default and stores
        // the custom color and the follow-system flag.
        if (isFirstHighLiet) {
            mVToolbarInternal.setHighlightLineColor(true, color);
            isFirstTitleVerLineColorFollowSystemColor = followSystemColor;
            isFirstTitleVerLineColor_Default = false;
            mCustomFirstVerticalLineColor = color;
        }

        // The second line is horizontal and is set on both children, so the edit layout matches.
        if (!isFirstHighLiet) {
            mVToolbarInternal.setHighlightLineColor(false, color);
            mVEditLayout.setSecondTitleHorLineColor(color);
            isSecondTitleHorLineColorFollowSystemColor = followSystemColor;
            isSecondTitleHorLineColor_Default = false;
            mCustomSecondHorLineColor = color;
        }
    }

    public int setMenuItemVCheckBoxSelectType(@VCheckboxSelectType int selectType) {
        // Every checkbox setter returns the reserved checkbox id.
        setMenuItemVCheckBoxSelectType(selectType, null);
        return DEFAULT_MENUID_VCHECKBOX;
    }

    public int setMenuItemVCheckBoxSelectType(@VCheckboxSelectType int selectType, VToolbarCheckBox.OnCheckTypeChangedListener onCheckTypeChangedListener) {
        VToolBarVCheckBoxUtils.setMenuItemVCheckBoxSelectType(this, selectType, onCheckTypeChangedListener);
        return DEFAULT_MENUID_VCHECKBOX;
    }

    public Object getMenuItemVCheckBox() {
        return VToolBarVCheckBoxUtils.getMenuItemVCheckBox(this);
    }

    @VCheckboxSelectType
    public int getMenuItemVCheckBoxSelectType() {
        return VToolBarVCheckBoxUtils.getMenuItemVCheckBoxType(this);
    }

    public int setMenuItemVCheckBoxStatusChanged(VToolbarCheckBox.OnCheckTypeChangedListener onCheckTypeChangedListener) {
        VToolBarVCheckBoxUtils.setMenuItemVCheckBoxStatusChanged(this, onCheckTypeChangedListener);
        return DEFAULT_MENUID_VCHECKBOX;
    }

    public int addMenuItemVCheckBox() {
        VToolBarVCheckBoxUtils.addMenuItemVCheckBox(this);
        return DEFAULT_MENUID_VCHECKBOX;
    }

    protected boolean isSystemUiFitStatusbar() {
        // Looks for content drawn under the status bar: the layout-fullscreen and layout-stable
        // flags together, or FLAG_LAYOUT_NO_LIMITS, or, on Android R and later, a reflective
        // decorFitsSystemWindows call whose result is not true. Without an Activity only the
        // root's system UI flags are checked.
        Activity activity = ViewUtils.getActivity(mContext);
        int visibility = 0;
        if (activity == null) {
            visibility = getRootView().getWindowSystemUiVisibility();
        } else {
            Window window = activity.getWindow();
            View localView1 = window.getDecorView();
            visibility = localView1.getSystemUiVisibility();
        }

        if (ObjectUtils.hasFlag(visibility, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) && ObjectUtils.hasFlag(visibility, View.SYSTEM_UI_FLAG_LAYOUT_STABLE)) {
            return true;
        }
        if (activity != null) {
            Window window = activity.getWindow();
            if (ObjectUtils.hasFlag(window.getAttributes().flags, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Object decorFitsSystemWindows = ReflectUtils.invokeWindowMethod(window, "decorFitsSystemWindows", new Class[]{}, new Object[]{});
                if (!ObjectUtils.equalsValue(decorFitsSystemWindows, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean isTitleColorUseDefault() {
        return isTitleColorUseDefault;
    }

    public int getVToolbarMeasureHeightUI() {
        // The content height without any padding, resolved from the rom's height dimension.
        return ResourceUtils.getDimenPx(mContext, getVToolbatHeightDimenResIdByUI());
    }

    public int getVToolbarMeasureHeight() {
        // Total height = inset top + status-bar padding + custom top + UI height + custom bottom.
        // For example, 0 + 72 + 0 + 168 + 0 = 240 px.
        int paddingTopFinal = mWindowInsetRect.top + getMergePaddingTop();
        int paddingTopCustom = mCustomVToolbarPaddingRect.top;
        int paddingBottomCustom = mCustomVToolbarPaddingRect.bottom;

        return paddingTopFinal + paddingTopCustom + getVToolbarMeasureHeightUI() + paddingBottomCustom;
    }

    /**
     * 获取除去状态栏高度，实际显示区域的高度
     */
    public int getVToolbarMeasureHeightNoFitSystemBarHeight() {
        return getVToolbarMeasureHeightUI();
    }

    @Deprecated
    public int getVToolbarMeasureHeightNoFitSystemBarHeightByBlur() {
        return getVToolbarMeasureHeightNoFitSystemBarHeight();
    }


    protected int getMergePaddingTop() {
        // Status-bar padding is used only with fitting on and the inset source off. In that case
        // the inset rect is cleared as a side effect, so the two sources never add up.
        if (!isVToolbarFitSystemBarHeight) {
            return 0;
        }
        if (isFitsSystemHeightByWindowInsets) {
            return 0;
        }
        mWindowInsetRect.setEmpty();
        if (!isSystemUiFitStatusbar()) {
            return 0;
        }
        return StatusBarUtils.getStatusBarHeight(mContext);
    }

    @DimenRes
    public int getVToolbatHeightDimenResIdByUI() {
        // The dimension depends on heading level, height type and landscape style.
        return VToolbarBaseUtils.romMergeTitleHeightDimenResId(this, canUseLandStyle());
    }

    private void refreshToolBarHeight() {
        // Height changes all pass through here, then into setVToolBarHeightPx.
        int heightpx = ResourceUtils.getDimenPx(mContext, getVToolbatHeightDimenResIdByUI());
        setVToolBarHeightPx(heightpx);
    }

    private void setVToolBarHeightPx(int heightpx) {
        // Each child gets the UI height plus a top padding equal to the inset and status-bar
        // padding. The container's own height also adds the custom top and bottom.
        mVToolbarUiHeight_collapsed = heightpx;
        ViewUtils.setLayoutHeight(mVToolbarInternal, heightpx);
        ViewUtils.setLayoutHeight(mVEditLayout, heightpx);
        int paddingTopFinal = mWindowInsetRect.top + getMergePaddingTop();
        int paddingTopCustom = mCustomVToolbarPaddingRect.top;
        int paddingBottomCustom = mCustomVToolbarPaddingRect.bottom;
        ViewUtils.setTopPadding(mVToolbarInternal, paddingTopFinal);
        ViewUtils.setTopPadding(mVEditLayout, paddingTopFinal);
        ViewUtils.setLayoutHeight(this, paddingTopFinal + paddingTopCustom + heightpx + paddingBottomCustom);

        int cacheHeight = mVToolbarMeasureHeight;
        int lastestHeight = getVToolbarMeasureHeight();
        // Callbacks hear only about real changes, with the old and new total heights.
        if (lastestHeight == cacheHeight) {
            return;
        }
        mVToolbarMeasureHeight = lastestHeight;
        if (mTitleCallBack != null) {
            mTitleCallBack.callbackVToolbarHeightChange(cacheHeight, mVToolbarMeasureHeight);
        }

    }

    /**
     * 设置toolbar标题最大行数，小于等于0时忽略
     */
    public void setMaxLines(int maxlines) {
        // Values of 0 or less are ignored. The limit is given to both children.
        if (maxlines <= 0){
            return;
        }
        mVToolbarInternal.setMaxLines(maxlines);
        mVToolbarInternal.adjustTitleTextMaxLines();
        mVEditLayout.setMaxLines(maxlines);
    }

    /**
     * 设置toolbar标题的maxEms
     */
    public void setMaxEms(int maxEms) {
        // Unlike setMaxLines, any value is passed on, and the title's line count is adjusted
        // afterwards.
        mVToolbarInternal.setMaxEms(maxEms);
        mVToolbarInternal.adjustTitleTextMaxLines();
        mVEditLayout.setMaxEms(maxEms);
    }

    public boolean containsMenuItem(int menuId) {
        VMenuItemImpl menuItem = getMenuItemImpl(menuId);
        return menuItem != null;
    }

    /**
     * 设置图标的自定义大小
     *
     * @param iconSizePx 图标大小
     * @param menuItemId menuId
     */
    public void setMenuCustomIconSize(int iconSizePx, int menuItemId) {
        VMenuItemImpl menuItem = getMenuItemImpl(menuItemId);
        if (menuItem == null) {
            return;
        }
        menuItem.setMenuCustomIconSize(iconSizePx);
    }

    @Deprecated
    public void setTitleCallBack(VToolBarTitleCallBack titleCallBack, boolean updateLatest) {
        // The callback is set on the manager and then added through addTitleCallBack, which can
        // sync the current state to it.
        mTitleCallBack.setTitleCallBack(titleCallBack);
        addTitleCallBack(titleCallBack, updateLatest);
    }

    public void attachMenuBadgeMarkImportant(int menuId) {
        // Overloads without an animation type use type 2.
        attachMenuBadgeDrawable(VToolBarBadgeUtils.getBadgeMarkImportant(mContext), menuId, this, 2);
    }

    public void attachMenuBadgeMarkImportant(int menuId, @VBadgeAnimType int badgeAnimType) {
        attachMenuBadgeDrawable(VToolBarBadgeUtils.getBadgeMarkImportant(mContext), menuId, this, badgeAnimType);
    }

    public void attachMenuBadgeDrawable(Drawable badgeDrawable, int menuId, @VBadgeAnimType int mode) {
        attachMenuBadgeDrawable(badgeDrawable, menuId, this, mode);
    }

    public void attachMenuBadgeDrawable(final @NonNull Drawable badgeDrawable, final int menuItemId) {
        attachMenuBadgeDrawable(badgeDrawable, menuItemId, this, 2);
    }

    public void attachMenuBadgeDrawable(@NonNull Drawable badgeDrawable, int menuId, @Nullable FrameLayout customBadgeParent) {
        attachMenuBadgeDrawable(badgeDrawable, menuId, customBadgeParent, 2);
    }

    public void attachMenuBadgeDrawable(final @NonNull Drawable badgeDrawable, final int menuItemId, final @Nullable FrameLayout customBadgeParent, @VBadgeAnimType int badgeAnimType) {
        // The type is checked at once. Attaching is posted so it runs after pending layout, when
        // the menu view exists. An item that already has a tagged mark is left alone.
        if (!VToolBarBadgeUtils.isVBadgeDrawable(badgeDrawable)) {
            throw new IllegalArgumentException("badgeDrawable cannot cast be com.torviria.widget.vbadgedrawable.VBadgeDrawable;");
        }
        post(new Runnable() {
            @Override
            public void run() {
                View menuItemView = getMenuItemView(menuItemId);
                if (menuItemView == null) {
                    VLogger.warn(TAG, "attachMenuBadgeDrawable: menuItemView is null; maybe your menuItemId is not avaliable");
                    return;
                }
                if (getMenuMarkDrawableOrVBadgeDrawable(menuItemId) != null) {
                    return;
                }
                VToolBarBadgeUtils.attachVBadgeDrawableVToolBar(badgeDrawable, menuItemView, customBadgeParent, badgeAnimType);
            }
        });
    }

    public Drawable getMenuMarkDrawableOrVBadgeDrawable(final int menuItemId) {
        View menuItemView = getMenuItemView(menuItemId);
        // Marks are stored as a view tag on the menu item's view; anything that is not a Drawable
        // counts as none.
        Object object = ViewUtils.getViewTag(menuItemView, R.id.torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0);
        if (!(object instanceof Drawable)) {
            return null;
        }
        return (Drawable) object;
    }

    @Deprecated
    public void attachMenuDrawableMarkImportant(final int menuItemId) {
        attachMenuDrawableMarkImportant(VToolBarBadgeUtils.getDrawableMarkImportant(mContext), menuItemId);
    }

    /**
     * @param markTopEnd 显示在menu右上角的标记
     */
    @Deprecated
    public void attachMenuDrawableMarkImportant(final Drawable markTopEnd, final int menuItemId) {
        // Plain drawables only; VBadgeDrawable belongs to attachMenuBadgeDrawable.
        if (markTopEnd == null) {
            return;
        }
        if (VToolBarBadgeUtils.isVBadgeDrawable(markTopEnd)) {
            throw new IllegalArgumentException("markTopEnd is com.torviria.widget.vbadgedrawable.VBadgeDrawable; pls use VToolBar#attachMenuBadgeDrawable");
        }
        post(new Runnable() {
            @Override
            public void run() {
                View menuItemView = getMenuItemView(menuItemId);
                if (menuItemView == null) {
                    VLogger.warn(TAG, "attachMenuDrawableMarkImportant: menuItemView is null; maybe your menuItemId is not avaliable");
                    return;
                }
                // Posted so the menu view has a width, which sizes the mark. The mark is drawn in
                // the view's overlay and tagged for later removal.
                VToolBarBadgeUtils.setVBadgeDrawableRect(mContext, markTopEnd, menuItemView.getWidth());
                menuItemView.getOverlay().add(markTopEnd);
                menuItemView.setTag(R.id.torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0, markTopEnd);
                ViewUtils.addMarkDrawable(menuItemView, markTopEnd, null);
            }
        });

    }

    public void detachMenuBadgeDrawable(int menuId) {
        detachMenuBadgeDrawable(menuId, 2);
    }

    public void detachMenuBadgeDrawable(final int menuItemId, @VBadgeAnimType int badgeAnimType) {
        // Reads the tagged drawable inside a posted task, then calls the drawable overload, which
        // posts once more.
        post(new Runnable() {
            @Override
            public void run() {
                View menuItemView = getMenuItemView(menuItemId);
                Object object = ViewUtils.getViewTag(menuItemView, R.id.torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0);
                if (!(object instanceof Drawable)) {
                    return;
                }
                Drawable drawable = (Drawable) object;
                detachMenuBadgeDrawable(drawable, menuItemId, badgeAnimType);
            }
        });
    }

    public void detachMenuBadgeDrawable(@Nullable final Drawable badgeDrawable, int menuId) {
        detachMenuBadgeDrawable(badgeDrawable, menuId, 2);
    }

    public void detachMenuBadgeDrawable(final @Nullable Drawable badgeDrawable, final int menuItemId, @VBadgeAnimType int badgeAnimType) {
        // Checked before posting, so a wrong type throws at the call site.
        if (!VToolBarBadgeUtils.isVBadgeDrawable(badgeDrawable)) {
            throw new IllegalArgumentException("badgeDrawable cannot cast be com.torviria.widget.vbadgedrawable.VBadgeDrawable; you can use VToolBar#dttachMenuDrawableMarkImportant");
        }
        post(new Runnable() {
            @Override
            public void run() {
                View menuItemView = getMenuItemView(menuItemId);
                VToolBarBadgeUtils.detachVBadgeDrawableVToolBar(badgeDrawable, menuItemView, badgeAnimType);
            }
        });
    }

    /**
     * @deprecated 整个替换为 detachMenuBadgeDrawable
     */
    @Deprecated
    public void dttachMenuDrawableMarkImportant(final int menuItemId) {
        post(new Runnable() {
            @Override
            public void run() {
                View menuItemView = getMenuItemView(menuItemId);
                Object object = ViewUtils.getViewTag(menuItemView, R.id.torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0);
                if (!(object instanceof Drawable)) {
                    return;
                }
                Drawable rightTopDrawable = (Drawable) object;
                // Removal is animated. When it ends, the overlay entry and the tag are cleared and
                // the alpha is reset to 255 so the drawable can be reused.
                ViewUtils.removeMarkDrawable(menuItemView, rightTopDrawable, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        menuItemView.getOverlay().remove(rightTopDrawable);
                        menuItemView.setTag(R.id.torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0, null);
                        rightTopDrawable.setAlpha(255);
                    }
                });
            }
        });
    }

    /**
     * @deprecated 整个替换为 detachMenuBadgeDrawable
     */
    @Deprecated
    public void dttachMenuBadgeDrawable(int menuId, @VBadgeAnimType int badgeAnimType) {
        // Old spelling, forwarded unchanged.
        detachMenuBadgeDrawable(menuId, badgeAnimType);
    }

    /**
     * @deprecated 方法整个替换为 detachMenuBadgeDrawable
     */
    @Deprecated
    public void dttachMenuBadgeDrawable(int menuId) {
        detachMenuBadgeDrawable(menuId);
    }

    /**
     * @deprecated 方法整个替换为 detachMenuBadgeDrawable
     */
    @Deprecated
    public void dttachMenuBadgeDrawable(@Nullable Drawable badgeDrawable, int menuId) {
        detachMenuBadgeDrawable(badgeDrawable, menuId);
    }

    /**
     * @deprecated 方法整个替换为 detachMenuBadgeDrawable
     */
    @Deprecated
    public void dttachMenuBadgeDrawable(@Nullable Drawable badgeDrawable, int menuId, @VBadgeAnimType int badgeAnimType) {
        detachMenuBadgeDrawable(badgeDrawable, menuId, badgeAnimType);
    }

    /**
     *  BTN_VIEW_UI_MODE_ICON = 0;
     *  BTN_VIEW_UI_MODE_TEXT_BG_NO = 1;
     *  BTN_VIEW_UI_MODE_TEXT_BG_STROKE = 2;
     *  BTN_VIEW_UI_MODE_TEXT_BG_SOLID = 3;
     */
    public void setMenuViewUIMode(int menuId, @MenuViewUIMode int menuViewUiMode) {
        // Unlike addMenuTextItem, the mode is passed on without normalization.
        VMenuItemImpl menuItemImpl = getMenuItemImpl(menuId);
        if (menuItemImpl == null) {
            return;
        }
        menuItemImpl.setMenuViewUIMode(menuViewUiMode);
    }

    public void setUseVToolbarOSBackground(boolean isUseVToolbarOSBackground) {
        // Only a real change re-applies the background.
        if (this.isUseVToolbarOSBackground == isUseVToolbarOSBackground) {
            return;
        }
        this.isUseVToolbarOSBackground = isUseVToolbarOSBackground;
        refreshVToolBarBackground();
    }

    public boolean isUseVToolbarOSBackground() {
        return isUseVToolbarOSBackground;
    }

    public void setCenterTitleShadowLayer(float radius, float dx, float dy, int color) {
        mVEditLayout.setCenterTitleShadowLayer(radius, dx, dy, color);
    }

    public View getMenuViewEmphasizeText() {
        return getMenuItemView(DEFAULT_MENUID_EMPHASIZE_TEXT);
    }

    /**
     * 获取PopupView对应的Menu
     */
    public View getPopupView() {
        // The popup has a reserved id, so its view can be looked up without keeping one.
        return getMenuItemView(DEFAULT_MENUID_POPUP);
    }

    public boolean isPopupViewVisibility() {
        // False when the popup item doesn't exist or is hidden.
        VMenuItemImpl menuItemImpl = getMenuItemImpl(DEFAULT_MENUID_POPUP);
        return menuItemImpl != null && menuItemImpl.isVisible();
    }

    public void setPopupViewDrawable(int resourceId) {
        // Changes the icon only when the popup item already exists.
        updateMenuItem(DEFAULT_MENUID_POPUP, resourceId);
    }

    @SuppressLint("Range")
    public int setPopupViewVisibility(boolean visible) {
        // Adds the popup with the reserved id and order 65535, which is above the annotation's
        // 65534 limit, hence the lint suppression. Calling with true again updates the icon in
        // place; false removes the item.
        if (visible) {
            addMenuItem(3861, DEFAULT_MENUID_POPUP, DEFAULT_MENUID_POPUP_ORDER);
        } else {
            removeMenuItem(DEFAULT_MENUID_POPUP);
        }
        return DEFAULT_MENUID_POPUP;
    }

    public View getFirstMenuItem() {
        View child = getMenuLayout();
        if (!(child instanceof ViewGroup)) {
            return null;
        }
        ViewGroup vGroup = (ViewGroup) child;
        // Returns the child at the last index. An empty layout gives null, because getChildAt is
        // out of range.
        return vGroup.getChildAt(vGroup.getChildCount() - 1);
    }


    /**
     * 获取Menu所在的布局
     */
    @RestrictTo(LIBRARY_GROUP_PREFIX)
    public View getMenuLayout() {
        return mVToolbarInternal.getMenuLayout();
    }

    public View getLastMenuItem() {
        View child = getMenuLayout();
        if (!(child instanceof ViewGroup)) {
            return null;
        }
        ViewGroup vGroup = (ViewGroup) child;
        // Returns the child at index 0, or null when the layout is empty.
        return vGroup.getChildAt(0);
    }

    /**
     * 多窗口场景下决定是否显示导航按钮的配置
     */
    public interface IMultiWindowActions {

        /**
         * @return 来源界面的 class Name
         */
        String fromActivity();

        /**
         * @return 配置的主界面的 class Name 列表
         */
        List<String> leftMainActivities();
    }

    ////////////////////个人中心部分 blur start///////////////////////////////////
    public void setVToolbarBlureContentType(int contentType) {
        // The background is re-applied so blur uses the new content type.
        getBlurParams().setContentType(contentType);
        refreshVToolBarBackground();
    }

    public void setVToolbarBlureAlpha(float blurAlpha) {
        // The alpha is stored and applied to the blur view. The divider follows it only after a
        // successful blur.
        getBlurParams().setBlurAlpha(blurAlpha);
        BlurUtils.setViewBlurAlpha(getBlurView(), blurAlpha);
        if (mIsblurSuccess) {
            setTitleDividerAlpha(blurAlpha);
        }
        logBlur("setVToolbarBlureAlpha", getBackground());
    }

    /**
     * 设置字体级别，scaleLevel取值需在{@link FontScaleUtils#getFontLevels()}范围内
     */
    public void setFontScaleLevel(int textAttrTypeId, int scaleLevel) {

        // Levels run from 1 to the length of FontScaleUtils.getFontLevels(). For example, with 7
        // levels, 0 and 8 are ignored. Unknown text types are ignored too.
        if (scaleLevel <= 0 || scaleLevel > FontScaleUtils.getFontLevels().length) {
            return;
        }

        if (textAttrTypeId == VTOOLBAR_TITLE) {
            mVToolbarInternal.setFontScaleLevel_TitleView(scaleLevel);
        } else if (textAttrTypeId == VTOOLBAR_SUB_TITLE) {
            mVToolbarInternal.setFontScaleLevel_SubTitleView(scaleLevel);
        } else if (textAttrTypeId == VTOOLBAR_EDIT_LEFT_BUTTON) {
            mVEditLayout.setFontScaleLevel_LeftButton(scaleLevel);
        } else if (textAttrTypeId == VTOOLBAR_EDIT_RIGHT_BUTTON) {
            mVEditLayout.setFontScaleLevel_RightButton(scaleLevel);
        } else if (textAttrTypeId == VTOOLBAR_EDIT_TITLE) {
            mVEditLayout.setFontScaleLevel_CenterTitle(scaleLevel);
        }
    }

    public void setMenuItemContentDescription(int menuId, CharSequence menuContentDescription) {
        VMenuItemImpl item = getMenuItemImpl(menuId);
        if (item == null) {
            return;
        }
        // An unknown id is ignored.
        item.setContentDescriptionCompat(menuContentDescription);
    }

    public float getRomVersion() {
        return mRomVersion;
    }

    public int getCurrentUiMode() {
        return mCurrentUiMode;
    }

    public boolean canUseLandStyle() {
        return mVToolbarInternal.canUseLandStyle();
    }

    public void disableEditModeShowDelay(boolean isDisableEditMode) {
        // true turns off the delay on edit-mode fade-in.
        this.isNeedDelayShowEdit = !isDisableEditMode;
    }

    public void setLeftButtonEnable(boolean enable) {
        mVEditLayout.setLeftButtonEnable(enable);

        // Enabled state changes the hover targets, so they are refreshed.
        mHoverMananger.updateHoverTargets();
    }

    public void setRightButtonEnable(boolean enable) {
        mVEditLayout.setRightButtonEnable(enable);

        mHoverMananger.updateHoverTargets();
    }

    public void setLeftButtonAlpha(float alpha) {
        mVEditLayout.setLeftButtonAlpha(alpha);
    }

    public void setRightButtonAlpha(float alpha) {
        mVEditLayout.setRightButtonAlpha(alpha);
    }

    public @interface VCheckboxSelectType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NavigationViewMode {
    }

    public @interface EditButtonViewUIMode {
    }

    public @interface MenuViewUIMode {
    }
}
