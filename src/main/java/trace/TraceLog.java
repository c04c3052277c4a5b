package trace;

import com.torviria.core.utils.VLogger;

/** The preferences' log; see VLogger. */
public final class TraceLog {
    public static final boolean isDebug = VLogger.DEBUG;

    private TraceLog() {
    }

    public static void e(String tag, String msg, Exception e) {
        VLogger.error(tag, msg, e);
    }
}
