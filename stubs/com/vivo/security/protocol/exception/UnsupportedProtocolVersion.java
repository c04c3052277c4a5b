package com.vivo.security.protocol.exception;

/**
 * Stand-in for the security SDK's error type (the maker's SDK can't be had): an entry of a
 * protocol version the code does not know.
 */
public class UnsupportedProtocolVersion extends RuntimeException {
    public UnsupportedProtocolVersion(String message) {
        super(message);
    }
}
