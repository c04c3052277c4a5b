package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Activity;

import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityDestroyListener;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingTask;

/**
 * Fallback from ModuleBridgeManager.getActivityCallback before initialize: no activity is known.
 */
public final class NoOpActivityCallback implements ActivityCallback {
    @Override
    public void cancelSilentTask() {
    }

    @Override
    public void setBackGroundState(AppBackGroundState appBackGroundState) {
    }

    @Override
    public void removeListener(ActivityDestroyListener activityDestroyListener) {
    }

    @Override
    public void setSilentTask(SilentTimingTask silentTimingTask) {
    }

    @Override
    public void addListener(ActivityDestroyListener activityDestroyListener) {
    }

    @Override
    public boolean isBackGround() {
        return true;
    }

    @Override
    public boolean noActivitiesAlive() {
        return true;
    }

    @Override
    public Activity getCurrentActivity() {
        return null;
    }
}
