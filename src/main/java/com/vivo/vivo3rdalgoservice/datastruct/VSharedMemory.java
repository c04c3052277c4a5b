/*
 * Wraps an Android SharedMemory region as a VData payload and passes this class's name to the
 * superclass constructor. The static helpers write and read only the SharedMemory parcelable, and
 * readFromParcel always returns a new wrapper.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.Parcel;
import android.os.SharedMemory;

public class VSharedMemory extends VData {

    private static final String TAG = "VSharedMemory";

    public SharedMemory mData = null;

    public VSharedMemory() {
        super(VSharedMemory.class.getName());
    }

    public VSharedMemory(SharedMemory data) {
        super(VSharedMemory.class.getName());
        mData = data;
    }

    public static VSharedMemory readFromParcel(Parcel source) {
        SharedMemory data = source.readParcelable(SharedMemory.class.getClassLoader());
        return new VSharedMemory(data);
    }

    /**
     * The data argument must be non-null. A null mData writes a null parcelable, which reads back
     * as a wrapper holding null.
     */
    public static void writeToParcel(VSharedMemory data, Parcel dest, int flags) {
        dest.writeParcelable(data.mData, 0);
    }

    @Override
    public void checkData() {

    }
}
