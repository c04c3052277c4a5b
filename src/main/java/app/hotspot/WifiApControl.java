/*
 * Reads whether the device's hotspot is on through WifiManager members reached by reflection. The
 * static block resolves the methods by name and copies the broadcast action, the extra key and the
 * state codes from WifiManager. isApEnabled asks isWifiApEnabled first and falls back to the
 * local-only hotspot state.
 */
package app.hotspot;

import android.net.wifi.WifiManager;

import app.log.AppLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WifiApControl {
    /**
     * Accessing any of these public values runs the static block first, so callers see the values
     * read from WifiManager wherever that succeeded.
     */
    public static String apStateAction = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    public static int disabledState = 11;

    public static int disablingState = 10;

    public static int enabledState = 13;

    public static int enablingState = 12;

    public static int failedState = 14;

    public static String extraStateKey = "wifi_state";

    private static Method getLocalOnlyApStateMethod;
    private static Method getWifiApStateMethod;

    private static Method isWifiApEnabledMethod;
    private static Method setWifiApEnabledMethod;

    static {
        // Matching is by name alone. If a name is overloaded, the last match in the array wins,
        // and getDeclaredMethods returns methods in no fixed order.
        for (Method method : WifiManager.class.getDeclaredMethods()) {
            String methodName = method.getName();
            if (methodName.equals("getWifiApState")) {
                getWifiApStateMethod = method;
            } else if (methodName.equals("isWifiApEnabled")) {
                isWifiApEnabledMethod = method;
            } else if (methodName.equals("setWifiApEnabled")) {
                setWifiApEnabledMethod = method;
            } else if (methodName.equals("getLocalOnlyApState")) {
                getLocalOnlyApStateMethod = method;
            }
        }
        // Hidden WifiManager constants; the literal defaults above stay if they can't be read.
        try {
            // All reads share one try, so a missing field stops the rest: values read before it
            // hold the WifiManager value, and those after it keep their literals.
            Field stateActionField = WifiManager.class.getDeclaredField(
                    "WIFI_AP_STATE_CHANGED_ACTION");
            stateActionField.setAccessible(true);
            apStateAction = (String) stateActionField.get(null);
            Field declaredField2 = WifiManager.class.getDeclaredField("EXTRA_WIFI_AP_STATE");
            declaredField2.setAccessible(true);
            extraStateKey = (String) declaredField2.get(null);
            Field declaredField3 = WifiManager.class.getDeclaredField("WIFI_AP_STATE_DISABLING");
            declaredField3.setAccessible(true);
            disablingState = declaredField3.getInt(null);
            Field declaredField4 = WifiManager.class.getDeclaredField("WIFI_AP_STATE_DISABLED");
            declaredField4.setAccessible(true);
            disabledState = declaredField4.getInt(null);
            Field declaredField5 = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLING");
            declaredField5.setAccessible(true);
            enablingState = declaredField5.getInt(null);
            Field declaredField6 = WifiManager.class.getDeclaredField("WIFI_AP_STATE_ENABLED");
            declaredField6.setAccessible(true);
            enabledState = declaredField6.getInt(null);
            Field declaredField7 = WifiManager.class.getDeclaredField("WIFI_AP_STATE_FAILED");
            declaredField7.setAccessible(true);
            failedState = declaredField7.getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            AppLog.error("WifiApControl", "reflect wifi ap field failed.");
        }
    }

    public static boolean isApEnabled(WifiManager wifiManager) {
        try {
            // A null isWifiApEnabledMethod, or a null or non-Boolean result, throws here and is
            // caught below, giving false.
            if (((Boolean) isWifiApEnabledMethod.invoke(wifiManager)).booleanValue()) {
                return true;
            }
            Method localOnlyMethod = getLocalOnlyApStateMethod;
            if (localOnlyMethod != null) {
                // Enabling counts as on for the local-only hotspot: a state equal to enablingState
                // (12 by default) returns true, while disabling or failed return false.
                int localOnlyState = ((Integer) localOnlyMethod.invoke(wifiManager)).intValue();
                return localOnlyState == enabledState || localOnlyState == enablingState;
            }
            return false;
        } catch (Exception e) {
            // Every reflection failure is logged at verbose level and reported as off.
            AppLog.verbose("WifiApControl", e.toString(), e);
            return false;
        }
    }
}
