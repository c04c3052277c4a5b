/*
 * Holds one algorithm's support record and copies it across a Parcel. writeToParcel emits the
 * name, the camera-type list and the optional reserved composition. readFromParcel consumes them
 * in that same order into a default-constructed instance built by the creator. The two
 * camera-support flags are not part of this layout, so a received record always has them false.
 */
package com.vivo.vivo3rdalgoservice.algosupport;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.List;

public class AlgoSupportInfo implements Parcelable {

    public String             algoName ;
    public List<String>       cameraTypes;
    public boolean            backCamSupport;
    public boolean            frontCamSupport;
    public CaptureResultComposition reserved;

    public AlgoSupportInfo(){
        this.algoName = null;
        this.cameraTypes = new ArrayList<>();
        this.backCamSupport = false;
        this.frontCamSupport = false;
        this.reserved = null;
    }

    public void readFromParcel(Parcel p){
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        algoName  = p.readString();
        // Appends into the list the constructor created, so cameraTypes must be non-null before
        // this runs.
        p.readList(this.cameraTypes, loader);

        // writeValue tags null as well as a composition, so a null reserved field comes back null.
        // The instanceof check leaves reserved at its current value for anything else.
        Object o = p.readValue(CaptureResultComposition.class.getClassLoader());
        if (o instanceof CaptureResultComposition) {
            reserved = (CaptureResultComposition) o;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel p, int flags) {
        p.writeString(algoName);
        p.writeList(cameraTypes);
        p.writeValue(reserved);
    }

    public static final Parcelable.Creator<AlgoSupportInfo> CREATOR
            = new Parcelable.Creator<AlgoSupportInfo>() {
        @Override
        public AlgoSupportInfo createFromParcel(Parcel in) {
            AlgoSupportInfo algoInfo = new AlgoSupportInfo();
            algoInfo.readFromParcel(in);
            return algoInfo;
        }

        public AlgoSupportInfo[] newArray(int size) {
            return new AlgoSupportInfo[size];
        }
    };
}
