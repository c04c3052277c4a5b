/*
 * Pairs a callback interface with optional extra info for registration. It has no no-argument
 * constructor, so both values are passed in, and neither is checked for null.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.callback.IVivoAlgoCallbackInterface;

public class RegisterParam {
    public IVivoAlgoCallbackInterface mCallback = null;
    public CaptureResultComposition mExtraInfo = null;

    public RegisterParam(IVivoAlgoCallbackInterface callback, CaptureResultComposition extraInfo) {
        mCallback = callback;
        mExtraInfo = extraInfo;
    }
}
