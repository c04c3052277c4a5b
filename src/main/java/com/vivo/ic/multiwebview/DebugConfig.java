/*
 * Exposes a private static debug flag that WebLog reads to decide whether logging runs.
 */
package com.vivo.ic.multiwebview;

public class DebugConfig {
    private static boolean debugEnabled;

    /**
     * 判断打印日志是否已打开
     * @return   true/false
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

}
