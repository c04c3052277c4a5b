/*
 * Describes a frame requirement and copies it through a Parcel: a camera type, a format, a minimum
 * and a maximum frame number, and an optional reserved composition. The creator rebuilds an
 * instance purely by reading in sequence, so writeToParcel and readFromParcel must keep the same
 * order. That order is two strings, then min before max as ints, then a tagged value.
 */
package com.vivo.vivo3rdalgoservice.algosupport;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public class FrameInfo implements Parcelable {
    /**
     * Builds an empty instance and lets readFromParcel fill it, so the no-argument constructor has
     * to stay.
     */
    public static final Parcelable.Creator<FrameInfo> CREATOR = new Parcelable.Creator<FrameInfo>() {
        public FrameInfo createFromParcel(Parcel in) {
            FrameInfo frameInfo = new FrameInfo();
            frameInfo.readFromParcel(in);
            return frameInfo;
        }

        public FrameInfo[] newArray(int size) {
            return new FrameInfo[size];
        }
    };

    public String cameraType;

    public String format;

    public int maxFrameNumber;

    public int minFrameNumber;

    public CaptureResultComposition reserved;

    public FrameInfo() {
        this.cameraType = null;
        this.format = null;
        this.minFrameNumber = 0;
        this.maxFrameNumber = 0;
        this.reserved = null;
    }

    /**
     * Takes the minimum before the maximum and stores every value exactly as given.
     */
    public FrameInfo(String cameraType, String format, int minFrameNumber, int maxFrameNumber, CaptureResultComposition reserved) {
        this.cameraType = cameraType;
        this.format = format;
        this.minFrameNumber = minFrameNumber;
        this.maxFrameNumber = maxFrameNumber;
        this.reserved = reserved;
    }

    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        this.cameraType = in.readString();
        this.format = in.readString();
        // Min is read before max, matching writeToParcel; changing the order on only one side
        // would swap the two bounds on arrival.
        this.minFrameNumber = in.readInt();
        this.maxFrameNumber = in.readInt();
        // The tagged read returns null when the sender wrote a null reserved value, and the field
        // then keeps null.
        Object obj = in.readValue(CaptureResultComposition.class.getClassLoader());
        if (obj instanceof CaptureResultComposition)
            this.reserved = (CaptureResultComposition) obj;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.cameraType);
        parcel.writeString(this.format);
        parcel.writeInt(this.minFrameNumber);
        parcel.writeInt(this.maxFrameNumber);
        parcel.writeValue(this.reserved);
    }
}
