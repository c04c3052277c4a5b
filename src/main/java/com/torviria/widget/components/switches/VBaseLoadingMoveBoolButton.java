package com.torviria.widget.components.switches;

import android.content.res.ColorStateList;
import android.view.View;

import com.torviria.widget.components.progress.VProgressBar;

/**
 * The on/off switch with a loading state: checking, waiting (loading) while the change is
 * carried out, listeners and colours.
 */
public interface VBaseLoadingMoveBoolButton {
    void enableFollowSystemColor(boolean isFollowSystemColor);

    void endLoading();

    void endLoadingDirectly();

    View getCompatibleMoveBoolButton();

    VMoveBoolButton getMoveBoolButton();

    VProgressBar getProgressBar();

    boolean isChecked();

    boolean isLoading();

    void removeAnimation();

    void setAnnounceStatusForAccessibility(boolean announce);

    void setCallbackType(int type);

    void setChecked(boolean isChecked);

    void setCheckedCallBack(boolean isChecked);

    void setCheckedDirectly(boolean isChecked);

    void setColorFromSystem();

    void setCompatCheckedChangedListener(VLoadingMoveBoolButton.CompatCheckedChangedListener onCheckedChangeListener);

    void setComptCheckedChangedListener(VLoadingMoveBoolButton.ComptCheckedChangedListener onCheckedChangeListener);

    void setFollowSystemColor(boolean isFollowSystemColor);

    boolean setLoadingType(int type);

    boolean setLoadingType(int type, int color);

    void setNotWait(boolean notWait);

    void setOnBBKCheckedChangeListener(Object listener);

    void setOnWaitListener(Object listener);

    void setSwitchColors(ColorStateList bgColor, ColorStateList bgBorderColor, ColorStateList thumbColor, ColorStateList thumbBorderColor, ColorStateList ringColor, ColorStateList loadingfillColor);

    void startLoading();

    void startLoadingDirectly();

    void toggle();

    void setSwitchColors(ColorStateList... colorStateLists);
}
