/*
 * Holds the state of the transfer in progress in one shared object: the current TaskInfo, its
 * success and fail counts, the peer's address and device type, NFC touch data and the last
 * received path. recordResult folds the current counts and the TaskInfo's per-category file counts
 * into a Bundle stored under a key built from task type and peer serial, and the getTask*Count
 * methods read those Bundles back. getTaskResultType uses the stored counts to pick one category
 * for the whole task. getOrAssignId gives each key a stable notification id, and the title methods
 * map a MIME category to a plural string resource. setTaskInfo must come before recordResult and
 * before getDefaultTitle without an override title, since both dereference taskInfo.
 */
package com.vivo.share.transfer.util;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.PluralsRes;

import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.transfer.bean.TaskInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.log.AppLog;
import app.transfer.MultithreadedManager;

public class TaskManager {

    /**
     * Created eagerly when the class loads, so getInstance always finds it set.
     */
    private static TaskManager instance = new TaskManager();

    /**
     * Counts for the task in progress; recordResult copies them into the stored Bundle and reset
     * sets them back to zero.
     */
    private int successCount = 0;

    private int failCount = 0;

    /**
     * The stored peer address: the only remote host the server serves files, thumbnails and the
     * websocket to; "Not allow" while this side receives a task.
     */
    private String allowedAddress;

    /**
     * The peer's device type (4 is a PC), set when a send starts.
     */
    private int peerDeviceType;

    private List<NfcTouchedInfo> touchedInfos;

    private String lastReceivedPath = null;

    /**
     * Incremented before use, so the first id handed out is 501.
     */
    private int idCounter = 500;

    /**
     * Source for getTaskType, getDefaultTitle and the category counts added by recordResult.
     */
    private TaskInfo taskInfo;

    /**
     * Per-task statistics keyed by buildKey; entries are added by recordResult and dropped by
     * removeTask.
     */
    private Map<String, Bundle> statsBundles = new HashMap<>();

    private Map<String, Integer> notificationIds = new HashMap<>();

    /**
     * When non-null, both title methods return it instead of building a plural string.
     */
    private String overrideTitle = null;

    // mime category index -> plural title resource
    private static final HashMap<Integer, Integer> pluralResIds = new HashMap<Integer, Integer>() {{
        // The keys 0 to 4 are the same category codes that getTaskType and getMimeCategory return.
        put(0, R.plurals.transfer_n_images);
        put(1, R.plurals.transfer_n_videos);
        put(2, R.plurals.transfer_n_audios);
        put(3, R.plurals.transfer_n_documents);
        put(4, R.plurals.transfer_n_files);
    }};

    private TaskManager() {
    }

    public int getTaskDocCount(String peerSn, int taskType) {
        return getStatCount(peerSn, taskType, "key_doc_file_count");
    }

    /**
     * Returns 0 when no Bundle is stored for the key, and Bundle.getInt also yields 0 for a key
     * never written, such as the category counts when optionalParameters was null.
     */
    private int getStatCount(String peerSn, int taskType, String key) {
        if (statsBundles.containsKey(buildKey(peerSn, taskType))) {
            Bundle bundle = statsBundles.get(buildKey(peerSn, taskType));
            return bundle.getInt(key);
        } else {
            return 0;
        }
    }

    public int getTaskVideoCount(String peerSn, int taskType) {
        return getStatCount(peerSn, taskType, "key_video_file_count");
    }

    public int getTaskImageCount(String peerSn, int taskType) {
        return getStatCount(peerSn, taskType, "key_image_file_count");
    }

    /**
     * Picks a category only when its count equals success plus fail. For example, 3 images with 2
     * successes and 1 failure gives total 3 and returns 0, and a mixed task returns 4. Image is
     * tested first, so with no stored stats every count is 0 and the result is 0.
     */
    public int getTaskResultType(String peerSn, int taskType) {
        int total = getTaskSuccessCount(peerSn, taskType) + getTaskFailCount(peerSn, taskType);
        if (getTaskImageCount(peerSn, taskType) == total) {
            return 0;
        } else if (getTaskVideoCount(peerSn, taskType) == total) {
            return 1;
        } else if (getTaskAudioCount(peerSn, taskType) == total) {
            return 2;
        } else if (getTaskDocCount(peerSn, taskType) == total) {
            return 3;
        } else {
            return 4;
        }
    }

