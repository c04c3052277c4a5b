/*
 * Checked exception for unsupported input; getMessage returns only the text given to the
 * constructor.
 */
package com.vivo.vivo3rdalgointerface.exception;

/**
 * The input Data is not supported
 */
public class UnsupportedInputException extends Exception {
    private String mMessage;

    public UnsupportedInputException(String message) {
        mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
