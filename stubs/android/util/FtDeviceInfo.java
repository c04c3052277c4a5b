package android.util;

import android.os.SystemProperties;

/**
 * Stand-in for the phone framework's device-info class (android.util.FtDeviceInfo, present only on
 * the maker's system images). Callers reach getDeviceType by reflection, on an instance or
 * statically; it answers "phone", "tablet" or "foldable" from the property ro.vivo.device.type,
 * "phone" when unset.
 */
public class FtDeviceInfo {
    public FtDeviceInfo() {
    }

    public static String getDeviceType() {
        return SystemProperties.get("ro.vivo.device.type", "phone");
    }
}
