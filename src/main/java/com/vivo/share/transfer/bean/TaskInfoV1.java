/*
 * Holds the older, flat transfer summary: totals, a thumbnail URI, per-category counts and sizes,
 * and sender details, all top-level JSON fields named by Gson annotations. It is parcelled field
 * by field in one fixed order, and TaskInfoConverter maps it to and from TaskInfo.
 */
package com.vivo.share.transfer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 使用TaskInfo
 */
@Deprecated
public class TaskInfoV1 implements Parcelable, Comparable<TaskInfoV1> {

    /**
     * TaskInfoConverter.toTaskInfo copies this value into both taskId and senderId.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    /**
     * Total file count; TaskInfoConverter compares each category count against it to choose a MIME
     * type.
     */
    @SerializedName("count")
    public int count;
    @SerializedName("size")
    public long size;
    @SerializedName("thumbUri")
    public String thumbUri;

    /**
     * 可选字段
     */
    @SerializedName("imageFileCount")
    public int imageFileCount;
    @SerializedName("videoFileCount")
    public int videoFileCount;
    @SerializedName("audioFileCount")
    public int audioFileCount;
    @SerializedName("docFileCount")
    public int docFileCount;
    @SerializedName("otherFileCount")
    public int otherFileCount;

    @SerializedName("imageFileSize")
    public long imageFileSize;
    @SerializedName("videoFileSize")
    public long videoFileSize;
    @SerializedName("audioFileSize")
    public long audioFileSize;
    @SerializedName("docFileSize")
    public long docFileSize;
    @SerializedName("otherFileSize")
    public long otherFileSize;


    @SerializedName("senderDeviceType")
    public int senderDeviceType;

    @SerializedName("senderSameAccount")
    public int senderSameAccount;

    @SerializedName("senderArdVersion")
    public String senderArdVersion;

    /**
     * Field order must mirror writeToParcel exactly: counts for image, video, audio, doc and
     * other, then their sizes in the same order, then the sender details.
     */
    protected TaskInfoV1(Parcel in) {
        id = in.readString();
        name = in.readString();
        count = in.readInt();
        size = in.readLong();
        thumbUri = in.readString();
        imageFileCount = in.readInt();
        videoFileCount = in.readInt();
        audioFileCount = in.readInt();
        docFileCount = in.readInt();
        otherFileCount = in.readInt();
        imageFileSize = in.readLong();
        videoFileSize = in.readLong();
        audioFileSize = in.readLong();
        docFileSize = in.readLong();
        otherFileSize = in.readLong();
        senderDeviceType = in.readInt();
        senderSameAccount = in.readInt();
        senderArdVersion = in.readString();
    }

    /**
     * All other fields start at 0 or null, and callers such as TaskInfoConverter set them
     * afterwards.
     */
    public TaskInfoV1(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static final Creator<TaskInfoV1> CREATOR = new Creator<TaskInfoV1>() {
        @Override
        public TaskInfoV1 createFromParcel(Parcel in) {
            return new TaskInfoV1(in);
        }

        @Override
        public TaskInfoV1[] newArray(int size) {
            return new TaskInfoV1[size];
        }
    };

    @Override
    public int compareTo(TaskInfoV1 o) {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads; a new field has to be added at the same
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeLong(size);
        dest.writeString(thumbUri);
        dest.writeInt(imageFileCount);
        dest.writeInt(videoFileCount);
        dest.writeInt(audioFileCount);
        dest.writeInt(docFileCount);
        dest.writeInt(otherFileCount);
        dest.writeLong(imageFileSize);
        dest.writeLong(videoFileSize);
        dest.writeLong(audioFileSize);
        dest.writeLong(docFileSize);
        dest.writeLong(otherFileSize);
        dest.writeInt(senderDeviceType);
        dest.writeInt(senderSameAccount);
        dest.writeString(senderArdVersion);
    }

    public int getCount() {
        return count;
    }

    /**
     * Puts every field on a single line for logging, including the sender details.
     */
    @Override
    public String toString() {
        return "id:" + id +
                ", name:" + name +
                ", count:" + count +
                ", size:" + size +
                ", thumbUri:" + thumbUri +
                ", imageFileCount:" + imageFileCount +
                ", videoFileCount:" + videoFileCount +
                ", audioFileCount:" + audioFileCount +
                ", docFileCount:" + docFileCount +
                ", otherFileCount:" + otherFileCount +
                ", imageFileSize:" + imageFileSize +
                ", videoFileSize:" + videoFileSize +
                ", audioFileSize:" + audioFileSize +
                ", docFileSize:" + docFileSize +
                ", otherFileSize:" + otherFileSize +
                ", senderDeviceType:" + senderDeviceType +
                ", senderSameAccount:" + senderSameAccount +
                ", senderArdVersion:" + senderArdVersion;
    }
}
