package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeModel;
import com.vivo.upgradelibrary.common.upgrademode.install.utils.ApkInstallUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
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
    /** The app turned the app store's WLAN-update guide off. */
    public static boolean isAppStoreGuideDisabled = false;
    /** The plain phone dialog even on the vivo ROM (no native dialog). */
    public static boolean forceCommonStyle = false;
    /** The progress bar keeps its day colours in night mode. */
    public static boolean skipProgressDarkMode = false;
    /** The vivo system font is taken as absent without looking. */
    public static boolean skipSystemFontCheck = false;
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

    /**
     * The app itself is enabled (a disabled app shows no notifications).
     */
    public static boolean isAppAvailable(Context context) {
        return context != null && context.getApplicationInfo() != null && context.getApplicationInfo().enabled;
    }

    /**
     * The phone's app store is installed.
     */
    public static boolean isAppStoreAvailable(Context context) {
        return ApkInstallUtils.getAppStoreVersion(context) > 0;
    }

    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            UpgradeLog.logErrorWithThrowable("CommonUtils", "startActivity error", e);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            UpgradeLog.logError("CommonUtils", "close error " + e.getMessage());
        }
    }

    public static void printUpdateInfo(AppUpdateInfo info) {
        UpgradeLog.logDebug("CommonUtils", "update info: " + info);
    }

    /**
     * A padded patch download (patch followed by padding, paddingSize bytes in all) is cut back
     * to the patch's patchSize. Returns "" on success, else what went wrong.
     */
    public static String truncatePadding(File file) {
        UpgradeModel model = ModuleBridgeHolder.manager.upgradeProvider;
        AppUpdateInfo info = model == null ? null : model.getAppupdateInfo();
        if (info == null || info.patchSize <= 0 || info.patchSize > file.length()) {
            return "padding size error";
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(info.patchSize);
        } catch (IOException e) {
            return "padding truncate error " + e.getMessage();
        }
        return "";
    }

    /**
     * An event about the running upgrade (eventId as the reporter knows it).
     */
    public static void reportEvent(String eventId, UpgradeModel model, HashMap<String, String> params) {
        AppUpdateInfo info = model == null ? null : model.getAppupdateInfo();
        if (info == null) {
            return;
        }
        reportLowModeEvent(info.getPkgName(), eventId, String.valueOf(info.vercode), String.valueOf(info.level),
                getUpdateType(info), String.valueOf(info.originalLevel), params == null ? new HashMap<>() : params);
    }

    public static void reportAppStoreGuideEvent(String eventId, UpgradeModel model, boolean success, String message,
            int appStoreVersion) {
        HashMap<String, String> params = new HashMap<>();
        params.put("result", success ? "1" : "0");
        params.put("message", message);
        params.put("appstore_version", String.valueOf(appStoreVersion));
        reportEvent(eventId, model, params);
    }
}
