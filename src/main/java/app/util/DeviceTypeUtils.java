/*
 * Exposes two device traits that are computed once when the class loads: whether the ROM version
 * is exactly 13, and whether the device reports itself as a tablet. The device kind comes from
 * reflectively calling getDeviceType on a new android.util.FtDeviceInfo instance.
 */
package app.util;

import android.os.FtBuild;

import java.lang.reflect.Method;

import app.log.AppLog;

public class DeviceTypeUtils {
    private static boolean rom13Flag = FtBuild.getRomVersion() == 13.0F;
    public static boolean isRom13() {
        return rom13Flag;
    }

    /**
     * The codes are 0 for phone, 1 for tablet and 2 for foldable. The value stays 0 when
     * reflection throws or the string is none of the three, so isTablet then returns false.
     */
    private static int deviceType = 0;
    static {
        try {
            Class<?> ftDeviceInfoClass = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceTypeMethod = ftDeviceInfoClass.getDeclaredMethod("getDeviceType");
            Object ftDeviceInfo = ftDeviceInfoClass.newInstance();
            Object type = getDeviceTypeMethod.invoke(ftDeviceInfo);
            if (type instanceof String) {
                String result = (String) type;
                if ("phone".equals(result)) {
                    deviceType = 0;
                } else if ("tablet".equals(result)) {
                    deviceType = 1;
                } else if ("foldable".equals(result)) {
                    deviceType = 2;
                }
                AppLog.info("FtDeviceInfo", "type: " + result);
            }
        } catch (Exception e) {
            AppLog.error("FtDeviceInfo", "reflect error.", e);
        }
    }

    public static boolean isTablet() {
        return deviceType == 1;
    }
}
