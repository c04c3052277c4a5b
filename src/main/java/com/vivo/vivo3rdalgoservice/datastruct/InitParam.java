/*
 * Holds the async-processing flag and optional extra info for an init request. The no-argument
 * constructor leaves them false and null.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public class InitParam {
    public boolean mAsyncProcess = false;
    public CaptureResultComposition mExtraInfo = null;

    public InitParam() {
    }

    public InitParam(boolean asyncProcess, CaptureResultComposition extraInfo) {
        mAsyncProcess = asyncProcess;
        mExtraInfo = extraInfo;
    }
}
