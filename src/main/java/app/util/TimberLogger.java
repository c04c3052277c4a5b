/*
 * Forwards debug, error and info messages to AppLog under the fixed tag "Timber".
 */
package app.util;

import app.log.AppLog;

public class TimberLogger {

    public static void logDebug(String message) {
        AppLog.debug("Timber", message);
    }

    public static void logError(String message) {
        AppLog.error("Timber", message);
    }

    public static void logInfo(String message) {
        AppLog.info("Timber", message);
    }
}
