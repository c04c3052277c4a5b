/*
 * Holds the outcome of one request as an Android Parcelable. The constructors copy the identity
 * fields, payload and extra info from a VRequest, and an error message can be attached when one is
 * given. writeToParcel writes a version int followed by the fields in a fixed order, and
 * readFromParcel reads them back in that same order. CREATOR builds an empty instance through the
 * private constructor and fills it with readFromParcel, which is how a result is rebuilt from a
 * Parcel.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.debug.Log;

public class VResult implements android.os.Parcelable {

    private static final Log.Tag TAG = new Log.Tag("VResult");
    /**
     * Written first in every parcel. readFromParcel accepts only the value 1.
     */
    private static final int VERSION = 1;

    private long mRequestId = 0;

    private String mCommandType = null;
    private String mRequestType = null;
    private VData mData = null;
    private long mClientId = 0;
    private int mAlgoContextIndex = 0;
    private boolean mAsyncProcess = false;
    private CaptureResultComposition mExtraInfo = null;
    private String mErrorMessage = null;

    private VResult() {
    }

    public VResult(VRequest request) {
        buildFromRequest(request);
    }

    /**
     * Same as the single-argument constructor, then records the error message, which may be null.
     */
    public VResult(VRequest request,
                   String errorMessage) {
        buildFromRequest(request);

        mErrorMessage = errorMessage;
    }

    /**
     * A null request is skipped, so every field keeps its default: ids and index 0, strings, data
     * and extra info null, and async false.
     */
    private void buildFromRequest(VRequest request) {
        if (request != null) {
            mRequestId = request.getRequestId();
            mCommandType = request.getCommandType();
            mRequestType = request.getRequestType();
            mData = request.getData();
            mClientId = request.getClientId();
            mAlgoContextIndex = request.getAlgoContextIndex();
            mAsyncProcess = request.isAsyncProcess();
            mExtraInfo = request.getExtraInfo();
        }
    }

    public long getRequestId() {
        return mRequestId;
    }

    public VData getData() {
        return mData;
    }

    public String getRequestType() {
        return mRequestType;
    }

    public CaptureResultComposition getExtraInfo() {
        return mExtraInfo;
    }

    public boolean isAsyncProcess() {
        return mAsyncProcess;
    }

    public void setAsyncProcess(boolean asyncProcess) {
        this.mAsyncProcess = asyncProcess;
    }

    String getCommandType() {
        return mCommandType;
    }

    void setCommandType(String commandType) {
        this.mCommandType = commandType;
    }

    public void setData(VData data) {
        this.mData = data;
    }

    public void setExtraInfo(CaptureResultComposition extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "reqId = " + mRequestId + " clientId " + mClientId + " instIdx " + mAlgoContextIndex + " cmdType " + mCommandType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel source) {
        // The version must match before any field is read, because the layout that follows depends
        // on it.
        int version = source.readInt();
        if (version == 1) {
            mRequestId = source.readLong();
            mCommandType = source.readString();
            mRequestType = source.readString();
            mClientId = source.readLong();
            mAlgoContextIndex = source.readInt();
            // The boolean travels as an int: only 1 reads as true, and writeToParcel writes 1 or
            // 0.
            mAsyncProcess = (source.readInt() == 1);
            mErrorMessage = source.readString();
            mExtraInfo = source.readParcelable(CaptureResultComposition.class.getClassLoader());
            // The payload comes last, and VData decodes it according to the data it wrote.
            mData = VData.readDataFromParcel(source);
        } else {
            // The remaining bytes are not consumed, and every field keeps its default value.
            Log.e(TAG, "unsupported version: "+version);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel field for field, or every later read is
        // misaligned. For example, swapping the two longs would put the client id into mRequestId.
        dest.writeInt(VERSION);
        dest.writeLong(mRequestId);
        dest.writeString(mCommandType);
        dest.writeString(mRequestType);
        dest.writeLong(mClientId);
        dest.writeInt(mAlgoContextIndex);
        dest.writeInt(mAsyncProcess ? 1:0);
        dest.writeString(mErrorMessage);
        dest.writeParcelable(mExtraInfo, 0);
        VData.writeDataToParcel(mData, dest, flags);
    }

    public static final Parcelable.Creator<VResult> CREATOR =
            new Parcelable.Creator<VResult>() {
                @Override
                public VResult createFromParcel(Parcel source) {
                    // The object starts with default values and is filled only if the version
                    // check in readFromParcel passes.
                    VResult ret = new VResult();
                    ret.readFromParcel(source);
                    return ret;
                }

                @Override
                public VResult[] newArray(int size) {
                    return new VResult[size];
                }
            };
}
