/*
 * Static logging front end: each call compares one shared threshold with its own level constant
 * and, when the threshold is at or below it, hands the message to VLog with the shared prefix put
 * before the tag. setLevel and setPrefix change state that all later calls read, from any caller.
 */
package com.vivo.connect.logger;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import vivo.util.VLog;

public class EasyLog {

    private static String PREFIX = "";
    /**
     * Starts at ALL (0), so every method logs until setLevel raises it; for example level WARN (5)
     * drops v, d and i but keeps w and e.
     */
    private static int level = 0;


    // Minimum level a message needs to be logged; ALL logs everything.
    public static final int ALL = 0;
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    /**
     * No method checks ASSERT, so setLevel(ASSERT) silences every call, because the highest test
     * is level <= ERROR.
     */
    public static final int ASSERT = 7;


    @IntDef({ALL, DEBUG, VERBOSE, INFO, WARN, ERROR, ASSERT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LevelDef {

    }

    public static void setLevel(@LevelDef int level) {
        EasyLog.level = level;
    }

    public static void setPrefix(@NonNull String prefix) {
        // Null and empty both give an empty prefix, so a null never turns into the text "null" at
        // the front of tags.
        PREFIX = TextUtils.isEmpty(prefix) ? "" : prefix;
    }

    public static void v(@NonNull String tag, String msg) {
        if (level <= VERBOSE) {
            VLog.v(PREFIX + tag, msg);
        }
    }

    public static void v(@NonNull String tag, String msg, Throwable tr) {
        if (level <= VERBOSE) {
            VLog.v(PREFIX + tag, msg, tr);
        }
    }

    public static void d(@NonNull String tag, String msg) {
        if (level <= DEBUG) {
            VLog.d(PREFIX + tag, msg);
        }
    }

    public static void d(@NonNull String tag, String msg, Throwable tr) {
        if (level <= DEBUG) {
            VLog.d(PREFIX + tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= INFO) {
            VLog.i(PREFIX + tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (level <= INFO) {
            VLog.i(PREFIX + tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (level <= WARN) {
            VLog.w(PREFIX + tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (level <= WARN) {
            VLog.w(PREFIX + tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (level <= ERROR) {
            VLog.e(PREFIX + tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (level <= ERROR) {
            VLog.e(PREFIX + tag, msg, tr);
        }
    }


    /**
     * Gated by INFO yet written with VLog.d; the tag becomes PREFIX + "_1001" + tag, so prefix "P"
     * and tag "T" give "P_1001T".
     */
    public static void i1001(String tag, String msg) {
        if (level <= INFO) {
            VLog.d(PREFIX + "_1001" + tag, msg);
        }
    }


}
