/*
 * Lists three tab layout modes: FIXED, SCROLLABLE and AUTO.
 */
package com.vivo.easyshare.web.torviria.util;

public enum TabLayoutUtils$TabMode {
    FIXED,
    SCROLLABLE,
    AUTO
}
