package com.torviria.widget.listitem;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A list row's API: its parts (icon, title, subtitle, summary, widget, arrow, badge), their texts
 * and colours, margins, divider and corners, and the click and card backgrounds. The background
 * and height switches do nothing unless a row type supports them.
 */
public interface VListInterface extends ListItemStyleable {
    void disableUIModeChange(boolean disable);

    void enableCustomWidgetAlpha(boolean enable);

    ImageView getArrowView();

    ImageView getBadgeView();

    View getCustomWidget();

    ImageView getIconView();

    TextView getSubtitleView();

    TextView getSummaryView();

    TextView getTitleView();

    boolean highlightBackgroundInternal();

    void increasePaddingBottom(int height);

    void increasePaddingTop(int height);

    void setCornerRadius(float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom);

    void setCustomWidgetView(int layoutResId);

    void setCustomWidgetView(View customWidgetView);

    void setFollowSystemColor(boolean isFollow);

    void setMarginEnd(int marginEnd);

    void setMarginStart(int marginStart);

    void setMarginStartAndEnd(int margin);

    void setSubTitleColorResId(int resId);

    void setSummary(CharSequence summary);

    void setSummaryColorResId(int resId);

    void setTitle(CharSequence title);

    void setTitleAndColor(CharSequence title, ColorStateList colorStateList);

    void setTitleColorResId(int resId);

    void setWidgetType(int widgetType);

    void setWidgetType(int widgetType, int layoutId);

    void setWidgetType(int widgetType, View customView);

    void showDividerLine(boolean visible, boolean half);

    default void disableHeightAdjust(boolean disable) {
    }

    default void disablePaddingTopAndBottom(boolean disable) {
    }

    default void disableMinHeight(boolean disable) {
    }

    default void showCardListItemSelector() {
    }

    default void showCardListItemSelector(int clickColor, int cardHighLightColor) {
    }

    default void showCardListItemSelector(int clickColor, int cardHighLightColor, boolean select) {
    }

    default void showListItemSelector() {
    }

    default void showListItemSelector(int clickColor) {
    }
}
