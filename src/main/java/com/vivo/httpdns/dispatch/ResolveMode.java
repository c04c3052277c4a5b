/*
 * Bit flags choosing resolver paths; MODE_ALL sets all three bits, value 14.
 */
package com.vivo.httpdns.dispatch;

public interface ResolveMode {
    int MODE_LOCAL = 1 << 1;
    int MODE_HTTP = 1 << 2;
    int MODE_RESERVED = 1 << 3;
    int MODE_ALL = MODE_LOCAL | MODE_HTTP | MODE_RESERVED;
}
