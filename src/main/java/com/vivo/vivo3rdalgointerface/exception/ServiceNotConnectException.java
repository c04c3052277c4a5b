/*
 * Checked exception whose text is kept in its own field and returned by getMessage; the default
 * text asks the caller to bind the service before processing.
 */
package com.vivo.vivo3rdalgointerface.exception;

/**
 * Service hasn't been connected yet
 */
public class ServiceNotConnectException extends Exception {
    private String mMessage;

    public ServiceNotConnectException() {
        mMessage = "Service not connected, please run bindService() before process";
    }

    public ServiceNotConnectException(String message) {
        mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
