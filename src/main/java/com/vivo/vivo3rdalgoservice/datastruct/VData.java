package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.Parcel;

import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.debug.Log;

/**
 * VData struct is used for passing data.
 *
 * <p>VData is a class basic type, on behalf of kinds of different data type. It will be abstracted
 * further according to different situation.
 *
 * @see VImageData
 * @see VSharedMemory
 * @see VResult
 */
public abstract class VData {
    /**
     * Written in place of a type name for null or unrecognised data. On reading, this name yields
     * a VReadFailedData.
     */
    private static final String UNKNOWN_DATA = "Unknown";
    private static final Log.Tag TAG = new Log.Tag("VData");

    // Class name of the concrete data type, used to tag it in a parcel
    private String mName;

    VData(String name) {
        mName = name;
    }

    // Read data from parcel
    // CHECKSTYLE:OFF
    static VData readDataFromParcel(Parcel parcel) {
        VData data = null;
        String dataName = parcel.readString();

        // VImageData
        if((null!=dataName) && (VImageData.class.getName().compareTo(dataName)==0)) {
            data = VImageData.readFromParcel(parcel);
        }

        // VRegisterData
        else if((null!=dataName) && (VRegisterData.class.getName().compareTo(dataName)==0)) {
            data = VRegisterData.readFromParcel(parcel);
        }

        // VSharedMemory
        else if ((null!=dataName) && (VSharedMemory.class.getName().compareTo(dataName)==0)) {
            data = VSharedMemory.readFromParcel(parcel);
        }

        // read failed
        if((null!=dataName) && (null==data)) {
            Log.e(TAG, "read data from parcel failed: " + dataName);
            data = new VReadFailedData(dataName);
        }

        return data;
    }
    // CHECKSTYLE:ON

    // Write data to parcel
    // CHECKSTYLE:OFF
    static void writeDataToParcel(VData data, Parcel parcel, int flags) {
        // Unknown
        if (null == data) {
            // Null data writes only the marker, with no payload after it.
            parcel.writeString(UNKNOWN_DATA);
        }
        // VImageData
        else  if(VImageData.class.getName().compareTo(data.mName) == 0) {
            parcel.writeString(data.mName);
            VImageData.writeToParcel((VImageData)data, parcel, flags);
        }

        // VRegisterData
        else if(VRegisterData.class.getName().compareTo(data.mName) == 0) {
            parcel.writeString(data.mName);
            VRegisterData.writeToParcel((VRegisterData)data, parcel, flags);
        }

        // VSharedMemory
        else if(VSharedMemory.class.getName().compareTo(data.mName) == 0) {
            parcel.writeString(data.mName);
            VSharedMemory.writeToParcel((VSharedMemory)data, parcel, flags);
        }

        // Unknown
        else {
            // An unmatched name writes only the marker, so the payload is not written.
            parcel.writeString(UNKNOWN_DATA);
        }
    }
    // CHECKSTYLE:ON

    /**
     * Get VData object's type name.
     *
     * @return the class name of the concrete data type
     */
    public String getName() {
        return mName;
    }

    /**
     * Check VData object.
     */
    public abstract void checkData() throws UnsupportedInputException;
}
