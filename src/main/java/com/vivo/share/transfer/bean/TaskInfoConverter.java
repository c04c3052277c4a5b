/*
 * Converts field by field between the current TaskInfo model and the deprecated TaskInfoV1, so
 * code on either format can exchange transfer summaries. Counts and sizes map one to one in both
 * directions, while a MIME type and a thumbnail path are derived only when going to TaskInfo.
 */
package com.vivo.share.transfer.bean;

import android.net.Uri;
import android.text.TextUtils;

public class TaskInfoConverter {

    public static TaskInfo toTaskInfo(TaskInfoV1 taskInfoV1) {
        TaskInfo info = TaskInfo.createTask();
        // createTask's random UUID is replaced at once, so the result keeps the V1 id, which is
        // also copied into senderId.
        info.taskId = taskInfoV1.id;
        info.senderId = taskInfoV1.id;
        info.senderName = taskInfoV1.name;
        int count = taskInfoV1.count;
        String mimetype = "application/octet-stream";
        if (taskInfoV1.audioFileCount == count) {
            mimetype = "audio/*";
        } else if (taskInfoV1.imageFileCount == count) {
            mimetype = "image/*";
        } else if (taskInfoV1.videoFileCount == count) {
            mimetype = "video/*";
        } else if (taskInfoV1.docFileCount == count) {
            mimetype = "document/*";
        }
        info.mimeType = mimetype;
        info.fileCount = count;
        info.totalSize = taskInfoV1.size;
        if (!TextUtils.isEmpty(taskInfoV1.thumbUri)) {
            info.thumbnail = Uri.parse("/thumb").buildUpon()
                    .appendQueryParameter("fileuri", taskInfoV1.thumbUri).build().toString();
        }

        TaskInfo.OptionalParameters optionalParameters = new TaskInfo.OptionalParameters();
        info.optionalParameters = optionalParameters;
        optionalParameters.audioCount = taskInfoV1.audioFileCount;
        optionalParameters.imageCount = taskInfoV1.imageFileCount;
        optionalParameters.videoCount = taskInfoV1.videoFileCount;
        optionalParameters.documentsCount = taskInfoV1.docFileCount;
        optionalParameters.othersCount = taskInfoV1.otherFileCount;

        optionalParameters.audioSize = taskInfoV1.audioFileSize;
        optionalParameters.imageSize = taskInfoV1.imageFileSize;
        optionalParameters.videoSize = taskInfoV1.videoFileSize;
        optionalParameters.documentSize = taskInfoV1.docFileSize;
        optionalParameters.othersSize = taskInfoV1.otherFileSize;

        optionalParameters.senderDeviceType = taskInfoV1.senderDeviceType;
        optionalParameters.senderSameAccount = taskInfoV1.senderSameAccount;
        optionalParameters.senderArdVersion = taskInfoV1.senderArdVersion;
        return info;
    }

    public static TaskInfoV1 toTaskInfoV1(TaskInfo taskInfo) {
        // senderId becomes the V1 id; when optionalParameters is null, the category counts and
        // sizes stay 0 and senderArdVersion stays null.
        TaskInfoV1 v1 = new TaskInfoV1(taskInfo.senderId, taskInfo.senderName);
        v1.count = taskInfo.fileCount;
        v1.size = taskInfo.totalSize;
        v1.thumbUri = taskInfo.thumbUri;

        TaskInfo.OptionalParameters optionalParameters = taskInfo.optionalParameters;
        if (optionalParameters != null) {
            v1.audioFileCount = optionalParameters.audioCount;
            v1.imageFileCount = optionalParameters.imageCount;
            v1.videoFileCount = optionalParameters.videoCount;
            v1.docFileCount = optionalParameters.documentsCount;
            v1.otherFileCount = optionalParameters.othersCount;

            v1.audioFileSize = optionalParameters.audioSize;
            v1.imageFileSize = optionalParameters.imageSize;
            v1.videoFileSize = optionalParameters.videoSize;
            v1.docFileSize = optionalParameters.documentSize;
            v1.otherFileSize = optionalParameters.othersSize;

            v1.senderDeviceType = optionalParameters.senderDeviceType;
            v1.senderSameAccount = optionalParameters.senderSameAccount;
            v1.senderArdVersion = optionalParameters.senderArdVersion;
        }
        return v1;
    }
}
