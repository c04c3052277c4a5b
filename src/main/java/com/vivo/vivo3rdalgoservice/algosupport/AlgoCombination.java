/*
 * Carries an ordered list of strings between processes as a Parcelable. The creator builds an
 * empty instance and fills it through readFromParcel, which reads entries back in the order
 * writeToParcel wrote them.
 */
package com.vivo.vivo3rdalgoservice.algosupport;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AlgoCombination implements Parcelable {
    public List<String> algoCombination = new ArrayList<>();

    public AlgoCombination() {
    }

    public void readFromParcel(Parcel p){
        // readList appends to the existing list rather than replacing it, so entries already
        // present on this instance stay in front of the parceled ones.
        p.readList(algoCombination, ClassLoader.getSystemClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel p, int flags) {
        p.writeList(algoCombination);
    }

    public static final Parcelable.Creator<AlgoCombination> CREATOR
            = new Parcelable.Creator<AlgoCombination>() {
        public AlgoCombination createFromParcel(Parcel in) {
            AlgoCombination combination = new AlgoCombination();
            combination.readFromParcel(in);
            return combination;
        }

        public AlgoCombination[] newArray(int size) {
            return new AlgoCombination[size];
        }
    };


}