    public int getTaskSuccessCount(String peerSn, int taskType) {
        return getStatCount(peerSn, taskType, "key_success_count");
    }

    public int getTaskAudioCount(String peerSn, int taskType) {
        return getStatCount(peerSn, taskType, "key_audio_file_count");
    }

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            return new TaskManager();
        } else {
            return instance;
        }
    }

    /**
     * Adds rather than overwrites: success 2/fail 0 on the first call and success 1/fail 1 on a
     * second call for the same key leaves 3 and 1. Calling it twice without reset counts the same
     * numbers twice.
     */
    public void recordResult(String peerSn, int taskType) {
        String taskKey = buildKey(peerSn, taskType);
        Bundle bundle = null;
        if (statsBundles.containsKey(taskKey)) {
            bundle = statsBundles.get(taskKey);
            // Without optionalParameters the category counts stay as they were, so
            // getTaskResultType may fall through to 4.
            if (taskInfo.optionalParameters != null) {
                bundle.putInt("key_image_file_count", bundle.getInt("key_image_file_count") + taskInfo.optionalParameters.imageCount);
                bundle.putInt("key_video_file_count", bundle.getInt("key_video_file_count") + taskInfo.optionalParameters.videoCount);
                bundle.putInt("key_audio_file_count", bundle.getInt("key_audio_file_count") + taskInfo.optionalParameters.audioCount);
                bundle.putInt("key_doc_file_count", bundle.getInt("key_doc_file_count") + taskInfo.optionalParameters.documentsCount);
                bundle.putInt("key_other_file_count", bundle.getInt("key_other_file_count") + taskInfo.optionalParameters.othersCount);
            }
            bundle.putInt("key_success_count", bundle.getInt("key_success_count") + successCount);
            bundle.putInt("key_fail_count", bundle.getInt("key_fail_count") + failCount);
        } else {
            bundle = new Bundle();
            bundle.putInt("key_success_count", successCount);
            bundle.putInt("key_fail_count", failCount);
            if (taskInfo.optionalParameters != null) {
                bundle.putInt("key_image_file_count", taskInfo.optionalParameters.imageCount);
                bundle.putInt("key_video_file_count", taskInfo.optionalParameters.videoCount);
                bundle.putInt("key_audio_file_count", taskInfo.optionalParameters.audioCount);
                bundle.putInt("key_doc_file_count", taskInfo.optionalParameters.documentsCount);
                bundle.putInt("key_other_file_count", taskInfo.optionalParameters.othersCount);
            }
        }

        // For an existing key this stores the same Bundle again; for a new key it adds the entry.
        statsBundles.put(taskKey, bundle);
    }

    /**
     * The key is the task type followed directly by the serial: type 1 and serial "abc" give
     * "1abc". Each call also writes a log line.
     */
    private String buildKey(@NonNull String peerSn, int taskType) {
        AppLog.info("TaskManager", taskType + ", taskId = " + peerSn);
        return taskType + peerSn;
    }

    public void setAllowedAddress(String allowedAddress) {
        this.allowedAddress = allowedAddress;
    }

    public String getAllowedAddress() {
        return allowedAddress;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setPeerDeviceType(int peerDeviceType) {
        this.peerDeviceType = peerDeviceType;
    }

    public void setTouchedInfos(List<NfcTouchedInfo> touchedInfos) {

        this.touchedInfos = touchedInfos;
    }

    /**
     * Clears only the current counts; stored Bundles, taskInfo and notification ids are kept.
     */
    public void reset() {
        successCount = 0;
        failCount = 0;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setLastReceivedPath(String lastReceivedPath) {
        this.lastReceivedPath = lastReceivedPath;
    }

    public String getLastReceivedPath() {
        return lastReceivedPath;
    }

    /**
     * The same key always gets the same id, even after removeTask, which leaves notificationIds
     * untouched. Only notificationIds and idCounter are guarded by this lock.
     */
    public int getOrAssignId(String peerSn, int taskType) {
        String taskKey = buildKey(peerSn, taskType);
        synchronized (notificationIds) {
            if (notificationIds.containsKey(taskKey)) {
                return notificationIds.get(taskKey);
            } else {
                // The counter is bumped before the put, so ids are assigned in order 501, 502, and
                // so on.
                idCounter++;
                notificationIds.put(taskKey, idCounter);
                return idCounter;
            }
        }

    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getPeerDeviceType() {
        return peerDeviceType;
    }

    /**
     * With no TaskInfo the answer is 4. Otherwise the lowercased MIME prefix is tested in the
     * order audio, image, video, document, so "IMAGE/PNG" gives 0. A null mimeType would throw
     * here.
     */
    public int getTaskType() {
        if (taskInfo == null) {
            return 4;
        } else {
            if (taskInfo.mimeType.toLowerCase(Locale.US).startsWith("audio")) {
                return 2;
            } else if (taskInfo.mimeType.toLowerCase(Locale.US).startsWith("image")) {
                return 0;
            } else if (taskInfo.mimeType.toLowerCase(Locale.US).startsWith("video")) {
                return 1;
            } else if (taskInfo.mimeType.toLowerCase(Locale.US).startsWith("document")) {
                return 3;
            } else {
                return 4;
            }
        }
    }

    /**
     * Same mapping as getTaskType, applied to a given string, which must not be null.
     */
    public int getMimeCategory(String fileMimeType) {
        if (fileMimeType.toLowerCase(Locale.US).startsWith("audio")) {
            return 2;
        } else if (fileMimeType.toLowerCase(Locale.US).startsWith("image")) {
            return 0;
        } else if (fileMimeType.toLowerCase(Locale.US).startsWith("video")) {
            return 1;
        } else if (fileMimeType.toLowerCase(Locale.US).startsWith("document")) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Uses the task's fileCount as both the plural quantity and the format argument: 3 images
     * select transfer_n_images with 3.
     */
    public String getDefaultTitle() {
        if (overrideTitle != null) {
            return overrideTitle;
        }
        int currentType = getTaskType();
        int num = taskInfo.fileCount;
        int id = getPluralResId(currentType);
        Resources resources = App.getInstance().getResources();
        return resources.getQuantityString(id, num, num);
    }

    /**
     * Like getDefaultTitle, but the caller supplies the count and the MIME string, so no TaskInfo
     * is needed.
     */
    public String getCountTitle(int total, String mime){
        if (overrideTitle != null) {
            return overrideTitle;
        }
        int currentType = getMimeCategory(mime);
        int id = getPluralResId(currentType);
        Resources resources = App.getInstance().getResources();
        return resources.getQuantityString(id, total, total);
    }

    public @PluralsRes
    int getPluralResId(int type) {
        // Unboxing the lookup result throws for any type outside 0 to 4.
        return pluralResIds.get(type);
    }

    public List<NfcTouchedInfo> getTouchedInfos() {
        return touchedInfos;
    }

    /**
     * Passing null also calls MultithreadedManager.clear() before the field is cleared.
     */
    public void setTaskInfo(TaskInfo taskInfo) {
        if (taskInfo == null) {
            MultithreadedManager.clear();
        }
        this.taskInfo = taskInfo;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    /**
     * Only the statistics Bundle is dropped; a later getTask*Count for this key returns 0.
     */
    public void removeTask(String peerSn, int taskType) {
        statsBundles.remove(buildKey(peerSn, taskType));
    }

    public int getTaskFailCount(String peerSn, int taskType) {
        return getStatCount(peerSn, taskType, "key_fail_count");
    }
}
