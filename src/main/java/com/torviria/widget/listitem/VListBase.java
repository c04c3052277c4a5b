/*
 * Abstract ViewGroup base for a list row that holds a title, an optional subtitle, summary, icon,
 * badge and loading view, and one trailing widget that is an arrow, a switch or a caller-supplied
 * view. The four-argument constructor reads ROM- and pad-dependent dimensions, sets up the divider
 * and card bleed, then calls initView so the subclass can create its children; subclasses also
 * provide addSummaryView and updateTitlePosition and can measure children with childMeasure,
 * measureTextWidth and getWidgetWidth. Enabled state fans out to every child through setViewAlpha,
 * setWidgetType decides which trailing widget is visible, and setCardStyle sets bleed padding,
 * divider mode and corner flags. Any background that is a VListItemSelectorDrawable receives the
 * current radius and corner flags each time it is set. initLineParams computes the divider
 * geometry, which onDraw strokes or the inflated theme divider view shows.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.ColorUtils;
import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DrawableUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ThemeResourceUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.vclickdrawable.VCardStyleUtils;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.lang.reflect.Method;

/**
 * <p> 功能描述 : listitem基类 </p>
 */
public abstract class VListBase extends ViewGroup implements VListInterface {
    /**
     * Log tag used by every log call in this class.
     */
    protected static final String TAG = "vlistitem_5.0.2.1";

    /**
     * 是否开启LOG输出
     */
    protected static final boolean LIST_DEBUG = VLogger.DEBUG;

    /**
     * Reflection handles cached in static fields, so the lookup in measureTextWidth runs at most
     * once per process and is shared by all instances.
     */
    private static Method sMeasureTextMethod = null;
    private static Method sIsSolvedMeasureTextNE = null;


    /**
     * 是否是ROM14,默认值
     */
    protected static boolean sIsRom14 = false;
    /**
     * 是否是pad,默认值
     */
    protected static boolean sIsPad = false;

    /**
     * view宽度占屏幕最大比例常量
     */
    protected static final float MAX_WIDTH_RATIO = 0.35f;
    //回弹小圆角
    protected static final int CORNER_RADIUS_SMALL = 4;
    //回弹中圆角
    protected static final int CORNER_RADIUS_MEDIUM = 17;
    //回弹大圆角
    protected static final int CORNER_RADIUS_LARGE = 24;
    //默认圆角
    protected static final int CORNER_RADIUS_DEFAULT = 12;
    //回弹小圆角
    protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;
    //回弹中圆角
    protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
    //回弹大圆角
    protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;
    //是否跟随系统颜色
    protected boolean mFollowSystemColor = VThemeIconUtils.isNightModeAdaptEnabled();
    //是否跟随系统圆角
    protected boolean mFollowSystemRadius = VThemeIconUtils.isDayModeAdaptEnabled();
    //当前圆角值
    protected float mCurrentRadius;
    /**
     * 默认没有
     */
    protected int mWidgetType = WIDGET_NONE;
    //是否为全局主题
    protected boolean mIsGlobalTheme = false;
    /**
     * When false, setCustomWidgetEnable and setWidgetType change only the custom widget's enabled
     * state and leave its alpha alone.
     */
    private boolean mEnableCustomWidgetAlpha = true;
    //是否显示分割线
    protected boolean mShowDividerLine = false;
    /**
     * True draws the divider only under the text, starting at the title or subtitle edge; false
     * spans the full row width (see initLineParams).
     */
    private boolean mHalfDividerLine = true;
    //分割线画笔
    protected Paint mPaint;
    //分割线起点X
    protected float mLineStartX;
    //分割线起点Y
    protected float mLineStartY;
    //分割线终点X
    protected float mLineEndX;
    //分割线终点Y
    protected float mLineEndY;
    /**
     * Initialised from mCurrentRadius, which is still 0 at this point, so it starts at 0 until
     * setCornerRadius runs.
     */
    protected float mDefaultCardRadius = mCurrentRadius;
    //默认title
    protected int mDefaultTitleResId;
    //默认summary
    protected int mDefaultSummaryResId;
    //默认arrow
    protected int mDefaultArrowResId;
    //默认arrow tint color
    protected int mDefaultArrowColorTintResId;
    /**
     * Colour resource for mPaint; setDividerLineColor replaces it and recolours the paint straight
     * away.
     */
    protected int mDividerLineColorResId = R.color.torviria_vlistitem_divider_color;
    protected int mDefaultSubTitleResId;
    //UI模式是否变化
    protected boolean mUIModeChanged = true;
    //禁止UI模式变化
    protected boolean mDisableUIModeChange = false;
    //当前Activity的UI模式
    protected int mCurrentUIMode;
    /**
     * Context returned by ResMapManager.byRomVer in the constructor; it is used for most resource
     * and theme lookups.
     */
    protected Context mContext;
    //icon和title之间的间距
    protected int mMarginIconTitle12;
    /**
     * Dimension read in the constructor, taken from the pad resource when sIsPad is true.
     */
    protected int MIDDLE_MARGIN;
    //带widget情况下summary开始位置到widget结尾的边距
    protected int SUMMARY_WIDGET_MARGIN_10;
    //分割线drawable
    protected Drawable mDividerLineThemeDrawable;
    /**
     * Divider view inflated only under a global theme that supplies a divider drawable; otherwise
     * it stays null and onDraw strokes the line instead.
     */
    protected View mDivider;
    //分割线高度
    protected float mDividerLineHeight;
    //title颜色灰度值缓存
    private int mTitleColorGray = -1;
    //向上箭头key
    private final int arrowUp = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom14_0;
    //图标
    protected ImageView mIconView;
    //title
    protected TextView mTitleView;
    //副标题
    protected TextView mSubtitleView;
    //说明
    protected TextView mSummaryView;
    //闪红点
    protected ImageView mBadgeView;
    //loading
    protected ProgressBar mLoadingView;
    //右侧arrow
    protected ImageView mArrowView;
    // switch button
    protected View mSwitchView;
    //自定义控件
    protected View mCustomWidget;
    //左侧ItemStartEnd
    protected int mItemMarginStart;
    /**
     * Trailing margin used for the switch: the item end margin minus mSwitchAdjustSpace,
     * recomputed each time the end margin changes.
     */
    protected int mSwitchMarginEnd;
    //右侧ItemStartEnd
    protected int mItemMarginEnd;
    //增加底部高度
    protected int mItemIncreasePaddingBottom;
    //增加顶部高度
    protected int mItemIncreasePaddingTop;
    //圆角
    private boolean mLeftTopCorner;
    //圆角
    private boolean mRightTopCorner;
    //圆角
    private boolean mRightBottomCorner;
    //圆角
    private boolean mLeftBottomCorner;
    /**
     * Pixel amount subtracted from the end margin for the switch, read before initMarginStartEnd
     * so that method can use it.
     */
    private int mSwitchAdjustSpace;
    /**
     * Spacing and size dimensions read in the constructor for subclasses that place the badge next
     * to the title.
     */
    protected int mTitleBadgeMargin;
    protected int mBadgeSize;
    /**
     * Set by the first setCardStyle call so that the card margins and selector are applied only
     * once, even if the style changes later.
     */
    private boolean hasInitCardStyleParams;

