/*
 * Describes one command sent to the algorithm service: a sequence id, the command type, an
 * optional request type, the client id, the algorithm context index, an async flag, extra info and
 * an optional VData payload. Each constructor takes a per-command param object, copies only the
 * fields that command uses, sets the command constant and stamps a new id. The parcel format
 * starts with a version int. The reader and writer must keep the field order in step, with the
 * payload always last.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.debug.Log;

public class VRequest implements Parcelable {
    private static final Log.Tag TAG = new Log.Tag("VRequest");

    /**
     * Written first on every parcel. readFromParcel accepts only this exact value.
     */
    private static final int VERSION = 1;
    /**
     * Shared by all instances in the process and starts at 0, so the first request built gets id
     * 0.
     */
    private static long mRequestIdCounter = 0;
    private static final Object mRequestIdCounterLock = new Object();

    public static final String COMMAND_CREATE      = "create";
    public static final String COMMAND_INIT        = "init";
    public static final String COMMAND_RELEASE     = "release";
    public static final String COMMAND_PROCESS     = "process";
    public static final String COMMAND_ABORT       = "abort";
    public static final String COMMAND_FLUSH       = "flush";
    public static final String COMMAND_QUERY       = "query";
    public static final String COMMAND_REGISTER    = "register";
    public static final String COMMAND_DESTROY     = "destroy";

    /**
     * None of the constructors set these file-operation commands, so they are applied through
     * setCommandType.
     */
    public static final String COMMAND_FILEOPS_CHECK_ALGO_RESDATA  = "check_algo_resdata";
    public static final String COMMAND_FILEOPS_WRITE_ALGO_RESDATA  = "write_algo_resdata";
    public static final String COMMAND_FILEOPS_CLEAR_APP_CACHEDATA = "clear_app_cachedataa";

    /**
     * This is a local sequence number until readFromParcel replaces it with the sender's id.
     */
    private long mRequestId;
    private String mCommandType;
    private String mRequestType;
    /**
     * Only the register and process constructors set a payload; every other command leaves it
     * null.
     */
    private VData mData;
    private long mClientId;
    private int mAlgoContextIndex;
    private boolean mAsyncProcess;
    private CaptureResultComposition mExtraInfo;

    /**
     * CREATOR uses this constructor. Its generated id is replaced when a parcel with a matching
     * version is read.
     */
    public VRequest(){
        mRequestId = 0;
        mCommandType = null;
        mRequestType = null;
        mData = null;
        mClientId = 0;
        mAlgoContextIndex = 0;
        mAsyncProcess = false;
        mExtraInfo = null;

        generateRequestId();
    }

    /**
     * Create takes the context index from its param, not from an argument. The async flag stays
     * false and no extra info is set.
     */
    public VRequest(CreateParam param, long clientId) {
        mRequestId = 0;
        mCommandType = null;
        mRequestType = null;
        mData = null;
        mClientId = 0;
        mAlgoContextIndex = 0;
        mAsyncProcess = false;
        mExtraInfo = null;
        mClientId = clientId;
        mAlgoContextIndex = param.mAlgoContextIndex;
        mCommandType = COMMAND_CREATE;

        generateRequestId();
    }

    public VRequest(InitParam param, long clientId, int algoContextIndex) {
        mRequestId = 0;
        mCommandType = null;
        mRequestType = null;
        mData = null;
        mClientId = 0;
        mAlgoContextIndex = 0;
        mAsyncProcess = false;
        mExtraInfo = null;
        mAsyncProcess = param.mAsyncProcess;
        mExtraInfo = param.mExtraInfo;
        mClientId = clientId;
        mAlgoContextIndex = algoContextIndex;
        mCommandType = COMMAND_INIT;

        generateRequestId();
    }

    public VRequest(ReleaseParam param, long clientId, int algoContextIndex) {
        mRequestId = 0;
        mCommandType = null;
        mRequestType = null;
        mData = null;
        mClientId = 0;
        mAlgoContextIndex = 0;
        mAsyncProcess = false;
        mExtraInfo = null;
        mAsyncProcess = param.mAsyncProcess;
        mExtraInfo = param.mExtraInfo;
        mClientId = clientId;
        mAlgoContextIndex = algoContextIndex;
        mCommandType = COMMAND_RELEASE;

        generateRequestId();
    }

    /**
     * Query copies the async flag but not the extra info.
     */
    public VRequest(QueryParam param, long clientId, int algoContextIndex) {
        mRequestId = 0;
        mCommandType = null;
        mRequestType = null;
        mData = null;
        mClientId = 0;
        mAlgoContextIndex = 0;
        mAsyncProcess = false;
        mExtraInfo = null;
        mAsyncProcess = param.mAsyncProcess;
        mClientId = clientId;
        mAlgoContextIndex = algoContextIndex;
        mCommandType = COMMAND_QUERY;

        generateRequestId();
    }

    public VRequest(AbortParam param, long clientId, int algoContextIndex) {
        mRequestId = 0;
        mCommandType = null;
        mRequestType = null;
        mData = null;
        mClientId = 0;
        mAlgoContextIndex = 0;
        mAsyncProcess = false;
        mExtraInfo = null;
        mAsyncProcess = param.mAsyncProcess;
        mExtraInfo = param.mExtraInfo;
        mClientId = clientId;
        mAlgoContextIndex = algoContextIndex;
        mCommandType = COMMAND_ABORT;

        generateRequestId();
    }

    public VRequest(FlushParam param, long clientId, int algoContextIndex) {
        mRequestId = 0;
        mCommandType = null;
        mRequestType = null;
        mData = null;
        mClientId = 0;
        mAlgoContextIndex = 0;
        mAsyncProcess = false;
        mExtraInfo = null;
        mAsyncProcess = param.mAsyncProcess;
        mExtraInfo = param.mExtraInfo;
        mClientId = clientId;
        mAlgoContextIndex = algoContextIndex;
        mCommandType = COMMAND_FLUSH;
        generateRequestId();
    }

    /**
     * Register has no client id or context index, so both stay 0. The payload wraps the param's
     * callback so it can cross the parcel as a binder.
     */
    public VRequest(RegisterParam param) {
        mRequestId = 0;
        mCommandType = null;
        mRequestType = null;
        mData = null;
        mClientId = 0;
        mAlgoContextIndex = 0;
        mAsyncProcess = false;
        mExtraInfo = null;
        VRegisterData data = new VRegisterData(param.mCallback);
        mData = data;
        mExtraInfo = param.mExtraInfo;
        mCommandType = COMMAND_REGISTER;

        generateRequestId();
    }

    /**
     * Process is the only command that carries a request type and caller-supplied data.
     */
    public VRequest(ProcessParam param, long clientId, int algoContextIndex) {
        mRequestId = 0;
        mCommandType = null;
        mRequestType = null;
        mData = null;
        mClientId = 0;
        mAlgoContextIndex = 0;
        mAsyncProcess = false;
        mExtraInfo = null;
        mRequestType = param.mRequestType;
        mData = param.mData;
        mAsyncProcess = param.mAsyncProcess;
        mExtraInfo = param.mExtraInfo;
        mClientId = clientId;
        mAlgoContextIndex = algoContextIndex;
        mCommandType = COMMAND_PROCESS;

        generateRequestId();
    }

    /**
     * Destroy copies the async flag but leaves the extra info null.
     */
    public VRequest(DestroyParam param, long clientId, int algoContextIndex) {
        mRequestId = 0;
        mCommandType = null;
        mRequestType = null;
        mData = null;
        mClientId = 0;
        mAlgoContextIndex = 0;
        mAsyncProcess = false;
        mExtraInfo = null;
        mAsyncProcess = param.mAsyncProcess;
        mClientId = clientId;
        mAlgoContextIndex = algoContextIndex;
        mCommandType = COMMAND_DESTROY;

        generateRequestId();
    }

    /**
     * The lock makes read-and-increment one step, so two threads building requests at once get
     * distinct ids, for example 5 and 6 in either order.
     */
    private void generateRequestId() {
        synchronized (mRequestIdCounterLock) {
            mRequestId = mRequestIdCounter;
            mRequestIdCounter++;
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * For any other version only a log line is written. The object keeps the no-arg defaults and
     * its locally generated id, and the rest of the parcel is left unread.
     */
    public void readFromParcel(Parcel in) {
        int version = in.readInt();
        if (version == VERSION) {
            mRequestId = in.readLong();

            mCommandType = in.readString();

            mRequestType = in.readString();

            mClientId = in.readLong();

            mAlgoContextIndex = in.readInt();

            // The flag is stored as an int. Only 1 reads back as true; any other value gives
            // false.
            mAsyncProcess = (in.readInt() == 1);

            mExtraInfo = in.readParcelable(CaptureResultComposition.class.getClassLoader());

            // The payload is decoded by VData and read last, matching the write order.
            mData = VData.readDataFromParcel(in);
        } else {
            Log.e(TAG, "unsupported version: " + version);
        }
    }

    /**
     * The caller's flags are passed on only to the payload writer. The extra info is written with
     * flags 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(VERSION);

        dest.writeLong(mRequestId);

        dest.writeString(mCommandType);

        dest.writeString(mRequestType);

        dest.writeLong(mClientId);

        dest.writeInt(mAlgoContextIndex);

        dest.writeInt(mAsyncProcess ? 1 : 0);

        dest.writeParcelable(mExtraInfo, 0);

        // The payload is passed to VData even when it is null, so that VData handles the missing
        // payload itself.
        VData.writeDataToParcel(mData, dest, flags);
    }

    public static final Creator<VRequest> CREATOR = new Creator<VRequest>() {
        public VRequest createFromParcel(Parcel in) {
            VRequest vRequest = new VRequest();
            vRequest.readFromParcel(in);
            return vRequest;
        }

        public VRequest[] newArray(int size) {
            return new VRequest[size];
        }
    };

    public long getRequestId() {
        return mRequestId;
    }

    public String getCommandType() {
        return mCommandType;
    }

    public void setCommandType(String cmdType) {
        this.mCommandType = cmdType;
    }

    public String getRequestType() {
        return mRequestType;
    }

    public VData getData() {
        return mData;
    }

    public void setData(VData data) {
        this.mData = data;
    }

    public long getClientId() {
        return mClientId;
    }

    public void setClientId(long clientId) {
        this.mClientId = clientId;
    }

    public int getAlgoContextIndex() {
        return mAlgoContextIndex;
    }

    public void setAlgoContextIndex(int algoContextIndex) {
        this.mAlgoContextIndex = algoContextIndex;
    }

    public boolean isAsyncProcess() {
        return mAsyncProcess;
    }

    public void setAsyncProcess(boolean asyncProcess) {
        this.mAsyncProcess = asyncProcess;
    }

    public CaptureResultComposition getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(CaptureResultComposition extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Request type, payload and extra info are left out of this summary.
        return "reqId = " + mRequestId + " clientId "+mClientId+" instIdx "+mAlgoContextIndex+" cmdType "+mCommandType;
    }
}
