/*
 * Forwards log calls to VLog with a fixed tag prefix, each level gated by a static flag. Debug
 * output is on only when the system property persist.sys.log.ctrl reads "yes", checked once when
 * the class loads; info, warn and error start enabled.
 */
package app.util2;

import app.util.ReflectionUtil;
import vivo.util.VLog;

public class AccountLogger {
    static String tagPrefix = "AccountSDK-";
    static boolean debugEnabled = ReflectionUtil.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");
    static boolean infoEnabled = true;
    static boolean warnEnabled = true;
    static boolean errorEnabled = true;

    public static void debug(String tag, String message) {
        if(debugEnabled) {
            VLog.d(tagPrefix + tag, message);
        }
    }

    public static void info(String tag, String message) {
        if(infoEnabled) {
            VLog.i(tagPrefix + tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if(warnEnabled) {
            VLog.w(tagPrefix + tag, message);
        }
    }

    public static void error(String tag, String message) {
        if(errorEnabled) {
            VLog.e(tagPrefix + tag, message);
        }
    }

    public static void infoWithThrowable(String tag, String message, Throwable throwable) {
        if(infoEnabled) {
            VLog.i(tagPrefix + tag, message, throwable);
        }
    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        if(warnEnabled) {
            VLog.w(tagPrefix + tag, message, throwable);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if(errorEnabled) {
            // The message is prefixed with a fixed marker string, joined without a separator.
            VLog.e(tagPrefix + tag, "BBKAccountSDK-Exception" + message, throwable);
        }
    }
}
