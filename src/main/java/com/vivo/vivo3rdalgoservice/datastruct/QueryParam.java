/*
 * Holds only the async-processing flag for a query request, and it defaults to false.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

public class QueryParam {
    public boolean mAsyncProcess = false;

    public QueryParam() {
    }

    public QueryParam(boolean asyncProcess) {
        mAsyncProcess = asyncProcess;
    }
}
