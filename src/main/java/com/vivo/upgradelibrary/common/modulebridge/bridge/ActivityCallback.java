package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.app.Activity;

import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingTask;

/**
 * Tracks the app's activities for the library (ActivityTracker).
 */
public interface ActivityCallback {
    void cancelSilentTask();

    void setBackGroundState(AppBackGroundState appBackGroundState);

    void removeListener(ActivityDestroyListener activityDestroyListener);

    void setSilentTask(SilentTimingTask silentTimingTask);

    void addListener(ActivityDestroyListener activityDestroyListener);

    boolean isBackGround();

    boolean noActivitiesAlive();

    Activity getCurrentActivity();
}
