package app.abe;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.util.LogUtils;
import app.webshare.ShareApi;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Switches the "userKill" flag through a content provider. While suspended, it resends the suspend
 * value every 60 seconds.
 */
public class ABEController {
    private final int detectionInterval = 60000;
    private final String tag = "ABEController";
    private final Uri controlUri = Uri.parse("content://com.vivo.abe.commod.provider/controlcommond");
    private ContentValues suspendValues;
    private ContentValues resumeValues;
    private Context context;
    private Timer timer;
    private DetectionTask detectionTask;
    private volatile boolean suspended;

    private ABEController(Context context) {
        this.context = context;
        init();
    }

    /**
     * The first call builds the instance with the ShareApi context.
     */
    public static synchronized ABEController getInstance() {
        if (InstanceHolder.instance == null) {
            InstanceHolder.create(ShareApi.getContext());
        }
        return InstanceHolder.instance;
    }

    private void init() {
        timer = new Timer();
        detectionTask = null;
        suspended = false;

        resumeValues = new ContentValues();
        resumeValues.put("userKill", 1);

        suspendValues = new ContentValues();
        suspendValues.put("userKill", 0);
    }

    private synchronized boolean turnOff() {
        boolean success = false;
        // acquireUnstableContentProviderClient exists only from API 16. On older versions this
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ContentProviderClient client = null;
            try {
                // With an unstable client, death of the provider process shows up as an exception,
                // which is caught below. A null client leaves the result false.
                client = context.getContentResolver().acquireUnstableContentProviderClient(controlUri);
                if (client != null) {
                    long updateResult = client.update(controlUri, suspendValues, "id = ? ", new String[]{String.valueOf(1)});
                    LogUtils.logInfoWithTag(tag, "turnOff , rowId:" + updateResult);
                    success = updateResult == 0;
                }
            } catch (Exception e) {
                LogUtils.logWarnWithTagAndThrowable(tag, "turnOff error", e);
            } finally {
                if (client != null) {
                    client.release();
                }
            }
        }
        return success;
    }

    /**
     * Reports success only when exactly one row is updated. Any exception also yields false.
     */
    private synchronized boolean turnOn() {
        boolean success = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ContentProviderClient client = null;
            try {
                client = context.getContentResolver().acquireUnstableContentProviderClient(controlUri);
                if (client != null) {
                    long updateResult = client.update(controlUri, resumeValues, "id = ? ", new String[]{String.valueOf(1)});
                    LogUtils.logInfoWithTag(tag, "turnOn , rowId:" + updateResult);
                    success = updateResult == 1;
                }
            } catch (Exception e) {
                LogUtils.logWarnWithTagAndThrowable(tag, "turnOn error", e);
            } finally {
                if (client != null) {
                    client.release();
                }
            }
        }
        return success;
    }


    public void resumeDetection() {
        // Acts only after a successful suspend. The periodic task is cancelled first so it cannot
        // switch detection off again after the resume.
        if (suspended && detectionTask != null) {
            suspended = false;
            detectionTask.cancel();
            detectionTask = null;
            LogUtils.logInfoWithTag(tag, "------- resume detection ------");
            if (!turnOn()) {
                LogUtils.logWarnWithTag(tag, "unable to resume detection");
            }
        }
    }

    public void suspendDetection() {
        if (!suspended) {
            try {
                // A fresh task is needed on each suspend, because Timer rejects a TimerTask that
                // was already scheduled or cancelled.
                detectionTask = new DetectionTask();
                LogUtils.logInfoWithTag(tag, "------- suspend detection -------");
                if (turnOff()) {
                    // The state becomes suspended only if the provider update succeeds. On failure
                    // nothing is scheduled.
                    suspended = true;
                    // The first resend comes 60 seconds after suspending, then every 60 seconds.
                    timer.schedule(detectionTask, detectionInterval, detectionInterval);
                } else {
                    LogUtils.logInfoWithTag(tag, "unable to suspend detection");
                }
            } catch (Exception e) {
                LogUtils.logWarnWithTagAndThrowable(tag, "Exception at suspendDetection ", e);
            }
        }
    }

    public static class InstanceHolder {
        static ABEController instance;

        public static void create(Context context) {
            instance = new ABEController(context);
        }

    }

    class DetectionTask extends TimerTask {
        DetectionTask() {
        }

        @Override
        public void run() {
            // The result is ignored, so the resend keeps repeating until resumeDetection cancels
            // the task.
            turnOff();
        }
    }
}