    //向下箭头key
    private final int arrowDown = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom14_0;
    //蓝色向右箭头
    private final int arrowBlue = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0;
    /**
     * One of the CARD_ values below; it changes only on ROM 15 and above.
     */
    protected int mCardStyle = CARD_NONE;
    /**
     * Bleed padding in pixels added above and/or below the item by setCardStyle for the card
     * edges.
     */
    private int mDefaultBleed = 0;
    /**
     * Caches only a true result from isNativeID; a false result is not stored, so the metadata is
     * read again on the next call.
     */
    private boolean mIsNativeID;

    /**
     * Trailing widget types kept in mWidgetType and switched on by getWidgetWidth and
     * setWidgetType; WIDGET_CUSTOM needs a view.
     */
    public static final int WIDGET_NONE = 1;
    public static final int WIDGET_ARROW_RIGHT = 2;
    public static final int WIDGET_SWITCH = 3;
    public static final int WIDGET_CUSTOM = 4;

    /**
     * Copy of the start/end margin computed in initMarginStartEnd, restored by setCardStyle on
     * ROMs that have no card style.
     */
    protected int mDefaultItemMargin = 0;
    /**
     * Static, so the constructor of every instance writes them again; all instances read the same
     * values.
     */
    public static int MARGIN_START_END_24;
    public static int MARGIN_START_END_30;


    /**
     * Card positions for setCardStyle; any value other than EXCLUSIVE, TOP or BOTTOM, including
     * HEADING, is handled like MIDDLE.
     */
    public static final int CARD_NONE = 0;
    public static final int CARD_EXCLUSIVE = 1;
    public static final int CARD_TOP               = 2;
    public static final int CARD_BOTTOM            = 3;
    public static final int CARD_MIDDLE            = 4;
    public static final int CARD_HEADING           = 500;


    public VListBase(Context context) {
        super(context);
    }

    public VListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The setup below runs only from this constructor. Its order matters: the margins read first
     * feed initMarginStartEnd, the divider and card bleed are set before initView lets the
     * subclass add children, and setWillNotDraw(false) makes sure onDraw runs for the divider
     * line.
     */
    public VListBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = ResMapManager.byRomVer(context);

        //全局主题是否可用
        mIsGlobalTheme = ThemeResourceUtils.isGlobalThemeSupported(mContext);

        //显示debugview
        DebugUtils.showDebugBadge(this, "5.0.2.1");


