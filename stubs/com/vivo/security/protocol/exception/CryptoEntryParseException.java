package com.vivo.security.protocol.exception;

/**
 * Stand-in for the security SDK's error type (the maker's SDK can't be had): bytes that are not a
 * valid entry.
 */
public class CryptoEntryParseException extends RuntimeException {
    public CryptoEntryParseException(String message) {
        super(message);
    }
}
