/*
 * Queues outgoing transfer tasks by device id, keeps each task's Intent in a parallel map, and
 * starts the tasks one at a time. saveTransmitTask appends a task. triggerOneTransmitTask starts
 * the head through the TaskStarter once the head device's status is 2, and the head stays queued
 * until deleteTask removes it. deleteTask also drops a device that is no longer in the match list
 * and reports it as lost through RemoteCallbackManager. setTaskStarter must be called before
 * triggering, or queued tasks are deleted instead of started.
 */
package app.sharelink2;

import android.content.Intent;
import android.text.TextUtils;

import com.vivo.share.utils.StatusManager;

import app.log.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class TransmitController {
    /**
     * Id of the last task handed to the starter, or whatever setCurrentTaskId last stored.
     */
    private String currentTaskId = null;
    private final Map<String, Intent> taskIntents = new HashMap();
    private final LinkedBlockingQueue<String> taskQueue = new LinkedBlockingQueue();
    private TaskStarter taskStarter;

    /**
     * triggerOneTransmitTask calls this with the device id after setting that device's status to
     * 14.
     */
    public interface TaskStarter {
        void startTask(String deviceId);
    }

    private static class InstanceHolder {
        private static final TransmitController sTransmitController = new TransmitController();

        private InstanceHolder() {
        }
    }

    public static TransmitController getInstance() {
        return InstanceHolder.sTransmitController;
    }

    public void setTaskStarter(TaskStarter taskStarter) {
        this.taskStarter = taskStarter;
    }

    /**
     * Returns null when no task is saved for the id.
     */
    public Intent getTaskIntent(String deviceId) {
        Intent intent;
        synchronized (this.taskIntents) {
            if (this.taskIntents.containsKey(deviceId)) {
                intent = this.taskIntents.get(deviceId);
            } else {
                intent = null;
            }
        }
        return intent;
    }

    public void setCurrentTaskId(String deviceId) {
        this.currentTaskId = deviceId;
    }

    public String getCurrentTaskId() {
        return this.currentTaskId;
    }

    /**
     * Leaves currentTaskId set.
     */
    public void clear() {
        this.taskQueue.clear();
        if (this.taskIntents != null) {
            synchronized (this.taskIntents) {
                this.taskIntents.clear();
            }
        }
    }

    /**
     * Behaves exactly like deleteTask.
     */
    public void removeTask(String deviceId) {
        deleteTask(deviceId);
    }

    public void deleteTask(String deviceId) {
        AppLog.debug("TransmitController", "deleteTask: begin:" + this.taskQueue.size());
        synchronized (this.taskQueue) {
            // remove takes out one occurrence, so if saveTransmitTask queued the same id twice,
            // one copy stays. The intent map holds at most one entry per id.
            if (this.taskQueue.contains(deviceId)) {
                this.taskQueue.remove(deviceId);
            }
        }
        synchronized (this.taskIntents) {
            if (this.taskIntents.containsKey(deviceId)) {
                this.taskIntents.remove(deviceId);
            }
        }
        // The lost event reaches EventDispatcher.notifyDeviceLost, which needs only the id, so it
        // still works after the device has just been removed.
        if (!ShareLinkManager.getInstance().isDeviceInMatch(deviceId)) {
            AppLog.debug("TransmitController", "The device is not matched in device list:" + deviceId);
            DeviceManager.getInstance().removeDevice(deviceId);
            StatusManager.getInstance().removeDeviceStatus(deviceId);
            RemoteCallbackManager.getInstance().notifyDeviceCallback(1001, deviceId, null);
        }
        AppLog.debug("TransmitController", "deleteTask: end:" + this.taskQueue.size());
    }

    /**
     * Counts queue entries, duplicates included; hasTask instead checks the intent map.
     */
    public int getTaskCount() {
        return this.taskQueue.size();
    }

    public boolean hasTask(String deviceId) {
        boolean containsKey;
        synchronized (this.taskIntents) {
            containsKey = this.taskIntents.containsKey(deviceId);
        }
        return containsKey;
    }

    /**
     * A second save for the same id queues the id again and replaces its intent.
     */
    public void saveTransmitTask(String deviceId, Intent intent) {
        AppLog.debug("TransmitController", "saveTransmitTask: id:" + deviceId);
        synchronized (this.taskQueue) {
            this.taskQueue.offer(deviceId);
        }
        synchronized (this.taskIntents) {
            this.taskIntents.put(deviceId, intent);
        }
    }

    public void triggerOneTransmitTask() {
        AppLog.debug("TransmitController", "triggerOneTransmitTask:");
        String deviceId;
        synchronized (this.taskQueue) {
            // peek leaves the head in place, so a started task stays at the head until deleteTask.
            // A second call while that device's status is 14 finds it busy.
            deviceId = this.taskQueue.peek();
        }
        AppLog.debug("TransmitController", "triggerOneTransmitTask: id:" + deviceId);
        // An empty queue makes peek return null, which isEmpty treats as empty.
        if (TextUtils.isEmpty(deviceId)) {
            AppLog.debug("TransmitController", "triggerOneTransmitTask: id is null!");
            return;
        }
        int status = StatusManager.getInstance().getStatus(deviceId);
        AppLog.debug("TransmitController", "triggerOneTransmitTask: status:" + status);
        // Only status 2 starts a task. The status is set to 14 before startTask runs.
        if (status == 2) {
            setCurrentTaskId(deviceId);
            if (this.taskStarter != null) {
                AppLog.error("TransmitController", "triggerOneTransmitTask: task start ！！！");
                StatusManager.getInstance().setStatus(deviceId, 14);
                this.taskStarter.startTask(deviceId);
                return;
            }
            AppLog.error("TransmitController", "triggerOneTransmitTask: callback is null");
            // Without a starter, the head is dropped and the next head is tried. This repeats
            // until the queue is empty or a head's status is not 2.
            deleteTask(deviceId);
            triggerOneTransmitTask();
            return;
        }
        AppLog.debug("TransmitController", "triggerOneTransmitTask: is busy!");
    }
}
