/*
 * Static logging front end that adds a shared tag prefix and drops messages below a set level
 * before passing them to VLog.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import vivo.util.VLog;

public class AppLog {
    private static String tagPrefix = "";
    /**
     * Compared against android.util.Log priorities, from VERBOSE 2 up to ERROR 6. The default of 0
     * lets every message through.
     */
    private static int logLevel = 0;

    public static void debug(@NonNull String tag, String msg) {
        // A call is written only when logLevel is at or below its own priority. So
        // setLevel(Log.WARN) silences debug, info and verbose but keeps warn and error.
        if (logLevel <= Log.DEBUG) {
            VLog.d(tagPrefix + tag, msg);
        }
    }

    public static void debug(@NonNull String tag, String msg, Throwable tr) {
        if (logLevel <= Log.DEBUG) {
            VLog.d(tagPrefix + tag, msg, tr);
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            VLog.e(tagPrefix + tag , msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.ERROR) {
            VLog.e(tagPrefix + tag, msg, tr);
        }
    }

    public static void info(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            VLog.i(tagPrefix + tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.INFO) {
            VLog.i(tagPrefix + tag, msg, tr);
        }
    }

    public static void setLevel(int level) {
        AppLog.logLevel = level;
    }

    public static void setTagPrefix(@NonNull String prefix) {
        // Null or empty input resets the prefix to an empty string; the prefix is prepended to
        // every tag.
        AppLog.tagPrefix = TextUtils.isEmpty(prefix) ? "" : prefix;
    }

    public static void verbose(@NonNull String tag, String msg, Throwable tr) {
        if (logLevel <= Log.VERBOSE) {
            VLog.v(tagPrefix + tag, msg, tr);
        }
    }

    public static void warn(String tag, String msg) {
        if (logLevel <= Log.WARN) {
            VLog.w(tagPrefix + tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.WARN) {
            VLog.w(tagPrefix + tag, msg, tr);
        }
    }
}
