package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.torviria.core.utils.DeviceTypeUtils;
import com.torviria.core.utils.RomVersionUtils;

/**
 * Works out the ResponsiveState of an activity's window, or of a context's display when there
 * is no activity: the device type from the phone's device info, the window status from
 * multi-window mode and orientation, and the grid from the window width.
 */
public final class ResponsiveCalculate {

    private ResponsiveCalculate() {
    }

    /** The phone's device type name ("phone", "tablet", "foldable", "flip"), "" when unknown. */
    public static String getFeatureType() {
        return DeviceTypeUtils.getDeviceType();
    }

    public static ResponsiveState getResponsiveState(Activity activity) {
        if (activity == null) {
            return null;
        }
        return getResponsiveStateByContext(activity);
    }

    public static ResponsiveState getResponsiveStateByContext(Context context) {
        ResponsiveState state = new ResponsiveState();
        if (DeviceTypeUtils.isPad()) {
            state.mDeviceType = 2;
        } else if (DeviceTypeUtils.isFold()) {
            state.mDeviceType = 4;
        } else if (DeviceTypeUtils.isFlip()) {
            state.mDeviceType = 16;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        state.mWindowWidth = metrics.widthPixels;
        state.mWindowHeight = metrics.heightPixels;
        state.mOrientation = context.getResources().getConfiguration().orientation;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
        state.mDisplay = display;
        state.mRotation = display == null ? Surface.ROTATION_0 : display.getRotation();
        boolean landscape = state.mOrientation == Configuration.ORIENTATION_LANDSCAPE;
        if (context instanceof Activity && ((Activity) context).isInMultiWindowMode()) {
            state.mWindowStatus = landscape ? 64 : 4;
        } else {
            state.mWindowStatus = landscape ? 16 : 1;
        }
        state.mRomVersion = RomVersionUtils.getRomVersion();
        state.mGridLayout = GridSystem.get().createGridLayout(state.mWindowWidth);
        return state;
    }

    /** Split screens and the small window. */
    public static boolean isMultWindow(int windowStatus) {
        return windowStatus != 1 && windowStatus != 16;
    }

    public static int getOrientationByRotation(int rotation) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }
}
