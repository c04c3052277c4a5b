/*
 * Optional styling hooks for list items: every method is a default no-op, so an implementer
 * overrides only what it supports, and callers can invoke any setter on any implementer without
 * checking its type first.
 */
package com.torviria.widget.listitem;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * The only default that returns a value is getSwitchView.
 */
public interface ListItemStyleable {
    default void updateLayoutPadding(int paddingStart, int paddingEnd, boolean relayout) {
    }

    default void setTextStyle(int style) {
    }

    default void setSwitchStyle(int style) {
    }

    /**
     * Returns null unless overridden, so callers must check for null before using the switch view.
     */
    default View getSwitchView() {
        return null;
    }

    default void setArrowBlueWidgetColor(ColorStateList colorStateList) {
    }

    default void setBadgeVisible(boolean visible) {
    }

    default void setCardStyle(int cardStyle) {
    }

    default void setCustomIconView(ImageView imageView) {
    }

    default void setDividerLineColor(int color) {
    }

    default void setFollowFillet(boolean follow) {
    }

    default void setIcon(Drawable drawable) {
    }

    default void setIconSize(int size) {
    }

    default void setLoadingVisible(boolean visible) {
    }

    default void setSubtitle(CharSequence charSequence) {
    }

    default void setTextWidgetColor(ColorStateList colorStateList) {
    }

    default void setTextWidgetStr(String text) {
    }

    default void setTitleViewEllipsize(TextUtils.TruncateAt truncateAt) {
    }

    /**
     * The shown default ignores all five arguments; any behaviour comes from the implementer.
     */
    default void updateItemState(float fraction, boolean enabled, boolean selected, boolean pressed, boolean animate) {
    }

    default void updateSwitchState(boolean checked, boolean animate) {
    }
}
