/*
 * Renders a preference group heading and, when the group is a card group, gives each visible child
 * a card position type and copies shared card styling onto it. A bind runs onBindViewHolder, which
 * sets up the heading container, divider and VListHeading through loadHeadingListItem, then runs
 * initCardStyle, then resets this category's own card type. refreshCardTypes recomputes positions
 * outside a bind and notifies only the children whose card type changed. The layoutWithTitleStyle
 * flag, read from attributes, decides whether the heading carries a widget. setShowDivider
 * triggers a rebind through notifyChanged.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.listitem.VListHeading;

import util.ColorUtils;
import util.DensityUtils;
import util.DeviceUtils;
import util.DisplayUtils;
import util.ThemeUtils;
import util.TraceLog;
import util.ViewHelper;

import java.util.List;

public class PreferenceCategory extends PreferenceGroup {

    private static final String TAG = "vandroidxpreference_ex_5.0.1.5_" + PreferenceCategory.class.getSimpleName();
    /**
     * Minimum height for titled headings in card groups: 38dp on pads and 40dp elsewhere,
     * converted to pixels once per instance.
     */
    private final int headingHeight = DensityUtils.dp2Px(DeviceUtils.isPad() ? 38.0F : 40.0F);
    /**
     * Cached result of getVisibleCount from the last initCardStyle pass that got past the
     * card-group check.
     */
    private int visibleCount = 0; // 可见数量

    /**
     * Reads this category's own attributes after the superclass constructor has run, so
     * layoutWithTitleStyle is set before any bind.
     */
    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        // Falls back to the theme's preference category style, and then to defStyleRes 0 through
        // the three-argument constructor.
        this(context, attrs, AttributeUtils.getDefaultStyle(context, StyleableIds.preferenceCategoryStyle, android.R.attr.preferenceCategoryStyle));
    }

    /**
     * Sets up the bound row in four stages: container sizing, divider visibility and margins,
     * VListHeading content and widget, and finally card-group heading geometry, which can override
     * the divider and heading visibility set earlier.
     */
    private void loadHeadingListItem(PreferenceViewHolder holder) {
        if (TraceLog.isDebug) {
            TraceLog.d(TAG, getTitle() + " loadVivoListItem holder=" + holder.itemView + ",mShowDivider=" + showDivider);
        }
        LinearLayout container = (LinearLayout) holder.itemView.findViewById(WidgetIds.headingContainer);
        if (container != null) {
            // A category with no title, summary, icon or widget collapses to zero height and is
            // hidden from focus and accessibility.
            if (TextUtils.isEmpty(getTitle()) && TextUtils.isEmpty(getSummary()) && getIcon() == null && getWidgetLayoutResource() == 0) {
                container.setMinimumHeight(0);
                // Only the top padding is replaced; left, right and bottom padding are kept from
                // the existing layout.
                container.setPadding(container.getPaddingLeft(), 0, container.getPaddingRight(), container.getPaddingBottom());

                holder.itemView.setFocusable(false);
                holder.itemView.setFocusableInTouchMode(false);
                holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                //不考虑原始尺寸是否大于44dp，如果大于44直接设置了44
                container.setMinimumHeight(DensityUtils.dp2Px(44.0F));
                container.setPadding(container.getPaddingLeft(), DensityUtils.dp2Px(12.0F), container.getPaddingRight(), container.getPaddingBottom());
            }
        }

        View divider = holder.itemView.findViewById(WidgetIds.divider);
        LinearLayout.LayoutParams dividerLayoutParams;
        if (divider != null) {
            // Visibility follows showDivider on every bind, so a change made through
            // setShowDivider takes effect on the rebind it triggers.
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            if (showDivider) {
                // On pads the divider gets 20dp vertical margins and 30dp horizontal margins.
                if (DeviceUtils.isPad()) {
                    dividerLayoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    dividerLayoutParams.topMargin = DensityUtils.dp2Px(20.0F);
                    dividerLayoutParams.bottomMargin = dividerLayoutParams.topMargin;
                    dividerLayoutParams.leftMargin = DensityUtils.dp2Px(30.0F);
                    dividerLayoutParams.rightMargin = dividerLayoutParams.leftMargin;
                    divider.setLayoutParams(dividerLayoutParams);
                }
                // Runs after the pad branch, so on a qualifying device under 6 inches it resets
                // the horizontal margins to zero even if the pad branch had set them to 30dp.
                if (ViewHelper.shouldAdjustMargins() && DisplayUtils.getScreenSizeInch(context) < 6) {
                    dividerLayoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    dividerLayoutParams.leftMargin = DensityUtils.dp2Px(0.0F);
                    dividerLayoutParams.rightMargin = dividerLayoutParams.leftMargin;
                    divider.setLayoutParams(dividerLayoutParams);
                }
            }
            // The divider never takes focus and is hidden from accessibility, whether it is shown
            // or gone.
            divider.setFocusable(false);
            divider.setFocusableInTouchMode(false);
            divider.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        View titleView = holder.itemView.findViewById(WidgetIds.heading);
        if (titleView instanceof VListHeading) {
            VListHeading minelinHeadingView = (VListHeading) titleView;
            // Stored in a field so the card-group stage at the end of this method can resize it.
            headingView = minelinHeadingView;
            //如果标题或者分组为空,设置不可见
            if (TextUtils.isEmpty(getTitle()) && !loadingVisible && TextUtils.isEmpty(getSummary()) && !layoutWithTitleStyle) {
                headingView.setFocusable(false);
                headingView.setFocusableInTouchMode(false);
                headingView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                minelinHeadingView.setVisibility(View.GONE);
            } else {
                minelinHeadingView.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    headingView.setAccessibilityHeading(true);
                }
            }
            // Title, loading state and summary are set even when the heading is gone, so it is
            // already current if a later bind shows it.
            minelinHeadingView.setTitle(getTitle());
            minelinHeadingView.setLoadingVisible(loadingVisible);
            minelinHeadingView.setSummary(getSummary());
            if (layoutWithTitleStyle) {
                // An already inflated widget is reused. Otherwise the widget layout is inflated
                // only when its resource differs from the one last inflated, and the result is
                // cached in widgetView. With no widget resource, the heading shows a right arrow.
                if (widgetView != null) {
                    minelinHeadingView.setWidgetView(4, widgetView);
                } else if (getWidgetLayoutResource() != 0) {
                    if (inflatedWidgetLayout != getWidgetLayoutResource()) {
                        inflatedWidgetLayout = getWidgetLayoutResource();
                        View view = LayoutInflater.from(getContext()).inflate(inflatedWidgetLayout, null);
                        widgetView = view;
                        minelinHeadingView.setWidgetView(VListHeading.WIDGET_CUSTOM, view);
                    }
                } else {
                    minelinHeadingView.setWidgetType(VListHeading.WIDGET_ARROW_RIGHT);
                }
            } else {
                minelinHeadingView.setWidgetType(VListHeading.WIDGET_NONE);
            }
            // -1 means no state is pending; any other value is passed to applyState once the
            // heading view is known.
            if (pendingState != -1) {
                applyState(pendingState);
            }
            // With the OS theme enabled, the title color is looked up by resource name and
            // replaces the heading's default title color.
            if (ThemeUtils.isOsThemeEnabled(context) && minelinHeadingView.getTitleView() != null) {
                minelinHeadingView.getTitleView().setTextColor(ColorUtils.getColor(context,
                        ThemeUtils.getColorResource(context, ContextUtils.getAppContext(), true, "minelin_preference_summary_ex_text_color", "color", "vivo")));
            }
        } else {
            // Layouts without a VListHeading fall back to styling the standard title TextView.
            initTitleView(getContext(), (TextView) holder.findViewById(android.R.id.title));
        }

        // Card groups always hide the divider. An untitled heading is made visible and fixed at
        // emptyHeadingHeight with no top margin. A titled heading wraps its content, has a minimum
        // of headingHeight and uses headingTopMargin.
        if (isCardGroup()) {
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(getTitle()) && headingView != null) {
                headingView.setVisibility(View.VISIBLE);
                headingView.setMinimumHeight(emptyHeadingHeight);
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) headingView.getLayoutParams();
                mLayoutParams.height = emptyHeadingHeight;
                mLayoutParams.topMargin = 0;
                headingView.setLayoutParams(mLayoutParams);
            } else if (!TextUtils.isEmpty(getTitle()) && headingView != null) {
                headingView.setMinimumHeight(headingHeight);
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) headingView.getLayoutParams();
                mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mLayoutParams.topMargin = headingTopMargin;
                headingView.setLayoutParams(mLayoutParams);
            } else if (headingView != null) {
                headingView.setMinimumHeight(headingHeight);
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) headingView.getLayoutParams();
                mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mLayoutParams.topMargin = 0;
                headingView.setLayoutParams(mLayoutParams);
            }
            if (headingView != null) {
                // The horizontal heading margin is 10dp on pads and 4dp elsewhere.
                float defaultMarginH = DeviceUtils.isPad() ? 10.0F : 4.0F;
                headingView.setMarginStartAndEnd(DensityUtils.dp2Px(defaultMarginH));
            }
        }
    }

    /**
     * Recomputes order and card positions without a view holder, then notifies each child whose
     * card type differs from its last one. For example, when a fourth visible child is added, the
     * old last child changes from type 3 to 4, so that child is notified and rebinds.
     */
    public void refreshCardTypes() {
        // 更新顺序信息
        updateOrder();
        // 刷新全部信息
        initCardStyle(null);
        synchronized (this) {
            for (Preference preference : (List<Preference>) preferences) {
                if (TraceLog.isDebug) {
                    TraceLog.d(TAG, preference.getTitle() + " lastCardType =  " + preference.getLastCardType() + ",current=" + preference.getCardType());
                }
                if (preference.getLastCardType() != preference.getCardType()) {
                    preference.notifyChanged();
                }
            }
        }
    }

    /**
     * 设置是否显示分割线。
     */
    public void setShowDivider(boolean showDivider) {
        // Notifying only on a real change avoids a rebind when the value is already set.
        if (this.showDivider != showDivider) {
            this.showDivider = showDivider;
            notifyChanged();
        }
    }

    @Override
    public boolean shouldDisableDependents() {
        // Dependents are disabled when this category is not enabled. Selectability is not used
        // because this class always reports itself as not selectable.
        return !super.isEnabled();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.readAttributes(context, attrs, defStyleAttr, defStyleRes);
        // layoutWithTitleStyle defaults to false, which leaves the heading without a widget.
        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceStyleables.MinelinPreferenceCategory, defStyleAttr, defStyleRes);
        layoutWithTitleStyle = a.getBoolean(PreferenceStyleables.MinelinPreferenceCategory_layoutWithTitleStyle, false);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The superclass bind runs first, so the heading and card settings below are applied on
        // top of it.
        super.onBindViewHolder(holder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            holder.itemView.setAccessibilityHeading(true);
        }
        loadHeadingListItem(holder);
        initCardStyle(holder);
        // After the children are styled, this category's own card type is reset to -1.
        setCardType(-1);
    }

    @Override
    public void initCardStyle(PreferenceViewHolder holder) {
        // 当前不是卡片列表。直接跳过
        if (!isCardGroup()) {
            if (TraceLog.isDebug) {
                TraceLog.d(TAG, getTitle() + " initCardStyle fail : is not cardGroup");
            }
            return;
        }
        // 更新顺序信息
        updateVisibleOrder();
        if (TraceLog.isDebug) {
            TraceLog.d(TAG, getTitle() + " initCardStyle isCardGroup:" + isCardGroup() + ",count=" + getPreferenceCount() + ",visibleCount=" + getVisibleCount()
                    + ",mListContentSAEMargin=" + listContentSAEMargin + ",mCardRadius=" + cardRadius);
        }
        // Cached before styling; the two-item branch reads it to find the last index.
        visibleCount = getVisibleCount();
        try {

            // Returning here exits the whole method, so the styling loop below also does not run
            // for an empty group or when skipCardType is set.
            if (getVisibleCount() == 0 || !isCardGroup() || skipCardType)
                return;
            // Positions map to types: a single item is 1, the first is 2, the last is 3 and any
            // middle item is 4. With five visible children, the types are 2, 4, 4, 4, 3.
            if (getVisibleCount() == 1) {
                // 只有一条。当前条目为单独卡片
                getVisibleItem(0).setCardType(1);
            } else if (getVisibleCount() == 2) {
                // 如果是两条,那就是头和尾
                getVisibleItem(0).setCardType(2);
                getVisibleItem(visibleCount - 1).setCardType(3);
            } else {
                // 头
                getVisibleItem(0).setCardType(2);
                // 中间
                for (int i = 1; i < getVisibleCount() - 1; i++) {
                    getVisibleItem(i).setCardType(4);
                }
                //尾
                getVisibleItem(getVisibleCount() - 1).setCardType(3);

                if (TraceLog.isDebug) {
                    for (int i = 0; i < getVisibleCount(); i++) {
                        TraceLog.d(TAG, getVisibleItem(i).getTitle() + " getCardType:" + getVisibleItem(i).getCardType() + ",order=" + getOrder());
                    }
                }
            }
        } catch (Exception e) {}
        // Shared card settings are copied to every visible child. Background and foreground are
        // copied only when non-zero, so a zero leaves each child's current value in place.
        for (int i = 0; i < getVisibleCount(); i++) {
            CardItem child = getVisibleItem(i);
            if (child != null) {
                child.listContentSAEMargin = listContentSAEMargin;
                child.setCardSpacing(cardSpacing);
                child.setCardRadius(cardRadius);
                if (cardBackground != 0) {
                    child.setCardBackground(cardBackground);
                }
                if (cardForeground != 0) {
                    child.setCardForeground(cardForeground);
                }
            }
        }
    }
}
