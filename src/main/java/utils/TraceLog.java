package utils;

import com.torviria.core.utils.VLogger;

/** The resource bridge's and bottom sheet's log; see VLogger. isDebug is the debug switch. */
public final class TraceLog {
    public static final boolean isDebug = VLogger.DEBUG;

    private TraceLog() {
    }

    public static void d(String tag, String msg) {
        VLogger.debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        VLogger.warn(tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        VLogger.error(tag, msg, e);
    }
}
