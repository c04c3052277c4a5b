/*
 * Carries the options for an abort request: an async-processing flag and a
 * CaptureResultComposition of extra info. An optional key and value go into that composition under
 * the AbortKey and AbortVal metadata names.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public class AbortParam {
    public boolean mAsyncProcess = false;
    public CaptureResultComposition mExtraInfo = null;

    public AbortParam() {
    }

    /**
     * A fresh composition is always built here, and the key is stored even when it is null.
     */
    public AbortParam(String key, Object value) {
        mExtraInfo = new CaptureResultComposition();
        mExtraInfo.putMetadata("AbortKey", key);
        mExtraInfo.putMetadata("AbortVal", value);
    }

    public AbortParam(String key, Object value, boolean asyncProcess,
                      CaptureResultComposition extraInfo) {
        mAsyncProcess = asyncProcess;
        mExtraInfo = extraInfo;
        // With a null key nothing is added, and mExtraInfo stays as passed, possibly null.
        // Otherwise a missing composition is created to hold the pair.
        if (null!=key) {
            if (mExtraInfo == null) {
                mExtraInfo = new CaptureResultComposition();
            }
            mExtraInfo.putMetadata("AbortKey", key);
            mExtraInfo.putMetadata("AbortVal", value);
        }
    }

    public AbortParam(boolean asyncProcess, CaptureResultComposition extraInfo) {
        mAsyncProcess = asyncProcess;
        mExtraInfo = extraInfo;
    }
}
