/*
 * Holds the result of a download for a notification: how many items succeeded, how many failed,
 * and a thumbnail URI. Gson maps the fields to the annotated JSON keys, and the object can also
 * cross components as a Parcel.
 */
package com.vivo.share.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DownloadNotificationResult implements Parcelable {

    /**
     * If never set, both counts start at 0 and thumbUri at null.
     */
    @SerializedName("successCount")
    private int successCount = 0;
    @SerializedName("failCount")
    private int failCount = 0;
    @SerializedName("thumbUri")
    private String thumbUri;

    /**
     * The counts are stored as int and widened to long on return.
     */
    public long getFailCount() {
        return failCount;
    }

    public long getSuccessCount() {
        return successCount;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    /**
     * Setters return this so calls chain, for example new
     * DownloadNotificationResult().setSuccessCount(3).setFailCount(1).
     */
    public DownloadNotificationResult setFailCount(int failCount) {
        this.failCount = failCount;
        return this;
    }

    public DownloadNotificationResult setSuccessCount(int successCount) {
        this.successCount = successCount;
        return this;
    }

    public DownloadNotificationResult setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
        return this;
    }

    public DownloadNotificationResult() {
    }

    @Override
    public String toString() {
        return "DownloadNotificationResult: successCount = " + successCount + ", failCount = " + failCount + ", thumbUri = "+thumbUri;
    }

    /**
     * CREATOR uses this to rebuild an instance. The reads follow writeToParcel in the order
     * successCount, failCount, thumbUri, so a field added to one side must be added to the other
     * at the same position.
     */
    public DownloadNotificationResult(Parcel parcel) {
        successCount = parcel.readInt();
        failCount = parcel.readInt();
        thumbUri = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(successCount);
        dest.writeInt(failCount);
        dest.writeString(thumbUri);
    }

    public static final Parcelable.Creator<DownloadNotificationResult> CREATOR = new Parcelable.Creator<DownloadNotificationResult>() {
        @Override
        public DownloadNotificationResult createFromParcel(Parcel parcel) {
            return new DownloadNotificationResult(parcel);
        }

        @Override
        public DownloadNotificationResult[] newArray(int i) {
            return new DownloadNotificationResult[i];
        }
    };

}
