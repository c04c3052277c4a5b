package com.vivo.share.web.support.util;

/**
 * The charset names the web share writes with.
 */
public final class CharsetConstants {
    public static final String DEFAULT_CHARSET = "UTF-8";

    private CharsetConstants() {
    }
}
