package com.vivo.security;

/**
 * Stand-in for the security SDK's constants (the maker's SDK can't be had): the log tag.
 */
public final class SecurityConstants {
    public static final String TAG = "SecuritySDK";

    private SecurityConstants() {
    }
}
