/*
 * Switches an external setting by writing a "userKill" value of 0 or 1 into row id 1 of a fixed
 * content provider URI. suspendDetection writes 0 and, only if that reports success, starts a
 * timer task that writes 0 again every minute. resumeDetection cancels that task and then writes
 * 1. The suspended flag and detectionTask track which of the two states this side last set.
 */
package com.vivo.share.utils;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.vivo.share.App;

import java.util.Timer;
import java.util.TimerTask;

import app.log.AppLog;

public class ABEController {
    private final String tag = "ABEController";

    private DetectionTask detectionTask;

    /**
     * Volatile because it is read and written by callers on any thread while the timer runs on its
     * own thread.
     */
    private volatile boolean suspended;

    /**
     * One Timer for the object's lifetime; each suspend schedules a fresh task on it.
     */
    private Timer timer;

    private final Uri controlUri = Uri.parse("content://com.vivo.abe.commod.provider/controlcommond");

    private ContentValues turnOnValues;

    private ContentValues turnOffValues;

    /**
     * 60 000 ms, used both as the first delay and as the repeat period.
     */
    private final int detectionIntervalMs = 60 * 1000;

    private Context context;

    /**
     * The holder class creates the instance on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static final ABEController instance = new ABEController();
    }

    public static ABEController getInstance() {
        return InstanceHolder.instance;
    }

    private ABEController() {
        context = App.getInstance();
        initialize();
    }

    private void initialize() {
        this.timer = new Timer();
        this.detectionTask = null;
        suspended = false;

        turnOnValues = new ContentValues();
        turnOnValues.put("userKill", 1);

        turnOffValues = new ContentValues();
        turnOffValues.put("userKill", 0);
    }

    /**
     * Returns true only when the provider's update returns 0. It returns false for any other
     * count, when no client is acquired, when the call throws, or below Jelly Bean. The unstable
     * client is released in finally. The method is synchronized so the timer's periodic writes do
     * not interleave with turnOn.
     */
    private synchronized boolean turnOff() {

        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ContentProviderClient client = null;
            try {
                client = context.getContentResolver().acquireUnstableContentProviderClient(controlUri);
                if (client != null) {
                    long i = client.update(controlUri, turnOffValues, "id = ? ", new String[]{"" + 1});
                    AppLog.info(tag, "turnOff , rowId:" + i);
                    if (i == 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            } catch (Exception e) {
                AppLog.warn(tag, "turnOff error", e);
                result = false;
            } finally {
                if (null != client) {
                    client.release();
                }
            }
        }
        return result;
    }

    /**
     * Returns true only when exactly one row is updated. It is otherwise the same as turnOff,
     * including the release in finally and the lock on this object.
     */
    private synchronized boolean turnOn() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ContentProviderClient client = null;
            try {
                client = context.getContentResolver().acquireUnstableContentProviderClient(controlUri);
                if (client != null) {
                    long i = client.update(controlUri, turnOnValues, "id = ? ", new String[]{"" + 1});
                    AppLog.info(tag, "turnOn , rowId:" + i);
                    if (i == 1) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            } catch (Exception e) {
                AppLog.warn(tag, "turnOn error", e);
                result = false;
            } finally {
                if (null != client) {
                    client.release();
                }
            }
        }
        return result;
    }

    /**
     * The task is cancelled before writing 1 so the timer cannot write 0 again afterwards. The
     * flag is already cleared if turnOn fails, so a later suspend will try again.
     */
    public void resumeDetection() {
        if (suspended && detectionTask != null) {
            suspended = false;
            detectionTask.cancel();// cancel the schedule task
            detectionTask = null;
            AppLog.info(tag, "------- resume detection ------");
            if (!turnOn()) {
                AppLog.warn(tag, "unable to resume detection");
            }
        }
    }

    /**
     * A new DetectionTask is made on each call because a TimerTask cannot be scheduled twice. If
     * turnOff fails, the task stays unscheduled and suspended stays false, so resumeDetection does
     * nothing.
     */
    public void suspendDetection() {
        if (!suspended) {
            try {
                detectionTask = new DetectionTask();
                AppLog.info(tag, "------- suspend detection -------");
                if (turnOff()) {
                    suspended = true;
                    timer.schedule(detectionTask, detectionIntervalMs, detectionIntervalMs);
                } else {
                    AppLog.info(tag, "unable to suspend detection");
                }
            } catch (Exception e) {
                AppLog.warn(tag, "Exception at suspendDetection ", e);
            }
        }
    }

    /**
     * Writes 0 again on each tick and ignores the result.
     */
    class DetectionTask extends TimerTask {
        @Override
        public void run() {
            turnOff();
        }
    }
}
