/*
 * Logs an error under the given tag, with the first exception's string form appended to the
 * message and the second exception attached as the throwable.
 */
package com.vivo.upgradelibrary;

import com.vivo.upgradelibrary.common.log.UpgradeLog;

public abstract class ExceptionLogHelper {
    public static void logException(String message, Exception exception, String tag, Exception e) {
        UpgradeLog.logErrorWithThrowable(tag, new StringBuilder(message).append(exception).toString(), e);
    }
}
