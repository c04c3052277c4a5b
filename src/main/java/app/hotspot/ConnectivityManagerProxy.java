/*
 * Calls ConnectivityManager's stopTethering(int) by reflection, looking the method up once when
 * the class loads.
 */
package app.hotspot;

import android.net.ConnectivityManager;

import app.log.AppLog;

import java.lang.reflect.Method;

public class ConnectivityManagerProxy {
    private static Class<?> connectivityClass;
    private static Method stopTetheringMethod;

    static {
        connectivityClass = ConnectivityManager.class;
        stopTetheringMethod = null;
        try {
            stopTetheringMethod = ConnectivityManager.class.getDeclaredMethod("stopTethering", int.class);
        } catch (Exception e) {
            AppLog.error("ConnectivityManagerProxy", "get startTethering method error");
        }
    }

    public static boolean stopTethering(ConnectivityManager connectivityManager, int type) {
        try {
            // If the lookup failed, the field is null and invoke throws NullPointerException,
            // which lands in the catch; any exception, including one thrown by stopTethering
            // itself, gives false.
            stopTetheringMethod.invoke(connectivityManager, new Object[]{Integer.valueOf(type)});
            return true;
        } catch (Exception e) {
            AppLog.error("ConnectivityManagerProxy", "stopTethering", e);
            return false;
        }
    }
}
