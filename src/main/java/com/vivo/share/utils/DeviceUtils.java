package com.vivo.share.utils;

import android.os.FtBuild;

import app.log.AppLog;

import java.lang.reflect.Method;

public class DeviceUtils {

    /**
     * All ROM flags are computed once at class load. At exactly 13, both AtMost13 and AtLeast13
     * are true.
     */
    private static boolean romVersionAtMost13 = (FtBuild.getRomVersion() <= 13.0F);
    private static final boolean romVersionAtLeast13 = (FtBuild.getRomVersion() >= 13.0F);
    private static final boolean romVersionAtLeast14 = (FtBuild.getRomVersion() >= 14.0F);
    private static final boolean romVersionAtLeast15 = (FtBuild.getRomVersion() >= 15.0F);

    private static final int TYPE_PHONE = 0;
    private static final int TYPE_TABLET = 1;
    private static final int TYPE_FOLDABLE = 2;

    /**
     * Stays TYPE_PHONE when reflection fails or the reported string is not one of the three known
     * values.
     */
    private static int deviceType = TYPE_PHONE;

    static {
        try {
            Class<?> clazz = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceType = clazz.getDeclaredMethod("getDeviceType");
            // getDeviceType is called on a fresh instance through the no-arg constructor.
            Object deviceTypeObject = getDeviceType.invoke(clazz.newInstance());
            if (deviceTypeObject instanceof String) {
                String deviceTypeStr = (String) deviceTypeObject;
                if ("phone".equals(deviceTypeStr)) {
                    deviceType = TYPE_PHONE;
                } else if ("tablet".equals(deviceTypeStr)) {
                    deviceType = TYPE_TABLET;
                } else if ("foldable".equals(deviceTypeStr)) {
                    deviceType = TYPE_FOLDABLE;
                }
                AppLog.info("FtDeviceInfo", "type: " + deviceTypeStr);
            }
        } catch (Exception e) {
            AppLog.error("FtDeviceInfo", "reflect error.", e);
        }
    }


    /**
     * Null when the reflective call fails. SystemProperties.get returns "" for an unset key.
     */
    public static String getDeviceSn() {
        String sn = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            sn = (String) get.invoke(c, "ro.vendor.vivo.serialno");
        } catch (Exception e) {
            AppLog.error("FtDeviceInfo", "getDeviceSN error.");
        }
        return sn;
    }

    public static int getDeviceType() {
        return deviceType;
    }

    public static boolean isFoldable() {
        return deviceType == TYPE_FOLDABLE;
    }

    public static boolean isRomVersionAtMost13() {
        return romVersionAtMost13;
    }

    public static boolean isRomVersionAtLeast13() {
        return romVersionAtLeast13;
    }

    public static boolean isRomVersionAtLeast14() {
        return romVersionAtLeast14;
    }

    public static boolean isRomVersionAtLeast15() {
        return romVersionAtLeast15;
    }

    public static boolean isTablet() {
        return deviceType == TYPE_TABLET;
    }

    public static boolean isPhone() {
        return deviceType == TYPE_PHONE;
    }

    public static boolean isPhoneOrFoldable() {
        return deviceType == TYPE_PHONE || deviceType == TYPE_FOLDABLE;
    }

    /**
     * Tablets are the large-screen devices of the settings layouts.
     */
    public static boolean isPad() {
        return isTablet();
    }

    /**
     * ROM 13 brought the new settings design; older ROMs keep the 1.0 switch row.
     */
    public static boolean isNewUi() {
        return romVersionAtLeast13;
    }

    /**
     * ROM 15 draws settings rows as cards.
     */
    public static boolean isCardUi() {
        return romVersionAtLeast15;
    }

    /**
     * ROMs up to 13 show the framework's AlertDialog; newer ones the Minelin dialog.
     */
    public static boolean useAlertDialogStyle() {
        return romVersionAtMost13;
    }

    /**
     * ROM 13's AlertDialog takes the app's own button colours; older ones keep the system's.
     */
    public static boolean supportsCustomDialogStyle() {
        return romVersionAtLeast13;
    }

    /**
     * Only phones are held to portrait; tablets and foldables follow the rotation.
     */
    public static boolean isRotationSupported() {
        return !isPhone();
    }

    /**
     * A foldable's large dialog sits above its bottom edge, clear of the hinge-side gesture bar.
     */
    public static boolean needDialogBottomOffset() {
        return isFoldable();
    }
}
