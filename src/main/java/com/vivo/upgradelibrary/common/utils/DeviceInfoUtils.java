package com.vivo.upgradelibrary.common.utils;

import com.vivo.upgradelibrary.vivostyledialog.common.VersionUtil;

/**
 * What the library asks about the phone's OS (the vivo ROM version is VersionUtil.getRomVersion).
 */
public abstract class DeviceInfoUtils {
    /**
     * Runs on a vivo ROM (it names its OS version).
     */
    public static boolean isVivoRom() {
        return VersionUtil.getRomVersion() > 0;
    }

    /**
     * vivo OS 2.0 or later.
     */
    public static boolean isOs2() {
        return VersionUtil.getRomVersion() >= 2.0F;
    }

    /**
     * Battery saving is read from PowerManager, except on a vivo ROM, which keeps it in its
     * power_save_type setting.
     */
    public static boolean isPowerManagerSupported() {
        return !isVivoRom();
    }
}
