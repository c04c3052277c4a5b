/*
 * Holds region name constants and fixed region checks; as written, the checks always report
 * oversea, never mainland or GDPR.
 */
package com.vivo.httpdns.util;

/**
 * 服务区域相关标识工具类
 */
public class RegionFlags {
    public static final String MAINLAND = "mainland";
    public static final String OVERSEA = "oversea";
    public static final String GDPR = "gdpr";

    public static boolean isMainland() {
        return false;
    }

    public static boolean isOversea() {
        return true;
    }

    public static boolean isGdpr() {
        return false;
    }
}
