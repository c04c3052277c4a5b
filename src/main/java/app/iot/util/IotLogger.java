/*
 * Wraps the platform Log calls, adding a "vIoT-" prefix to each tag. Debug and error messages
 * print only while enabled is true, which is set once when the class loads from readLogSwitch;
 * info messages always print.
 */
package app.iot.util;

import android.content.Context;
import android.util.Log;

import com.vivo.connect.sdk.util.SystemPropertyUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class IotLogger {
    /**
     * Not reassigned anywhere in this class, so a later change to the property is not picked up.
     */
    private static volatile boolean enabled = readLogSwitch();
    private static Context appContext;
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static boolean readLogSwitch() {
        // Debug and error logs are printed only when the system property is "yes".
        return "yes".equals(SystemPropertyUtils.getProperty(appContext, "persist.sys.log.ctrl"));
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d("vIoT-" + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e("vIoT-" + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i("vIoT-" + tag, msg);
    }

}
