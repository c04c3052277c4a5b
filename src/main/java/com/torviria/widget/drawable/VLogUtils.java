/*
 * Static logging helper that routes every message to VLog, and writes nothing unless the shared
 * debuggable flag is set. The single-argument methods find the calling class and method from the
 * current stack trace and put them before the message under the fixed tag. The two-argument
 * methods skip that lookup and add the caller's tag to the fixed tag instead.
 */
package com.torviria.widget.drawable;

import vivo.util.VLog;

/**
 * 内部打日志辅助类
 */
public class VLogUtils {
    /**
     * Read by every method before any string is built, so turning it off also skips the
     * stack-trace cost; it starts true, so messages are written until init(false) is called.
     */
    private static boolean debuggable = true;

    private static final String TAG = "TorviRiaDebug";

    /**
     * 日志工具类初始化，优化日志模块
     */
    public static void init(boolean open) {
        debuggable = open;
    }


    public static void i(String msg) {
        if (debuggable) {
            // Index 3 is taken as the frame that called this method, counting the stack-trace
            // machinery and this method itself above it; wrapping this call in another helper
            // would add a frame and log the helper instead of the real caller.
            StackTraceElement targetStackTraceElement = Thread.currentThread().getStackTrace()[3];
            // For a call from method bar of class com.a.Foo with message "x", the logged text is
            // "com.a.Foo#bar--> x".
            String logContent = targetStackTraceElement.getClassName() + "#"
                    + targetStackTraceElement.getMethodName() + "--> ";
            logContent = logContent + msg;
            VLog.i(TAG, logContent);
        }
    }

    public static void d(String msg) {
        if (debuggable) {
            StackTraceElement targetStackTraceElement = Thread.currentThread().getStackTrace()[3];
            String logContent = targetStackTraceElement.getClassName() + "#"
                    + targetStackTraceElement.getMethodName() + "--> ";
            logContent = logContent + msg;
            VLog.d(TAG, logContent);
        }
    }

    public static void e(String msg) {
        if (debuggable) {
            StackTraceElement targetStackTraceElement = Thread.currentThread().getStackTrace()[3];
            String logContent = targetStackTraceElement.getClassName() + "#"
                    + targetStackTraceElement.getMethodName() + "--> ";
            logContent = logContent + msg;
            VLog.e(TAG, logContent);
        }
    }

    public static void v(String msg) {
        if (debuggable) {
            StackTraceElement targetStackTraceElement = Thread.currentThread().getStackTrace()[3];
            String logContent = targetStackTraceElement.getClassName() + "#"
                    + targetStackTraceElement.getMethodName() + "--> ";
            logContent = logContent + msg;
            VLog.v(TAG, logContent);
        }
    }

    public static void w(String msg) {
        if (debuggable) {
            StackTraceElement targetStackTraceElement = Thread.currentThread().getStackTrace()[3];
            String logContent = targetStackTraceElement.getClassName() + "#"
                    + targetStackTraceElement.getMethodName() + "--> ";
            logContent = logContent + msg;
            VLog.w(TAG, logContent);
        }
    }

    /**
     * The given tag is appended to the fixed one, so tag "Net" is logged under
     * "TorviRiaDebug/Net"; the message is passed on unchanged, without a caller prefix.
     */
    public static void d(String tag, String msg) {
        if (debuggable) {
            VLog.d(TAG + "/" + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debuggable) {
            VLog.e(TAG + "/" + tag, msg);
        }
    }

    /**
     * The exception is handed to VLog.e together with the message, and is dropped like the message
     * when logging is off.
     */
    public static void e(String tag, String msg, Exception e) {
        if (debuggable) {
            VLog.e(TAG + "/" + tag, msg, e);
        }
    }

    public static void i(String tag, String msg) {
        if (debuggable) {
            VLog.i(TAG + "/" + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debuggable) {
            VLog.w(TAG + "/" + tag, msg);
        }
    }
}
