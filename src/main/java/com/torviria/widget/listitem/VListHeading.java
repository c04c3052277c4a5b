/*
 * Builds a list section heading row: a start-aligned title, an optional end-aligned summary, an
 * optional loading indicator, and one trailing widget, which is the base arrow or a custom blue
 * arrow, up arrow, down arrow or text button. The constructor reads XML attributes and routes them
 * through the setters, and initView creates the title and arrow children. onMeasure splits the
 * free width between title and summary and raises the minimum height to fit them. onLayout then
 * places the children from the end edge inward, and the title is clamped against whatever was
 * placed before it. The blue arrow is recoloured by updateColor from the system colour scheme
 * whenever the view becomes visible.
 */
package com.torviria.widget.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ThemeResourceUtils;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.FileUtils;
import com.torviria.core.utils.DrawableTintUtils;

/**
 * 列表标题组件
 */
public class VListHeading extends VListBase {

    /**
     * Codes for the custom trailing widgets. getWidgetView turns them into views, and
     * customWidgetType remembers them so that layout, enablement and colouring can tell the four
     * custom widget kinds apart.
     */
    public static final int ARROW_BLUE = 0x10;
    public static final int ARROW_UP = 0x11;
    public static final int ARROW_DOWN = 0x12;
    public static final int TEXT = 0x13;

