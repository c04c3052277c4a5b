package com.vivo.share.utils;

import android.os.Build;
import android.os.Trace;

/**
 * Named trace sections shown in system traces. A section may begin on one thread and end on
 * another (an NFC touch begins it, the connect task ends it), so they are async sections.
 */
public class TraceUtils {

    public static void beginSection(String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.beginAsyncSection(name, name.hashCode());
        }
    }

    public static void endSection(String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.endAsyncSection(name, name.hashCode());
        }
    }
}
