package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;

/**
 * Switches and small helpers the upgrade flow shares.
 */
public abstract class CommonUtils {
    /** Skips the WRITE_SECURE_SETTINGS check of platform-signed apps. */
    public static boolean skipPermissionCheck = false;
    /** The app chose its own download folder (UpgradeModleBuilder.Builder.setDownloadFilePath). */
    public static boolean useCustomPath = false;
    /** The library's UI SDK and silent-update switches are on. */
    public static boolean sdkEnabled = true;
    /** An overseas build of the phone. */
    public static final boolean isOversea = "yes".equals(SystemPropertiesUtils.getSystemString("ro.vivo.product.overseas"));

    /**
     * "2" for a patch update, "1" for a full package.
     */
    public static String getUpdateType(AppUpdateInfo info) {
        return info != null && !TextUtils.isEmpty(info.patch) ? "2" : "1";
    }

    /**
     * Overseas, the silent levels (download or install without asking) are not used.
     */
    public static boolean isOverSeaLevelCompliance(AppUpdateInfo info) {
        int level = info.level;
        return isOversea && (level == 2 || level == 7 || level == 8 || level == 10);
    }

    /**
     * A download needs a network.
     */
    public static boolean checkDownloadAllowed(Context context) {
        return NetworkUtils2.getNetworkType(context) != -1;
    }

    /**
     * The app may install packages without asking (a system app's INSTALL_PACKAGES).
     */
    public static boolean hasSilentPermission(Context context) {
        return context != null && context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * In low-power mode a light silent upgrade still installs silently only where the app may.
     */
    public static boolean shouldSilentInstall() {
        return hasSilentPermission(ModuleBridgeHolder.manager.getContext());
    }

    /**
     * A push message that started this query (attached to appinfo) is reported, as CheckPushMsgChain
     * does for one read from its file.
     */
    public static void handlePushInfo(AppUpdateInfo appinfo) {
        ModuleBridgeHolder.manager.getReporter().reportPackageEvent(appinfo.getPkgName(), "", appinfo.mPushUpdateInfo);
    }

    public static void reportLowModeEvent(String pkgName, String eventId, String vercode, String level,
            String updateType, String originalLevel, HashMap<String, String> params) {
        ModuleBridgeHolder.manager.getReporter().reportNormalEvent(pkgName, eventId, vercode, level, updateType,
                originalLevel, params);
    }
}
