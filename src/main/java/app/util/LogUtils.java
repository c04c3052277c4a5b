/*
 * Gates logging through VLog by a process-wide minimum level and prefixes every tag with a shared
 * app tag. Each method writes only when logLevel is at or below its android.util.Log priority.
 * With the default 0 everything is written, while Log.WARN keeps only warnings and errors.
 * setLogTag and setLogLevel change state that every later call reads.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import vivo.util.VLog;

public class LogUtils {
    /**
     * Concatenated before each tag, so logTag "Web" and tag "Net" log as "WebNet"; the untagged
     * methods use it alone.
     */
    private static String logTag = "";
    /**
     * Compared against Log priorities from VERBOSE (2) to ERROR (6); it stays 0 until setLogLevel
     * is called.
     */
    public static int logLevel;

    public static void logDebug(@NonNull String debugInfo) {
        if (logLevel <= Log.DEBUG) {
            VLog.d(logTag, debugInfo);
        }
    }

    public static void logDebugWithTag(@NonNull String tag, String debugInfo) {
        if (logLevel <= Log.DEBUG) {
            VLog.d(logTag + tag, debugInfo);
        }
    }

    public static void logDebugWithTagAndThrowable(@NonNull String tag, String debugInfo, Throwable throwable) {
        if (logLevel <= Log.DEBUG) {
            VLog.d(logTag + tag, debugInfo, throwable);
        }
    }

    public static void logError(@NonNull String error) {
        if (logLevel <= Log.ERROR) {
            VLog.e(logTag, error);
        }
    }

    public static void logErrorWithTag(@NonNull String tag, String error) {
        if (logLevel <= Log.ERROR) {
            VLog.e(logTag + tag, error);
        }
    }

    public static void logErrorWithTagAndThrowable(@NonNull String tag, String error, Throwable throwable) {
        if (logLevel <= Log.ERROR) {
            VLog.e(logTag + tag, error, throwable);
        }
    }

    public static void logInfo(@NonNull String info) {
        if (logLevel <= Log.INFO) {
            VLog.i(logTag, info);
        }
    }

    public static void logInfoWithTag(@NonNull String tag, String info) {
        if (logLevel <= Log.INFO) {
            VLog.i(logTag + tag, info);
        }
    }

    public static void logVerboseWithTag(@NonNull String tag, String info) {
        if (logLevel <= Log.VERBOSE) {
            VLog.v(logTag + tag, info);
        }
    }

    public static void logWarn(@NonNull String warn) {
        if (logLevel <= Log.WARN) {
            VLog.w(logTag, warn);
        }
    }

    public static void logWarnWithTag(@NonNull String tag, String warn) {
        if (logLevel <= Log.WARN) {
            VLog.w(logTag + tag, warn);
        }
    }

    public static void logWarnWithTagAndThrowable(@NonNull String tag, String warn, Throwable throwable) {
        if (logLevel <= Log.WARN) {
            VLog.w(logTag + tag, warn, throwable);
        }
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogTag(@NonNull String tag) {
        // A null or empty tag becomes "", so the concatenation never adds "null".
        if (TextUtils.isEmpty(tag)) {
            tag = "";
        }
        logTag = tag;
    }
}
