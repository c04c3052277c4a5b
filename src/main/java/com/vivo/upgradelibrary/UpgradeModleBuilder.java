package com.vivo.upgradelibrary;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.interfaces.NightMode;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.upmode.appdialog.DialogListener;

/**
 * The app's options for the upgrade dialog and download, set through UpgrageModleHelper's
 * Builder and read by the dialog code.
 */
public final class UpgradeModleBuilder {
    private static String sCustomDialogStyle;
    private static int sNotifyProgressGap = 1;
    private static boolean sUseThemeMapping = true;
    private static boolean sSupportBigFont = true;
    private static boolean sSupportDisplaySize = true;
    private static boolean sSupportMaterialYou = false;
    private static boolean sNeedUpgradeActivityInNewTask = false;
    private static int sIgnoreDays = 7;
    private static NightMode sNightMode = NightMode.SYSTEM_AUTO_REVERSE_NIGHT_MODE;
    private static DialogListener sDialogListener;
    private static boolean sDisableLaunchAppStore = false;
    private static String sDownloadFilePath;

    public static String getsCustomDialogStyle() {
        return sCustomDialogStyle;
    }

    public static int getsNotifyProgressGap() {
        return sNotifyProgressGap;
    }

    public static boolean isUseThemeMapping() {
        return sUseThemeMapping;
    }

    public static boolean isSupportBigFont() {
        return sSupportBigFont;
    }

    public static boolean isSupportDisplaySize() {
        return sSupportDisplaySize;
    }

    public static boolean isSupportMaterialYou() {
        return sSupportMaterialYou;
    }

    public static boolean issNeedUpgradeActivityInNewTask() {
        return sNeedUpgradeActivityInNewTask;
    }

    public static int getsIgnoreDays() {
        return sIgnoreDays;
    }

    public static NightMode getNightMode() {
        return sNightMode;
    }

    /**
     * The app asked that the app store guide never opens the store.
     */
    public static boolean getIsDisableLaunchAppStore() {
        return sDisableLaunchAppStore;
    }

    public static DialogListener getsDialogListener() {
        return sDialogListener;
    }

    public static String getsDownloadFilePath() {
        return sDownloadFilePath;
    }

    public static final class Builder {
        /**
         * Name of the app's style for the upgrade dialog.
         */
        public Builder setCustomDialogStyleXml(String styleName) {
            sCustomDialogStyle = styleName;
            return this;
        }

        /**
         * The download notification is updated every gap percent.
         */
        public Builder setNotifyProgressGap(int gap) {
            sNotifyProgressGap = gap;
            return this;
        }

        public Builder setIsUseThemeMapping(boolean useThemeMapping) {
            sUseThemeMapping = useThemeMapping;
            return this;
        }

        /**
         * A download folder of the app's own (PathManager then prefers external storage where it
         * may write).
         */
        public Builder setDownloadFilePath(String path) {
            CommonUtils.useCustomPath = !TextUtils.isEmpty(path);
            sDownloadFilePath = path;
            return this;
        }
    }
}
