/*
 * Tracks the host app's activity lifecycle to tell whether the app is in the background, whether
 * any activity is still alive, and which activity is resumed. Created activities are counted per
 * instance and started ones in the static startedCount. The background check follows an injected
 * AppBackGroundState when one is set, and otherwise treats startedCount at or below zero as
 * background. When the created count drops to zero, every registered destroy listener is notified.
 * When a SilentTimingTask is set, moving to the background posts its work after delayMillis, and
 * returning to the foreground clears it.
 */
package com.vivo.upgradelibrary.normal.exitApp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityDestroyListener;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingRunnable;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.SilentTimingTask;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks, ActivityCallback {
    // Number of started (visible) activities, shared across instances.
    public static int startedCount;
    /**
     * When non-null, isBackGround asks this state instead of the started counter, so the
     * silent-task decisions in onActivityStarted and onActivityStopped follow it too.
     */
    public AppBackGroundState backGroundState;
    /**
     * Stays null until the first addListener call; insertion order sets the notification order,
     * and a listener added twice is stored and notified once.
     */
    public LinkedHashSet listeners;
    /**
     * Null means no background scheduling, and both start and stop hooks return early.
     */
    public SilentTimingTask silentTask;
    /**
     * Per-instance count of created but not yet destroyed activities, read by noActivitiesAlive.
     */
    public int createdCount = 0;
    public Activity currentActivity = null;

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback
    public final void cancelSilentTask() {
        SilentTimingTask silentTimingTask = this.silentTask;
        if (silentTimingTask != null) {
            UpgradeLog.logDebug("BackgroundSilentTime", "stopTask : cancel work");
            // Passing null clears every pending callback and message on that handler, not just the
            // silent runnable.
            silentTimingTask.handler.removeCallbacksAndMessages(null);
        }
        // Cleared even when already null, so later stop events post nothing until setSilentTask is
        // called again.
        this.silentTask = null;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback
    public final void setBackGroundState(AppBackGroundState appBackGroundState) {
        this.backGroundState = appBackGroundState;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback
    public final void removeListener(ActivityDestroyListener activityDestroyListener) {
        LinkedHashSet linkedHashSet;
        if (activityDestroyListener == null || (linkedHashSet = this.listeners) == null) {
            return;
        }
        linkedHashSet.remove(activityDestroyListener);
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback
    public final void setSilentTask(SilentTimingTask silentTimingTask) {
        this.silentTask = silentTimingTask;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback
    public final void addListener(ActivityDestroyListener activityDestroyListener) {
        if (activityDestroyListener == null) {
            return;
        }
        if (this.listeners == null) {
            this.listeners = new LinkedHashSet();
        }
        this.listeners.add(activityDestroyListener);
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback
    public final boolean isBackGround() {
        AppBackGroundState appBackGroundState = this.backGroundState;
        // Example without an injected state: two activities started and one stopped leaves
        // startedCount at 1, so this returns false; after the second stops it is 0 and this
        // returns true.
        return appBackGroundState != null ? appBackGroundState.isBackGround() : startedCount <= 0;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback
    public final boolean noActivitiesAlive() {
        return this.createdCount <= 0;
    }

    @Override // com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityCallback
    public final Activity getCurrentActivity() {
        return this.currentActivity;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        try {
            this.createdCount++;
            UpgradeLog.logDebug("ActivityLifecycleCallbacks", "onActivityCreated;now num:" + this.createdCount);
        } catch (Exception e) {
            UpgradeLog.logError("ActivityLifecycleCallbacks", "Exception:" + e);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        try {
            this.createdCount--;
            UpgradeLog.logDebug("ActivityLifecycleCallbacks", "onActivityDestroyed;now num:" + this.createdCount);
            // Listeners fire only when the count falls to zero or below: destroying from 2 gives 1
            // and returns, and the next destroy gives 0 and notifies them all.
            if (this.listeners == null || !noActivitiesAlive()) {
                return;
            }
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ActivityDestroyListener activityDestroyListener = (ActivityDestroyListener) it.next();
                if (activityDestroyListener != null) {
                    // An exception from any listener is caught below and logged, and the listeners
                    // after it are skipped.
                    activityDestroyListener.onAllActivitiesDestroyed(activity.getApplicationContext());
                }
            }
        } catch (Exception e) {
            UpgradeLog.logError("ActivityLifecycleCallbacks", "Exception:" + e);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        // Cleared on pause so getCurrentActivity returns null between one activity pausing and the
        // next resuming.
        this.currentActivity = null;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        // Counted before the check so isBackGround sees this activity as started; for example, 0
        // becomes 1 and the app counts as foreground.
        startedCount++;
        if (this.silentTask == null || isBackGround()) {
            return;
        }
        SilentTimingTask silentTimingTask = this.silentTask;
        activity.getApplicationContext();
        UpgradeLog.logDebug("BackgroundSilentTime", "onForeground cancel work");
        // Returning to the foreground drops the silent runnable queued by onActivityStopped before
        // its delay ends.
        silentTimingTask.handler.removeCallbacksAndMessages(null);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        // Decremented first so the check below sees the app as background once the last started
        // activity stops, for example when 1 becomes 0.
        startedCount--;
        if (this.silentTask == null || !isBackGround()) {
            return;
        }
        // App went to background: schedule the silent work after the configured delay.
        SilentTimingTask silentTimingTask = this.silentTask;
        Context applicationContext = activity.getApplicationContext();
        UpgradeLog.logDebug("BackgroundSilentTime", "onBackground " + silentTimingTask.delayMillis + " after . work");
        // Clearing first keeps a single pending runnable, so repeated background transitions
        // restart the delay instead of stacking runs.
        silentTimingTask.handler.removeCallbacksAndMessages(null);
        silentTimingTask.handler.postDelayed(new SilentTimingRunnable(silentTimingTask, applicationContext), silentTimingTask.delayMillis);
    }
}
