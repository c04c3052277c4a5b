package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;

/**
 * A checked package waiting to be installed silently (ModuleBridgeManager.silentTimer); the app
 * may start it with UpgrageModleHelper.triggerSInstall.
 */
public class SilentInstallTimer {
    public final BaseUpgrade upgrade;
    public final String apkPath;

    public SilentInstallTimer(BaseUpgrade upgrade, String apkPath) {
        this.upgrade = upgrade;
        this.apkPath = apkPath;
    }
}
