/*
 * Prefixes each tag with a shared library tag and passes messages to VLog. Error and warning
 * output depend on static flags that start out true, while logInfo logs every time. Three more
 * flags are set once, when the class loads, from the persist.sys.log.ctrl system property read
 * through getSystemProperty.
 */
package security.util;

import vivo.util.VLog;

public class SecurityLog {
    static String logTag = "LIB-Security-";
    static boolean verboseLogCtrl = getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");
    static boolean infoLogCtrl = getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");
    static boolean debugLogCtrl = getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");
    static boolean warnEnabled = true;
    
    public static void logError(String tag, String message) {
        if (errorEnabled) {
            VLog.e(logTag + tag, message);
        }
    }

    public static void logException(String tag, String message, Throwable e) {
        if (errorEnabled) {
            VLog.e(logTag + tag, message, e);
        }
    }
    
    static boolean errorEnabled = true;
    
    /**
     * Reads an Android system property by calling SystemProperties.get through reflection. Any
     * reflection failure, a null result or an empty string gives defaultValue, so an unset
     * persist.sys.log.ctrl reads as "no".
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value;
        String fallback = defaultValue;
        try {
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            value = fallback;
        }
        return (value == null || value.length() == 0) ? fallback : value;
    }

    public static void logInfo(String tag, String message) {
        VLog.i(logTag + tag, message);
    }

    public static void logWarning(String tag, String message) {
        if (warnEnabled) {
            VLog.w(logTag + tag, message);
        }
    }
}
