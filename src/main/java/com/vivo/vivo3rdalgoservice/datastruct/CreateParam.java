/*
 * Holds the index of the algorithm context to create, which is set at construction.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

public class CreateParam {
    public int mAlgoContextIndex = 0;

    public CreateParam(int index) {
        mAlgoContextIndex = index;
    }
}
