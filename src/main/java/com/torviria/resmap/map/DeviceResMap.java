/*
 * Redirects resources to device-form variants by appending a suffix, so "bg" is looked up as
 * "bg_4_pad", "bg_4_fold" or "bg_4_flip" when such a resource exists. refreshDeviceConfig derives
 * the suffix from DeviceTypeUtils and the current display. It also empties both inherited caches
 * and rewrites the theme flags in ViewAttrConstant. The constructor calls it once, and get()
 * lazily builds one shared instance. Mapping is disabled entirely when DeviceTypeUtils reports an
 * unsupported device.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

import com.torviria.core.utils.DeviceTypeUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.NightModeUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.attr.ViewAttrConstant;

import java.lang.reflect.Field;

/**
 * <b>@description</b> 获取设备分屏目录<br>
 **/
public class DeviceResMap extends BaseResMapHelper {
    private static final String TAG = "DeviceResMap";
    /**
     * volatile so that the double-checked locking in get publishes a fully constructed instance to
     * other threads.
     */
    private static volatile DeviceResMap INSTANCE;
    /**
     * 映射后的资源后缀名, 如 "_4_pad"
     */
    private String deviceSuffix;
    /**
     * 是否打开设备分屏映射功能
     */
    protected final boolean enableMap;

    /**
     * Only the context passed on the first call builds the instance; contexts passed later are not
     * used unless refreshDeviceConfig is called.
     */
    public static DeviceResMap get(Context context) {
        if (INSTANCE == null) {
            synchronized (DeviceResMap.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceResMap(context);
                }
            }
        }
        return INSTANCE;
    }

    public DeviceResMap(Context context) {
        refreshDeviceConfig(context);
        enableMap = !DeviceTypeUtils.isUnsupportedDevice();
    }

    @Override
    protected boolean enableMap() {
        return enableMap;
    }

    @Override
    protected String getTargetResName(String resName) {
        // With an empty suffix the target name equals resName, so getIdentifier finds the original
        // resource and the id is cached as mapping to itself.
        return resName + deviceSuffix;
    }

    /**
     * Besides the suffix, this overwrites the shared static theme flags in ViewAttrConstant. The
     * cached mappings are dropped, as they were made with the old suffix.
     */
    public void refreshDeviceConfig(Context context) {
        deviceSuffix = getDeviceSuffix(context);
        // Cleared under the same lock getMapId uses, so no lookup sees one cache cleared and the
        // other not.
        synchronized (targetResMap) {
            targetResMap.clear();
            noTargetResMap.clear();
        }
        ViewAttrConstant.isNightMode = NightModeUtils.isNightMode(context);
        ViewAttrConstant.isGlobalTheme = GlobalThemeUtils.isGlobalTheme(context);
        ViewAttrConstant.isFollowColor = VThemeIconUtils.isSystemColorModeEnabled();
    }

    private static String getDeviceSuffix(Context context) {
        try {
            String deviceSuffix = "";
            // Checks run fold, then flip, then pad; a fold or flip device that is not on the
            // matching screen gets an empty suffix and is never treated as a pad.
            if (DeviceTypeUtils.isFold()) {
                if (isFoldSecondaryScreen(context)) {
                    deviceSuffix = "_4_fold";
                }
            } else if (DeviceTypeUtils.isFlip()) {
                if (isFlipOutsideScreen(context)) {
                    deviceSuffix = "_4_flip";
                }
            } else if (DeviceTypeUtils.isPad()) {
                deviceSuffix = "_4_pad";
            }
            return deviceSuffix;
        } catch (Exception e) {
            VLogger.error(TAG, "getDeviceSuffix(), fail find FtDeviceInfo#getDeviceType() method", e);
        }
        return null;
    }

    /**
     * 判断是否外屏
     *
     * @param context 上下文
     * @return boolean 是否外屏
     */
    private static boolean isFlipOutsideScreen(Context context) {
        // Below Android R, or on any exception, this reports false, leaving the flip suffix unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                // Treated as the outside screen when the first display returned has display id 1.
                if (DeviceTypeUtils.isFlip() && displayManager.getDisplays(null)[0].getDisplayId() == 1) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 折叠屏设备上, 通过反射读取默认显示屏的 uniqueId, 不为 "local:secondary" 时返回 true
     *
     * @param context 上下文
     * @return boolean
     */
    private static boolean isFoldSecondaryScreen(Context context) {
        // Reads the hidden DisplayInfo.uniqueId of display 0 by reflection; a missing field or any
        // other failure returns false, so the fold suffix stays empty.
        try {
            if (DeviceTypeUtils.isFold()) {
                DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                Display display = displayManager.getDisplay(0);
                Field field = display.getClass().getDeclaredField("mDisplayInfo");
                field.setAccessible(true);
                Object displayInfo = field.get(display);
                Class<?> displayInfoClass = Class.forName("android.view.DisplayInfo");
                Field field2 = displayInfoClass.getDeclaredField("uniqueId");
                field2.setAccessible(true);
                String displayUniqueId = (String) field2.get(displayInfo);
                return !"local:secondary".equals(displayUniqueId);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

}
