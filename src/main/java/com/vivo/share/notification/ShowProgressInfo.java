/*
 * Carries a progress value and a file name for a progress notification. Gson maps the fields to
 * the annotated JSON keys, the setters return this for chaining, and the object can be sent as a
 * Parcel.
 */
package com.vivo.share.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShowProgressInfo implements Parcelable {
    /**
     * progress is -1 until it is set, and that value is carried unchanged through JSON and the
     * Parcel.
     */
    @SerializedName("progress")
    private int progress = -1;
    @SerializedName("fileName")
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public int getProgress() {
        return progress;
    }

    public ShowProgressInfo setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ShowProgressInfo setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public ShowProgressInfo() {
    }

    /**
     * Reads progress before fileName to match writeToParcel; changing the order on only one side
     * would misread the Parcel.
     */
    public ShowProgressInfo(Parcel parcel) {
        progress = parcel.readInt();
        fileName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
        dest.writeString(fileName);
    }

    public static final Parcelable.Creator<ShowProgressInfo> CREATOR = new Parcelable.Creator<ShowProgressInfo>() {
        @Override
        public ShowProgressInfo createFromParcel(Parcel parcel) {
            return new ShowProgressInfo(parcel);
        }

        @Override
        public ShowProgressInfo[] newArray(int i) {
            return new ShowProgressInfo[i];
        }
    };
}
