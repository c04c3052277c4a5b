/*
 * Holds a key, tag and value; threadCount is the core count capped at six, e.g. 8 cores give 6.
 */
package com.vivo.upgradelibrary.common.bean;

public final class ConfigBean {
    public String key;
    public String tag;
    public String value;
    public final int threadCount = Math.min(Runtime.getRuntime().availableProcessors(), 6);
}
