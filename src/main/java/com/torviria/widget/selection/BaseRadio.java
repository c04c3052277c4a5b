package com.torviria.widget.selection;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * What the library radio button offers beyond the framework widget: drawables, colours,
 * following the system colour and its accessibility switches.
 */
public interface BaseRadio {
    Drawable getDrawable(boolean followSystemColor);

    void setVBackgroundDrawable(Drawable background);

    void setVBackgroundDrawable(Drawable background, boolean hasCustomBackground);

    void setVButtonDrawable(Drawable drawable);

    void setVButtonDrawable(Drawable drawable, boolean hasCustomBtnDrawable);

    void setFollowSystemColor(boolean followSystemColor);

    void setRadioBackgroundColor(int backgroundColor);

    void setRadioFrameColor(int frameColor);

    void setRadioBackgroundAndFrameColor(int backgroundColor, int frameColor);

    void disableAccessibilityNodeInfo(boolean disable);

    void allowLoadAnimWithoutFocus(boolean allow);

    void resetDefaultColor(Context context, boolean mIsResetBackgroundColor, boolean mIsResetFrameColor, boolean mIsResetTextViewColor);

    boolean isShowSysRadioBtn();

    void showDrawableSize();

    void changeRadioButtonColor(Context context, int colorStyleId);
}
