package com.vivo.seckeysdk.utils;

/**
 * Stand-in for the security-key SDK's error type (the maker's SDK can't be had): a failure with
 * the SDK's numeric error code.
 */
public class SecurityKeyException extends Exception {
    private final int errorCode;

    public SecurityKeyException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SecurityKeyException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
