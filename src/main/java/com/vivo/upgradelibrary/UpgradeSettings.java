/*
 * Holds process-wide upgrade switches as public static flags with setters. Any code may read or
 * overwrite them directly, and nothing here synchronizes access.
 */
package com.vivo.upgradelibrary;

public abstract class UpgradeSettings {
    public static boolean installIgnoreUnknown = false;

    /**
     * Starts enabled, unlike the other two switches, so reporting stays on until
     * setsIsReportBuried(false) is called.
     */
    public static boolean reportBuried = true;
    public static boolean displayOnlyOnMobile = false;


    public static void setsIsInstallIgnoreUnknown(boolean isInstallIgnoreUnknown) {
        installIgnoreUnknown = isInstallIgnoreUnknown;
    }

    /**
     *
     * @param reportBuried Whether to open the embedding pointers
     */
    public static void setsIsReportBuried(boolean reportBuried) {
        UpgradeSettings.reportBuried = reportBuried;
    }

    public static void setDisplayOnlyOnMobile(boolean displayOnlyOnMobile) {
        UpgradeSettings.displayOnlyOnMobile = displayOnlyOnMobile;
    }
}
