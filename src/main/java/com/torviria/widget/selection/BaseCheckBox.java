package com.torviria.widget.selection;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * What the library check box offers beyond the framework widget: drawables, colours,
 * following the system colour and its accessibility switches.
 */
public interface BaseCheckBox {
    boolean isShowSysCheckBox();

    void allowLoadAnimWithoutFocus(boolean allow);

    Drawable getDrawable(boolean followSystemColor);

    void changeCheckBoxColor(Context context, int style, int defStyleRes);

    void changeCheckBoxType(int type);

    void setCheckMultiStatusChangeListener(OnCheckedMultiStatusChangeListener listener);

    boolean setCheckMultiStatus(int checkStatus);

    int getCurrentCheckMultiStatus();

    void showDrawableSize();

    Drawable getGlobalThemeScaleDrawable(int bitmapId);

    void resetDefaultColor(Context context, boolean resetBackground, boolean resetFrame, boolean resetTick, boolean resetText);

    void setCheckBackgroundColor(int color);

    void setCheckFrameColor(int color);

    void setCheckTickColor(int color);

    void setCheckBackgroundAndFrameColor(int backgroundColor, int frameColor);

    void setCheckBackgroundAndTickColor(int backgroundColor, int tickColor);

    void setCheckBackgroundFrameTickColor(int backgroundColor, int frameColor, int tickColor);

    void setCheckDrawable(Drawable checkOnNormal, Drawable checkOffNormal, Drawable checkOnDisable, Drawable checkOffDisable, Drawable checkOnAnim, Drawable checkOffAnim);

    int getCurrentTypeId();

    void setFollowSystemColor(boolean done);

    void setVBackgroundDrawable(Drawable drawable);

    void setVButtonDrawable(Drawable drawable);

    void setVButtonDrawable(Drawable drawable, boolean desc);

    void disableAccessibilityNodeInfo(boolean disable);
}
