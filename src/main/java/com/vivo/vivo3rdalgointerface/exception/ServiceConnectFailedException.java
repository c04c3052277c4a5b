/*
 * Checked exception whose text is kept in its own field and returned by getMessage; the
 * no-argument form supplies a default saying the service could not be found or bound.
 */
package com.vivo.vivo3rdalgointerface.exception;

/**
 * Service cannot be binded
 */
public class ServiceConnectFailedException extends Exception {
    private String mMessage;

    public ServiceConnectFailedException() {
        mMessage = "Cannot connect to service, the system couldn't find the service " +
                "or you don't have permission to bind to it";
    }

    public ServiceConnectFailedException(String message) {
        mMessage = message;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }
}
