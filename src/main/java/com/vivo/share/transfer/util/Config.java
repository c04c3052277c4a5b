/*
 * Holds a shared cap on HTTP content length: 1024 * 1024 = 1,048,576.
 */
package com.vivo.share.transfer.util;

public class Config {
    /*
     * Http:
     */
    public static final int MAX_HTTP_CONTENT_LENGTH = 1024 * 1024;
}
