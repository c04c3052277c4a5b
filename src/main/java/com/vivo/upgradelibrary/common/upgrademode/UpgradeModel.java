package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * The running upgrade (one mode class per level), kept in ModuleBridgeManager.upgradeModel.
 */
public interface UpgradeModel {
    int getUpgradeLevel();

    AppUpdateInfo getAppupdateInfo();

    void stopUpgrade();
}