    /**
     * Top offsets passed to layoutChild for the title/summary, arrow and loading view. initView
     * fills them, and layoutChild adds each one before centring the child in the rest of the
     * height.
     */
    private int mTitlePaddingTop;
    private int mArrowPaddingTop;
    private int mLoadingPaddingTop;
    /**
     * These initializers run only after the superclass constructor returns, so mContext must
     * already be set when they read dimensions through it. They are extra vertical space added to
     * the text heights when onMeasure raises the minimum height.
     */
    private int mMinHeightPaddingTop = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_min_height_padding_top_rom13_5);
    private int mMinHeightPaddingBottom = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_min_height_padding_bottom_rom13_5);
    /**
     * 标题栏高度
     */
    private int mMinHeight = ThumbnailCache.getDimensionPixelSize(mContext, sIsPad ? R.dimen.torviria_vlistitem_heading_min_height_pad_rom13_5 : R.dimen.torviria_vlistitem_heading_min_height_rom13_5);

    /**
     * 箭头大小
     */
    private int mArrowSize = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_size_rom13_5);
    /**
     * 加载大小
     */
    private int mLoadingSize = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_loading_size_rom13_5);

    /**
     * 摘要文本的最大宽度
     */
    private int mSummaryMaxWidth = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_summary_max_width_rom13_5);

    /**
     * Colour used for the blue arrow when updateColor takes the default-colour path. The
     * constructor sets it to the accent colour, and setArrowBlueWidgetColor replaces it or resets
     * it to the accent colour on null.
     */
    private ColorStateList mDefaultArrowBlueWidgetColor;

    // 蓝色箭头View
    private ImageView mArrowBlueImage;
    /**
     * Top offset used only when the custom widget is the blue arrow, in layoutCustomWidget.
     */
    private int mArrowBlueWidgetPaddingTop;
    // 向上箭头
    private ImageView mArrowUpImage;
    // 向下箭头
    private ImageView mArrowDownImage;

    /**
     * Button created for the TEXT widget type; getWidgetView returns it as the custom widget.
     */
    private View mTextWidget;

    /**
     * Drawable ids remembered by getWidgetView so that onConfigurationChanged can reload the arrow
     * images after a UI mode change.
     */
    private int mDefaultArrowBlueResId;

    private int mDefaultArrowUpResId;

    private int mDefaultArrowDownResId;

    /**
     * Last code passed to getWidgetView, set even when the code matches no custom widget. Layout
     * and setEnabled read it to pick offsets and fading for the custom widget.
     */
    private int customWidgetType;

    public VListHeading(Context context) {
        this(context, null);
    }

    public VListHeading(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListHeading(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors funnel here. The base class is built first, and then the XML
     * attributes for title, loading, summary and trailing widget are applied through the same
     * public setters that code would call.
     */
    public VListHeading(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Gives the row its base height before measuring. onMeasure may raise it further for
        // padding increases or tall text, but never lowers it below the value it computes.
        setMinimumHeight(mMinHeight);
        @SuppressLint("CustomViewStyleable")
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VListHeading, defStyleAttr, 0);
        if (ta.hasValue(R.styleable.VListHeading_title)) {
            setTitle(ta.getString(R.styleable.VListHeading_title));
        }
        if (ta.hasValue(R.styleable.VListHeading_showLoading)) {
            setLoadingVisible(ta.getBoolean(R.styleable.VListHeading_showLoading, false));
        }
        if (ta.hasValue(R.styleable.VListHeading_summary)) {
            setSummary(ta.getString(R.styleable.VListHeading_summary));
        }
        // A widget type that getWidgetView recognises becomes a custom widget view. A plain
        // WIDGET_CUSTOM needs a widgetLayout resource and is ignored without one, and any other
        // code goes to setWidgetType(int).
        if (ta.hasValue(R.styleable.VListHeading_headWidgetType)) {
            // The fallback of 1 is never used, because this read happens only when the attribute
            // is present.
            int widgetType = ta.getInt(R.styleable.VListHeading_headWidgetType, 1);
            View widgetView = getWidgetView(widgetType, ta);
            if (widgetView != null) {
                setWidgetType(WIDGET_CUSTOM, widgetView);
            } else if (widgetType == WIDGET_CUSTOM) {
                if (ta.hasValue(R.styleable.VListHeading_widgetLayout)) {
                    setWidgetType(widgetType, ta.getResourceId(R.styleable.VListHeading_widgetLayout, 0));
                }
            } else {
                // This calls the overriding setWidgetType(int), which tries getWidgetView again
                // and hands the type to the base class when that also returns null. It also
                // recolours the title for arrow types.
                setWidgetType(widgetType);
            }
        }
        //默认蓝色箭头颜色
        mDefaultArrowBlueWidgetColor = ColorStateList.valueOf(VThemeIconUtils.getAccentColor(mContext));
        // Accessibility heading semantics exist only from API 28, so older platforms skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setAccessibilityHeading(true);
        }
        // Recycled only after every attribute read, including the ones getWidgetView makes from
        // the same array.
        ta.recycle();
    }

    /**
     * Reads the layout offsets and creates the title and base arrow children. The summary and
     * loading views are created later on demand by addSummaryView and addLoadingView.
     */
    @Override
    protected void initView() {
        mTitlePaddingTop = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_title_padding_top);
        mArrowPaddingTop = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_padding_top);
        mLoadingPaddingTop = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_load_padding_top);
        mArrowBlueWidgetPaddingTop = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_blue_padding_top);
        // Both add methods return early when their view already exists, so a second call does not
        // add duplicate children.
        addTitleView();
        addArrowView();
    }

    /**
     * Reloads the custom arrow drawables when the base class has flagged a UI mode change, so the
     * images follow the new resources.
     */
    @Override
    protected void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);
        if (mUIModeChanged) {
            // The flag is cleared first so a later configuration change without a mode change does
            // not redo this work. mDisableUIModeChange still suppresses the reload but consumes
            // the flag.
            mUIModeChanged = false;
            if (!mDisableUIModeChange) {
                // Only visible arrows are refreshed. A hidden arrow keeps its old drawable until
                // another mode change finds it visible.
                if (mArrowBlueImage != null && mArrowBlueImage.getVisibility() == VISIBLE) {
                    mArrowBlueImage.setImageResource(mDefaultArrowBlueResId);
                }
                if (mArrowUpImage != null && mArrowUpImage.getVisibility() == VISIBLE) {
                    Drawable drawable = ThumbnailCache.getDrawable(mContext, mDefaultArrowUpResId);
                    // Under a global theme the drawable is used untinted. Otherwise it gets the
                    // same SRC_IN arrow tint that getWidgetView applied on creation.
                    if (!mIsGlobalTheme) {
                        drawable = DrawableTintUtils.tintDrawable(drawable, ColorStateList.valueOf(ThumbnailCache.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                    }
                    mArrowUpImage.setImageDrawable(drawable);
                }
                if (mArrowDownImage != null && mArrowDownImage.getVisibility() == VISIBLE) {
                    Drawable drawable = ThumbnailCache.getDrawable(mContext, mDefaultArrowDownResId);
                    if (!mIsGlobalTheme) {
                        drawable = DrawableTintUtils.tintDrawable(drawable, ColorStateList.valueOf(ThumbnailCache.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                    }
                    mArrowDownImage.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Measures every visible child, computes how much width the title and summary can share, and
     * then caps each with setMaxWidth and re-measures so long texts wrap inside their share.
     * Finally it derives the row height from the minimum height rather than from the parent spec.
     */
    @Override
    protected void onMeasure(int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.onMeasure(parentWidthMeasureSpec, parentHeightMeasureSpec);
        // The summary and arrow are measured only when VISIBLE, while the widget, loading and
        // title are measured whenever they are not GONE, so an INVISIBLE summary or arrow keeps
        // its old measured size.
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            childMeasure(mSummaryView, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
        if (mArrowView != null && mArrowView.getVisibility() == VISIBLE) {
            childMeasure(mArrowView, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            childMeasure(mCustomWidget, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
        // 加载
        if (mLoadingView != null && mLoadingView.getVisibility() != GONE) {
            childMeasure(mLoadingView, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }

        // 标题
        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            childMeasure(mTitleView, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }

        // 标题与摘要宽度
        int leftTextWidth = 0;
        // These are the full single-line text widths, used to decide below whether title and
        // summary fit side by side.
        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            leftTextWidth = (int) measureTextWidth(mTitleView);
        }
        int summaryWidth = 0;
        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            summaryWidth = (int) measureTextWidth(mSummaryView);
        }

        if (LIST_DEBUG) {
            VLogger.d("vlistitem_5.0.2.1", " leftTextWidth:" + leftTextWidth + " summaryWidth:" + summaryWidth + " text:" + mTitleView.getText());
        }

        // Width taken by everything except title and summary. Before ROM 14 the loading view sits
        // after the title, so its trailing gap is counted too. Example: loading 60, margins 40 +
        // 40, widget 50 on ROM 14 gives 190 before the gaps below.
        int occupyWidth = mLoadingView != null && mLoadingView.getVisibility() == VISIBLE ? (sIsRom14 ? mLoadingView.getMeasuredWidth() : mLoadingView.getMeasuredWidth() + SUMMARY_WIDGET_MARGIN_10) : 0;
        // 起始边距 结束边距 中间边距 箭头所占宽度 摘要
        occupyWidth += mItemMarginStart + mItemMarginEnd + getWidgetWidth();
        //摘要和箭头间距10dp
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            // The summary-to-widget gap counts only when there is a trailing widget type at all.
            occupyWidth += mWidgetType == WIDGET_NONE ? 0 : SUMMARY_WIDGET_MARGIN_10;
        }
        // Only one middle gap is added, for the first visible item among loading, custom widget
        // and summary, matching the single title-to-neighbour gap that layout leaves.
        if (mLoadingView != null && mLoadingView.getVisibility() != GONE) {
            occupyWidth += MIDDLE_MARGIN;
        } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            occupyWidth += MIDDLE_MARGIN;
        } else if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            occupyWidth += MIDDLE_MARGIN;
        }
        // Width left for title plus summary. It can go negative on very narrow rows, and the
        // branches below then produce negative max widths.
        int availableWidth = getMeasuredWidth() - occupyWidth;
        if (LIST_DEBUG) {
            VLogger.d("vlistitem_5.0.2.1", "usedWidth:" + occupyWidth + " listContentWidth:" + getMeasuredWidth() + " availableWidth:" + availableWidth + " text:" + mTitleView.getText());
        }
        // 摘要高度
        int summaryHeight = 0;
        // A 35 percent share used when one text would otherwise wrap to more than two lines.
        // Example: availableWidth 600 gives 210.
        int maxLength = Math.round(availableWidth * 0.35f);
        // Chosen when both texts fit on one line together, or when each alone is narrower than the
        // available width. Example: title 400, summary 300, available 600 takes this path although
        // 700 exceeds 600.
        if (leftTextWidth + summaryWidth <= availableWidth
                || (leftTextWidth < availableWidth && summaryWidth < availableWidth)) {
            boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;
            int maxWidth;
            int maxWidth50Percent = Math.round(availableWidth * 0.5f);
            // The longer text gets the remainder. The shorter one keeps its natural width up to
            // half. Example: available 600, title 400, summary 100: summary capped at 100, title
            // at 500. With summary 350 the summary is capped at 300 and the title at 300.
            if (isTitleLayoutLonger) {
                if (summaryWidth > maxWidth50Percent) {
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(maxWidth50Percent);
                        measureTextView(mSummaryView, maxWidth50Percent);
                        summaryHeight = mSummaryView.getMeasuredHeight();
                    }
                    maxWidth = availableWidth - maxWidth50Percent;
                } else {
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                        summaryHeight = mSummaryView.getMeasuredHeight();
                    }
                    maxWidth = availableWidth - summaryWidth;
                }
                mTitleView.setMaxWidth(maxWidth);
                measureTextView(mTitleView, maxWidth);
                if (LIST_DEBUG) {
                    VLogger.d("vlistitem_5.0.2.1", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + maxWidth50Percent + " maxWidth:" + maxWidth + " summaryHeight:" + summaryHeight + " text:" + mTitleView.getText());
                }
            } else {
                // The summary is the longer one here, so the title keeps its natural width up to
                // half and the summary gets the rest. Example: available 600, title 200, summary
                // 500: title 200, summary 400.
                if (leftTextWidth > maxWidth50Percent) {
                    mTitleView.setMaxWidth(maxWidth50Percent);
                    measureTextView(mTitleView, maxWidth50Percent);
                    maxWidth = availableWidth - maxWidth50Percent;
                } else {
                    mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mTitleView, leftTextWidth);
                    maxWidth = availableWidth - leftTextWidth;
                }

                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(maxWidth);
                    measureTextView(mSummaryView, maxWidth);
                    summaryHeight = mSummaryView.getMeasuredHeight();
                }
                if (LIST_DEBUG) {
                    VLogger.d("vlistitem_5.0.2.1", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + maxWidth50Percent + " maxWidth:" + maxWidth + " summaryHeight:" + summaryHeight + " text:" + mTitleView.getText() + " titleWidth:" + mTitleView.getMeasuredWidth());
                }
            }
        } else {
            int maxWidth;
            // Both texts are at least as wide as the space, so each gets half. Example: available
            // 600 gives 300 each, and both wrap.
            if (leftTextWidth >= availableWidth && summaryWidth >= availableWidth) {
                // 标题与摘要平分可用宽度
                int maxWidth50Percent = Math.round(availableWidth * 0.5f);
                mTitleView.setMaxWidth(maxWidth50Percent);
                measureTextView(mTitleView, maxWidth50Percent);
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(maxWidth50Percent);
                    measureTextView(mSummaryView, maxWidth50Percent);
                    summaryHeight = mSummaryView.getMeasuredHeight();
                }
                if (LIST_DEBUG) {
                    VLogger.d("vlistitem_5.0.2.1", "divide equally:" + maxWidth50Percent + " summaryHeight:" + summaryHeight + " text:" + mTitleView.getText());
                }
            } else if (leftTextWidth >= availableWidth) {
                // Only the title overflows, so it starts with the width the summary leaves.
                // Example: available 600, summary 200: maxWidth 400.
                maxWidth = availableWidth - summaryWidth;
                int titleRow = leftTextWidth / maxWidth;
                int titleRowMod = leftTextWidth % maxWidth;
                // Row count estimates how many lines the title would need at that width. Example:
                // title 1500 at width 400 gives 3 rows, which exceeds 2, so the summary is limited
                // to maxLength (210) if wider, and the title is widened to 600 − 210 = 390. A
                // summary of 200 keeps 200 and the title stays at 400.
                if (titleRow > 2 || (titleRow == 2 && titleRowMod != 0)) {
                    //标题过长，限制摘要宽度
                    int maxWidth100Percent = maxLength;
                    if (summaryWidth > maxWidth100Percent) {
                        //摘要太长，折叠换行
                        if (mSummaryView != null) {
                            mSummaryView.setMaxWidth(maxWidth100Percent);
                            measureTextView(mSummaryView, maxWidth100Percent);
                            summaryHeight = mSummaryView.getMeasuredHeight();
                        }
                        maxWidth = availableWidth - maxWidth100Percent;
                    } else {
                        if (mSummaryView != null) {
                            mSummaryView.setMaxWidth(summaryWidth);
                            measureTextView(mSummaryView, summaryWidth);
                            summaryHeight = mSummaryView.getMeasuredHeight();
                        }
                    }
                } else {
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                        summaryHeight = mSummaryView.getMeasuredHeight();
                    }
                }

                mTitleView.setMaxWidth(maxWidth);
                measureTextView(mTitleView, maxWidth);
                if (LIST_DEBUG) {
                    VLogger.d("vlistitem_5.0.2.1", "leftTextWidth >= availableWidth line:" + titleRow + " mod:" + titleRowMod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + summaryHeight + " text:" + mTitleView.getText());
                }
            } else {
                // Only the summary overflows, so it starts with the width the title leaves.
                // Example: available 600, title 100: maxWidth 500.
                maxWidth = availableWidth - leftTextWidth;
                int summaryRow = summaryWidth / maxWidth;
                int summaryRowMod = summaryWidth % maxWidth;
                // If the summary would need more than two lines, a title wider than maxLength is
                // cut to maxLength to give the summary more room. Example: title 300, summary
                // 1500, available 600: title 210, summary 390. A title of 100 keeps 100 and the
                // summary gets 500.
                if (summaryRow > 2 || (summaryRow == 2 && summaryRowMod != 0)) {
                    if (leftTextWidth > maxLength) {
                        mTitleView.setMaxWidth(maxLength);
                        measureTextView(mTitleView, maxLength);

                        maxWidth = availableWidth - maxLength;
                    } else {
                        mTitleView.setMaxWidth(leftTextWidth);
                        measureTextView(mTitleView, leftTextWidth);
                    }
                } else {
                    mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mTitleView, leftTextWidth);
                }
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(maxWidth);
                    measureTextView(mSummaryView, maxWidth);
                    summaryHeight = mSummaryView.getMeasuredHeight();
                }
                if (LIST_DEBUG) {
                    VLogger.d("vlistitem_5.0.2.1", "summaryWidth >= availableWidth line:" + summaryRow + " mod:" + summaryRowMod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + summaryHeight + " text:" + mTitleView.getText());
                }
            }
        }

        // The base minimum height is grown by the extra top and bottom padding before the text
        // checks below, which can only raise it further.
        if (mItemIncreasePaddingTop != 0 || mItemIncreasePaddingBottom != 0) {
            int minimumHeight = mMinHeight + mItemIncreasePaddingTop + mItemIncreasePaddingBottom;
            setMinimumHeight(minimumHeight);
            if (LIST_DEBUG) {
                VLogger.i("vlistitem_5.0.2.1", "increasePaddingTop: " + HttpClientUtils.px2Dp(mItemIncreasePaddingTop) + "mItemIncreasePaddingBottom: " + HttpClientUtils.px2Dp(mItemIncreasePaddingBottom) + " getMinimumHeight:" + HttpClientUtils.px2Dp(getMinimumHeight()));
            }
        }
        // Ensures a wrapped title fits. Its bound includes the view's own top and bottom padding,
        // while the summary bound below does not.
        if (mTitleView.getVisibility() != GONE) {
            int minHeight = mTitleView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + mItemIncreasePaddingTop + mItemIncreasePaddingBottom + mMinHeightPaddingTop + mMinHeightPaddingBottom;
            if (getMinimumHeight() < minHeight) {
                setMinimumHeight(minHeight);
            }
        }
        // Same raise for a wrapped summary, so the taller of the two texts decides the height when
        // it exceeds the current minimum.
        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            int minHeight = mSummaryView.getMeasuredHeight() + mItemIncreasePaddingTop + mItemIncreasePaddingBottom + mMinHeightPaddingTop + mMinHeightPaddingBottom;
            if (getMinimumHeight() < minHeight) {
                setMinimumHeight(minHeight);
            }
        }
        // The height spec passed is WRAP_CONTENT instead of the parent spec. That value is not a
        // valid EXACTLY or AT_MOST mode, so getDefaultSize returns the suggested minimum height,
        // and the minimum heights set above decide the row height.
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(),
                        parentWidthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(),
                        LayoutParams.WRAP_CONTENT));
    }

    /**
     * The order matters: arrow and custom widget are placed first because the summary is
     * positioned against them, the summary before the title because the title is clamped to the
     * summary's edge, and the title before loading because before ROM 14 the loading view follows
     * the title.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mArrowView != null && mArrowView.getVisibility() != GONE) {
            layoutArrowView();
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            layoutCustomWidget();
        }
        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            layoutSummaryView();
        }
        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            layoutTitleView();
        }
        if (mLoadingView != null && mLoadingView.getVisibility() != GONE) {
            layoutLoadingView();
        }
    }

    /**
     * Lazily creates the summary as a hidden, end-aligned 12sp text child with the themed summary
     * colour and a default width cap. onMeasure overrides that cap on every pass.
     */
    @Override
    protected void addSummaryView() {
        if (mSummaryView == null) {
            mSummaryView = new ClickableSpanTextView(mContext);
            mSummaryView.setId(R.id.summary);
            mSummaryView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mSummaryView, false);
            }
            mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mDefaultSummaryResId = ThemeResourceUtils.getThemeResId(mContext, R.color.torviria_vlistitem_summary_color_rom13_0, mIsGlobalTheme, "preference_summary_text_color", "color", "vivo");
            mSummaryView.setTextColor(ThumbnailCache.getColor(mContext, mDefaultSummaryResId));
            FileUtils.setSummaryTextWeight(mSummaryView);
            // End gravity keeps the summary text against the trailing widget when its box is wider
            // than the text.
            mSummaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            //设置摘要最大宽度
            mSummaryView.setMaxWidth(mSummaryMaxWidth);

            ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
            addView(mSummaryView, lp);
        }
    }

    /**
     * Creates the base right arrow hidden, so the base class decides when to show it.
     */
    private void addArrowView() {
        if (mArrowView == null) {
            mArrowView = new ImageView(mContext);
            mArrowView.setId(R.id.arrow);
            mArrowView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mArrowView, false);
            }
            int arrowId = sIsRom14 ? R.drawable.torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 : R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
            // Under a global theme or on ROM versions below 13 the themed drawable is used
            // untinted. Otherwise the local drawable is tinted, and the tint colour id is recorded
            // for later reuse.
            if (mIsGlobalTheme || RomVersionUtils.getRomVersion(mContext) < 13) {
                int tmpId = ThemeResourceUtils.getThemeResId(mContext, arrowId, true, "minelin_ic_btn_arrow_light", "drawable", "vivo");
                mDefaultArrowResId = tmpId;
                mArrowView.setImageResource(tmpId);
            } else {
                mDefaultArrowResId = arrowId;
                Drawable drawable = ThumbnailCache.getDrawable(mContext, arrowId);
                // onConfigurationChanged and getWidgetView reuse this tint id, so the base arrow
                // and the custom up and down arrows share one arrow colour.
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable derivedDrawable = DrawableTintUtils.tintDrawable(drawable, ColorStateList.valueOf(ThumbnailCache.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                mArrowView.setImageDrawable(derivedDrawable);
            }
            ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
            addView(mArrowView, lp);
        }
    }

    /**
     * Called only from setLoadingVisible(true), so the progress bar exists only after loading has
     * been shown once. Hiding before that leaves mLoadingView null.
     */
    private void addLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = VComponentProxy.createVProgressBar(mContext);
            mLoadingView.setId(R.id.loading);
            mLoadingView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mLoadingView, false);
            }
            // A square of mLoadingSize on each side. It is measured and laid out like the other
            // children but keeps this fixed size.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mLoadingSize, mLoadingSize);
            addView(mLoadingView, lp);
        }
    }

    /**
     * Creates the hidden, start-aligned title text child with a theme-dependent colour. The text
     * size is 12sp on pad devices and 13sp elsewhere.
     */
    private void addTitleView() {
        if (mTitleView == null) {
            mTitleView = new ClickableSpanTextView(mContext);
            // When isNativeID says so, the title takes the platform title id, so code that looks
            // up android.R.id.title finds this view.
            if (isNativeID(mContext)) {
                mTitleView.setId(android.R.id.title);
            } else {
                mTitleView.setId(R.id.title);
            }
            mTitleView.setVisibility(View.GONE);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad ? 12 : 13);
            if (!isEnabled()) {
                setSubViewEnable(mTitleView, false);
            }

            mDefaultTitleResId = ThemeResourceUtils.getThemeResId(mContext, R.color.torviria_vlistitem_heading_title_color_rom13_0, mIsGlobalTheme, "minelin_text_color_primary_light", "color", "vivo");
            mTitleView.setTextColor(ThumbnailCache.getColor(mContext, mDefaultTitleResId));
            FileUtils.setTitleTextWeight(mTitleView);
            //左对齐
            mTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
            // A zero layout width; the width the title actually gets comes from setMaxWidth and
            // measureTextView in onMeasure.
            lp.width = 0;
            addView(mTitleView, lp);
        }
    }

    /**
     * Left empty, so title placement is done only by layoutTitleView during onLayout.
     */
    @Override
    protected void updateTitlePosition() {

    }

    /**
     * Pins the arrow to the end edge inside padding and end margin, mirrored for RTL, and centres
     * it vertically below mArrowPaddingTop.
     */
    private void layoutArrowView() {
        int left;
        int right;
        if (isLayoutRtl()) {
            left = getPaddingEnd() + mItemMarginEnd;
            right = left + mArrowView.getMeasuredWidth();
        } else {
            right = getWidth() - getPaddingEnd() - mItemMarginEnd;
            left = right - mArrowView.getMeasuredWidth();
        }
        layoutChild(mArrowView, left, right, getMeasuredHeight(), mArrowPaddingTop);
    }

    /**
     * On ROM 14 the loading view takes the end slot like an arrow. Before that it sits just after
     * the title with a SUMMARY_WIDGET_MARGIN_10 gap, which needs the title to be laid out already.
     */
    private void layoutLoadingView() {
        int left;
        int right;
        if (isLayoutRtl()) {
            // In RTL the title's left edge is its trailing side, so the loading view goes to the
            // left of it.
            if (!sIsRom14) {
                right = mTitleView.getLeft() - SUMMARY_WIDGET_MARGIN_10;
                left = right - mLoadingView.getMeasuredWidth();
            } else {
                left = getPaddingEnd() + mItemMarginEnd;
                right = left + mLoadingView.getMeasuredWidth();
            }
        } else {
            if (sIsRom14) {
                right = getWidth() - getPaddingEnd() - mItemMarginEnd;
                left = right - mLoadingView.getMeasuredWidth();
            } else {
                left = mTitleView.getRight() + SUMMARY_WIDGET_MARGIN_10;
                right = left + mLoadingView.getMeasuredWidth();
            }
        }
        layoutChild(mLoadingView, left, right, getMeasuredHeight(), mLoadingPaddingTop);
    }

    /**
     * Centres the child in the height left after the padding increases and the given top offset.
     * Example: height 100, child 40, offset 10, no increases: top = 10 + (100 − 40 − 10) / 2 = 35.
     * The returned width is not used by the callers shown.
     */
    private int layoutChild(@NonNull View view, int left, int right, int height, int padding) {
        int childHeight = view.getMeasuredHeight();
        int childWidth = view.getMeasuredWidth();
        // Integer division rounds the centring gap down, so an odd leftover puts the extra pixel
        // below the child.
        int top = padding + mItemIncreasePaddingTop + (height - mItemIncreasePaddingTop - mItemIncreasePaddingBottom - childHeight - padding) / 2;
        view.layout(left, top, right, top + childHeight);
        return childWidth;
    }

    /**
     * Places the summary right before the trailing widget, with a SUMMARY_WIDGET_MARGIN_10 gap.
     * With no arrow or custom widget it goes against the end margin.
     */
    private void layoutSummaryView() {
        int left;
        int right;
        if (isLayoutRtl()) {
            int start = getPaddingEnd();
            // The arrow takes precedence over the custom widget. The loading view is not
            // considered, so on ROM 14, where it also sits at the end edge, the summary is placed
            // without regard to it.
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                start = mArrowView.getRight() + SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                start = mCustomWidget.getRight() + SUMMARY_WIDGET_MARGIN_10;
            } else {
                start = start + mItemMarginEnd;
            }
            left = start;
            right = start + mSummaryView.getMeasuredWidth();
        } else {
            int end = getWidth() - getPaddingEnd();
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                end = mArrowView.getLeft() - SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                end = mCustomWidget.getLeft() - SUMMARY_WIDGET_MARGIN_10;
            } else {
                end = end - mItemMarginEnd;
            }
            right = end;
            left = end - mSummaryView.getMeasuredWidth();
        }
        layoutChild(mSummaryView, left, right, getMeasuredHeight(), mTitlePaddingTop);
    }

    /**
     * Starts the title at the start edge with its measured width, then trims its trailing edge so
     * it stops MIDDLE_MARGIN before the summary, or mMarginIconTitle12 before the custom widget
     * when there is no summary.
     */
    private void layoutTitleView() {
        int left;
        int right;
        if (isLayoutRtl()) {
            right = getWidth() - getPaddingStart() - mItemMarginStart;
            left = right - mTitleView.getMeasuredWidth();
            if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
                int max = mSummaryView.getRight() + MIDDLE_MARGIN;
                //标题对齐，左对齐
                if (left < max) {
                    left = max;
                }
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                int max = mCustomWidget.getRight() + mMarginIconTitle12;
                if (left < max) {
                    left = max;
                }
            }
        } else {
            left = getPaddingStart() + mItemMarginStart;
            right = left + mTitleView.getMeasuredWidth();
            // First cap: the title never runs past the end padding and margin, even without a
            // summary or widget.
            int max = getWidth() - getPaddingEnd() - mItemMarginEnd;
            //标题对齐，左对齐
            if (right > max) {
                right = max;
            }
            // Both clamps shrink only the layout box, not the measured text, so onMeasure must
            // already have limited the title for the text to fit.
            if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
                max = mSummaryView.getLeft() - MIDDLE_MARGIN;
                //标题对齐，左对齐
                if (right > max) {
                    right = max;
                }
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                max = mCustomWidget.getLeft() - mMarginIconTitle12;
                if (right > max) {
                    right = max;
                }
            }
        }
        layoutChild(mTitleView, left, right, getMeasuredHeight(), mTitlePaddingTop);
    }

    /**
     * After the base class handles enablement, it also fades the custom widget for the right-arrow
     * type and the three custom arrow codes. The TEXT button is left to its own enabled handling.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int widgetType = getWidgetType();
        if (mCustomWidget != null) {
            // customWidgetType holds the last code given to getWidgetView, so for a WIDGET_CUSTOM
            // set from a layout resource it may hold an earlier code.
            if (widgetType == WIDGET_ARROW_RIGHT || (widgetType == WIDGET_CUSTOM && (customWidgetType == ARROW_BLUE || customWidgetType == ARROW_UP || customWidgetType == ARROW_DOWN))) {
                setViewAlpha(mCustomWidget, enabled);
            }
        }
    }

    /**
     * Colours are refreshed each time the view becomes visible, so a change in system colours
     * while it was hidden is picked up.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            updateColor();
        }
    }

    /**
     * Hands the colour choice to VThemeIconUtils, which calls back one of four paths. Each path
     * ends in updateArrowBlueWidgetColor, so only the blue arrow is recoloured.
     */
    @Override
    protected void updateColor() {
        VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor,
                new VThemeIconUtils.ISystemColorRom14() {
                    @Override
                    public void setSystemColorNightModeRom14(int[] colors) {
                        // The night and day paths pick different entries of the system colour
                        // array; the ROM 13-or-older path uses the primary colour.
                        updateArrowBlueWidgetColor(getSystemColorStateList(colors[1]));
                    }

                    @Override
                    public void setSystemColorByDayModeRom14(int[] colors) {
                        updateArrowBlueWidgetColor(getSystemColorStateList(colors[2]));
                    }

                    @Override
                    public void setSystemColorRom13AndLess(float romVersion) {
                        updateArrowBlueWidgetColor(getSystemColorStateList(VThemeIconUtils.getPrimaryColor()));
                    }

                    @Override
                    public void setViewDefaultColor() {
                        updateArrowBlueWidgetColor(mDefaultArrowBlueWidgetColor);
                    }
                });
    }

    /**
     * Builds a two-state list. When the view is enabled and pressed it uses a more transparent
     * version of the colour from getColorWithAlpha, and in every other state the plain colour.
     */
    private ColorStateList getSystemColorStateList(int color) {
        // The empty state set matches any state, so it must come last; the first matching entry
        // wins.
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{ThumbnailCache.getColorWithAlpha(color, 77), color};
        return new ColorStateList(states, colors);
    }

    /**
     * 用户设置蓝色箭头小部件颜色
     *
     * @param colorStateList 小部件颜色
     */
    @Override
    public void setArrowBlueWidgetColor(ColorStateList colorStateList) {
        // The colour is stored only when the blue arrow exists. If called before a blue arrow
        // widget is created, the value is dropped and the accent default stays.
        if (mArrowBlueImage != null) {
            // Null resets the colour to the current accent colour.
            mDefaultArrowBlueWidgetColor = colorStateList == null ? ColorStateList.valueOf(VThemeIconUtils.getAccentColor(mContext)) : colorStateList;
            updateColor();
        }
    }

    /**
     * Tints the blue arrow's current drawable with SRC_IN and sets the result back, so each call
     * replaces the colour rather than mixing with the previous one.
     */
    private void updateArrowBlueWidgetColor(ColorStateList csl) {
        if (mArrowBlueImage != null) {
            Drawable drawable = DrawableTintUtils.tintDrawable(mArrowBlueImage.getDrawable(), csl, PorterDuff.Mode.SRC_IN);
            mArrowBlueImage.setImageDrawable(drawable);
        }
    }

    /**
     * Passes the colour to the custom widget through VComponentProxy whatever kind of widget it
     * is.
     */
    @Override
    public void setTextWidgetColor(ColorStateList color) {
        if (mCustomWidget != null) {
            VComponentProxy.setVButtonTextColor(mCustomWidget, color);
        }
    }

    /**
     * Passes the label to the custom widget through VComponentProxy; like the colour setter it
     * does not check customWidgetType.
     */
    @Override
    public void setTextWidgetStr(String val) {
        if (mCustomWidget != null) {
            VComponentProxy.setVButtonText(mCustomWidget, val);
        }
    }

    /**
     * 设置标题栏的尾部小部件
     *
     * @param widgetType 小部件类型
     */
    @Override
    public void setWidgetType(int widgetType) {
        // The heading's own codes become a custom widget built by getWidgetView. Any other type,
        // such as the base arrow or none, is handled by the base class. Here the TypedArray is
        // null, so a TEXT button starts without a label.
        View widgetView = getWidgetView(widgetType, null);
        if (widgetView != null) {
            super.setWidgetType(WIDGET_CUSTOM, widgetView);
        } else {
            super.setWidgetType(widgetType);
        }
        // Arrow-style headings under a non-global theme switch the title to the content-title
        // colour. If the row is already disabled the new custom widget is faded to match.
        if (widgetType == WIDGET_ARROW_RIGHT || widgetType == ARROW_BLUE) {
            if (mTitleView != null && !mIsGlobalTheme) {
                mTitleView.setTextColor(ThumbnailCache.getColor(mContext, R.color.torviria_vlistitem_heading_content_title_color_rom13_0));
                if (!isEnabled()) {
                    setViewAlpha(mCustomWidget, false);
                }
            }
        }
    }

    @Override
    public void setCardStyle(int cardStyle) {
        // Only this card style value changes anything: the start and end margins drop to 0 when
        // enableShowCardStyle allows card display, and otherwise fall back to mDefaultItemMargin.
        if (cardStyle == 500) {
            int defaultItemMargin = enableShowCardStyle(mContext) ? 0 : mDefaultItemMargin;
            setMarginStartAndEnd(defaultItemMargin);
        }
    }

    @Override
    public void setWidgetType(int widgetType, View widget) {
        super.setWidgetType(widgetType, widget);
    }

    @Override
    public void setLoadingVisible(boolean show) {
        // The view is created only when showing, so hiding a heading that never showed loading
        // creates nothing.
        if (show) {
            addLoadingView();
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Builds a new trailing view for the heading's own codes and stores it in the matching field,
     * replacing any earlier one; every other code returns null. The caller then installs the
     * returned view as the custom widget.
     */
    private View getWidgetView(int widgetType, TypedArray ta) {
        ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
        View mRootView = null;
        // Recorded before the switch, so even an unknown code overwrites customWidgetType.
        customWidgetType = widgetType;
        switch (widgetType) {
            case ARROW_UP:
                mArrowUpImage = new ImageView(mContext);
                mDefaultArrowUpResId = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom13_5;
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable upDrawable = ThumbnailCache.getDrawable(mContext, mDefaultArrowUpResId);
                upDrawable = DrawableTintUtils.tintDrawable(upDrawable, ColorStateList.valueOf(ThumbnailCache.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                mArrowUpImage.setImageDrawable(upDrawable);
                mArrowUpImage.setClickable(true);
                mArrowUpImage.setScaleType(ImageView.ScaleType.CENTER);
                // Each arrow is as tall as the heading and mArrowSize wide, with CENTER scaling,
                // so the touch area spans the full row height around a small icon.
                lp.height = mMinHeight;
                lp.width = mArrowSize;
                mArrowUpImage.setLayoutParams(lp);
                mArrowUpImage.setFocusableInTouchMode(false);
                mArrowUpImage.setFocusable(false);
                // The arrows are clickable but not focusable and hidden from accessibility, so
                // screen readers see only the heading itself.
                mArrowUpImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                mRootView = mArrowUpImage;
                break;
            case ARROW_DOWN:
                mArrowDownImage = new ImageView(mContext);
                mArrowDownImage.setClickable(true);
                mArrowDownImage.setScaleType(ImageView.ScaleType.CENTER);
                mDefaultArrowDownResId = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom13_5;
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable downDrawable = ThumbnailCache.getDrawable(mContext, mDefaultArrowDownResId);
                downDrawable = DrawableTintUtils.tintDrawable(downDrawable, ColorStateList.valueOf(ThumbnailCache.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                mArrowDownImage.setImageDrawable(downDrawable);
                lp.height = mMinHeight;
                lp.width = mArrowSize;
                mArrowDownImage.setLayoutParams(lp);
                mArrowDownImage.setFocusableInTouchMode(false);
                mArrowDownImage.setFocusable(false);
                mArrowDownImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                mRootView = mArrowDownImage;
                break;
            case ARROW_BLUE:
                mArrowBlueImage = new ImageView(mContext);
                mDefaultArrowBlueResId = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5;
                Drawable drawable = ThumbnailCache.getDrawable(mContext, mDefaultArrowBlueResId);
                mArrowBlueImage.setImageDrawable(drawable);
                mArrowBlueImage.setClickable(true);
                DrawableTintUtils.applyDefaultViewStyle(mArrowBlueImage);
                mArrowBlueImage.setScaleType(ImageView.ScaleType.CENTER);
                lp.height = mMinHeight;
                lp.width = mArrowSize;
                mArrowBlueImage.setLayoutParams(lp);
                mArrowBlueImage.setFocusableInTouchMode(false);
                mArrowBlueImage.setFocusable(false);
                mArrowBlueImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                mRootView = mArrowBlueImage;
                break;
            case TEXT:
                mTextWidget = VComponentProxy.createVButton(mContext);
                mTextWidget.setClickable(true);
                // The label attribute is read only when building from XML; setWidgetType(int)
                // passes null and the button starts without text.
                if (ta != null && ta.hasValue(R.styleable.VListHeading_textWidgetStr)) {
                    VComponentProxy.setVButtonText(mTextWidget, ta.getString(R.styleable.VListHeading_textWidgetStr));
                }
                lp.height = mMinHeight;
                mTextWidget.setLayoutParams(lp);
                // Returns directly instead of through mRootView; the result is the same.
                return mTextWidget;
            default:
                break;
        }
        return mRootView;
    }

    /**
     * Places the custom widget at the end edge. Arrow widgets move closer to the edge by shrinking
     * the end margin by 14dp for the blue arrow or 18dp for up and down, floored at 0. Example
     * with a 24dp margin: the blue arrow ends 10dp inside the padding and an up arrow 6dp.
     */
    private void layoutCustomWidget() {
        int left;
        int right;
        int top = 0;
        if (isLayoutRtl()) {
            left = getPaddingEnd() + mItemMarginEnd;
            // The blue arrow also gets its own top offset, and the TEXT button uses the title's
            // top offset. Other widgets are centred with no offset.
            if (customWidgetType == ARROW_BLUE) {
                top = mArrowBlueWidgetPaddingTop;
                left = getPaddingEnd() + Math.max(0, mItemMarginEnd - HttpClientUtils.dp2Px(14));
            } else if (customWidgetType == ARROW_UP || customWidgetType == ARROW_DOWN) {
                left = getPaddingEnd() + Math.max(0, mItemMarginEnd - HttpClientUtils.dp2Px(18));
            } else if (customWidgetType == TEXT) {
                top = mTitlePaddingTop;
            }
            right = left + mCustomWidget.getMeasuredWidth();
        } else {
            right = getWidth() - getPaddingEnd() - mItemMarginEnd;
            if (customWidgetType == ARROW_BLUE) {
                top = mArrowBlueWidgetPaddingTop;
                right = getWidth() - getPaddingEnd()
                        - Math.max(0, mItemMarginEnd - HttpClientUtils.dp2Px(14));
            } else if (customWidgetType == ARROW_UP || customWidgetType == ARROW_DOWN) {
                right = getWidth() - getPaddingEnd()
                        - Math.max(0, mItemMarginEnd - HttpClientUtils.dp2Px(18));
            } else if (customWidgetType == TEXT) {
                top = mTitlePaddingTop;
            }
            left = right - mCustomWidget.getMeasuredWidth();
        }
        // The top offset chosen above is what layoutChild adds before centring, so it moves the
        // widget down by about half its value relative to a centred child.
        layoutChild(mCustomWidget, left, right, getMeasuredHeight(), top);
    }

}
