package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.BbkMoveBoolButton;

/**
 * Holds the switch inside a VLoadingMoveBoolButton and hands the container's calls to it. The
 * switch is the library's VMoveBoolButton on every ROM; a compatible helper keeps the
 * framework's own colours (it ignores system-colour following).
 */
public class BaseHelper {
    private final boolean mCompatible;
    private VMoveBoolButton mButton;

    private BaseHelper(boolean compatible) {
        mCompatible = compatible;
    }

    public static BaseHelper createBaseHelper(Context context, float romVersion, boolean compatible) {
        return new BaseHelper(compatible);
    }

    public void initView(Context context) {
        mButton = new VMoveBoolButton(context);
    }

    public View getView() {
        return mButton;
    }

    public void enableFollowSystemColor(boolean follow) {
        if (!mCompatible) {
            mButton.enableFollowSystemColor(follow);
        }
    }

    public void setColorFromSystem() {
        if (!mCompatible) {
            mButton.setColorFromSystem();
        }
    }

    public void startLoading() {
        mButton.startLoading();
    }

    public void endLoading() {
        mButton.endLoading();
    }

    public void setLoadingStatu(boolean loading) {
        mButton.setLoadingStatu(loading);
    }

    public boolean isLoading() {
        return mButton.isLoading();
    }

    public boolean isChecked() {
        return mButton.isChecked();
    }

    public boolean isEnabled() {
        return mButton.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        mButton.setEnabled(enabled);
    }

    public void setFocusable(boolean focusable) {
        mButton.setFocusable(focusable);
    }

    public void setFocusableInTouchMode(boolean focusable) {
        mButton.setFocusableInTouchMode(focusable);
    }

    public void setImportantForAccessibility(int mode) {
        mButton.setImportantForAccessibility(mode);
    }

    public void removeAnimation() {
        mButton.removeAnimation();
    }

    public void setAdaptNightMode(boolean adapt) {
        mButton.setAdaptNightMode(adapt);
    }

    public void setAnnounceStatusForAccessibility(boolean announce) {
        mButton.setAnnounceStatusForAccessibility(announce);
    }

    public void setCallbackType(int type) {
        mButton.setCallbackType(type);
    }

    public void setChecked(boolean checked) {
        mButton.setChecked(checked);
    }

    public void setCheckedCallBack(boolean callBack) {
        mButton.setCheckedCallBack(callBack);
    }

    public void setCheckedDirectly(boolean checked) {
        mButton.setCheckedDirectly(checked);
    }

    public void toggle() {
        mButton.toggle();
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        mButton.setOnCheckedChangedListener(listener);
    }

    public void setComptCheckedChangedListener(VLoadingMoveBoolButton.ComptCheckedChangedListener listener) {
        mButton.setComptCheckedChangedListener(listener);
    }

    /**
     * Takes the library's VMoveBoolButton.OnCheckedChangeListener or the framework's
     * BbkMoveBoolButton.OnCheckedChangeListener.
     */
    public void setOnBBKCheckedChangeListener(Object listener) {
        if (listener instanceof VMoveBoolButton.OnCheckedChangeListener) {
            mButton.setOnBBKCheckedChangeListener((VMoveBoolButton.OnCheckedChangeListener) listener);
        } else if (listener instanceof BbkMoveBoolButton.OnCheckedChangeListener) {
            mButton.setOnBBKCheckedChangeListener((BbkMoveBoolButton.OnCheckedChangeListener) listener);
        }
    }

    /**
     * Takes a VMoveBoolButton.OnWaitListener; anything else (null included) clears it.
     */
    public void setOnWaitListener(Object listener) {
        mButton.setOnWaitListener(listener instanceof VMoveBoolButton.OnWaitListener ? (VMoveBoolButton.OnWaitListener) listener : null);
    }

    public void setNotWait(boolean notWait) {
        mButton.setNotWait(notWait);
    }

    public void setLoadingType(int type) {
        mButton.setLoadingType(type);
    }

    public void setLoadingType(int type, int color) {
        mButton.setLoadingType(type, color);
    }

    public void setSwitchColors(ColorStateList bgColor, ColorStateList bgBorderColor, ColorStateList thumbColor,
                                ColorStateList thumbBorderColor, ColorStateList ringColor, ColorStateList loadingfillColor) {
        mButton.setSwitchColors(bgColor, bgBorderColor, thumbColor, thumbBorderColor, ringColor, loadingfillColor);
    }

    public void setSwitchColors(ColorStateList... colors) {
        mButton.setSwitchColors(colors);
    }

    public void setTouchIntercept(boolean touchIntercept) {
        mButton.setTouchIntercept(touchIntercept);
    }
}
