package com.vivo.security;

/**
 * Stand-in for the security SDK's error type (the maker's SDK can't be had): thrown when data
 * can't be encoded or decoded.
 */
public class JVQException extends Exception {
    public JVQException(String message) {
        super(message);
    }
}
