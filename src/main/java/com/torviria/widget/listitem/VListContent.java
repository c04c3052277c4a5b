/*
 * Lays out one list row with an optional icon at the start, a title with an optional badge and an
 * optional subtitle below it, a summary text toward the end, and a trailing widget that is an
 * arrow, a switch or a custom view. The constructor reads pad/phone dimensions and styled
 * attributes; title and arrow are created in initView, while icon, subtitle, badge and summary are
 * created only when a setter needs them. On each measure pass, onMeasure measures the visible
 * children, calcAvailableWidth finds the horizontal space left for text, allocationSpace splits
 * that space between the title side and the summary by setting max widths, and adjustHeight picks
 * the vertical padding and minimum height. onLayout then places every child from its measured
 * size, mirrored for RTL. One selector drawable and the card corner radius fields are shared state
 * that selector setters, configuration changes and visibility changes keep updating.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torviria.core.utils.DrawableTintUtils;
import com.torviria.core.utils.FileUtils;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.ThemeResourceUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

/**
 * 列表内容整体组件
 */
public class VListContent extends VListBase {
    /**
     * Icon sizes in dp, meant for setIconSize, which converts the value to pixels with dp2Px
     * before writing it into the icon's layout params.
     */
    public static final int ICON_SIZE_24 = 24;
    public static final int ICON_SIZE_28 = 28;
    public static final int ICON_SIZE_30 = 30;
    public static final int ICON_SIZE_36 = 36;
    public static final int ICON_SIZE_48 = 48;
    public static final int ICON_SIZE_64 = 64;
    private int mSINGLE_LINE_PADDING; //单行条目时，title（如果有subtitle则包含）上下的 paddingVertical 值（两项可能的值，区分大小屏）
    private int mSINGLE_LINE_HEIGHT; //vlistcontent套件 大型Pad 和 大型手机单行条目没有子标题时，条目的最小高度 （区分大小屏）
    private int mSINGLE_LINE_WITH_ICON_HEIGHT_50; //vlistcontent套件 手机上单行条目（如带有图标时）的最小高度
    private int mMULTI_LINE_PADDING_12;	//vlistcontent套件 在从单行变为两行 title 时的 多行布局时 paddingVertical 值
    private int mMULTI_LINE_HEIGHT; //vlistcontent套件 大型Pad 和 大型手机多行布局的条目的最小高度 （区分大小屏）
    /**
     * Holds the corner radius read in initView; updateFillet compares mDefaultCardRadius against
     * it, and any difference means a radius was set elsewhere, so system fillet changes are then
     * not applied.
     */
    private float mDefaultCardRadiusConstant;
    /**
     * When true, onMeasure tries to keep the height captured in mFixedItemHeight instead of the
     * height adjustHeight would produce.
     */
    private boolean mDisableHeightAdjust = false;
    /**
     * Height captured by disableHeightAdjust from getMeasuredHeight at the moment it is called; it
     * is 0 if that happens before the first measure pass.
     */
    private int mFixedItemHeight = 0;
    /**
     * When true, adjustHeight still computes the padding but leaves the row's top and bottom
     * padding untouched.
     */
    private boolean mDisablePaddingTopAndBottom = false;
    /**
     * When true, adjustHeight computes the minimum height but never passes it to setMinimumHeight.
     */
    private boolean mDisableMinHeight = false;
    /**
     * One background drawable shared by the plain and card selector methods; it is created on
     * first use, then reused, recolored and given a new radius type instead of being replaced.
     */
    private VListItemSelectorDrawable mVListItemSelectorDrawable;
    /**
     * Color resource ids kept so onConfigurationChanged can resolve them again after a UI mode
     * change; the value 0 means not set, and then that re-resolution is skipped.
     */
    private int mSelectorClickColorResId = 0;
    private int mSelectorCardColorResId = 0;
    private int mTitleSubtitleFontPadding = 0; //标题和副标题同时显示时，标题底部的padding
    //是否可交互，true，listItem可点击，各子控件可点击，反馈开启；反之则取消点击
    private boolean mIsSelectable = true;

    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Reads the dimension values before the styled attributes, so the height and padding values
     * used by adjustHeight are set before any setter below can trigger a measure pass.
     */
    public VListContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mMULTI_LINE_PADDING_12 = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_content_muliline_padding_rom13_5);
        // sIsPad picks the pad or phone dimension, so single-line padding, single-line min height
        // and multi-line min height each differ between the two screen classes.
        mSINGLE_LINE_PADDING = ThumbnailCache.getDimensionPixelSize(context, sIsPad? R.dimen.torviria_vlistitem_content_singleline_pad_padding_rom13_5:R.dimen.torviria_vlistitem_content_singleline_padding_rom13_5);
        mSINGLE_LINE_HEIGHT = ThumbnailCache.getDimensionPixelSize(context,sIsPad? R.dimen.torviria_vlistitem_content_singleline_pad_min_height_rom13_5:R.dimen.torviria_vlistitem_content_singleline_min_height_rom13_5);
        mSINGLE_LINE_WITH_ICON_HEIGHT_50 = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_content_singleline_with_icon_min_height_rom13_5);
        mMULTI_LINE_HEIGHT = ThumbnailCache.getDimensionPixelSize(context,sIsPad?R.dimen.torviria_vlistitem_content_multiline_pad_min_height_rom13_5:R.dimen.torviria_vlistitem_content_multiline_min_height_rom13_5);
        mTitleSubtitleFontPadding = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_title_subtitle_font_padding_rom13_5);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VListContent, defStyleAttr, 0);
        if (ta.hasValue(R.styleable.VListContent_icon)) {
            final int icon = ta.getResourceId(R.styleable.VListContent_icon, 0);
            // The icon resource id is read only when the attribute is present, so a row without it
            // never creates an icon view here.
            setIcon(ThumbnailCache.getDrawable(mContext, icon));
        }
        if (ta.hasValue(R.styleable.VListContent_icon_size)) {
            int iconSize = ta.getInt(R.styleable.VListContent_icon_size, -1);
            // The default of -1 and any zero or negative value are ignored, so an invalid size
            // leaves the icon's layout params unchanged.
            if (iconSize > 0) {
                setIconSize(iconSize);
            }
        }
        if (ta.hasValue(R.styleable.VListContent_title)) {
            setTitle(ta.getText(R.styleable.VListContent_title));
        }
        if (ta.hasValue(R.styleable.VListContent_subtitle)) {
            setSubtitle(ta.getText(R.styleable.VListContent_subtitle));
        }
        // showBadge is read on every construction with a false default; setBadgeVisible(false)
        // creates no badge, so rows without the attribute get no badge view.
        setBadgeVisible(ta.getBoolean(R.styleable.VListContent_showBadge, false));
        if(ta.hasValue(R.styleable.VListContent_summary)) {
            setSummary(ta.getText(R.styleable.VListContent_summary));
        }
        if (ta.hasValue(R.styleable.VListContent_contentWidgetType)) {
            // Type 4 needs a widgetLayout resource as well; if that attribute is absent the widget
            // type is not set at all, while every other type goes straight to setWidgetType.
            int type = ta.getInt(R.styleable.VListContent_contentWidgetType, 1);
            if (type == 4) {
                if(ta.hasValue(R.styleable.VListContent_widgetLayout)){
                    int layout = ta.getResourceId(R.styleable.VListContent_widgetLayout, 0);
                    setWidgetType(type, layout);
                }
            } else {
                setWidgetType(type);
            }
        }
        if(ta.hasValue(R.styleable.VListContent_showItemSelector)){
            // The attribute overrides the default mIsSelectable of true; a false value here also
            // makes the later selector calls, including the card selector, return or clear the
            // background.
            mIsSelectable = ta.getBoolean(R.styleable.VListContent_showItemSelector,false);
            if (mIsSelectable){
                showListItemSelector();
            }
        }
        if(ta.hasValue(R.styleable.VListContent_showItemSelectorColor)){
            // A missing color reads as -1, which showListItemSelector treats as keep the
            // drawable's own color; if the row is not selectable this call sets a null background.
            int selectorColor = ta.getColor(R.styleable.VListContent_showItemSelectorColor,-1);
            showListItemSelector(selectorColor);
        }
        if (ta.hasValue(R.styleable.VListContent_vlistitem_card_style)) {
            int cardStyle = ta.getInt(R.styleable.VListContent_vlistitem_card_style, CARD_NONE);
            // Any card style other than CARD_NONE turns the divider line off before the style is
            // applied, so card rows draw no divider.
            if (cardStyle != CARD_NONE) {
                mShowDividerLine = false;
                setCardStyle(cardStyle);
            }
        }
        // The TypedArray is returned to the system pool only after every attribute above has been
        // read.
        ta.recycle();

    }
    /**
     * 构造时添加View可以设置id，类似xml中添加View
     */

    @Override
    protected void initView() {
        // The chained assignment makes the default radius, its constant copy and the current
        // radius all equal, which is the state updateFillet treats as radius not changed by the
        // caller.
        mDefaultCardRadiusConstant = mDefaultCardRadius = mCurrentRadius = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_style_corner);
        // Title and arrow always exist but start hidden; the remaining children are added only
        // when a setter needs them.
        addTitleView();
        addArrowView();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is consumed before the mDisableUIModeChange check, so it is reset even when the
        // early return skips the color refresh.
        if (mUIModeChanged) {
            mUIModeChanged = false;
            if (mDisableUIModeChange) {
                return;
            }
            if (mVListItemSelectorDrawable != null){
                // Colors are resolved again from the stored ids only when both ids are nonzero;
                // the indicator color below is refreshed in every case.
                if(mSelectorClickColorResId!=0 && mSelectorCardColorResId!=0){
                    int pressBgColor = ThumbnailCache.getColor(mContext,mSelectorClickColorResId);
                    int cardBghighLightColor = ThumbnailCache.getColor(mContext,mSelectorCardColorResId);
                    mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(pressBgColor));
                    mVListItemSelectorDrawable.setCardBackgroundColor(cardBghighLightColor);
                }
                mVListItemSelectorDrawable.updateIndicatorColor(mContext);
            }
            // The divider paint gets the current theme color only while the divider is shown; a
            // hidden divider keeps its old paint color.
            if (mShowDividerLine) {
                mPaint.setColor(ThumbnailCache.getColor(mContext, mDividerLineColorResId));
            }
        }

    }

    /**
     * Maps the system fillet level to a radius in dp: level 0 gives 4, 2 gives 17, 3 gives 24, and
     * level 1 or any other value gives 12. For example, level 2 yields dp2Px(17); if that equals
     * mCurrentRadius nothing happens, otherwise mCurrentRadius takes the new value and, for card
     * rows whose radius is still the default, updateCornerRadius is called with the new corners.
     * Rows with mFollowSystemRadius off return at once.
     */
    private void updateFillet() {
        if (!mFollowSystemRadius) {
            return;
        }
        int systemFilletRadius = VThemeIconUtils.getFilletLevel();
        float newRadiusSrc;
        switch (systemFilletRadius) {
            case 0:
                newRadiusSrc = 4;
                break;
            case 2:
                newRadiusSrc = 17;
                break;
            case 3:
                newRadiusSrc = 24;
                break;
            default:
                newRadiusSrc = 12;
                break;
        }
        int newRadius = HttpClientUtils.dp2Px(newRadiusSrc);
        if (VLogger.DEBUG) {
            VLogger.d("vlistitem_5.0.2.1", "newRadius:" + newRadius + " mCurrentRadius:" + mCurrentRadius + " mCardStyle:" + mCardStyle);
        }
        // Comparing against mCurrentRadius avoids calling updateCornerRadius again on every
        // visibility change when the system level has not moved.
        if (newRadius == mCurrentRadius) {
            return;
        }
        mCurrentRadius = newRadius;
        //需要有圆角，并且开发者并没有设置过圆角（还是默认）才需要跟随最系统系统圆角变化
        if (mCardStyle != CARD_NONE && mDefaultCardRadius == mDefaultCardRadiusConstant) {
            // The first two flags are true only for CARD_TOP and CARD_EXCLUSIVE and the last two
            // only for CARD_BOTTOM and CARD_EXCLUSIVE, so any other card style gets all four
            // false.
            updateCornerRadius(newRadius, mCardStyle == CARD_TOP || mCardStyle == CARD_EXCLUSIVE,
                    mCardStyle == CARD_TOP || mCardStyle == CARD_EXCLUSIVE,
                    mCardStyle == CARD_BOTTOM || mCardStyle == CARD_EXCLUSIVE,
                    mCardStyle == CARD_BOTTOM || mCardStyle == CARD_EXCLUSIVE);
        }
    }

    /**
     * Re-reads the system fillet level each time the row becomes visible, so a level changed while
     * the row was hidden takes effect when it shows; changedView can also be an ancestor of this
     * row.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility==VISIBLE){
            updateFillet();
        }

    }

    @Override
    public void setFollowFillet(boolean followFillet) {
        // Only a real change of the flag triggers updateFillet; turning it off does not restore
        // the default radius, it only stops later updates.
        if(mFollowSystemRadius!=followFillet){
            mFollowSystemRadius = followFillet;
            updateFillet();
        }
    }

    @Override
    public void disableHeightAdjust(boolean disable) {
        mDisableHeightAdjust = disable;
        // Captures the current measured height as the height to hold; enabling this before the
        // first measure stores 0, and disabling resets the stored height to 0.
        mFixedItemHeight = mDisableHeightAdjust?getMeasuredHeight():0;
    }

    @Override
    public void disablePaddingTopAndBottom(boolean disable){
        mDisablePaddingTopAndBottom = disable;
    }

    @Override
    public void disableMinHeight(boolean disable){
        mDisableMinHeight = disable;
    }


    /**
     * Sets vertical padding and minimum height from what is visible. With both title and subtitle
     * visible the floor is the multi-line height, and padding is single-line only when title side
     * plus summary fit in the width and the subtitle has no newline. Otherwise the floor is the
     * single-line height on pad or for rows with no icon and no or arrow widget, else the 50-unit
     * height, and padding turns multi-line when title or summary exceeds the max width
     * allocationSpace set. The floor is then raised to fit each visible child plus twice the
     * padding.
     */
    private void adjustHeight(int avaliableWidth,int leftTextWidth, int summaryWidth, int titleWidth) {
        //无图标且控件类型为1或2
        boolean hasNoIconWithWidget = (mIconView == null || mIconView.getVisibility() == View.GONE) &&
                (mWidgetType == WIDGET_NONE || mWidgetType == WIDGET_ARROW_RIGHT);

        int padding = 0;
        int minHeight;

        if((mSubtitleView != null && mSubtitleView.getVisibility() == VISIBLE) && mTitleView.getVisibility() == VISIBLE){
            minHeight = mMULTI_LINE_HEIGHT;
            // A sum below the available width means title side and summary sit side by side
            // without wrapping; otherwise the text wraps and multi-line padding applies.
            if((leftTextWidth + summaryWidth) < avaliableWidth){
                if(mSubtitleView.getVisibility()==VISIBLE){
                    // An explicit newline means the subtitle spans at least two lines, so the
                    // larger multi-line padding is used even though the widths fit.
                    if(mSubtitleView.getText().toString().contains("\n")){
                        padding = mMULTI_LINE_PADDING_12;
                    }else{
                        padding = mSINGLE_LINE_PADDING;
                    }
                }
            } else {
                padding = mMULTI_LINE_PADDING_12;
            }
        } else {
            // mDisableHeightAdjust also drops a no-icon phone row to the 50-unit floor, so a
            // fixed-height row is not made shorter by the single-line height.
            minHeight = (sIsPad || (hasNoIconWithWidget && !mDisableHeightAdjust)) ? mSINGLE_LINE_HEIGHT : mSINGLE_LINE_WITH_ICON_HEIGHT_50;
            // Both flags are true when the text fits within the max width set by allocationSpace;
            // a width above the cap means that view wraps.
            boolean hasTitleMax = !(titleWidth > mTitleView.getMaxWidth());
            boolean hasSummaryMax = !(mSummaryView != null && summaryWidth > mSummaryView.getMaxWidth());

            //标题或摘要超出最大宽度时为多行
            if (!(hasTitleMax && hasSummaryMax)) {
                padding = mMULTI_LINE_PADDING_12;
            }

            if (LIST_DEBUG) {
                VLogger.i("vlistitem_5.0.2.1", "titleWidth:" + titleWidth + " title max:" + mTitleView.getMaxWidth() + " summaryWidth:" + summaryWidth + " summary max:" +
                        (mSummaryView != null ? mSummaryView.getMaxWidth() : 0) + " hasMultiLine:" + !(hasTitleMax && hasSummaryMax));
            }
        }

        // Padding stays 0 when no branch above set it, for example a title-only phone row whose
        // title and summary both fit their caps.
        if (!mDisablePaddingTopAndBottom){
            setPaddingRelative(getPaddingStart(), padding, getPaddingEnd(), padding);
        }
        //padding加上实际显示的view的高度和超过则需要增加控件总高度
        if (mTitleView.getVisibility() != GONE && (mSubtitleView == null || mSubtitleView.getVisibility() == GONE)) {
            int realHeight = padding + padding + mTitleView.getMeasuredHeight();
            if (minHeight < realHeight) {
                minHeight = realHeight;
            }
        }

        if ((mSubtitleView != null && mSubtitleView.getVisibility() != GONE)) {
            if (mTitleView.getVisibility() != GONE) {
                // Title and subtitle stack vertically, so their heights add: padding 12, title 40
                // and subtitle 30 give 94, which replaces a floor of 64.
                int realHeight = padding + padding + mTitleView.getMeasuredHeight()
                        + mSubtitleView.getMeasuredHeight();
                if (minHeight < realHeight) {
                    minHeight = realHeight;
                }
            } else {
                int realHeight = padding + padding + mSubtitleView.getMeasuredHeight();
                if (minHeight < realHeight) {
                    minHeight = realHeight;
                }
            }
        }
        
        // The summary, icon and custom widget each sit beside the text, so each is checked alone
        // against the floor rather than added to the text height.
        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            int realHeight = padding + padding + mSummaryView.getMeasuredHeight();
            if (minHeight < realHeight) {
                minHeight = realHeight;
            }
        }

        if (mIconView != null && mIconView.getVisibility() != GONE) {
            int realHeight = padding + padding + mIconView.getMeasuredHeight();
            if (minHeight < realHeight) {
                minHeight = realHeight;
            }
        }

        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            int realHeight = padding + padding + mCustomWidget.getMeasuredHeight();
            if (minHeight < realHeight) {
                minHeight = realHeight;
            }
        }

        //在沉浸模式上下padding需要加上额外增加的上下padding，所以这里增加的高度也需要将上下padding加上。
        minHeight += mItemIncreasePaddingTop + mItemIncreasePaddingBottom;

        // setMinimumHeight feeds getSuggestedMinimumHeight, which onMeasure uses as the row's
        // height, so this is where the row height is decided.
        if (!mDisableMinHeight){
            setMinimumHeight(minHeight);
        }
    }

    /**
     * Splits availableWidth between the title side (title, badge, subtitle) and the summary by
     * setting max widths. If both fit together, or each is narrower than the width on its own, the
     * split starts at half each and the shorter side keeps its natural width when it is under
     * half. If only one side reaches the full width, the other keeps its natural width unless the
     * long side would wrap past two lines, in which case it is capped at 35%. If both reach the
     * full width, each gets half.
     */
    private void allocationSpace(int avaliableWidth, int leftTextWidth, int summaryWidth) {
        if (((leftTextWidth + summaryWidth) <= avaliableWidth) || ((leftTextWidth < avaliableWidth) && (summaryWidth < avaliableWidth))) {
            //默认title和summary各占50%的空间，但是如果他们中某一个宽度不够，则超出部分分给另一个
            //所以这里可以选中某一个较长的分配
            boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;

            // Example: width 600, title side 200, summary 500. The sum 700 exceeds 600 but each is
            // below 600, so this case applies; maxLength is 300, the title side is shorter and
            // under 300, so it gets 200 and the summary gets 400.
            int maxLength = Math.round(avaliableWidth * 0.5f);
            //title较短时先分配title，剩余宽度给summary
            if (!isTitleLayoutLonger ){
                int maxWidth;
                //title的宽超出最大宽度时，限制为最大宽度
                if (leftTextWidth > maxLength) {
                    // A shorter title side that still exceeds half is capped at half, and the
                    // summary gets the rest, which is also about half.
                    maxWidth = avaliableWidth - maxLength;
                    mTitleView.setMaxWidth(maxLength);
                    measureTextView(mTitleView, maxLength);
                    if (mSubtitleView != null){
                        mSubtitleView.setMaxWidth(maxLength);
                        measureTextView(mSubtitleView, maxLength);
                    }
                } else {
                    maxWidth = avaliableWidth - leftTextWidth;
                    mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mTitleView, leftTextWidth);
                    if (mSubtitleView != null){
                        mSubtitleView.setMaxWidth(leftTextWidth);
                        measureTextView(mSubtitleView, leftTextWidth);
                    }
                }
                if (mSummaryView != null){
                    mSummaryView.setMaxWidth(maxWidth);
                    measureTextView(mSummaryView, maxWidth);
                }
                if (LIST_DEBUG) {
                    VLogger.d("vlistitem_5.0.2.1", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (mSummaryView == null ? 0 : mSummaryView.getMeasuredHeight()) + " text:" + mTitleView.getText());
                }
            } else {
                int maxWidth;
                //summary的宽超出最大宽度时，限制为最大宽度，剩余宽度给title
                if (summaryWidth >= maxLength ){
                    maxWidth = avaliableWidth - maxLength;
                    if (mSummaryView != null){
                        mSummaryView.setMaxWidth(maxLength);
                        measureTextView(mSummaryView, maxLength);
                    }
                } else{
                    maxWidth = avaliableWidth - summaryWidth;
                    if (mSummaryView != null){
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                    }
                }

                // Title and subtitle share one cap, so the subtitle is never allowed wider than
                // the title's column.
                mTitleView.setMaxWidth(maxWidth);
                measureTextView(mTitleView, maxWidth);
                if (mSubtitleView != null){
                    mSubtitleView.setMaxWidth(maxWidth);
                    measureTextView(mSubtitleView, maxWidth);
                }
                if (LIST_DEBUG) {
                    VLogger.d("vlistitem_5.0.2.1", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + maxLength  + " maxWidth:" + maxWidth + " summaryHeight:" + (mSummaryView == null ? 0 : mSummaryView.getMeasuredHeight()) + " text:" + mTitleView.getText());
                }
            }
        } else if (leftTextWidth < avaliableWidth || summaryWidth < avaliableWidth) {
            //只有一侧的宽度超出父容器宽度，另一侧超过两行时限制为容器宽度的35%
            int dividedAvailableWidth;
            // Example: width 600, title side 1400, summary 250. dividedAvailableWidth is 350, and
            // 1400 / 350 gives 4 lines, more than two; the summary 250 is above maxLength 210, so
            // the summary is capped at 210 and the title side gets 390.
            int maxLength = Math.round(avaliableWidth * 0.35f);

            if(leftTextWidth >= avaliableWidth) {
                //优先分配summary的显示效果,若title显示超过两行才将summary限制宽度
                dividedAvailableWidth = avaliableWidth - summaryWidth;
                // textLine counts whole widths that fit into the text and mod the remainder; with
                // && binding tighter than ||, the test means more than two full lines, or exactly
                // two plus a remainder. For example 700 / 350 is 2 with remainder 0, which is
                // exactly two lines, so nothing is capped.
                int textLine = leftTextWidth/dividedAvailableWidth;
                int mod = leftTextWidth % dividedAvailableWidth;
                int maxWidth = summaryWidth;
                if(textLine>2 || textLine==2 && mod != 0){
                    //summary宽度超过35%，则将其进行分配
                    if (summaryWidth > maxLength){
                        dividedAvailableWidth = avaliableWidth - maxLength;
                        maxWidth = maxLength;
                    }
                }
                if (mSummaryView != null){
                    mSummaryView.setMaxWidth(maxWidth);
                    measureTextView(mSummaryView, maxWidth);
                }

                mTitleView.setMaxWidth(dividedAvailableWidth);
                measureTextView(mTitleView, dividedAvailableWidth);
                if (mSubtitleView != null){
                    mSubtitleView.setMaxWidth(dividedAvailableWidth);
                    measureTextView(mSubtitleView, dividedAvailableWidth);
                }
                if (LIST_DEBUG) {
                    VLogger.d("vlistitem_5.0.2.1", "leftTextWidth >= availableWidth line:" + textLine + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + dividedAvailableWidth + " summaryHeight:" + (mSummaryView == null ? 0 : mSummaryView.getMeasuredHeight()) + " text:" + mTitleView.getText());
                }
            } else {
                //优先分配title的显示效果,若summary显示超过两行才将title限制宽度
                dividedAvailableWidth = avaliableWidth - leftTextWidth;
                // Mirror of the branch above: here the summary is the long side, the title side
                // keeps its natural width, and only when the summary would wrap past two lines is
                // the title side cut to 35%.
                int textLine = summaryWidth/dividedAvailableWidth;
                int mod = summaryWidth % dividedAvailableWidth;
                
                int maxWidth = leftTextWidth;
                if(textLine>2 || textLine==2 && mod != 0){
                    //title宽度超过35%时，将其限制为35%
                    if (leftTextWidth > maxLength){
                        dividedAvailableWidth = avaliableWidth - maxLength;
                        maxWidth = maxLength;
                    }
                }
                mTitleView.setMaxWidth(maxWidth);
                measureTextView(mTitleView, maxWidth);
                if (mSubtitleView != null){
                    mSubtitleView.setMaxWidth(maxWidth);
                    measureTextView(mSubtitleView, maxWidth);
                }
                if (mSummaryView != null){
                    mSummaryView.setMaxWidth(dividedAvailableWidth);
                    measureTextView(mSummaryView, dividedAvailableWidth);
                }
                if (LIST_DEBUG) {
                    VLogger.d("vlistitem_5.0.2.1", "summaryWidth >= availableWidth line:" + textLine + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + dividedAvailableWidth + " summaryHeight:" + (mSummaryView == null ? 0 : mSummaryView.getMeasuredHeight()) + " text:" + mTitleView.getText());
                }
            }
        } else {
            //两侧宽度都超出容器宽度，各占0.5
            int maxLength = Math.round(avaliableWidth * 0.5f);
            mTitleView.setMaxWidth(maxLength);
            measureTextView(mTitleView, maxLength);
            if (mSubtitleView != null){
                mSubtitleView.setMaxWidth(maxLength);
                measureTextView(mSubtitleView, maxLength);
            }
            if (mSummaryView != null){
                mSummaryView.setMaxWidth(maxLength);
                measureTextView(mSummaryView, maxLength);
            }
            if (LIST_DEBUG) {
                VLogger.d("vlistitem_5.0.2.1", "divide equally:" + maxLength + " summaryHeight:" + (mSummaryView == null ? 0 : mSummaryView.getMeasuredHeight()) + " text:" + mTitleView.getText());
            }
        }
    }

    /**
     * Returns the width left for text after subtracting the row padding, the icon with its start
     * margin, the badge with its margin, the margin before the title, the widget width, the
     * summary end margin and the middle gap. Example: width 1000, padding 0, icon 60 with start
     * margin 40, an icon-title gap of 30, widget 50, summary end margin 20 and middle margin 30
     * give 1000 - 100 - 30 - 50 - 20 - 30 = 770.
     */
    private int calcAvailableWidth() {
        int iconWidth  = 0;
        int badgeWidth = 0;
        int summaryMarginEnd = 0;
        int middleMargin = MIDDLE_MARGIN;
        int titleMarginStart = 0;
        int widgetWidth = 0;
        if (mIconView != null && mIconView.getVisibility() == VISIBLE){
            iconWidth  = mIconView.getMeasuredWidth() + mItemMarginStart;
        }
        if (mBadgeView != null && mBadgeView.getVisibility() == VISIBLE){
            badgeWidth  = mBadgeView.getMeasuredWidth() + mTitleBadgeMargin;
        }
        //有图标时标题与图标的间距，否则为条目起始边距
        titleMarginStart = (mIconView != null && mIconView.getVisibility() != View.GONE) ? mMarginIconTitle12 : mItemMarginStart;

        widgetWidth = getWidgetWidth();

        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            // A visible summary ends at the item end margin when there is no widget, or 10 before
            // the widget; with no summary and no widget the middle gap becomes the item end
            // margin.
            summaryMarginEnd = mWidgetType == WIDGET_NONE ? mItemMarginEnd : SUMMARY_WIDGET_MARGIN_10;
        } else if (mWidgetType == WIDGET_NONE) {
            middleMargin = mItemMarginEnd;
        }

        int listContentWidth = getMeasuredWidth();
        int listPadding = getPaddingStart() + getPaddingEnd();
        int availableWidth = listContentWidth - iconWidth - titleMarginStart - widgetWidth
                                - summaryMarginEnd - middleMargin - listPadding - badgeWidth;
        if (LIST_DEBUG) {
            VLogger.d("vlistitem_5.0.2.1", "iconWidth:" + iconWidth + " titleMarginStart:" + titleMarginStart + " widgetWidth:" + widgetWidth 
                    + " badgeWidth: " + badgeWidth  + " summaryMarginEnd:" + summaryMarginEnd + " listContentWidth:" + listContentWidth 
                    + " availableWidth:" + availableWidth + " text:" + mTitleView.getText());
        }
        return availableWidth;
    }

    /**
     * Measure order matters: children are measured first so their natural sizes exist, then text
     * widths are taken, the space is split, and adjustHeight runs last because it reads the max
     * widths and the measured heights that allocationSpace just produced.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureAllChildView(widthMeasureSpec, heightMeasureSpec);

        int titleWidth = 0;
        int titleAndBadgeWidth = 0;
        int badgeWidth     = 0;
        int leftTextWidth;
        int summaryWidth   = 0;
        int subtitleWidth  = 0;
        if (mBadgeView != null && mBadgeView.getVisibility() == VISIBLE){
            badgeWidth  = mBadgeView.getMeasuredWidth() + mTitleBadgeMargin;
        }
        if (mTitleView != null && mTitleView.getVisibility() == VISIBLE){
            titleWidth = (int) measureTextWidth(mTitleView);
            titleAndBadgeWidth = titleWidth + badgeWidth;
        }
        if (mSubtitleView != null && mSubtitleView.getVisibility() == VISIBLE){
            subtitleWidth  = (int) measureTextWidth(mSubtitleView);
        }
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE){
            // One extra dp is added to the summary and to the title side below, so a text that
            // fits exactly is not judged one pixel too wide and wrapped after rounding.
            summaryWidth = (int) measureTextWidth(mSummaryView) + HttpClientUtils.dp2Px(1f);
        }
        // The title side is as wide as the wider of title-plus-badge and subtitle, since the badge
        // sits on the title line and the subtitle sits under it.
        leftTextWidth = Math.max(titleAndBadgeWidth, subtitleWidth) + HttpClientUtils.dp2Px(1f);

        if (LIST_DEBUG) {
            VLogger.d("vlistitem_5.0.2.1", "badgeWidth:" + badgeWidth + " titleAndBadgeWidth:" + titleAndBadgeWidth + " subtitleWidth:" + subtitleWidth 
                                            + " summaryWidth:" + summaryWidth + " leftTextWidth:" + leftTextWidth + " text:" + mTitleView.getText());
        }

        int availableWidth = calcAvailableWidth();
        allocationSpace(availableWidth, leftTextWidth, summaryWidth);
        adjustHeight(availableWidth, leftTextWidth, summaryWidth, titleWidth);

        int fixHeightSpec = 0;
        // When height adjustment is disabled and the height differs from the captured one, a
        // height spec built from mFixedItemHeight replaces the computed height below.
        if (mDisableHeightAdjust) {
            int currentHeight = getMeasuredHeight();
            if (currentHeight != mFixedItemHeight) {
                fixHeightSpec = MeasureSpec.makeMeasureSpec(mFixedItemHeight, MeasureSpec.EXACTLY);
            }
            if (LIST_DEBUG) {
                VLogger.i("vlistitem_5.0.2.1", "getminHeight:" + getMinimumHeight() + " mDisableHeightAdjust:" + mDisableHeightAdjust + " fixItemHeight:" + mFixedItemHeight + " currentHeight:" + currentHeight + " title:" + mTitleView.getText());
            }
        }

        // set measurement
        setMeasuredDimension(ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                fixHeightSpec == 0 ? ViewGroup.getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT)
                        : fixHeightSpec);

        // The divider is measured after the row has its own size.
        if (mDivider != null) {
            childMeasure(mDivider, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Measures every visible child against the row's own width and height specs through
     * childMeasure; gone and invisible children keep their previous measured sizes.
     */
    private void measureAllChildView(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            childMeasure(mSummaryView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mArrowView != null && mArrowView.getVisibility() == VISIBLE) {
            childMeasure(mArrowView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mSwitchView != null && mSwitchView.getVisibility() == VISIBLE) {
            childMeasure(mSwitchView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mCustomWidget != null && mCustomWidget.getVisibility() == VISIBLE) {
            childMeasure(mCustomWidget, widthMeasureSpec, heightMeasureSpec);
        }

        if (mIconView != null && mIconView.getVisibility() == VISIBLE) {
            childMeasure(mIconView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mBadgeView != null && mBadgeView.getVisibility() == VISIBLE) {
            childMeasure(mBadgeView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mTitleView != null && mTitleView.getVisibility() == VISIBLE) {
            childMeasure(mTitleView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mSubtitleView != null && mSubtitleView.getVisibility() == VISIBLE) {
            childMeasure(mSubtitleView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Order matters: the icon goes first because the title starts from its edge, the trailing
     * widgets before the summary because the summary ends at their edge, the title before the
     * subtitle because the subtitle re-positions the title vertically, and the badge last so it
     * uses the title's final top.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mIconView != null && mIconView.getVisibility() != GONE) {
            layoutIconView();
        }
        if (mArrowView != null && mArrowView.getVisibility() != GONE) {
            layoutArrowView();
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            layoutCustomWidget();
        }
        if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
            layoutSwitchView();
        }
        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            layoutSummaryView();
        }
        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            layoutTitleView();
        }
        if (mSubtitleView != null && mSubtitleView.getVisibility() != GONE) {
            layoutSubtitleView();
        }
        if (mBadgeView != null && mBadgeView.getVisibility() != GONE) {
            layoutBadgeView();
        }
        initLineParams();
    }

    /**
     * Places the title after the icon plus the icon-title gap, or after padding plus the item
     * start margin when there is no icon; in RTL the same distances are measured from the right
     * edge. layoutChild centers it vertically, and layoutSubtitleView may move it again.
     */
    private void layoutTitleView() {
        int start, end;
        if (isLayoutRtl()) {
            int avaliable = getWidth() - getPaddingStart();
            if (mIconView == null || mIconView.getVisibility() == GONE) {
                end = avaliable - mItemMarginStart;
            } else {
                end = mIconView.getLeft() - mMarginIconTitle12;
            }
            start = end - mTitleView.getMeasuredWidth();

        } else {
            int avaliable = getPaddingStart();
            if (mIconView == null || mIconView.getVisibility() == GONE) {
                start = avaliable + mItemMarginStart;
            } else {
                start = mIconView.getRight() + mMarginIconTitle12;
            }
            end = start + mTitleView.getMeasuredWidth();
        }

        layoutChild(mTitleView, start, end, getMeasuredHeight());
    }

    /**
     * Anchors the summary at the end side: before the first visible of arrow, custom widget and
     * switch, checked in that order, with a gap of 10, or at the end padding minus the item end
     * margin when none is visible; its width is its measured width.
     */
    private void layoutSummaryView() {
        int start, end;
        if (isLayoutRtl()) {
            start = getPaddingEnd();
            int margin = mItemMarginEnd;
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                start = mArrowView.getRight();
                margin = SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                start = mCustomWidget.getRight();
                margin = SUMMARY_WIDGET_MARGIN_10;
            } else if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
                start = mSwitchView.getRight();
                margin = SUMMARY_WIDGET_MARGIN_10;
            }
            start = start + margin;
            end = start + mSummaryView.getMeasuredWidth();
        } else {
            end = getWidth() - getPaddingEnd();
            int margin = mItemMarginEnd;
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                end = mArrowView.getLeft();
                margin = SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                end = mCustomWidget.getLeft();
                margin = SUMMARY_WIDGET_MARGIN_10;
            } else if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
                end = mSwitchView.getLeft();
                margin = SUMMARY_WIDGET_MARGIN_10;
            }
            end = end - margin;
            start = end - mSummaryView.getMeasuredWidth();
        }

        layoutChild(mSummaryView, start, end, getMeasuredHeight());
    }

    /**
     * Places the subtitle. Without a title it is centered alone at the title's start position;
     * with a title the pair is centered as one block, the title is laid out again at the new top
     * with its horizontal edges unchanged, and the subtitle goes right below it. Example: height
     * 200, title 50, subtitle 40, no extra padding gives a block space of 110, top 55, title 55 to
     * 105, subtitle 105 to 145.
     */
    private void layoutSubtitleView() {
        int start, end, top;
        if (isLayoutRtl()) {
            int minStart = getPaddingEnd() + mItemMarginEnd;
            if (mTitleView == null|| mTitleView.getVisibility() == GONE) {
                end = getWidth() - getPaddingStart();
                if (mIconView == null || mIconView.getVisibility() == GONE) {
                    end -= mItemMarginStart;
                } else {
                    end = mIconView.getLeft() - mMarginIconTitle12;
                }
                int containerHeight = getMeasuredHeight() - mSubtitleView.getMeasuredHeight();
                top = mItemIncreasePaddingTop + (containerHeight - mItemIncreasePaddingTop - mItemIncreasePaddingBottom)/2;
            } else {
                end = mTitleView.getRight();
                //标题和副标题整体垂直居中
                int containerHeight = getMeasuredHeight() - mTitleView.getMeasuredHeight() - mSubtitleView.getMeasuredHeight();
                top = mItemIncreasePaddingTop + (containerHeight - mItemIncreasePaddingTop - mItemIncreasePaddingBottom)/2;
                mTitleView.layout(mTitleView.getLeft(), top, end, top + mTitleView.getMeasuredHeight());
                top = mTitleView.getBottom();
            }

            // In RTL the subtitle grows leftward from the title's right edge, and its left edge is
            // pushed right to stay a middle gap clear of every visible trailing child and inside
            // the end margin.
            int startH = end - mSubtitleView.getMeasuredWidth();
            //副标题不与其它控件重叠
            if (mArrowView != null && mArrowView.getVisibility()!= GONE && startH < (mArrowView.getRight()+MIDDLE_MARGIN)){
                startH = mArrowView.getRight()+MIDDLE_MARGIN;
            }
            if (mCustomWidget != null && mCustomWidget.getVisibility()!= GONE && startH < (mCustomWidget.getRight()+MIDDLE_MARGIN)){
                startH = mCustomWidget.getRight()+MIDDLE_MARGIN;
            }
            if (mSummaryView != null && mSummaryView.getVisibility()!= GONE && startH < (mSummaryView.getRight()+MIDDLE_MARGIN)){
                startH = mSummaryView.getRight()+MIDDLE_MARGIN;
            }
            if (mSwitchView != null && mSwitchView.getVisibility()!= GONE && startH < (mSwitchView.getRight()+MIDDLE_MARGIN)){
                startH = mSwitchView.getRight()+MIDDLE_MARGIN;
            }
            //不超出条目边界
            if (startH < minStart){
                startH = minStart;
            }
            start = startH;
        } else {
            int maxEnd = getWidth() - getPaddingEnd() - mItemMarginEnd;
            if (mTitleView == null|| mTitleView.getVisibility() == GONE) {
                start = getPaddingStart();
                if (mIconView == null|| mIconView.getVisibility() == GONE) {
                    start += mItemMarginStart;
                } else {
                    start = mIconView.getRight() + mMarginIconTitle12;
                }
                int containerHeight = getMeasuredHeight() - mSubtitleView.getMeasuredHeight();
                top = mItemIncreasePaddingTop + (containerHeight - mItemIncreasePaddingTop - mItemIncreasePaddingBottom)/2;
            } else {
                start = mTitleView.getLeft();
                //标题和副标题整体垂直居中
                int containerHeight = getMeasuredHeight() - mTitleView.getMeasuredHeight() - mSubtitleView.getMeasuredHeight();
                top = mItemIncreasePaddingTop + (containerHeight - mItemIncreasePaddingTop - mItemIncreasePaddingBottom)/2;
                mTitleView.layout(start, top, mTitleView.getRight(), top + mTitleView.getMeasuredHeight());
                top = mTitleView.getBottom();
            }

            // The subtitle's end is pulled back to a middle gap before arrow, custom widget,
            // summary and switch, then clamped to the end margin, so a long subtitle is cut to fit
            // rather than overlapping them.
            int endH = start + mSubtitleView.getMeasuredWidth();
            if (mArrowView != null && mArrowView.getVisibility()!= GONE && endH > (mArrowView.getLeft()-MIDDLE_MARGIN)){
                endH = mArrowView.getLeft()-MIDDLE_MARGIN;
            }
            if (mCustomWidget != null && mCustomWidget.getVisibility()!= GONE && endH > (mCustomWidget.getLeft()-MIDDLE_MARGIN)){
                endH = mCustomWidget.getLeft()-MIDDLE_MARGIN;
            }
            if (mSummaryView != null && mSummaryView.getVisibility()!= GONE && endH > (mSummaryView.getLeft()-MIDDLE_MARGIN)){
                endH = mSummaryView.getLeft()-MIDDLE_MARGIN;
            }
            if (mSwitchView != null && mSwitchView.getVisibility()!= GONE && endH > (mSwitchView.getLeft()-MIDDLE_MARGIN)){
                endH = mSwitchView.getLeft()-MIDDLE_MARGIN;
            }
            //不超出条目边界
            if (endH > maxEnd){
                endH = maxEnd;
            }
            end = endH;
        }
        mSubtitleView.layout(start, top, end, top + mSubtitleView.getMeasuredHeight());
    }
    /**
     * The badge uses its layout param size, set to mBadgeSize when it was added, rather than its
     * measured size; it sits a badge margin after the title's end and is centered on the title's
     * height. Nothing is laid out when the title is missing or gone.
     */
    private void layoutBadgeView() {
        if (isLayoutRtl()) {
            ViewGroup.LayoutParams layoutParams = mBadgeView.getLayoutParams();
            if (mTitleView == null || mTitleView.getVisibility() == GONE) {
                return;
            }
            int right = mTitleView.getLeft() - mTitleBadgeMargin;
            int top = mTitleView.getTop() + (mTitleView.getMeasuredHeight() - layoutParams.height) / 2;
            int left =  right - layoutParams.width;
            int bottom = top + layoutParams.height;
            mBadgeView.layout(left, top, right, bottom);
        } else {
            ViewGroup.LayoutParams layoutParams = mBadgeView.getLayoutParams();
            if (mTitleView == null || mTitleView.getVisibility() == GONE) {
                return;
            }
            int left = mTitleView.getRight() + mTitleBadgeMargin;
            int top = mTitleView.getTop() + (mTitleView.getMeasuredHeight() - layoutParams.height) / 2;
            int right = left + layoutParams.width;
            int bottom = top + layoutParams.height;
            mBadgeView.layout(left, top, right, bottom);
        }
    }

    /**
     * The icon always sits at the start padding plus the item start margin, mirrored in RTL, and
     * is centered vertically by layoutChild.
     */
    private void layoutIconView() {
        int start, end;
        if (isLayoutRtl()) {
            end = getWidth() - getPaddingStart() - mItemMarginStart;
            start = end - mIconView.getMeasuredWidth();
        } else {
            start = getPaddingStart() + mItemMarginStart;
            end = start + mIconView.getMeasuredWidth();
        }

        layoutChild(mIconView, start, end, getMeasuredHeight());
    }

    /**
     * The arrow and custom widget both sit against the end padding plus the item end margin; the
     * switch uses its own mSwitchMarginEnd instead.
     */
    private void layoutArrowView() {
        int start, end;
        if (isLayoutRtl()) {
            start = getPaddingEnd() + mItemMarginEnd;
            end = start + mArrowView.getMeasuredWidth();
        } else {
            end = getWidth() - getPaddingEnd() - mItemMarginEnd;
            start = end - mArrowView.getMeasuredWidth();
        }

        layoutChild(mArrowView, start, end, getMeasuredHeight());
    }

    private void layoutSwitchView() {
        int start, end;
        if (isLayoutRtl()) {
            start = getPaddingEnd() + mSwitchMarginEnd;
            end = start + mSwitchView.getMeasuredWidth();
        } else {
            end = getWidth() - getPaddingEnd() - mSwitchMarginEnd;
            start = end - mSwitchView.getMeasuredWidth();
        }
        layoutChild(mSwitchView, start, end, getMeasuredHeight());
    }

    private void layoutCustomWidget() {
        int start, end;
        if (isLayoutRtl()) {
            start = getPaddingEnd() + mItemMarginEnd;
            end = start + mCustomWidget.getMeasuredWidth();
        } else {
            end = getWidth() - getPaddingEnd() - mItemMarginEnd;
            start = end - mCustomWidget.getMeasuredWidth();
        }
        layoutChild(mCustomWidget, start, end, getMeasuredHeight());
    }

    /**
     * Centers the child vertically in the space between the extra top and bottom padding. Example:
     * container 180, child 60, extra padding 10 and 10 give top = 10 + (180 - 60 - 20) / 2 = 60. A
     * custom widget whose layout params ask for MATCH_PARENT instead fills the height between the
     * row's top and bottom padding. Horizontal edges come from the caller, so the child can be
     * laid out wider or narrower than measured.
     */
    private int layoutChild(View child, int start, int end, int containerHeight) {
        int childHeight = child.getMeasuredHeight();
        int childWidth = child.getMeasuredWidth();
        int top = mItemIncreasePaddingTop + (containerHeight - childHeight - mItemIncreasePaddingTop - mItemIncreasePaddingBottom)/2;
        if (child == mCustomWidget){
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT){
                top = getPaddingTop();
                childHeight = containerHeight - getPaddingTop() - getPaddingBottom();
            }
        }
        int bottom = top + childHeight;
        child.layout(start, top, end, bottom);
        return childWidth;
    }

    @Override
    protected void addIconView() {
        // The icon is created hidden and only setIcon or setCustomIconView makes it visible; a
        // disabled row also disables each new child at creation.
        if (mIconView == null) {
            mIconView = new ImageView(mContext);
            mIconView.setId(android.R.id.icon);
            mIconView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mIconView, false);
            }
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            addView(mIconView, layoutParams);
        }
    }

    /**
     * Creates the hidden arrow. On ROM14 outside the global theme, the arrow drawable is tinted
     * with the arrow color through SRC_IN; in every other case the resource id from
     * ThemeResourceUtils.getThemeResId is shown untinted. mDefaultArrowResId keeps the chosen id,
     * and mDefaultArrowColorTintResId is set only in the tinted case.
     */
    private void addArrowView() {
        if (mArrowView == null) {
            mArrowView = new ImageView(mContext);
            mArrowView.setId(R.id.arrow);
            mArrowView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mArrowView, false);
            }
            boolean isGlobalTheme = sIsRom14 && mIsGlobalTheme;
            int newDefId = sIsRom14 ? R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_rom14_0 : R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
            if (isGlobalTheme || !sIsRom14) {
                mDefaultArrowResId = ThemeResourceUtils.getThemeResId(mContext, newDefId, true, "minelin_ic_btn_arrow_light", "drawable", "vivo");
                mArrowView.setImageResource(mDefaultArrowResId);
            } else {
                mDefaultArrowResId = newDefId;
                Drawable arrowIcon = ThumbnailCache.getDrawable(mContext,newDefId);
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                mArrowView.setImageDrawable(DrawableTintUtils.tintDrawable(arrowIcon,
                        ColorStateList.valueOf(ThumbnailCache.getColor(mContext,mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN));
            }

            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            addView(mArrowView, layoutParams);
        }
    }

    /**
     * Creates the hidden title. isNativeID decides whether it takes the platform title id or the
     * library's own id; text is 15 sp on pad and 16 sp on phone, and the newer title color is used
     * on pad or ROM14.
     */
    private void addTitleView() {
        if(mTitleView==null){
            mTitleView = new ClickableSpanTextView(mContext);
            if (isNativeID(mContext)){
                mTitleView.setId(android.R.id.title);
            }else{
                mTitleView.setId(R.id.title);
            }
            mTitleView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mTitleView, false);
            }
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad?15:16);
            boolean useNewColor = sIsPad || sIsRom14;
            mDefaultTitleResId = ThemeResourceUtils.getThemeResId(mContext, useNewColor ? R.color.torviria_vlistitem_content_title_color_rom14_0 : R.color.torviria_vlistitem_content_title_color_rom13_0, mIsGlobalTheme,
                    "minelin_text_color_primary_light", "color", "vivo");
            mTitleView.setTextColor(ThumbnailCache.getColor(mContext,mDefaultTitleResId));
            FileUtils.applyTitleTextStyle(mTitleView);
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            mTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            addView(mTitleView, layoutParams);
        }
    }

    /**
     * Created only when setSubtitle gets non-empty text; 11 sp with the subtitle color resolved
     * through the theme lookup.
     */
    @Override
    protected void addSubtitleView(){
        if(mSubtitleView==null){
            mSubtitleView = new ClickableSpanTextView(mContext);
            mSubtitleView.setId(R.id.subtitle);
            mSubtitleView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mSubtitleView, false);
            }
            mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            int colorId = R.color.torviria_vlistitem_subtitle_color_rom13_0;
            mDefaultSubTitleResId = ThemeResourceUtils.getThemeResId(mContext, colorId, mIsGlobalTheme, "minelin_preference_summary_ex_text_color", "color", "vivo");
            mSubtitleView.setTextColor(ThumbnailCache.getColor(mContext,mDefaultSubTitleResId));
            FileUtils.applySecondaryTextStyle(mSubtitleView);
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            mSubtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            addView(mSubtitleView, layoutParams);
        }
    }

    @Override
    protected void addBadgeView() {
        if(mBadgeView==null){
            mBadgeView = new ImageView(mContext);
            mBadgeView.setId(R.id.badge);
            mBadgeView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mBadgeView, false);
            }
            try {
                // The badge background is cast to GradientDrawable so its fill can be recolored;
                // if the cast or the recolor throws, the error is logged and the same drawable is
                // shown with its own color.
                GradientDrawable roundRectDrawable = (GradientDrawable) ThumbnailCache.getDrawable(mContext, R.drawable.torviria_vlistitem_badge_background_rom13_0);
                roundRectDrawable.setColor(ThumbnailCache.getColor(mContext, R.color.torviria_vlistitem_badge_color_rom13_0));
                mBadgeView.setImageDrawable(roundRectDrawable);
            } catch (Exception e) {
                VLogger.e("vlistitem_5.0.2.1", "addBadgeView error:", e);
                mBadgeView.setImageDrawable(ThumbnailCache.getDrawable(mContext, R.drawable.torviria_vlistitem_badge_background_rom13_0));
            }
            // The badge is a square of mBadgeSize, the same size layoutBadgeView reads back from
            // these layout params.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mBadgeSize, mBadgeSize);
            addView(mBadgeView, layoutParams);
        }
    }

    /**
     * The summary uses end gravity so its text hugs the widget side; 12 sp on pad and 13 sp on
     * phone, with a pad-specific color.
     */
    @Override
    protected void addSummaryView() {
        if(mSummaryView==null){
            mSummaryView = new ClickableSpanTextView(mContext);
            mSummaryView.setId(R.id.summary);
            mSummaryView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mSummaryView, false);
            }
            mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad ? 12 : 13);
            int colorId = sIsPad? R.color.torviria_vlistitem_summary_color_pad_rom13_0 : R.color.torviria_vlistitem_summary_color_rom13_0;
            colorId = ThemeResourceUtils.getThemeResId(mContext, colorId, mIsGlobalTheme, "preference_summary_text_color", "color", "vivo");
            mSummaryView.setTextColor(ThumbnailCache.getColor(mContext,colorId));
            FileUtils.applySecondaryTextStyle(mSummaryView);
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            mSummaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            addView(mSummaryView, layoutParams);
        }
    }

    /**
     * 添加背景msgView, 气泡、红点...
     */
    @Override
    public void setBadgeVisible(boolean isVisible){
        // The badge is created only when shown; hiding never creates it, and a badge that exists
        // is set to GONE.
        if (isVisible){
            //默认显示红点
            addBadgeView();
        }
        if (mBadgeView != null){
            mBadgeView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置大图图标尺寸
     * 注意会改写大图图标的尺寸
     */
    @Override
    public void setIconSize(int iconSize) {
        // Ensures the icon view exists, but leaves it hidden until an icon is set; the size is
        // converted from dp and applied to both width and height, so a non-square drawable is
        // scaled with FIT_CENTER.
        addIconView();
        if(mIconView != null) {
            ViewGroup.LayoutParams layoutParams = mIconView.getLayoutParams();
            int realSize = ThumbnailCache.dp2Px(iconSize);
            layoutParams.width = layoutParams.height = realSize;
            mIconView.setLayoutParams(layoutParams);
            mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * 设置大图图标
     *
     * @param d 图标资源，为null时隐藏图标
     */
    @Override
    public void setIcon(Drawable d) {
        addIconView();
        // A null drawable hides the icon; the drawable is still set, so the view holds null after
        // hiding.
        mIconView.setVisibility(d == null ? View.GONE : View.VISIBLE);
        mIconView.setImageDrawable(d);
    }

    /**
     * 定制图标
     *
     * @param iconView 自定义图标
     */
    @Override
    public void setCustomIconView(ImageView iconView) {
        // Replaces the built-in icon view with the caller's view; it keeps its own id or gets the
        // platform icon id, is made visible and gets default layout params, so an earlier
        // setIconSize does not carry over.
        addIconView();
        if(mIconView!=null){
            removeView(mIconView);
            mIconView = iconView;
            mIconView.setId((iconView.getId() == View.NO_ID) ? android.R.id.icon : iconView.getId());
            mIconView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            addView(mIconView, layoutParams);
        }
    }

    /**
     * 显示卡片样式的点击背景
     */
    @Override
    public void showCardListItemSelector(){
        // Passes -1 for both color ids and the current selectable state.
        showCardListItemSelector(-1,-1);
    }

    /**
     * 显示卡片样式的点击背景,带点击颜色
     */
    @Override
    public void showCardListItemSelector(int clickColor,int cardHighLightColor){
        showCardListItemSelector(clickColor,cardHighLightColor, mIsSelectable);
    }

    @Override
    public void showCardListItemSelector(int clickColor, int cardHighLightColor, boolean select){
        // Returns without changes when the row is not selectable. Otherwise the color ids are
        // stored for onConfigurationChanged, the drawable is created with the card style on first
        // use and made clickable, or given the current card style when it already exists.
        if (!mIsSelectable){
            VLogger.d("vlistitem_5.0.2.1", "showCardListItemSelector, but mIsSelectable is false");
            return;
        }
        mSelectorClickColorResId = clickColor;
        mSelectorCardColorResId = cardHighLightColor;
        int pressBgColor = ThumbnailCache.getColor(mContext,mSelectorClickColorResId);
        int cardBghighLightColor = ThumbnailCache.getColor(mContext,mSelectorCardColorResId);

        if(mVListItemSelectorDrawable == null){
            setClickable(true);
            mVListItemSelectorDrawable = new VListItemSelectorDrawable(mContext , mCardStyle,select);
        }else{
            mVListItemSelectorDrawable.setRadiusType(mCardStyle);
        }

        //非全局主题且颜色不全为0时才设置颜色
        if(!mIsGlobalTheme && (pressBgColor != 0 || cardBghighLightColor != 0) ) {
            mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(pressBgColor));
            mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(cardBghighLightColor));
        }
        mVListItemSelectorDrawable.setSelectState(select);
        setBackground(mVListItemSelectorDrawable);
    }

    /**
     * A non-selectable row gets no background at all, while a selectable one uses the default
     * color marker of -1.
     */
    @Override
    public void showListItemSelector(){
        if (!mIsSelectable){
            //不可选中时清除点击背景
            setBackground(null);
            return;
        }
        showListItemSelector(-1);
    }

    /**
     * 显示点击背景,带点击颜色
     */
    @Override
    public void showListItemSelector(int clickColor){
        // clickColor is a color value, not a resource id; -1 means the drawable's default. An
        // existing drawable is recolored only outside the global theme, and when the row is not
        // selectable the background is set to null.
        VListItemSelectorDrawable vListItemSelectorDrawable = null;
        if (mIsSelectable){
            setClickable(true);
            if (mVListItemSelectorDrawable == null){
                mVListItemSelectorDrawable = (clickColor == -1) ? new VListItemSelectorDrawable(mContext) : new VListItemSelectorDrawable(mContext, clickColor);
            } else if(!mIsGlobalTheme){
                if (clickColor != -1) {
                    mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(clickColor));
                }
            }
            vListItemSelectorDrawable = mVListItemSelectorDrawable;
        }else {
            if (VLogger.DEBUG) {
                VLogger.d("vlistitem_5.0.2.1", "showListItemSelector, but mIsSelectable is false");
            }
        }
        setBackground(vListItemSelectorDrawable);
    }

    /**
     * With title and subtitle both visible, the title drops its font padding and gets a bottom
     * padding of mTitleSubtitleFontPadding to set the gap between the two lines; in every other
     * case the font padding comes back and the padding is cleared.
     */
    @Override
    protected void updateTitlePosition() {
        if(VLogger.DEBUG){
            VLogger.d("vlistitem_5.0.2.1", "updateTitlePosition " + mTitleView.getText() + ",mSubtitleView=" + mSubtitleView);
        }
        if(mTitleView!=null && mSubtitleView!=null){
            boolean allShow = mTitleView.getVisibility()==VISIBLE && mSubtitleView.getVisibility()==VISIBLE;
            if(VLogger.DEBUG){
                VLogger.d("vlistitem_5.0.2.1", "updateTitlePosition " + mTitleView.getText() + " allShow");
            }
            if(allShow){
                mTitleView.setIncludeFontPadding(false);
                mTitleView.setPadding(0, 0, 0, mTitleSubtitleFontPadding);
                return;
            }
        }
        if (mTitleView != null){
            mTitleView.setIncludeFontPadding(true);
            mTitleView.setPadding(0, 0, 0, 0);
        }

    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        // The subtitle view is created only for non-empty text; empty or null text hides an
        // existing subtitle and recalculates the title padding.
        if (!TextUtils.isEmpty(subtitle)){
            addSubtitleView();
        }
        if(mSubtitleView!=null){
            mSubtitleView.setVisibility(TextUtils.isEmpty(subtitle)?GONE:VISIBLE);
            mSubtitleView.setText(subtitle);
            updateTitlePosition();
        }
    }

    @Override
    public View getSwitchView() {
        return mSwitchView;
    }

    /**
     * 设置标题尾部省略模式
     * @param ellipsize 尾部省略模式
     */
    @Override
    public void setTitleViewEllipsize(TextUtils.TruncateAt ellipsize) {
        // Forces a single title line so the ellipsize mode can take effect; it does nothing if the
        // title view does not exist.
        if (mTitleView != null){
            mTitleView.setMaxLines(1);
            mTitleView.setEllipsize(ellipsize);
        }
    }

    public void setSelectable(boolean selectable){
        // Acts only on a real change and reapplies the card selector; when selectable becomes
        // false, showCardListItemSelector returns at once, so the current background stays as it
        // is.
        if(mIsSelectable != selectable){
            mIsSelectable = selectable;
            showCardListItemSelector();
        }
    }

}
