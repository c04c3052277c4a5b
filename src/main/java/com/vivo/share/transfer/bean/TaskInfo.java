/*
 * Describes one transfer as a Parcelable that is also mapped to JSON through Gson field names.
 * createTask is the public way to build one and gives it a random UUID task id. The Parcel
 * constructor and CREATOR rebuild a task in exactly the field order that writeToParcel uses.
 * FileItem carries each file's name, type and size, and OptionalParameters carries per-category
 * counts and sizes plus sender details; each is parcelled by its own writeToParcel when the outer
 * task is written.
 */
package com.vivo.share.transfer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.file.CustomFile;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.UUID;

public class TaskInfo implements Parcelable {

    @SerializedName("id")
    public String taskId;
    @SerializedName("senderId")
    public String senderId;
    @SerializedName("senderName")
    public String senderName;
    /**
     * 单文件名称
     */
    @SerializedName("fileName")
    public String fileName;
    /**
     * 单文件 mimetype
     */
    @SerializedName("mimeType")
    public String mimeType;
    @SerializedName("fileCount")
    public int fileCount;
    @SerializedName("totalSize")
    public long totalSize;
    /**
     * 缩略图的下载路径
     */
    @SerializedName("thumbnail")
    public String thumbnail;
    public String thumbUri;

    /**
     * 缩略图的宽。
     */
    @SerializedName("thumbnail_width")
    public long thumbnailWidth;
    /**
     * 缩略图的长。
     */
    @SerializedName("thumbnail_height")
    public long thumbnailHeight;

    @SerializedName("file")
    public ArrayList<FileItem> files;
    /**
     * 其他选填字段
     */
    @SerializedName("vivoOptionalParams")
    public OptionalParameters optionalParameters;

    /**
     * Private, so code outside the class goes through createTask and always gets a task id.
     */
    private TaskInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both, or every later field is read from the wrong bytes.
     */
    protected TaskInfo(Parcel in) {
        taskId = in.readString();
        senderId = in.readString();
        senderName = in.readString();
        fileName = in.readString();
        mimeType = in.readString();
        fileCount = in.readInt();
        totalSize = in.readLong();
        thumbnail = in.readString();
        thumbUri = in.readString();
        thumbnailWidth = in.readLong();
        thumbnailHeight = in.readLong();
        //noinspection unchecked
        files = in.readArrayList(FileItem.class.getClassLoader());
        // Yields null when a null object was written, because writeParcelable writes a null marker
        // for it.
        optionalParameters = in.readParcelable(OptionalParameters.class.getClassLoader());
    }

    /**
     * Only the task id is set; every other field keeps its Java default until the caller fills it
     * in.
     */
    public static TaskInfo createTask() {
        TaskInfo info = new TaskInfo();
        info.taskId = UUID.randomUUID().toString();
        return info;
    }

    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel in) {
            return new TaskInfo(in);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(senderId);
        dest.writeString(senderName);
        dest.writeString(fileName);
        dest.writeString(mimeType);
        dest.writeInt(fileCount);
        dest.writeLong(totalSize);
        dest.writeString(thumbnail);
        dest.writeString(thumbUri);
        dest.writeLong(thumbnailWidth);
        dest.writeLong(thumbnailHeight);
        // writeList writes each element as a typed value to match readArrayList in the Parcel
        // constructor; a null list is read back as null.
        dest.writeList(files);
        dest.writeParcelable(optionalParameters, flags);
    }

    /**
     * 其他可选字段
     */
    public static class OptionalParameters implements Parcelable {

        @SerializedName("imageCount")
        public int imageCount;
        @SerializedName("imageSize")
        public long imageSize;

        @SerializedName("movieCount")
        public int movieCount;
        @SerializedName("videoSize")
        public long videoSize;

        @SerializedName("audioCount")
        public int audioCount;
        @SerializedName("audioSize")
        public long audioSize;

        @SerializedName("documentsCount")
        public int documentsCount;
        @SerializedName("documentSize")
        public long documentSize;

        @SerializedName("othersCount")
        public int othersCount;
        @SerializedName("othersSize")
        public long othersSize;

        @SerializedName("videoCount")
        public int videoCount;

        @SerializedName("senderDeviceType")
        public int senderDeviceType;

        @SerializedName("senderSameAccount")
        public int senderSameAccount;

        @SerializedName("senderArdVersion")
        public String senderArdVersion;

        public OptionalParameters() {
        }

        /**
         * Reads in writeToParcel's order, not declaration order: videoCount comes right after
         * imageSize, and movieCount is read last, after senderArdVersion.
         */
        protected OptionalParameters(Parcel in) {
            imageCount = in.readInt();
            imageSize = in.readLong();
            videoCount = in.readInt();
            videoSize = in.readLong();
            audioCount = in.readInt();
            audioSize = in.readLong();
            documentsCount = in.readInt();
            documentSize = in.readLong();
            othersCount = in.readInt();
            othersSize = in.readLong();
            senderDeviceType = in.readInt();
            senderSameAccount = in.readInt();
            senderArdVersion = in.readString();
            movieCount = in.readInt();
        }

        public static final Creator<OptionalParameters> CREATOR = new Creator<OptionalParameters>() {
            @Override
            public OptionalParameters createFromParcel(Parcel in) {
                return new OptionalParameters(in);
            }

            @Override
            public OptionalParameters[] newArray(int size) {
                return new OptionalParameters[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A new field has to go at the same position here and in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(imageCount);
            dest.writeLong(imageSize);
            dest.writeInt(videoCount);
            dest.writeLong(videoSize);
            dest.writeInt(audioCount);
            dest.writeLong(audioSize);
            dest.writeInt(documentsCount);
            dest.writeLong(documentSize);
            dest.writeInt(othersCount);
            dest.writeLong(othersSize);
            dest.writeInt(senderDeviceType);
            dest.writeInt(senderSameAccount);
            dest.writeString(senderArdVersion);
            dest.writeInt(movieCount);
        }
    }

    /**
     * 传输信息摘要
     */
    public static class FileItem implements Parcelable {
        /**
         * 文件名
         */
        @SerializedName("name")
        public String name;
        /**
         * mimetype
         */
        @SerializedName("mimeType")
        public String mimeType;

        @SerializedName("size")
        public long size;

        public FileItem() {
        }

        /**
         * Order must match writeToParcel below: name, mimeType, then size.
         */
        protected FileItem(Parcel in) {
            name = in.readString();
            mimeType = in.readString();
            size = in.readLong();
        }

        /**
         * Copies name, mime type and size from the source; a null source fails on the first field
         * access.
         */
        public static FileItem fromSource(CustomFile source) {
            FileItem item = new FileItem();
            item.name = source.name;
            item.mimeType = source.mimeType;
            item.size = source.size;
            return item;
        }

        public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
            @Override
            public FileItem createFromParcel(Parcel in) {
                return new FileItem(in);
            }

            @Override
            public FileItem[] newArray(int size) {
                return new FileItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(mimeType);
            dest.writeLong(size);
        }
    }

}
