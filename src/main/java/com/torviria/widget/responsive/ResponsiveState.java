package com.torviria.widget.responsive;

import android.view.Display;

/**
 * What a responsive layout needs to know of its window: the device type (1 phone, 2 tablet,
 * 4 foldable, 16 flip), the window status (1 full portrait, 16 full landscape, 2/4/8 top-bottom
 * split, 32/64/128 left-right split, 256 small window), rotation, orientation, window size in
 * pixels and the column grid for that width. ResponsiveCalculate fills it.
 */
public class ResponsiveState {
    public int mDeviceType = 1;
    public int mWindowStatus = 1;
    public int mRotation;
    public int mOrientation;
    public int mWindowWidth;
    public int mWindowHeight;
    public float mRomVersion;
    public Display mDisplay;
    public GridLayout mGridLayout;

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getWindowStatus() {
        return mWindowStatus;
    }

    public void setWindowStatus(int windowStatus) {
        mWindowStatus = windowStatus;
    }

    public boolean hasWindowStatus(int windowStatus) {
        return (mWindowStatus & windowStatus) != 0;
    }

    public float getRomVersion() {
        return mRomVersion;
    }

    /** The grid's layout class (GridSystem.LAYOUT) the window width falls in. */
    public int getBreakPointCategory() {
        return mGridLayout == null ? 0 : mGridLayout.getLayout();
    }

    /** The model a layout may be customised for; none here. */
    public int getCustomModel() {
        return 0;
    }

    public GridLayout getGridLayout() {
        return mGridLayout;
    }

    /** Callers pass a Configuration orientation here, which replaces the state's own. */
    public void setRotation(int orientation) {
        mOrientation = orientation;
    }

    public void setTo(ResponsiveState state) {
        if (state == null) {
            return;
        }
        mDeviceType = state.mDeviceType;
        mWindowStatus = state.mWindowStatus;
        mRotation = state.mRotation;
        mOrientation = state.mOrientation;
        mWindowWidth = state.mWindowWidth;
        mWindowHeight = state.mWindowHeight;
        mRomVersion = state.mRomVersion;
        mDisplay = state.mDisplay;
        mGridLayout = state.mGridLayout;
    }

    @Override
    public String toString() {
        return "ResponsiveState{deviceType=" + mDeviceType + ", windowStatus=" + mWindowStatus
                + ", rotation=" + mRotation + ", orientation=" + mOrientation
                + ", window=" + mWindowWidth + "x" + mWindowHeight + "}";
    }
}
