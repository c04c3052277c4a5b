package app.device;

/**
 * Static defaults remain in effect until update() is called.
 */
public class DeviceInfo {

    public static int deviceType;

    public static String deviceModel = "Phone";

    public static boolean isTablet;

    public static String osVersion = "";

    /**
     * Copies model, tablet flag and OS version only. deviceType is not changed, and null fields in
     * profile overwrite the defaults.
     */
    public static void update(DeviceProfile profile) {
        deviceModel = profile.getModel();
        isTablet = profile.isTablet();
        osVersion = profile.getOsVersion();
    }

}
