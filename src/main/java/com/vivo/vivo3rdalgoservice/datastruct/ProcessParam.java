/*
 * Bundles one processing request: a request type string, the VData payload, the async flag and
 * optional extra info. The no-argument constructor leaves all four unset (null or false) for
 * callers to fill through the public fields.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public class ProcessParam {
    public String mRequestType = null;
    public VData mData = null;
    public boolean mAsyncProcess = false;
    public CaptureResultComposition mExtraInfo = null;

    public ProcessParam() {
    }

    public ProcessParam(String requestType, VData data, boolean asyncProcess,
                        CaptureResultComposition extraInfo) {
        mRequestType = requestType;
        mData = data;
        mAsyncProcess = asyncProcess;
        mExtraInfo = extraInfo;
    }
}
