/*
 * Holds only the async-processing flag for a destroy request, and it defaults to false.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

public class DestroyParam {
    public boolean mAsyncProcess = false;

    public DestroyParam() {
    }

    public DestroyParam(boolean asyncProcess) {
        mAsyncProcess = asyncProcess;
    }
}