        mMarginIconTitle12 = ResUtils.getDimenPixelSize(mContext, R.dimen.torviria_vlistitem_icon_title_margin_rom13_5);
        MARGIN_START_END_24 = ResUtils.getDimenPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_rom13_5);
        MARGIN_START_END_30 = ResUtils.getDimenPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_pad_rom13_5);
        // These static flags are written from each constructed instance and read by all of them.
        // Note that the ROM check uses the raw context, not mContext.
        sIsRom14 = RomVersionUtils.getRomVersion(context)>=14;
        sIsPad = DeviceUtils.isPad();
        // The middle margin comes from the pad dimension when DeviceUtils reports a pad. That is
        // why sIsPad must be set on the line above first.
        MIDDLE_MARGIN = ResUtils.getDimenPixelSize(mContext, sIsPad ? R.dimen.torviria_vlistitem_middle_margin_pad_rom13_5 : R.dimen.torviria_vlistitem_middle_margin_rom13_5);
        SUMMARY_WIDGET_MARGIN_10 = ResUtils.getDimenPixelSize(mContext, R.dimen.torviria_vlistitem_summary_margin_end_rom13_5);
        mSwitchAdjustSpace = ResUtils.getDimenPixelSize(mContext, R.dimen.torviria_vlistitem_switch_adjust_rom13_5);
        mTitleBadgeMargin = ResUtils.getDimenPixelSize(mContext, R.dimen.torviria_vlistitem_title_badge_margin_rom13_5);
        mBadgeSize = ResUtils.getDimenPixelSize(mContext, R.dimen.torviria_vlistitem_badge_size_rom13_5);
        // Must run after mSwitchAdjustSpace and the MARGIN_START_END_ values are read above, since
        // it derives the start, end and switch margins from them.
        initMarginStartEnd();
        initDividerParams();
        initCardStyleParams();
        initView();
        // A ViewGroup skips onDraw by default; this turns drawing on so onDraw can stroke the
        // divider line.
        setWillNotDraw(false);
        //初始化当前UI模式
        mCurrentUIMode = mContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        ReflectUtils.setNightMode(this, 0);
        VLogger.info("VListBase", TAG);
    }

    /**
     * 添加自定义控件并设置id
     * @param id 控件ID
     */
    private void addCustomWidget(int id) {
        // Does nothing when no custom widget has been set.
        if (mCustomWidget == null) {
            return;
        }
        // A view can be added to only one parent, so it is detached from any earlier ViewGroup
        // before addView.
        if (mCustomWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
        }

        // The caller passes either the widget's own id or R.id.widget when it has none.
        mCustomWidget.setId(id);
        // A view inflated without a root has no layout params, so default params from
        // generateDefaultLayoutParams are used in that case.
        ViewGroup.LayoutParams params = mCustomWidget.getLayoutParams() != null ? mCustomWidget.getLayoutParams() : generateDefaultLayoutParams();
        addView(mCustomWidget, params);
    }


    private void addSwitchView() {
        // The switch is created lazily on first use and is then reused. It starts hidden and
        // disabled if the row is already disabled; setWidgetType makes it visible.
        if (mSwitchView == null) {
            mSwitchView = VComponentProxy.createVMoveBoolButton(mContext);
            if (!isEnabled()) {
                mSwitchView.setEnabled(false);
            }
            VComponentProxy.enableFollowSystemColor(mSwitchView, mFollowSystemColor);
            mSwitchView.setId(R.id.switch_btn);
            mSwitchView.setVisibility(GONE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(mSwitchView, params);
        }
    }

    /**
     * Card styling is available only from ROM version 15 up; setCardStyle checks this on every
     * call.
     */
    public static boolean enableShowCardStyle(Context context) {
        return RomVersionUtils.getRomVersion(context) >= 15;
    }

    private void initCardStyleParams() {
        mDefaultBleed = ResUtils.getDimenPixelSize(mContext, R.dimen.torviria_vlistitem_card_style_bleed);
    }

    //设置分割线参数
    private void initDividerParams() {
        // On ROM 15 and above the divider starts out shown; setCardStyle and showDividerLine can
        // change this later.
        mShowDividerLine = RomVersionUtils.getRomVersion(mContext) >= 15;
        mDividerLineHeight = sIsPad ? mContext.getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_pad_rom15_0) : mContext.getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_rom13_5);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Under a global theme the theme drawable is looked up by name; if it exists, a divider
        // view is inflated, added as a child and given that drawable as background.
        if (mIsGlobalTheme) {
            int resourceId = ThemeResourceUtils.getResourceId(mContext, "minelin_linear_view_divider_light", "drawable", "vivo");
            if (resourceId != 0) {
                addView(mDivider = LayoutInflater.from(mContext).inflate(R.layout.torviria_card_theme_divider_rom15_0, null));
                try {
                    mDividerLineThemeDrawable = ResUtils.getDrawable(getContext(), resourceId);

                    if (mDividerLineThemeDrawable != null) {
                        mDivider.findViewById(R.id.card_divider).setBackground(mDividerLineThemeDrawable);
                    }
                } catch (Exception e) {
                    // If loading the drawable fails, the divider view stays added but keeps the
                    // background from its layout.
                    VLogger.e(TAG, "GlobalTheme getDrawable error:", e);
                }
            }
        }
        // The paint takes its colour from mDividerLineColorResId. Because of the following call,
        // it ends with anti-aliasing off even though it was created with ANTI_ALIAS_FLAG.
        mPaint.setColor(ResUtils.getColor(mContext, mDividerLineColorResId));
        mPaint.setAntiAlias(false);
    }

    //设置MarginStartEnd
    private void initMarginStartEnd() {
        //pad上是30   非pad上是24
        mItemMarginStart = sIsPad ? MARGIN_START_END_30 : MARGIN_START_END_24;
        // Start and end get the same value, 30-dimension on pad and 24-dimension otherwise.
        mItemMarginEnd = sIsPad ? MARGIN_START_END_30 : MARGIN_START_END_24;
        // For example, with an end margin of 24 px and an adjust space of 4 px, the switch sits 20
        // px from the end.
        mSwitchMarginEnd = mItemMarginEnd - mSwitchAdjustSpace;

        mDefaultItemMargin = mItemMarginEnd;
    }

    /**
     * UI模式变化后恢复默认颜色
     */
    private void resetDefaultRes() {
        // Restores the default colours after a day/night switch. Only views that are currently
        // visible are reset; hidden ones keep their old colour.
        if (mTitleView != null && mTitleView.getVisibility() == VISIBLE) {
            mTitleView.setTextColor(ResUtils.getColor(mContext, mDefaultTitleResId));
        }
        if (mSubtitleView != null && mSubtitleView.getVisibility() == VISIBLE) {
            mSubtitleView.setTextColor(ResUtils.getColor(mContext, mDefaultSubTitleResId));
        }
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            mSummaryView.setTextColor(ResUtils.getColor(mContext, mDefaultSummaryResId));
        }
        if (mArrowView != null && (mArrowView.getVisibility() == VISIBLE)) {
            Drawable arrowDrawable = ResUtils.getDrawable(mContext, mDefaultArrowResId);
            // Under a global theme the arrow drawable is used untinted; otherwise it is tinted
            // with the default arrow colour using SRC_IN.
            if (!mIsGlobalTheme) {
                arrowDrawable = DrawableUtils.tintDrawable(arrowDrawable, ColorStateList.valueOf(ResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
            }
            mArrowView.setImageDrawable(arrowDrawable);
        }
    }

    @Override
    public void disableUIModeChange(boolean disable) {
        // When true, onConfigurationChanged still records the new mode but no longer resets the
        // default colours.
        mDisableUIModeChange = disable;
    }

    @Override
    public void enableCustomWidgetAlpha(boolean enable) {
        mEnableCustomWidgetAlpha = enable;
    }

    @Override
    public ImageView getArrowView() {
        // Returns the field as is; it may be null if the subclass never created an arrow.
        return mArrowView;
    }

    @Override
    public ImageView getBadgeView() {
        // Calls the add hook first so the badge exists; in this class the hook is empty, so a
        // subclass must create the view.
        addBadgeView();
        return mBadgeView;
    }

    @Override
    public View getCustomWidget() {
        // Null until setWidgetType is called with WIDGET_CUSTOM.
        return mCustomWidget;
    }

    @Override
    public ImageView getIconView() {
        // Lazily creates the icon via the subclass hook before returning it.
        addIconView();
        return mIconView;
    }

    @Override
    public TextView getSubtitleView() {
        // Lazily creates the subtitle through the subclass hook.
        addSubtitleView();
        return mSubtitleView;
    }

    @Override
    public TextView getSummaryView() {
        // addSummaryView is abstract, so each subclass decides how the summary view is created.
        addSummaryView();
        return mSummaryView;
    }

    @Override
    public TextView getTitleView() {
        // Not created lazily; the field is expected to be set by initView.
        return mTitleView;
    }

    public int getWidgetType() {
        return mWidgetType;
    }

    /**
     * 获取右侧控件宽度(含end边距)
     */
    protected int getWidgetWidth() {
        // Result is the widget's measured width plus its end margin, or 0 if there is no widget or
        // it is GONE. For example, a 24 px arrow with a 24 px end margin gives 48. The switch uses
        // the smaller mSwitchMarginEnd instead. Children must already be measured for this to be
        // accurate.
        int widgetWidth = 0;
        switch (mWidgetType) {
            case WIDGET_ARROW_RIGHT:
                if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                    widgetWidth = mArrowView.getMeasuredWidth() + mItemMarginEnd;
                }
                break;
            case WIDGET_SWITCH:
                if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
                    widgetWidth = mSwitchView.getMeasuredWidth() + mSwitchMarginEnd;
                }
                break;
            case WIDGET_CUSTOM:
                if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                    widgetWidth = mCustomWidget.getMeasuredWidth() + mItemMarginEnd;
                }
                break;
            case WIDGET_NONE:
            default:
                break;
        }
        return widgetWidth;
    }

    @Override
    public boolean highlightBackgroundInternal() {
        // Only a VListItemSelectorDrawable background can highlight; any other background returns
        // false.
        Drawable background = getBackground();
        if (background instanceof VListItemSelectorDrawable) {
            return ((VListItemSelectorDrawable) background).highlightBackgroundInternal();
        }
        return false;
    }

    /**
     * 增加背景底部高度
     */
    @Override
    public void increasePaddingBottom(int height) {
        // Only stores the value; nothing here requests a new layout.
        mItemIncreasePaddingBottom = height;
    }

    /**
     * 增加背景上部高度
     */
    @Override
    public void increasePaddingTop(int height) {
        mItemIncreasePaddingTop = height;
    }

    /**
     * Divider geometry for the row. In RTL layout the line runs from x = 0 to the right edge of
     * the title (or of the subtitle if there is no title). In LTR layout it runs from the left
     * edge of the title or subtitle to the full width. If half mode is on and neither view is
     * visible, the previous X value is kept. It uses measured size and child bounds, so it must
     * run after measuring and after the children are laid out.
     */
    protected void initLineParams() {
        if (isLayoutRtl()) {
            mLineStartX = 0;
            if (mHalfDividerLine) {
                //title优先
                if (mTitleView != null && mTitleView.getVisibility() != GONE) {
                    mLineEndX = mTitleView.getRight();
                } else if (mSubtitleView != null && mSubtitleView.getVisibility() != GONE) {
                    mLineEndX = mSubtitleView.getRight();
                }
            } else {
                mLineEndX = getMeasuredWidth();
            }
        } else {
            mLineEndX = getMeasuredWidth();
            if (mHalfDividerLine) {
                if (mTitleView != null && mTitleView.getVisibility() != GONE) {
                    mLineStartX = mTitleView.getLeft();
                } else if (mSubtitleView != null && mSubtitleView.getVisibility() != GONE) {
                    mLineStartX = mSubtitleView.getLeft();
                }
            } else {
                mLineStartX = 0;
            }
        }
        // The line sits one line-height above the bottom edge; for example a 100 px row with a 1
        // px line draws at y = 99.
        mLineStartY = getMeasuredHeight() - mDividerLineHeight;
        mLineEndY = mLineStartY;
        // The theme divider view is laid out over the same span at the bottom of the row. Clipping
        // to padding is turned off while it shows, so it is not cut off by bottom padding.
        if (mShowDividerLine && mDivider != null) {
            setClipToPadding(false);
            mDivider.setVisibility(VISIBLE);
            mDivider.layout((int) mLineStartX, getMeasuredHeight() - mDivider.getMeasuredHeight(), (int) mLineEndX, getMeasuredHeight());
        } else {
            if (mDivider != null) {
                setClipToPadding(true);
                mDivider.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }


    protected boolean isNativeID(Context context) {
        // Returns straight away once a true value has been found.
        if (mIsNativeID) {
            return mIsNativeID;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // Reads the application metadata key. Boolean.parseBoolean yields true only for the
            // text "true" in any case, and any exception leaves the cached value unchanged.
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                Object nativeId = bundle.get("torviria.listitem.nativeId");
                if (nativeId != null) {
                    String nativeIdStr = nativeId.toString();
                    if (!TextUtils.isEmpty(nativeIdStr)) {
                        mIsNativeID = Boolean.parseBoolean(nativeIdStr);
                        VLogger.debug("getIsNativeID mIsNativeID : " + mIsNativeID);
                        return mIsNativeID;
                    }
                }
            }
        } catch (Exception e) {
            if (VLogger.DEBUG) {
                VLogger.e(TAG, "getIsNativeID error = ", e);
            }
        }
        return mIsNativeID;
    }

    /**
     * The width is capped at maxWidth with AT_MOST, and the height is left unbounded so the text
     * takes as many lines as it needs.
     */
    protected void measureTextView(TextView textView, int maxWidth) {
        textView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }


    /**
     * Width of the text plus any left and right compound drawables and their padding. On ROM 14
     * and up the width comes from a method found by reflection, and plain Paint.measureText is the
     * fallback.
     */
    protected float measureTextWidth(TextView textView) {
        Paint textPaint = textView.getPaint();
        String text = textView.getText().toString();
        float textWidth;
        // ROM14及以上通过反射使用measureTextUseFLayout测量文本宽度
        if (sIsRom14) {
            try {
                // On API 33 the paint method is loaded only if a TextView check returns true. If
                // that check is false and the method was never loaded, the invoke below throws and
                // the catch falls back to measureText.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    if (sIsSolvedMeasureTextNE == null) {
                        sIsSolvedMeasureTextNE = TextView.class.getDeclaredMethod("isSolvedMeasureTextUseFLayoutNE");
                        sIsSolvedMeasureTextNE.setAccessible(true);
                    }
                    boolean solvedNeMeasureText = (boolean) sIsSolvedMeasureTextNE.invoke(textView);
                    if (solvedNeMeasureText && sMeasureTextMethod == null) {
                        sMeasureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                        sMeasureTextMethod.setAccessible(true);
                    }
                } else {
                    if (sMeasureTextMethod == null) {
                        sMeasureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                        sMeasureTextMethod.setAccessible(true);
                    }
                }
                // The reflective result is boxed, so it is turned into text and parsed back into a
                // float.
                textWidth = Float.parseFloat(sMeasureTextMethod.invoke(textPaint, text).toString());
            } catch (Exception e) {
                textWidth = textPaint.measureText(text);
                if (LIST_DEBUG) {
                    VLogger.logDebug("VListBase", "measureTextUseFLayout error:" + e.getMessage());
                }
            }
        } else {
            textWidth = textPaint.measureText(text);
        }
        Drawable[] txtViewDrawables = textView.getCompoundDrawables();
        int drawablePadding = textView.getCompoundDrawablePadding();
        // Index 0 is the left compound drawable and index 2 the right one. For example, 80 px of
        // text with a 16 px drawable and 4 px padding gives 100.
        if (txtViewDrawables[0] != null) {
            textWidth = textWidth + txtViewDrawables[0].getIntrinsicWidth()
                    + drawablePadding;
        }
        if (txtViewDrawables[2] != null) {
            textWidth = textWidth + txtViewDrawables[2].getIntrinsicWidth()
                    + drawablePadding;
        }
        return textWidth;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Compares only the night bits. A configuration change that keeps the same day/night mode
        // leaves mUIModeChanged and the colours untouched.
        int newUIMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (newUIMode != mCurrentUIMode) {
            mCurrentUIMode = newUIMode;
            // The flag is set here and also starts as true; this class never clears it.
            mUIModeChanged = true;
            //恢复默认颜色
            if (!mDisableUIModeChange) {
                resetDefaultRes();
            }
        }
    }

    //仅用于绘制分割线
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When a global theme is active, the inflated divider view shows the line instead, so
        // nothing is stroked here.
        if (mShowDividerLine && !mIsGlobalTheme) {
            ReflectUtils.setCanvasNightMode(canvas, 0);
            canvas.drawLine(mLineStartX, mLineStartY, mLineEndX, mLineEndY, mPaint);
        }
    }

    /**
     * 设置背景并同步圆角
     */
    @Override
    public void setBackground(Drawable background) {
        // Pushes the current radius and corner flags into a selector drawable before it is
        // attached, so every background path keeps the rounded corners.
        updateDrawableRadius(background);
        super.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        updateDrawableRadius(background);
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setCardStyle(int cardStyle) {
        // On ROM 15 and above each style sets bleed padding, divider mode and corners. EXCLUSIVE
        // gets bleed on both ends and no divider, TOP bleeds at the top with a divider, BOTTOM
        // bleeds at the bottom without one, and the others get no bleed but a divider. All use a
        // half-width divider.
        if (enableShowCardStyle(mContext)) {
            mCardStyle = cardStyle;
            if (mCardStyle == CARD_EXCLUSIVE) {
                increasePaddingTop(mDefaultBleed);
                increasePaddingBottom(mDefaultBleed);
                showDividerLine(false, true);
                mLeftTopCorner = true;
                mRightTopCorner = true;
                mLeftBottomCorner = true;
                mRightBottomCorner = true;
            } else if (mCardStyle == CARD_TOP) {
                increasePaddingTop(mDefaultBleed);
                increasePaddingBottom(0);
                showDividerLine(true, true);
                mLeftTopCorner = true;
                mRightTopCorner = true;
                mLeftBottomCorner = false;
                mRightBottomCorner = false;
            } else if (mCardStyle == CARD_BOTTOM) {
                increasePaddingTop(0);
                increasePaddingBottom(mDefaultBleed);
                showDividerLine(false, true);
                mLeftTopCorner = false;
                mRightTopCorner = false;
                mLeftBottomCorner = true;
                mRightBottomCorner = true;
            } else {
                increasePaddingTop(0);
                increasePaddingBottom(0);
                showDividerLine(true, true);
                mLeftTopCorner = false;
                mRightTopCorner = false;
                mLeftBottomCorner = false;
                mRightBottomCorner = false;
            }
            // Card margins are applied only on the first call, so later style changes do not
            // override margins the caller set after that.
            if (!hasInitCardStyleParams) {
                int start_end = ResUtils.getDimenPixelSize(mContext, R.dimen.torviria_vlistitem_card_margin_start_end_rom15_0);
                setMarginStartAndEnd(start_end);
                hasInitCardStyleParams = true;
            }
            // After the corner flags are set, showCardListItemSelector can apply the card
            // selector.
            showCardListItemSelector();
        } else {
            // Below ROM 15 the style value is ignored; only the first call restores the default
            // margin and the plain selector.
            if (!hasInitCardStyleParams) {
                setMarginStartAndEnd(mDefaultItemMargin);
                showListItemSelector();
                hasInitCardStyleParams = true;
            }
        }
    }

    /**
     * 更新圆角设置
     *
     * @param radius 圆角值
     */
    @Override
    public void setCornerRadius(float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        // Also becomes the default card radius. updateCornerRadius then re-applies the background
        // so it picks up the new corners.
        mCurrentRadius = radius;
        mDefaultCardRadius = radius;
        updateCornerRadius(radius, leftTop, rightTop, rightBottom, leftBottom);
    }

    /**
     * 设置自定义控件 enable，
     * 若是ViewGroup，内部所有子控件跟随设置
     * 兼容Enabled和Disabled的半透明效果
     */
    protected void setCustomWidgetEnable(boolean customWidgetEnabled) {
        // With alpha on, a plain view is faded directly, for example to 0.3 when disabled in day
        // mode without a global theme.
        if (mCustomWidget != null) {
            if (mEnableCustomWidgetAlpha) {
                // A ViewGroup is faded through its children below; it only gets its own alpha back.
                setViewAlpha(mCustomWidget, customWidgetEnabled || mCustomWidget instanceof ViewGroup);
            }
            mCustomWidget.setEnabled(customWidgetEnabled);
        }
        // Each direct child is enabled or disabled and faded on its own. Deeper descendants are
        // not visited.
        if (mCustomWidget instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) mCustomWidget;
            int childCount = viewGroup.getChildCount();
            if (childCount > 0) {
                View child;
                for (int i = 0; i < childCount; i++) {
                    child = viewGroup.getChildAt(i);
                    child.setEnabled(customWidgetEnabled);
                    if (mEnableCustomWidgetAlpha) {
                        setViewAlpha(child, customWidgetEnabled);
                    }
                }
            }
        }
    }

    @Override
    public void setCustomWidgetView(int layoutResId) {
        setWidgetType(WIDGET_CUSTOM, layoutResId);
    }

    @Override
    public void setCustomWidgetView(View customWidgetView) {
        setWidgetType(WIDGET_CUSTOM, customWidgetView);
    }

    /**
     * 分割线颜色
     *
     * @param colorResId 颜色资源id
     */
    @Override
    public void setDividerLineColor(int colorResId) {
        // The paint is recoloured right away; the new colour shows on the next draw.
        mDividerLineColorResId = colorResId;
        mPaint.setColor(ResUtils.getColor(mContext, mDividerLineColorResId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Each child is passed through setSubViewEnable, which skips null views and sets both
        // alpha and enabled state. The switch only changes enabled state and gets no alpha here.
        super.setEnabled(enabled);
        setSubViewEnable(mTitleView, enabled);
        setSubViewEnable(mSubtitleView, enabled);
        setSubViewEnable(mSummaryView, enabled);
        setSubViewEnable(mIconView, enabled);
        setSubViewEnable(mBadgeView, enabled);
        setSubViewEnable(mLoadingView, enabled);
        //当类型为WIDGET_TYPE_NONE也会调该方法，所以要判空
        setSubViewEnable(mArrowView, enabled);
        setCustomWidgetEnable(enabled);
        if (mSwitchView != null) {
            mSwitchView.setEnabled(enabled);
        }
    }

    @Override
    public void setFollowFillet(boolean followFillet) {

    }

    @Override
    public void setFollowSystemColor(boolean isFollow) {
        // Nothing happens if the value is unchanged. Otherwise the updateColor hook runs (it is
        // empty in this class) and the switch, if it exists, is told the new setting.
        if (mFollowSystemColor != isFollow) {
            mFollowSystemColor = isFollow;
            updateColor();
            if (mSwitchView != null) {
                VComponentProxy.enableFollowSystemColor(mSwitchView, mFollowSystemColor);
            }
        }
    }

    //最后一个控件结束位置到中间控件开始的位置
    @Override
    public void setMarginEnd(int marginEnd) {
        // Changing the end margin also shifts the switch margin by the same amount, then requests
        // a new layout.
        mItemMarginEnd = marginEnd;
        mSwitchMarginEnd = mItemMarginEnd - mSwitchAdjustSpace;
        requestLayout();
    }

    //第一个控件开始位置到中间控件开始的位置
    @Override
    public void setMarginStart(int marginStart) {
        mItemMarginStart = marginStart;
        requestLayout();
    }

    @Override
    public void setMarginStartAndEnd(int margin) {
        // Sets both sides and the switch margin, then requests a layout; setCardStyle uses this
        // for card and default margins.
        mItemMarginStart = margin;
        mItemMarginEnd = margin;
        mSwitchMarginEnd = margin - mSwitchAdjustSpace;
        requestLayout();
    }

    public void setMarginStartAndEnd(int marginStart, int marginEnd) {
        mItemMarginStart = marginStart;
        mItemMarginEnd = marginEnd;
        mSwitchMarginEnd = marginEnd - mSwitchAdjustSpace;
        requestLayout();
    }

    @Override
    public void setSubTitleColorResId(int resId) {
        // The default resource id changes only when the view exists, so resetDefaultRes after a
        // day/night switch restores this colour.
        if (mSubtitleView != null) {
            mDefaultSubTitleResId = resId;
            mSubtitleView.setTextColor(ResUtils.getColorStateList(mContext, resId));
        } else {
            if (VLogger.DEBUG) {
                VLogger.info(TAG, "setSubTitleColorResId mSubtitleView is null");
            }
        }
    }


    protected void setSubViewEnable(View view, boolean enabled) {
        if (view != null) {
            setViewAlpha(view, enabled);
            view.setEnabled(enabled);
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        // A summary view is created only for non-empty text. Empty or null text hides an existing
        // view but never creates one.
        if (!TextUtils.isEmpty(summary)) {
            addSummaryView();
        }
        if (mSummaryView != null) {
            mSummaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
            mSummaryView.setText(summary);
        }
    }

    @Override
    public void setSummaryColorResId(int resId) {
        if (mSummaryView != null) {
            mDefaultSummaryResId = resId;
            mSummaryView.setTextColor(ResUtils.getColorStateList(mContext, resId));
        } else {
            if (VLogger.DEBUG) {
                VLogger.info(TAG, "setSummaryColorResId mSummaryView is null");
            }
        }
    }

    /**
     * 使用默认颜色，setTitleAndColor适用于要自己指定颜色
     */
    @Override
    public void setTitle(CharSequence title) {
        // Assumes initView has set mTitleView. Empty or null text hides the title, and
        // updateTitlePosition lets the subclass adjust its layout.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        mTitleView.setText(title);
        updateTitlePosition();
    }

    @Override
    @Deprecated
    public void setTitleAndColor(CharSequence title, ColorStateList colorStateList) {
        // Sets the title as setTitle does, but with a caller colour; that colour is not stored as
        // the default, so resetDefaultRes can replace it after a day/night switch.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        mTitleView.setText(title);
        mTitleView.setTextColor(colorStateList);
        updateTitlePosition();
    }

    @Override
    public void setTitleColorResId(int resId) {
        // Stores the resource so later day/night switches restore this colour.
        if (mTitleView != null) {
            mDefaultTitleResId = resId;
            mTitleView.setTextColor(ResUtils.getColorStateList(mContext, resId));
        } else {
            if (VLogger.DEBUG) {
                VLogger.info(TAG, "setTitleColorResId mTitleView is null");
            }
        }
    }

    /**
     * 根据启用状态设置控件透明度
     * 全局主题下通过getCurrentTextColor方法获取title颜色值，再用VCardStyleUtils的灰度阈值决定禁用时的alpha
     */
    protected void setViewAlpha(View view, boolean enabled) {
        float alphaValue;
        // Under a global theme the title colour's gray level is computed once and cached. The
        // disabled alpha is 0.4 if the gray level is at most VCardStyleUtils.COLOR_GRAY_215 and
        // 0.45 if it is above. Because of the cache, later title colour changes do not affect the
        // result.
        if (mIsGlobalTheme) {
            // 通过判断当前灰度值来决定alpha效果
            if (mTitleColorGray == -1) {
                mTitleColorGray = (int) ColorUtils.getGrayLevel(mTitleView.getCurrentTextColor());
            }
            if (mTitleColorGray <= VCardStyleUtils.COLOR_GRAY_215) {
                alphaValue = 0.4f;
                if (enabled) {
                    alphaValue = 1.0f;
                }
                view.setAlpha(alphaValue);
            } else {
                alphaValue = 0.45f;
                if (enabled) {
                    alphaValue = 1.0f;
                }
                view.setAlpha(alphaValue);
            }
        } else if (VThemeIconUtils.isNightMode(mContext)) {
            alphaValue = 0.4f;
            if (enabled) {
                alphaValue = 1.0f;
            }
            view.setAlpha(alphaValue);
        } else {
            alphaValue = 0.3f;
            if (enabled) {
                alphaValue = 1.0f;
            }
            view.setAlpha(alphaValue);
        }
    }

    @Override
    public void setWidgetType(int widgetType) {
        // The custom type needs a view, so this overload rejects it and calls the view overload
        // with null.
        if (widgetType == WIDGET_CUSTOM) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        setWidgetType(widgetType, (View) null);
    }

    @Override
    public void setWidgetType(int widgetType, int layoutId) {
        // Inflated without a root, so the layout's root params are dropped and addCustomWidget
        // gives it default params.
        View customView = LayoutInflater.from(mContext).inflate(layoutId, null);
        if (customView == null) {
            return;
        }
        setWidgetType(widgetType, customView);
    }

    @Override
    public void setWidgetType(int widgetType, View customView) {
        if (widgetType == WIDGET_CUSTOM && customView == null) {
            throw new IllegalArgumentException("custom view can't be null");

        }
        // Setting the same type again is ignored, except for WIDGET_CUSTOM, which always swaps in
        // the new view.
        if (mWidgetType == widgetType && widgetType != WIDGET_CUSTOM) {
            return;
        }
        mWidgetType = widgetType;
        // Every widget starts as GONE, and only the one chosen below is made visible. An arrow
        // that was never created stays null and is skipped.
        int switchVisible = GONE;
        int arrowVisible = GONE;
        int customViewVisible = GONE;
        switch (mWidgetType) {
            case WIDGET_ARROW_RIGHT:
                //没有add view就会为null
                arrowVisible = VISIBLE;
                break;
            case WIDGET_SWITCH:
                addSwitchView();
                switchVisible = VISIBLE;
                break;
            case WIDGET_CUSTOM:
                // The old custom widget is detached before the field is overwritten, so it does
                // not linger as a child.
                if (mCustomWidget != null && mCustomWidget.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
                }
                mCustomWidget = customView;
                // A widget added to a disabled row is disabled, and faded if alpha is enabled, so
                // it matches the row.
                if (!isEnabled()) {
                    if (mEnableCustomWidgetAlpha) {
                        setViewAlpha(mCustomWidget, false);
                    }
                    mCustomWidget.setEnabled(false);
                }
                int id = mCustomWidget.getId() != View.NO_ID ? mCustomWidget.getId() : R.id.widget;
                addCustomWidget(id);
                customViewVisible = VISIBLE;
                break;

            case WIDGET_NONE:
            default:
                break;

        }
        if (mSwitchView != null) {
            mSwitchView.setVisibility(switchVisible);
        }
        if (mArrowView != null) {
            mArrowView.setVisibility(arrowVisible);
        }
        if (mCustomWidget != null) {
            mCustomWidget.setVisibility(customViewVisible);
        }

    }

    @Override
    public void showDividerLine(boolean visible, boolean half) {
        // Only stores the flags; they take effect the next time initLineParams and onDraw run.
        mShowDividerLine = visible;
        mHalfDividerLine = half;
    }

    /**
     * Hook for subclasses, called by setFollowSystemColor when the setting changes; it is empty
     * here.
     */
    protected void updateColor() {

    }


    /**
     * 更新圆角参数
     *
     * @param radius 圆角值
     */
    protected void updateCornerRadius(float radius, boolean mLeftTopCorner, boolean mRightTopCorner, boolean mRightBottomCorner, boolean mLeftBottomCorner) {
        // The fields are stored before the background is set again, because setBackground reads
        // them in updateDrawableRadius.
        mCurrentRadius = radius;
        this.mLeftTopCorner = mLeftTopCorner;
        this.mRightTopCorner = mRightTopCorner;
        this.mRightBottomCorner = mRightBottomCorner;
        this.mLeftBottomCorner = mLeftBottomCorner;
        Drawable background = getBackground();
        if (background != null) {
            setBackground(background);
        }

    }

    /**
     * 更新Drawable圆角
     */
    private boolean updateDrawableRadius(Drawable drawable) {
        // Only a VListItemSelectorDrawable gets the radius, cast to int. The return value tells
        // whether the drawable was updated.
        if (drawable instanceof VListItemSelectorDrawable) {
            // 更新内部自定义ColorDrawable
            ((VListItemSelectorDrawable) drawable).setCustomRadius((int) mCurrentRadius, mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
            return true;
        }
        return false;
    }

    protected abstract void initView();

    protected void addBadgeView() {
    }

    protected void addIconView() {
    }

    protected void addSubtitleView() {
    }

    protected abstract void addSummaryView();

    /**
     * Measures a child against this view's already measured size minus padding. So it must be
     * called after this view's own measured dimension is set. A child without layout params gets
     * AT_MOST bounds; MATCH_PARENT gets an EXACTLY size; other sizes go through
     * getChildMeasureSpec with the parent specs. Math.max keeps negative space at 0.
     */
    protected void childMeasure(View child, int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            VLogger.info(TAG, "getLayoutParams is null , childMeasure error");
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST));
        } else {
            int childWidthMeasureSpec;
            if (layoutParams.width == LayoutParams.MATCH_PARENT) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
            } else {
                childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width);
            }

            int childHeightMeasureSpec;
            if (layoutParams.height == LayoutParams.MATCH_PARENT) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
            } else {
                childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
                        + getPaddingBottom(), layoutParams.height);
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

    }

    protected abstract void updateTitlePosition();
}
